/*
 * Robolectric tests of the invoice application form, opened in one of three modes by the STATUS
 * extra. With 1 and a customer it builds a new application; with 2 and INVOICE_ID it loads one
 * from /invoiceapply/detail to edit and resend; with 4 it loads one read-only. Each test builds
 * the screen through open, fills or reads fields, submits with fl_right and reads back the JSON
 * posted to /invoiceapply/edit.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyInvoiceManageActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache().setEnterpriseUrl(rule.url());
        // Only the enterprise URL is set; these tests do not log in.
        rule.answer("/invoiceapply/edit", "{\"rc\":0}");
        // The loaded application has id 5, type 1 and money 1200.50, values the edit test expects
        // to be sent back unchanged.
        rule.answer("/invoiceapply/detail", "{\"rc\":0,\"invoiceapply\":{\"invoiceId\":5,\"invoiceType\":1,"
                + "\"invoiceTitle\":\"某公司\",\"money\":1200.50,\"status\":-2}}");
    }

    private ApplyInvoiceManageActivity open(Intent intent) {
        // setClass lets each test pass a bare Intent that holds only extras.
        return Robolectric.buildActivity(ApplyInvoiceManageActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), ApplyInvoiceManageActivity.class)).setup().get();
    }

    private EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void applicationWithoutAmountIsRefused() {
        ApplyInvoiceManageActivity activity = open(new Intent().putExtra("STATUS", 1).putExtra("CUSTOM_ID", 3L).putExtra("CUSTOM_NAME", "张三"));
        activity.findViewById(R.id.fl_right).performClick();
        // With no amount the form refuses before posting, so no edit body is recorded.
        assertEquals("请输入开票金额", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/invoiceapply/edit").isEmpty());
    }

    @Test
    public void afterSalesApplicationIsSentForTheRepairOrder() throws Exception {
        ApplyInvoiceManageActivity activity = open(new Intent().putExtra("STATUS", 1).putExtra("CUSTOM_ID", 3L)
                .putExtra("CUSTOM_NAME", "张三").putExtra("AFTER_CUSTOMER_REPAIRID", 77L));
        field(activity, R.id.et_money).setText("300");
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        JsonObject sent = JsonParser.parseString(rule.bodiesOf("/invoiceapply/edit").get(0)).getAsJsonObject();
        // A new application goes out with invoiceId 0. When a repair id is given, it is sent as
        // repairId and the type sent is 2, with the customer name as the title.
        assertEquals(0, sent.get("invoiceId").getAsLong());
        assertEquals(77, sent.get("repairId").getAsLong());
        assertEquals("张三", sent.get("invoiceTitle").getAsString());
        assertEquals(2, sent.get("invoiceType").getAsInt());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void editingSendsTheLoadedApplicationBack() throws Exception {
        ApplyInvoiceManageActivity activity = open(new Intent().putExtra("STATUS", 2).putExtra("INVOICE_ID", 5L));
        // The money field filling is the sign that the detail load has finished.
        rule.waitUntil(() -> field(activity, R.id.et_money).getText().length() > 0);
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        JsonObject sent = JsonParser.parseString(rule.bodiesOf("/invoiceapply/edit").get(0)).getAsJsonObject();
        assertEquals(5, sent.get("invoiceId").getAsLong());
        assertEquals(1, sent.get("invoiceType").getAsInt());
        // The money is compared as text, so "1200.50" also checks that the trailing zero is kept.
        assertEquals("1200.50", sent.get("money").getAsString());
    }

    @Test
    public void lookingAtAnApplicationOffersNoSubmit() throws Exception {
        ApplyInvoiceManageActivity activity = open(new Intent().putExtra("STATUS", 4).putExtra("INVOICE_ID", 5L));
        // The title filling shows the detail arrived; in this mode the amount cannot be edited and
        // the right-hand submit label is empty.
        rule.waitUntil(() -> field(activity, R.id.et_invoiceTitle).getText().length() > 0);
        assertFalse(field(activity, R.id.et_money).isEnabled());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
    }
}
