/*
 * Checks the borrowing and repayment screens: the list activity, the add or edit form it opens,
 * and the calls each makes to the rule's answered server paths. setUp answers the list, account,
 * flow and save paths and builds the list activity, keeping its controller so a test can pause and
 * resume it. openForm and pickDate are shared steps: the first opens the form from the title bar
 * and waits for its accounts, the second sets a fixed date through the date dialog. The tests then
 * check what each form sends, or which toast it shows when it refuses.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.ui.adapter.Employee;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Borrowing and repayment. */
@RunWith(RobolectricTestRunner.class)
public class RepaymentActivityTest {
    /**
     * A new rule per test, so recorded request bodies start empty.
     */
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Kept so a test can pause and resume the list activity, which makes it load the list again.
     */
    private ActivityController<RepaymentActivity> controller;
    private RepaymentActivity host;

    @Before
    public void setUp() throws Exception {
        rule.logIn();
        // One loan row with id 61 and status 0; the edit and delete tests expect this id in their
        // requests.
        rule.answer("/repayment/getlist", "{\"rc\":0,\"repayments\":[{\"id\":61,\"code\":\"JK-61\",\"userName\":\"张三\","
                + "\"loanTime\":1700000000000,\"money\":2000,\"accountName\":\"现金\",\"loanReason\":\"备用金\",\"status\":0}]}");
        // Two accounts; picking list item 1 selects id 4, which the first test expects in the
        // saved body.
        rule.answer("/repayment/getaccount", "{\"rc\":0,\"retList\":[{\"id\":3,\"accountName\":\"现金\"},{\"id\":4,\"accountName\":\"工商银行\"}]}");
        // No flows come back, so a save carries no flowId.
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        rule.answer("/repayment/edit", "{\"rc\":0}");
        // the home key W7
        controller = Robolectric.buildActivity(RepaymentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RepaymentActivity.class)).setup();
        host = controller.get();
    }

    /** The application form that the title bar's action opens. */
    private AddBorrowingOrRepaymentActivity openForm(int type) throws Exception {
        // The title bar's right action opens the form for the current tab, with TYPE 1 for a loan
        // and 2 for a repayment.
        host.findViewById(R.id.fl_right).performClick();
        Intent form = shadowOf(host).getNextStartedActivity();
        assertEquals(type, form.getIntExtra("TYPE", 0));
        // Counts the account requests before the form is built, so the wait below detects the
        // form's own request rather than an earlier one.
        int asked = rule.bodiesOf("/repayment/getaccount").size();
        AddBorrowingOrRepaymentActivity activity = Robolectric.buildActivity(AddBorrowingOrRepaymentActivity.class, form).setup().get();
        rule.waitUntil(() -> rule.bodiesOf("/repayment/getaccount").size() > asked);
        // Runs the main-thread work posted when the account answer is handled, so the accounts are
        // ready when the form is returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    private static void pickDate(AddBorrowingOrRepaymentActivity activity) {
        StandInServerRule.click(activity.findViewById(R.id.rl_data));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog's month is zero-based, so Calendar.NOVEMBER is needed here rather than 11.
        dialog.updateDate(2023, Calendar.NOVEMBER, 20);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date callback posted by the button update the form's date field.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void loanIsListedAndAppliedForWithAccountAndApplicant() throws Exception {
        AdapterView<?> rows = (AdapterView<?>) host.findViewById(R.id.alv_data);
        // The checks read child 1, so the wait needs at least two children.
        rule.waitUntil(() -> rows.getChildCount() > 1);
        assertEquals("2000.0元", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_money)).getText().toString());
        // The first list request asks for type 1, loans, which is the tab shown first.
        assertTrue(rule.bodiesOf("/repayment/getlist").get(0).contains("\"type\":1"));

        AddBorrowingOrRepaymentActivity activity = openForm(1);
        ((EditText) activity.findViewById(R.id.et_money)).setText("1500");
        ((EditText) activity.findViewById(R.id.et_loan_reason)).setText("出差借支");
        pickDate(activity);
        assertEquals("2023年11月20日", ((TextView) activity.findViewById(R.id.tv_data)).getText().toString());
        StandInServerRule.click(activity.findViewById(R.id.rl_account));
        // Item 1 of the account dialog is the second answered account, id 4.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        assertEquals("工商银行", ((TextView) activity.findViewById(R.id.tv_account_name)).getText().toString());

        StandInServerRule.click(activity.findViewById(R.id.rl_user));
        Intent employees = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmployeeSelectActivity.class.getName(), employees.getComponent().getClassName());
        Employee employee = new Employee();
        // userId is a string on the employee, yet the body below expects applyUserId as the number
        // 1005.
        employee.userId = "1005";
        employee.name = "王五";
        shadowOf(activity).receiveResult(employees, Activity.RESULT_OK, new Intent().putExtra("EMPLOYEE", employee));
        assertEquals("王五", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());

        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        // Saving first asks for the approval flows of function 992 and only then sends the edit.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").get(0).contains("\"functionId\":992"));
        Calendar day = Calendar.getInstance();
        // clear zeroes every field, so after set the date is midnight local time, matching how the
        // form stores the chosen day.
        day.clear();
        day.set(2023, Calendar.NOVEMBER, 20);
        String body = rule.bodiesOf("/repayment/edit").get(0);
        // The body has no flowId because the flows answer was empty.
        assertTrue(body, body.contains("\"type\":1") && body.contains("\"money\":1500.0") && body.contains("\"accountId\":4")
                && body.contains("\"applyUserId\":1005") && body.contains("\"loanReason\":\"出差借支\"")
                && body.contains("\"loanTime\":" + day.getTimeInMillis()) && !body.contains("\"flowId\""));
    }

    @Test
    public void loanNeedsAmountDateAndReasonWhileARepaymentNeedsNoReason() throws Exception {
        AddBorrowingOrRepaymentActivity loan = openForm(1);
        View submit = loan.findViewById(R.id.fl_right);
        submit.performClick();
        // The form checks the amount first, then the date, then the reason, so each missing field
        // is reported one at a time.
        assertEquals("请先填写金额", ShadowToast.getTextOfLatestToast());
        ((EditText) loan.findViewById(R.id.et_money)).setText("1500");
        submit.performClick();
        assertEquals("请先选择日期", ShadowToast.getTextOfLatestToast());
        pickDate(loan);
        submit.performClick();
        assertEquals("请先填写借款原因", ShadowToast.getTextOfLatestToast());
        // A refused form never reaches the flow request.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").isEmpty());

        // back on the list, the repayment tab's form, for the signed-in user
        controller.pause().resume();
        // Robolectric's TabHost keeps no indicator views to tap: the tab is chosen on the host
        ((TabHost) host.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // openForm checks that the repayment tab opens the form with TYPE 2.
        AddBorrowingOrRepaymentActivity repayment = openForm(2);
        // A repayment hides the reason row, so it can save with no reason.
        assertEquals(View.GONE, repayment.findViewById(R.id.rl_loan_reason).getVisibility());
        ((EditText) repayment.findViewById(R.id.et_money)).setText("500");
        pickDate(repayment);
        repayment.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(repayment::isFinishing);
        String body = rule.bodiesOf("/repayment/edit").get(0);
        // With no applicant picked, the form sends the signed-in user, 1001.
        assertTrue(body, body.contains("\"type\":2") && body.contains("\"applyUserId\":1001") && !body.contains("loanReason"));
        // Switching to the repayment tab loaded the list with type 2 in at least one request.
        assertTrue(rule.bodiesOf("/repayment/getlist").stream().anyMatch(b -> b.contains("\"type\":2")));
    }

    @Test
    public void anEditedLoanIsSentWithItsId() throws Exception {
        // The detail answer fills the form with the row's values; the form sends id 61 from the
        // list row, which appears nowhere in this answer.
        rule.answer("/repayment/detail", "{\"rc\":0,\"repayment\":{\"type\":1,\"loanReason\":\"备用金\",\"money\":2000,"
                + "\"user\":{\"id\":1001,\"name\":\"张三\"},\"account\":{\"id\":3,\"name\":\"现金\"},\"loanTime\":1700000000000}}");
        AdapterView<?> rows = (AdapterView<?>) host.findViewById(R.id.alv_data);
        rule.waitUntil(() -> rows.getChildCount() > 1);
        // The edit link of the answered loan row starts the form with that row's data.
        rows.getChildAt(1).findViewById(R.id.ll_edit).performClick();
        AddBorrowingOrRepaymentActivity activity = Robolectric.buildActivity(AddBorrowingOrRepaymentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText money = activity.findViewById(R.id.et_money);
        // The detail arrives asynchronously; changing the amount before it fills in would let the
        // loaded 2000 overwrite the typed 1800.
        rule.waitUntil(() -> money.getText().length() > 0);
        money.setText("1800");
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        String body = rule.bodiesOf("/repayment/edit").get(0);
        assertTrue(body, body.contains("\"id\":61") && body.contains("\"money\":1800.0"));
        // An edit shows the modified-success toast rather than the one for a new entry.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draftLoanIsDeletedAfterConfirming() throws Exception {
        AdapterView<?> rows = (AdapterView<?>) host.findViewById(R.id.alv_data);
        rule.waitUntil(() -> rows.getChildCount() > 1);
        // Answered only now, so the path is ready before the delete is confirmed.
        rule.answer("/repayment/delete", "{\"rc\":0}");
        // Counts list loads so far, so the wait below sees the reload that follows the delete.
        int loads = rule.bodiesOf("/repayment/getlist").size();
        rows.getChildAt(1).findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/repayment/getlist").size() > loads);
        // The delete sends the row's id, 61.
        assertTrue(rule.bodiesOf("/repayment/delete").get(0).contains("\"id\":61"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
