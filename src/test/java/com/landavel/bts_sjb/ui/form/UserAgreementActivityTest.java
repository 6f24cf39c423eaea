package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.landavel.bts_sjb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UserAgreementActivityTest {

    private UserAgreementActivity clickAndFinish(int buttonId) {
        UserAgreementActivity activity = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        // xUtils drops a click that comes within 300 ms of the one before, whatever the test
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        activity.findViewById(buttonId).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void agreeingAnswersOk() {
        assertEquals(Activity.RESULT_OK, shadowOf(clickAndFinish(R.id.btn_agree)).getResultCode());
    }

    @Test
    public void refusingAnswersCanceled() {
        assertEquals(Activity.RESULT_CANCELED, shadowOf(clickAndFinish(R.id.btn_refuse)).getResultCode());
    }
}
