/*
 * Robolectric tests for receipt printing. The first test draws a 12 by 2 black bar into a view,
 * turns the view into a bitmap and then into a GS v 0 raster command, and checks the header and
 * the packed dots. The second test puts one paired printer on the shadow Bluetooth adapter and
 * opens the activity with no receipt. It checks that the printer is listed and that choosing it
 * only shows a toast.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintActivityTest {

    @Test
    public void receiptBecomesARasterWithDarkDotsSet() {
        LinearLayout receipt = new LinearLayout(RuntimeEnvironment.getApplication());
        View bar = new View(RuntimeEnvironment.getApplication());
        bar.setBackgroundColor(Color.BLACK);
        // The bar is 12 dots wide and 2 tall. Its width sets the dark bits in each line, and its
        // height sets the line count that the raster header reports.
        receipt.addView(bar, new LinearLayout.LayoutParams(12, 2));

        Bitmap bitmap = BluetoothPrintActivity.convertViewToBitmap(receipt);
        byte[] raster = BluetoothPrintActivity.toRasterCommand(bitmap);

        // GS v 0, 48 bytes a line (384 dots), 2 lines
        assertEquals(0x1D, raster[0]);
        // Offset 4 holds the low byte of the line width in bytes. Offset 6 holds the low byte of
        // the line count, which is 2 because the bar is 2 dots tall.
        assertEquals(48, raster[4]);
        assertEquals(2, raster[6]);
        // the first 12 dots of each line are black, the rest white
        assertEquals((byte) 0xFF, raster[8]);
        // Dots are packed most significant bit first. Dots 0 to 7 fill byte 8 as 0xFF, and dots 8
        // to 11 fill the high nibble of byte 9 as 0xF0.
        assertEquals((byte) 0xF0, raster[9]);
        assertEquals(0, raster[10]);
        // Offset 57 is 8 header bytes plus one full 48-byte line plus 1, so it is the second byte
        // of line two and must carry the same 0xF0 pattern.
        assertEquals((byte) 0xF0, raster[8 + 48 + 1]);
        // The command is an 8-byte header followed by 48 bytes for each of 2 lines, 104 bytes in
        // all.
        assertEquals(8 + 48 * 2, raster.length);
    }

    @Test
    public void pairedPrintersAreListedAndNothingPrintsWithoutAReceipt() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("票据打印机");
        // The activity lists what the adapter reports as bonded, so this set is the whole expected
        // list.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        assertNull(BluetoothPrintActivity.convertViewToBitmap(null));

        BluetoothPrintActivity activity = Robolectric.buildActivity(BluetoothPrintActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(com.landavel.bts_sjb.R.id.lv_device);
        assertEquals(1, list.getAdapter().getCount());
        // Each list entry is the device name, a newline, then the address.
        assertEquals("票据打印机\n00:11:22:33:44:55", list.getAdapter().getItem(0));

        // The activity was built with no receipt, so choosing the printer shows the toast instead
        // of printing.
        list.performItemClick(null, 0, 0);
        assertEquals("没有可打印的内容", ShadowToast.getTextOfLatestToast());
    }
}
