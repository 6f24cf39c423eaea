/*
 * Tests the prepayment list of a customer and adding a prepayment that goes to approval. One
 * prepayment is answered and its list is waited on. The add screen is built from the intent the
 * list started and waits for its pay types and accounts. The form is then filled by choosing
 * dialog items, and the save is checked through the recorded /audit/getfunctionflows and
 * /prepayment/edit bodies.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** A customer's prepayments (operation 009). */
@RunWith(RobolectricTestRunner.class)
public class CustomerPrePaymentActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void prepaymentsAreListedAndANewOneGoesToApproval() throws Exception {
        rule.logIn();
        // approvedMoney and unApprovedMoney are the totals; one approved record, 72, follows.
        rule.answer("/prepayment/getlist", "{\"rc\":0,\"approvedMoney\":5000,\"unApprovedMoney\":0,\"prePayments\":["
                + "{\"id\":72,\"status\":1,\"money\":5000,\"payTime\":1690000000000,\"remark\":\"定金\",\"payType\":{\"code\":\"XJ\",\"name\":\"现金\"}}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerPrePaymentActivity.class)
                .putExtra("CUSTOM_ID", Long.valueOf(9)).putExtra("CUSTOM_NAME", "王五").putExtra("CUSTOM_SALESMAN", "张三");
        CustomerPrePaymentActivity list = Robolectric.buildActivity(CustomerPrePaymentActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.alv_payments);
        // One prepayment gives three adapter entries, so 3 shows the answer has been applied.
        rule.waitUntil(() -> rows.getAdapter().getCount() == 3);
        list.findViewById(R.id.fl_right).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("新增预收款", addIntent.getStringExtra("FRAGMENT_TITLE"));

        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"ZZ\",\"name\":\"银行转账\"},{\"code\":\"XJ\",\"name\":\"现金\"}]}");
        rule.answer("/repayment/getaccount", "{\"rc\":0,\"retList\":[{\"id\":3,\"accountName\":\"工行基本户\"}]}");
        CustomerPrePaymentAddActivity add = Robolectric.buildActivity(CustomerPrePaymentAddActivity.class, addIntent).setup().get();
        // Waits until both lookups have filled the screen; accountList is private, so it is read
        // by reflection.
        rule.waitUntil(() -> !add.bdPayType.getDatas().isEmpty()
                && !((List<?>) ReflectionHelpers.getField(add, "accountList")).isEmpty());
        ((EditText) add.findViewById(R.id.et_money)).setText("3000");
        StandInServerRule.click(add.findViewById(R.id.tv_paytype));
        // Item 0 of the pay types is 银行转账, code ZZ.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        StandInServerRule.click(add.findViewById(R.id.tv_account));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A single flow is answered, and no flow is picked in this test, yet its id 21 is sent.
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[{\"id\":21,\"name\":\"预收款审批\"}]}");
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[]}");
        rule.answer("/prepayment/edit", "{\"rc\":0}");
        add.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(add::isFinishing);
        // For a prepayment the flow lookup sends functionId 864, unlike the 554 sent for payments.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").get(0).contains("\"functionId\":864"));
        JsonObject sent = JsonParser.parseString(rule.bodiesOf("/prepayment/edit").get(0)).getAsJsonObject();
        assertEquals(9, sent.get("custId").getAsLong());
        assertEquals(21, sent.get("flowId").getAsLong());
        assertEquals(3000, sent.get("money").getAsFloat(), 0);
        assertEquals("ZZ", sent.get("payType").getAsString());
        // The only account answered has id 3.
        assertEquals(3, sent.get("accountId").getAsInt());
    }
}
