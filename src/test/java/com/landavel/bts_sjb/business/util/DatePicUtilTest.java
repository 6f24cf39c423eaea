/*
 * Checks DatePicUtil, which shows a DatePickerDialog as soon as it is constructed and reports the
 * choice through DateCallBack. The positive button gives the day the dialog was opened on, and the
 * neutral button calls back with null. called is tracked apart from picked because null is a valid
 * result and cannot, on its own, show that the callback ran.
 */
package com.landavel.bts_sjb.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DatePicUtilTest {
    /**
     * Built per test instance, so each test shows its dialogs over its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private Date picked;
    private boolean called;

    private final DatePicUtil.DateCallBack keep = new DatePicUtil.DateCallBack() {
        @Override
        public void selectedDate(Date date) {
            called = true;
            picked = date;
        }
    };

    @Test
    public void pickingGivesTheChosenDayAndClearingGivesNull() {
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.MARCH, 5);
        // The constructor shows the dialog at once, so ShadowDialog.getLatestDialog returns it.
        new DatePicUtil(activity, start.getTimeInMillis(), keep);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, dialog.getDatePicker().getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the click posted to the main looper before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        Calendar got = Calendar.getInstance();
        got.setTime(picked);
        assertEquals(2024, got.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, got.get(Calendar.MONTH));
        assertEquals(5, got.get(Calendar.DAY_OF_MONTH));

        // This constructor takes no start time, and the callback is set after the dialog is
        // already open; the button must still reach it.
        new DatePicUtil(activity).setDateCallBack(keep);
        // Reset after setup so only the neutral click can set called. picked still holds the
        // earlier date, so null afterwards proves it was overwritten.
        called = false;
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(called);
        assertNull(picked);
    }
}
