/*
 * Checks the save rules of the invoice template screen. The shared open helper registers a
 * /wholesaler/billinfodetail answer, starts the activity and waits until the title field is
 * filled, which shows the loaded details have been applied. One case shows that a special invoice
 * (billType 1) without bank, address and phone details is refused with a toast, and nothing is
 * posted to /wholesaler/billinfoedit. The other case edits the tax number of a plain invoice
 * (billType 0) and checks the saved body.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.util.DDZCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvoiceTemplateActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * The billInfo JSON is placed into the detail answer exactly as given; waiting on et_title
     * makes later edits and clicks act on the loaded template rather than an empty form.
     */
    private InvoiceTemplateActivity open(String billInfo) throws Exception {
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
        rule.answer("/wholesaler/billinfodetail", "{\"rc\":0,\"billInfo\":" + billInfo + "}");
        InvoiceTemplateActivity activity = Robolectric.buildActivity(InvoiceTemplateActivity.class).setup().get();
        final TextView et_title = (TextView) activity.findViewById(R.id.et_title);
        rule.waitUntil(() -> et_title.getText().length() > 0);
        return activity;
    }

    @Test
    public void specialInvoiceNeedsTheBankDetails() throws Exception {
        InvoiceTemplateActivity activity = open("{\"billType\":1,\"billTitle\":\"某某装饰\",\"taxNo\":\"9133\"}");
        activity.findViewById(R.id.fl_right).performClick();
        assertEquals("专用发票需填写开户银行、银行账号、地址和电话", ShadowToast.getTextOfLatestToast());
        // The empty body list shows the check stops the save before any request is sent.
        assertTrue(rule.bodiesOf("/wholesaler/billinfoedit").isEmpty());
    }

    @Test
    public void plainInvoiceIsSavedWithTitleAndTaxNumber() throws Exception {
        // The edit answer is registered before the screen opens, so the save request finds a reply
        // ready.
        rule.answer("/wholesaler/billinfoedit", "{\"rc\":0}");
        final InvoiceTemplateActivity activity = open("{\"billType\":0,\"billTitle\":\"某某装饰\",\"taxNo\":\"9133\"}");
        ((EditText) activity.findViewById(R.id.et_tax_no)).setText("9144");
        activity.findViewById(R.id.fl_right).performClick();
        // Saving is asynchronous; the activity finishing is the signal that the edit request went
        // out and came back.
        rule.waitUntil(activity::isFinishing);
        String body = rule.bodiesOf("/wholesaler/billinfoedit").get(0);
        // The body is passed as the assertion message, so a failure shows what was sent; taxNo
        // 9144 is the edited value, not the loaded 9133.
        assertTrue(body, body.contains("\"billType\":0") && body.contains("某某装饰") && body.contains("\"taxNo\":\"9144\""));
    }
}
