/*
 * Checks that the agreement screen finishes with RESULT_OK on agree and RESULT_CANCELED on refuse.
 * No server is needed here, only the rule's static click helper.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAgreementActivityTest {

    /**
     * Builds a fresh screen, clicks the given button and requires that the screen is finishing
     * before its result code is read.
     */
    private UserAgreementActivity clickAndFinish(int buttonId) {
        UserAgreementActivity activity = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        StandInServerRule.click(activity.findViewById(buttonId));
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void agreeingAnswersOk() {
        // Agreeing must answer RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(clickAndFinish(R.id.btn_agree)).getResultCode());
    }

    @Test
    public void refusingAnswersCanceled() {
        assertEquals(Activity.RESULT_CANCELED, shadowOf(clickAndFinish(R.id.btn_refuse)).getResultCode());
    }
}
