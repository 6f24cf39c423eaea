/*
 * Checks the screen that sends a reason why repair order 15 cannot be finished. setUp builds it
 * with the order id and the FROM label. One test submits blank text and expects a toast with no
 * request. The other submits a reason and reads the repairId and text from the request body.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.util.DDZCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskOperateActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    private TaskOperateActivity activity;

    @Before
    public void setUp() {
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
        // The order id rides as a long under AFTER_CUSTOMER_REPAIRID, and FROM carries the label
        // shown in the extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskOperateActivity.class)
                .putExtra("AFTER_CUSTOMER_REPAIRID", 15L).putExtra("FROM", "无法完成");
        activity = Robolectric.buildActivity(TaskOperateActivity.class, intent).setup().get();
    }

    @Test
    public void blankReasonIsRefused() {
        ((EditText) activity.findViewById(R.id.et_content)).setText("  ");
        // Text of only spaces counts as empty, so the reason is trimmed before the check.
        activity.findViewById(R.id.fl_right).performClick();
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/repair/unfinish").isEmpty());
    }

    @Test
    public void reasonIsSentForTheOrder() throws Exception {
        rule.answer("/repair/unfinish", "{\"rc\":0}");
        ((EditText) activity.findViewById(R.id.et_content)).setText("缺少配件");
        activity.findViewById(R.id.fl_right).performClick();
        // The success toast appears only after the rc 0 reply, so waiting on it also waits for the
        // request.
        rule.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        String body = rule.bodiesOf("/repair/unfinish").get(0);
        assertTrue(body, body.contains("\"repairId\":15") && body.contains("缺少配件"));
    }
}
