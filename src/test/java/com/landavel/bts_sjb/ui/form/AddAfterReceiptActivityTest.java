/*
 * Drives AddAfterReceiptActivity against canned replies from StandInServerRule. Each test opens
 * the form through an intent carrying ID and TYPE extras, fills the money field and taps the
 * top-right submit. It then checks the toast, the result code and the JSON bodies the rule
 * recorded. Setup points the application cache at the rule's URL and account id, so every request
 * the form sends reaches the rule, and answers the flow lookup with an empty list and the edit
 * post with success.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
public class AddAfterReceiptActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        rule.answer("/repairpayment/edit", "{\"rc\":0}");
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and whatever
     * it starts loading on opening is already under way when this returns.
     */
    private AddAfterReceiptActivity open(long id, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAfterReceiptActivity.class)
                .putExtra("ID", id).putExtra("TYPE", type);
        return Robolectric.buildActivity(AddAfterReceiptActivity.class, intent).setup().get();
    }

    @Test
    public void receiptWithoutPayTypeIsRefused() {
        AddAfterReceiptActivity activity = open(5, 1);
        ((EditText) activity.findViewById(R.id.et_money)).setText("300");
        activity.findViewById(R.id.fl_right).performClick();
        assertEquals("请选择收款方式", ShadowToast.getTextOfLatestToast());
        // No flow lookup was recorded, so the missing pay type is caught before any request leaves
        // the form.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").isEmpty());
    }

    @Test
    public void editingAReceiptKeepsItsRepairAndPhotos() throws Exception {
        rule.answer("/repairpayment/detail", "{\"rc\":0,\"payment\":{\"repairId\":77,\"money\":300,\"payTime\":0,"
                + "\"payType\":{\"name\":\"现金\",\"code\":\"506-1\"},\"account\":{\"name\":\"基本户\",\"id\":3},"
                + "\"photos\":[{\"id\":12,\"url\":\"u\"}]}}");
        final AddAfterReceiptActivity activity = open(8, 2);
        final TextView tv_account = (TextView) activity.findViewById(R.id.tv_account);
        // The account label starts empty, so waiting for text means the detail reply has been
        // applied before the money is changed.
        rule.waitUntil(() -> tv_account.getText().length() > 0);
        ((EditText) activity.findViewById(R.id.et_money)).setText("350.5");
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The flow lookup for this form uses functionId 1007, and the empty flows list from setup
        // does not stop the edit post that follows.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").get(0).contains("\"functionId\":1007"));
        String body = rule.bodiesOf("/repairpayment/edit").get(0);
        // Only the money comes from the screen: id 8 is the intent's ID, while repairId 77, the
        // pay-type code rather than its name, account id 3 and photo id 12 all come from the
        // detail reply.
        assertTrue(body, body.contains("\"id\":8") && body.contains("\"repairId\":77") && body.contains("\"money\":350.5")
                && body.contains("\"payType\":\"506-1\"") && body.contains("\"accountId\":3") && body.contains("\"photoIds\":[12]"));
    }
}
