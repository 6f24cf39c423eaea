/*
 * Checks the submit button fl_right of ProbationApplyActivity. With only the company filled, it
 * shows a toast and sends nothing. With company, name and phone filled, it posts to
 * /account/probationapply and finishes. The second test also asserts the host of the first
 * recorded request, not just its path.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProbationApplyActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void incompleteApplicationIsNotSent() {
        ProbationApplyActivity activity = Robolectric.buildActivity(ProbationApplyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_company)).setText("某公司");
        activity.findViewById(R.id.fl_right).performClick();
        assertEquals("请填写公司名称、联系人和电话", ShadowToast.getTextOfLatestToast());
        // No body was recorded for the path, so validation stops before any request is sent.
        assertTrue(rule.bodiesOf("/account/probationapply").isEmpty());
    }

    @Test
    public void applicationGoesToTheVendor() throws Exception {
        rule.answer("/account/probationapply", "{\"rc\":0}");
        ProbationApplyActivity activity = Robolectric.buildActivity(ProbationApplyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_company)).setText("某公司");
        ((EditText) activity.findViewById(R.id.et_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000000");
        activity.findViewById(R.id.fl_right).performClick();
        // The test waits for the activity to finish before reading the recorded body.
        rule.waitUntil(activity::isFinishing);
        String body = rule.bodiesOf("/account/probationapply").get(0);
        // The body must carry both the company and the phone that were typed.
        assertTrue(body.contains("某公司") && body.contains("13800000000"));
        assertEquals("www.vendor.example", rule.server.getRequests().get(0).host);
    }
}
