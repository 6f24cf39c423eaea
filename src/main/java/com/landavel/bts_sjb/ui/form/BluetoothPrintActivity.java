/*
 * Prints a receipt image on a paired Bluetooth printer. A detail screen first calls
 * convertViewToBitmap, which renders a view into a white, 384-pixel-wide bitmap kept in the static
 * printBitmap. This activity then lists the bonded devices. Tapping one converts that bitmap with
 * toRasterCommand and sends it over an RFCOMM socket on a background thread, then reports the
 * outcome in tv_tip. The static bitmap is the only link between the two screens, so it must be set
 * before printing.
 */
package com.landavel.bts_sjb.ui.form;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 蓝牙打印：列出已配对的蓝牙打印机，点选后把 convertViewToBitmap 留下的收据按 ESC/POS 光栅图打印
 */
public class BluetoothPrintActivity extends DDZTitleActivity {
    /** 串口（SPP）服务，蓝牙小票打印机都用它 */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** 58mm 打印机一行 384 点 */
    private static final int PRINT_WIDTH = 384;

    /** 要打印的收据，由详情页在打开本页前给出 */
    static Bitmap printBitmap;

    @ViewInject(R.id.tv_tip)
    TextView tv_tip;
    @ViewInject(R.id.lv_device)
    ListView lv_device;

    /**
     * Kept in the same order as the list rows, so a tapped position indexes both.
     */
    ArrayList<BluetoothDevice> devices = new ArrayList<>();

    /**
     * 把收据布局按打印宽度量好、画成白底位图留给打印；布局还没生成（null）时清空
     */
    public static Bitmap convertViewToBitmap(View view) {
        if (view == null) {
            printBitmap = null;
            return null;
        }
        // The width is fixed at the print width; the unspecified height lets the view take its
        // full content height.
        view.measure(View.MeasureSpec.makeMeasureSpec(PRINT_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Height is at least 1 because createBitmap rejects a zero dimension, which an empty
        // layout would otherwise produce.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill makes areas the view leaves unpainted read as light and print blank.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        printBitmap = bitmap;
        return bitmap;
    }

    /**
     * 位图转成 ESC/POS 光栅命令（GS v 0）：每行按 8 点一字节，深色点为 1
     */
    static byte[] toRasterCommand(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rounds up to whole bytes: 384 dots give 48 bytes and 385 give 49.
        int bytesPerLine = (width + 7) / 8;
        // An 8-byte header, then one bit per dot, all zero until dark dots are set.
        byte[] data = new byte[8 + bytesPerLine * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0;
        // Width in bytes and height in dots are each written low byte first; for example, height
        // 300 gives 0x2C then 0x01.
        data[4] = (byte) (bytesPerLine & 0xFF);
        data[5] = (byte) ((bytesPerLine >> 8) & 0xFF);
        data[6] = (byte) (height & 0xFF);
        data[7] = (byte) ((height >> 8) & 0xFF);
        int[] pixels = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int p = pixels[x];
                // Weighted gray with weights 30, 59 and 11: pure red (255, 0, 0) gives 76, below
                // 128, so it prints as dark.
                int gray = (Color.red(p) * 30 + Color.green(p) * 59 + Color.blue(p) * 11) / 100;
                // Transparent and light pixels stay 0. The leftmost dot of each byte is its high
                // bit, so x = 10 sets 0x20 in byte 1 of the row.
                if (Color.alpha(p) > 127 && gray < 128) {
                    data[8 + y * bytesPerLine + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_print);
        x.view().inject(this);
        setTitleBarText("蓝牙打印");

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            tv_tip.setText("本机不支持蓝牙");
            return;
        }
        // With Bluetooth off, the list is left empty and only the tip is shown.
        if (!bluetoothAdapter.isEnabled()) {
            tv_tip.setText("请先打开蓝牙并与打印机配对");
            return;
        }
        // Only already-bonded devices are listed; no discovery is started.
        devices.addAll(bluetoothAdapter.getBondedDevices());
        ArrayList<String> names = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            names.add(device.getName() + "\n" + device.getAddress());
        }
        if (names.size() == 0) {
            tv_tip.setText("没有已配对的蓝牙设备");
        }
        lv_device.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                print(devices.get(position));
            }
        });
    }

    private void print(final BluetoothDevice device) {
        if (printBitmap == null) {
            ToastUtils.makeText(this, "没有可打印的内容");
            return;
        }
        // The raster is built on the UI thread before the background thread starts, so the thread
        // works only on the byte array.
        final byte[] raster = toRasterCommand(printBitmap);
        tv_tip.setText("正在打印…");
        // connect blocks until the printer answers, so the socket work runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    OutputStream out = socket.getOutputStream();
                    out.write(new byte[]{0x1B, 0x40});          //初始化打印机
                    out.write(raster);
                    out.write(new byte[]{0x0A, 0x0A, 0x0A});    //走纸
                    out.flush();
                } catch (IOException e) {
                    // A failure in connect or in any write marks the print as failed; the finally
                    // block still closes the socket.
                    ok = false;
                } finally {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                final boolean printed = ok;
                // tv_tip can only be changed on the UI thread, so the result is posted back to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_tip.setText(printed ? "打印完成" : "打印失败，请检查打印机");
                    }
                });
            }
        }).start();
    }
}
