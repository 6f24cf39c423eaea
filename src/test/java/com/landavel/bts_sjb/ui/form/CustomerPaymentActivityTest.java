package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Customer payments and prepayments (operations 004 and 009). */
@RunWith(RobolectricTestRunner.class)
public class CustomerPaymentActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Two records: 71 is a normal payment, and 72 has preflag true, so the list treats it as a
     * prepayment.
     */
    private static final String LIST = "{\"rc\":0,\"totalMoney\":36000,\"owedMoney\":16000,\"payments\":["
            + "{\"id\":71,\"preflag\":false,\"status\":0,\"money\":20000,\"payTime\":1700000000000,\"remark\":\"首付\","
            + "\"paymentMethod\":{\"code\":\"ZZ\",\"name\":\"银行转账\"},\"payType\":{\"code\":\"HK1\",\"name\":\"合同款\"}},"
            + "{\"id\":72,\"preflag\":true,\"status\":20,\"money\":5000,\"payTime\":1690000000000,\"remark\":\"定金\","
            + "\"paymentMethod\":{\"code\":\"XJ\",\"name\":\"现金\"}}]}";

    private CustomerPaymentActivity openList() throws Exception {
        rule.logIn();
        rule.answer("/payment/getlist", LIST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerPaymentActivity.class)
                .putExtra("CUSTOM_ID", Long.valueOf(9)).putExtra("CUSTOM_NAME", "王五").putExtra("CUSTOM_SALESMAN", "张三");
        CustomerPaymentActivity activity = Robolectric.buildActivity(CustomerPaymentActivity.class, intent).setup().get();
        LinearLayout rows = activity.findViewById(R.id.ll_payments);
        // Rows are built after the answer arrives, so this waits for both records.
        rule.waitUntil(() -> rows.getChildCount() == 2);
        return activity;
    }

    /**
     * Used for both adding and editing; the same answers serve either, and /payment/edit is
     * answered up front so that saving can finish.
     */
    private CustomerPaymentAddActivity openAdd(Intent intent) throws Exception {
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"ZZ\",\"name\":\"银行转账\"},{\"code\":\"XJ\",\"name\":\"现金\"}]}");
        rule.answer("/payment/getsteps", "{\"rc\":0,\"planDetails\":[{\"id\":501,\"name\":\"首付款\"},{\"id\":502,\"name\":\"尾款\"}]}");
        rule.answer("/repayment/getaccount", "{\"rc\":0,\"retList\":[{\"id\":3,\"accountName\":\"工行基本户\"}]}");
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[]}");
        rule.answer("/payment/edit", "{\"rc\":0}");
        CustomerPaymentAddActivity add = Robolectric.buildActivity(CustomerPaymentAddActivity.class, intent).setup().get();
        // The screen makes two /basedata/get requests, both answered with the same list, so both
        // must be seen before the choices are ready.
        rule.waitUntil(() -> rule.bodiesOf("/basedata/get").size() == 2 && !rule.bodiesOf("/repayment/getaccount").isEmpty()
                && !rule.bodiesOf("/payment/getsteps").isEmpty());
        // Runs UI work still queued from the answers, so the dialogs below have their items.
        shadowOf(Looper.getMainLooper()).idle();
        return add;
    }

    /**
     * Opens a field's choice dialog and taps the given item.
     */
    private static void choose(View field, int item) {
        StandInServerRule.click(field);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void totalsAndRecordsAreShownAndANewPaymentGoesToApproval() throws Exception {
        CustomerPaymentActivity list = openList();
        // The totals come straight from totalMoney and owedMoney, with 元 appended.
        assertEquals("36000元", ((TextView) list.findViewById(R.id.tv_totalmoney)).getText().toString());
        assertEquals("16000元", ((TextView) list.findViewById(R.id.tv_uncollectedmoney)).getText().toString());
        list.findViewById(R.id.fl_right).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("新增回款", addIntent.getStringExtra("FRAGMENT_TITLE"));

        CustomerPaymentAddActivity add = openAdd(addIntent);
        ((EditText) add.findViewById(R.id.et_money)).setText("16000");
        StandInServerRule.click(add.findViewById(R.id.tv_paytime));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MAY is month index 4, yet the field shows it as 05 below.
        date.updateDate(2024, Calendar.MAY, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both base lists carry the same answer, so item 0 is 银行转账 with code ZZ and item 1 is 现金
        // with code XJ.
        choose(add.findViewById(R.id.tv_paytype), 0);
        choose(add.findViewById(R.id.tv_paymenttype), 1);
        // Item 1 of the steps is 502, 尾款.
        choose(add.findViewById(R.id.tv_paystep), 1);
        choose(add.findViewById(R.id.tv_account), 0);
        ((EditText) add.findViewById(R.id.et_remark)).setText("尾款结清");
        add.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(add::isFinishing);
        // Saving first looks up approval flows, sending functionId 554 for a payment.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").get(0).contains("\"functionId\":554"));
        JsonObject sent = JsonParser.parseString(rule.bodiesOf("/payment/edit").get(0)).getAsJsonObject();
        assertEquals(9, sent.get("custId").getAsLong());
        assertEquals(16000, sent.get("money").getAsFloat(), 0);
        assertEquals("ZZ", sent.get("payType").getAsString());
        assertEquals("XJ", sent.get("paymentMethod").getAsString());
        // The chosen step goes out as a list of ids, here just 502.
        assertEquals(502, sent.getAsJsonArray("planDetailIds").get(0).getAsInt());
        assertEquals(3, sent.get("accountId").getAsInt());
        // The chosen date is shown in 年月日 form, with two-digit month and day.
        assertEquals("2024年05月20日", ((TextView) add.findViewById(R.id.tv_paytime)).getText().toString());
        assertEquals("尾款结清", sent.get("remark").getAsString());
    }

    @Test
    public void editingAPaymentKeepsItsLinkedContractNodes() throws Exception {
        CustomerPaymentActivity list = openList();
        rule.answer("/payment/detail", "{\"rc\":0,\"payment\":{\"id\":71,\"money\":20000,\"payTime\":1700000000000,"
                + "\"payType\":{\"code\":\"HK1\",\"name\":\"合同款\"},\"paymentMethod\":{\"code\":\"ZZ\",\"name\":\"银行转账\"},"
                + "\"planDetailIds\":[501],\"planDetailNames\":[\"首付款\"],\"status\":0}}");
        ((LinearLayout) list.findViewById(R.id.ll_payments)).getChildAt(0).findViewById(R.id.ll_paymentedit).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("编辑回款", editIntent.getStringExtra("FRAGMENT_TITLE"));
        CustomerPaymentAddActivity edit = openAdd(editIntent);
        // The edit screen loads the payment's detail and shows its linked node 首付款 before a second
        // one is picked.
        rule.waitUntil(() -> "首付款".equals(((TextView) edit.findViewById(R.id.tv_paystep)).getText().toString()));
        // ticking the second node keeps the one already linked
        choose(edit.findViewById(R.id.tv_paystep), 1);
        edit.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(edit::isFinishing);
        JsonObject sent = JsonParser.parseString(rule.bodiesOf("/payment/edit").get(0)).getAsJsonObject();
        assertEquals(71, sent.get("paymentId").getAsLong());
        JsonArray nodeIds = sent.getAsJsonArray("planDetailIds");
        // Both the kept link 501 and the new 502 go out, in that order.
        assertEquals(2, nodeIds.size());
        assertEquals(501, nodeIds.get(0).getAsInt());
        assertEquals(502, nodeIds.get(1).getAsInt());
    }

    @Test
    public void aDraftPrepaymentInTheListIsDeletedAsAPrepayment() throws Exception {
        CustomerPaymentActivity list = openList();
        rule.answer("/prepayment/delete", "{\"rc\":0}");
        ((LinearLayout) list.findViewById(R.id.ll_payments)).getChildAt(1).findViewById(R.id.ll_paymentdelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second list request shows the list reloaded after the delete.
        rule.waitUntil(() -> rule.bodiesOf("/payment/getlist").size() == 2);
        assertTrue(rule.bodiesOf("/prepayment/delete").get(0).contains("\"prePaymentId\":72"));
        // A prepayment goes only to /prepayment/delete, never to /payment/delete.
        assertTrue(rule.bodiesOf("/payment/delete").isEmpty());
    }
}
