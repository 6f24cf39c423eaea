/*
 * Runs the shared list adapter in a real activity under Robolectric. The subclass binds text and
 * visibility through the holder. The test checks that a new row is inflated, that passing it back
 * as convertView returns the same view, and that convert rebinds it for the new position.
 */
package com.elberio.platform.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.platform.R;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonATAAdapterTest {

    @Test
    public void bindsEachItemThroughItsHolderAndReusesRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> names = new ArrayList<>(Arrays.asList("first", "second"));
        CommonATAAdapter<String> adapter = new CommonATAAdapter<String>(activity, names, R.layout.ata_view_textupdown) {
            @Override
            public void convert(ViewATAHolder holder, String item, int position) {
                holder.setText(R.id.tv_title, item);
                // Both visibility states are set on every call, so a reused row does not keep the
                // visibility of its previous position.
                holder.setViewVisible(R.id.tv_content, position == 0 ? View.VISIBLE : View.GONE);
            }
        };
        ListView parent = new ListView(activity);

        View row = adapter.getView(0, null, parent);
        assertEquals("first", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_content).getVisibility());

        View reused = adapter.getView(1, row, parent);
        // The same object comes back, which shows that the holder reuses the row instead of
        // inflating another.
        assertSame(row, reused);
        assertEquals("second", ((TextView) reused.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, reused.findViewById(R.id.tv_content).getVisibility());
        assertEquals(2, adapter.getCount());
    }
}
