/*
 * Tests the receipt list and the add path that starts from it: list rows, the repair picker, the
 * receipt form with its pay-type and account dialogs, and deleting a receipt. Setup logs in and
 * answers the list with two receipts, one of status 0 and one of status 2, which both tests rely
 * on. The rows helper is shared, because the dispatch and parts tests import it statically.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** After-sales receipts. */
@RunWith(RobolectricTestRunner.class)
public class AfterReceiptActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        rule.logIn();
        rule.answer("/repairpayment/getlist", "{\"rc\":0,\"payments\":[{\"id\":15,\"code\":\"SK-015\",\"money\":260.0,"
                + "\"payTime\":1709600000000,\"linkman\":\"陈十\",\"addr\":\"解放路9号\",\"repairers\":\"张三\",\"status\":0},"
                + "{\"id\":16,\"code\":\"SK-016\",\"money\":80.0,\"payTime\":1709600000000,\"status\":2}]}");
    }

    /**
     * Counts only data rows. ListView.getCount includes header and footer views, so a list with
     * one header and two receipts reports 3 and this returns 2.
     */
    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Clicks item which in the list of the most recent alert dialog, as a user picking an option;
     * which serves as both position and id.
     */
    private static void pickFromLatestDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, which, which);
    }

    @Test
    public void aReceiptForAPickedRepairIsPostedAndClosesThePicker() throws Exception {
        rule.answer("/repair/getlist", "{\"rc\":0,\"repairs\":[{\"id\":77,\"custName\":\"陈十\",\"addr\":\"解放路9号\",\"newStatus\":2}]}");
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"506-1\",\"name\":\"现金\"},{\"code\":\"506-2\",\"name\":\"微信\"}]}");
        rule.answer("/repayment/getaccount", "{\"rc\":0,\"retList\":[{\"id\":3,\"accountName\":\"基本户\"}]}");
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        rule.answer("/repairpayment/edit", "{\"rc\":0}");
        AfterReceiptActivity receipts = Robolectric.buildActivity(AfterReceiptActivity.class).setup().get();
        ListView list = (ListView) receipts.findViewById(R.id.atlv_data);
        rule.waitUntil(() -> rows(list) == 2);
        // Position 1 is the first receipt because position 0 is the header, and the double money
        // 260.0 is shown as its string.
        assertEquals("260.0", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_money)).getText().toString());

        // 添加收款：先选工单
        receipts.findViewById(R.id.fl_right).performClick();
        SelectAfterReceiptCustomerActivity select = Robolectric.buildActivity(SelectAfterReceiptCustomerActivity.class,
                shadowOf(receipts).getNextStartedActivity()).setup().get();
        ListView repairs = (ListView) select.findViewById(R.id.alv_data);
        rule.waitUntil(() -> rows(repairs) == 1);
        // Tapping the repair row's content starts the receipt form for a result, with the repair
        // id as ID.
        repairs.getAdapter().getView(1, null, repairs).findViewById(R.id.ll_content).performClick();
        Intent add = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(77L, add.getLongExtra("ID", 0));

        AddAfterReceiptActivity receipt = Robolectric.buildActivity(AddAfterReceiptActivity.class, add).setup().get();
        // payTypes and accounts are read straight from the activity. Both lookups must have
        // replied before the dialogs have any options to pick.
        rule.waitUntil(() -> receipt.payTypes.size() == 2 && receipt.accounts.size() == 1);
        ((EditText) receipt.findViewById(R.id.et_money)).setText("120");
        StandInServerRule.click(receipt.findViewById(R.id.tv_pay_type));
        // Index 1 picks the second pay type; the body carries its code 506-2, not its name.
        pickFromLatestDialog(1);
        StandInServerRule.click(receipt.findViewById(R.id.tv_account));
        // Index 0 picks the only account, id 3.
        pickFromLatestDialog(0);
        receipt.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(receipt::isFinishing);
        String body = rule.bodiesOf("/repairpayment/edit").get(0);
        // The typed text 120 is posted as the number 120.0.
        assertTrue(body, body.contains("\"repairId\":77") && body.contains("\"money\":120.0")
                && body.contains("\"payType\":\"506-2\"") && body.contains("\"accountId\":3"));

        // Feeding the form's OK result back to the repair picker makes the picker finish too.
        shadowOf(select).receiveResult(add, Activity.RESULT_OK, shadowOf(receipt).getResultIntent());
        assertTrue(select.isFinishing());
    }

    @Test
    public void onlyAnEditableReceiptCanBeDeleted() throws Exception {
        rule.answer("/repairpayment/delete", "{\"rc\":0}");
        AfterReceiptActivity receipts = Robolectric.buildActivity(AfterReceiptActivity.class).setup().get();
        ListView list = (ListView) receipts.findViewById(R.id.atlv_data);
        rule.waitUntil(() -> rows(list) == 2);
        // The status 2 receipt at position 2 shows no operations.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.rl_ope).getVisibility());

        View editable = list.getAdapter().getView(1, null, list);
        // The status 0 receipt, id 15, does show them, so it is the one deleted.
        assertEquals(View.VISIBLE, editable.findViewById(R.id.rl_ope).getVisibility());
        editable.findViewById(R.id.ll_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the dialog click before the toast is polled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rule.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The delete body names the receipt by paymentId 15.
        assertTrue(rule.bodiesOf("/repairpayment/delete").get(0).contains("\"paymentId\":15"));
        // A second list request shows that the list reloads after a delete.
        rule.waitUntil(() -> rule.bodiesOf("/repairpayment/getlist").size() == 2);
    }
}
