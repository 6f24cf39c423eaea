/*
 * Drives QuickLocationBar with raw touch events and checks three things. While a finger is down,
 * the text dialog shows the letter under it. The listener hears a letter only when the letter
 * changes. Lifting the finger hides the dialog.
 */
package com.landavel.bts_sjb.ui.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickLocationBarTest {

    @Test
    public void touchPicksTheLetterUnderTheFingerOncePerLetter() {
        QuickLocationBar bar = new QuickLocationBar(RuntimeEnvironment.getApplication());
        TextView dialog = new TextView(RuntimeEnvironment.getApplication());
        final List<String> picked = new ArrayList<>();
        bar.setTextDialog(dialog);
        bar.setCharacters(new ArrayList<>(Arrays.asList("A", "B", "C", "#")));
        bar.setOnTouchLitterChangedListener(new QuickLocationBar.OnTouchLetterChangedListener() {
            @Override
            public void touchLetterChanged(String s) {
                picked.add(s);
            }
        });
        bar.layout(0, 0, 40, 400);   // 每个字母100像素高

        // y=250 lies in the third 100 px band (200 to 299), so C is both picked and shown in the
        // dialog.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 250, 0));
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals("C", dialog.getText().toString());
        // y=280 is still inside C's band, so the listener must not be told again; that is why C
        // appears only once in the expected list.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 280, 0));
        // y=399 is the last pixel of the 400 px bar, which falls in the fourth band, so # is
        // picked.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 399, 0));
        // y=500 lies past the last band; the expected list shows that no letter is picked for it.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 500, 0));
        // Back at y=10, the first band gives A.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 10, 0));

        assertEquals(Arrays.asList("C", "#", "A"), picked);
        assertEquals(View.GONE, dialog.getVisibility());
    }
}
