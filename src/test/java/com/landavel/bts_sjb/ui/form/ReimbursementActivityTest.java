package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowGet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Expense reimbursement and payment requests. */
@RunWith(RobolectricTestRunner.class)
public class ReimbursementActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * The list activity opened in setUp; every test starts from it.
     */
    private ReimbursementActivity list;
    /**
     * The controller is kept so a test can pause and resume the claim form around a child screen.
     */
    private ActivityController<AddReimbursementActivity> claim;
    private AdapterView<?> rows;

    @Before
    public void setUp() throws Exception {
        rule.logIn();
        // Claim 41 is the one whose operation bar is hidden and which offers the payment-request
        // action. Claim 42 is the one that can still be edited and deleted.
        rule.answer("/reimburse/getlist", "{\"rc\":0,\"reimbursements\":["
                + "{\"id\":41,\"code\":\"BX-41\",\"userName\":\"张三\",\"money\":320.5,\"typeName\":\"差旅费\",\"remark\":\"出差上海\","
                + "\"date\":1700000000000,\"status\":2,\"payFlag\":0},"
                + "{\"id\":42,\"code\":\"BX-42\",\"userName\":\"张三\",\"money\":80,\"typeName\":\"招待费\",\"remark\":\"午餐\","
                + "\"date\":1700000000000,\"status\":0,\"payFlag\":-1}]}");
        // With only one flow, submitting sends the claim with flowId 6 directly, without opening
        // the flow picker.
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[{\"id\":6,\"name\":\"报销审批\"}]}");
        // the home key W5
        list = Robolectric.buildActivity(ReimbursementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReimbursementActivity.class)).setup().get();
        rows = (AdapterView<?>) list.findViewById(R.id.alv_reimbursement);
        // Positions 1 and 2 hold the two claims, so more than two children must be laid out before
        // the tests index rows.
        rule.waitUntil(() -> rows.getChildCount() > 2);
    }

    private View row(int position) {
        // Turns an adapter position into a child index, since an adapter view only has children
        // for its visible rows.
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    /** intent as another activity gets it: Android parcels it on the way, Robolectric does not. */
    static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The position is reset to the start before reading, or createFromParcel would read past
        // the data just written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy has already been read out, so the parcel can be returned to the pool.
        parcel.recycle();
        return copy;
    }

    private AddReimbursementActivity openNewClaim() {
        list.findViewById(R.id.fl_right).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(AddReimbursementActivity.class.getName(), add.intent.getComponent().getClassName());
        // The controller is stored in claim so that tests can later drive the form's lifecycle.
        claim = Robolectric.buildActivity(AddReimbursementActivity.class, add.intent).setup();
        return claim.get();
    }

    /** The type picker that the claim's type row opens, answered with its one type. */
    private void pickType(AddReimbursementActivity activity) throws Exception {
        StandInServerRule.click(activity.findViewById(R.id.rl_type));
        Intent types = shadowOf(activity).getNextStartedActivity();
        // The answer is registered before the picker is built, so that its load finds it.
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"529-1\",\"name\":\"差旅费\"}]}");
        SelectBasedataTypeActivity picker = Robolectric.buildActivity(SelectBasedataTypeActivity.class, types).setup().get();
        AdapterView<?> tree = (AdapterView<?>) picker.findViewById(R.id.lv_tree);
        rule.waitUntil(() -> tree.getChildCount() > 0);
        // The insert icon on the first entry picks that type and finishes the picker with a
        // result.
        tree.getChildAt(0).findViewById(R.id.iv_insert).performClick();
        // The picker must ask the server for data of type 529.
        assertTrue(rule.bodiesOf("/basedata/get").get(0).contains("\"type\":529"));
        // The picker's own result code and intent are handed back, just as Android would deliver
        // them.
        shadowOf(activity).receiveResult(types, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void newClaimIsSentThroughItsFlowAndTheListReloads() throws Exception {
        // The first claim's amount is shown as 320.5, exactly as received.
        assertEquals("320.5", ((TextView) row(1).findViewById(R.id.tv_money)).getText().toString());
        assertEquals(View.GONE, row(1).findViewById(R.id.rl_ope).getVisibility());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.rl_ope).getVisibility());

        AddReimbursementActivity activity = openNewClaim();
        ((EditText) activity.findViewById(R.id.et_money)).setText("268");
        pickType(activity);
        assertEquals("差旅费", ((TextView) activity.findViewById(R.id.tv_type_name)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_reason)).setText("高铁往返");
        rule.answer("/reimburse/edit", "{\"rc\":0}");
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        // Before sending, the form fetches the flows for function 989.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").get(0).contains("\"functionId\":989"));
        String body = rule.bodiesOf("/reimburse/edit").get(0);
        // The typed "268" goes out as the number 268.0, along with the single flow, the picked
        // type code and the details text.
        assertTrue(body, body.contains("\"flowId\":6") && body.contains("\"money\":268.0")
                && body.contains("\"typeCode\":\"529-1\"") && body.contains("\"remark\":\"高铁往返\""));

        // The number of list loads is taken before the result, so the wait below can only pass on
        // a new load.
        int loads = rule.bodiesOf("/reimburse/getlist").size();
        Intent add = activity.getIntent();
        // The list gets the form's result code with no data, and that alone must make it reload.
        shadowOf(list).receiveResult(add, shadowOf(activity).getResultCode(), null);
        rule.waitUntil(() -> rule.bodiesOf("/reimburse/getlist").size() > loads);
    }

    @Test
    public void claimNeedsAmountTypeAndDetails() throws Exception {
        AddReimbursementActivity activity = openNewClaim();
        View submit = activity.findViewById(R.id.fl_right);
        submit.performClick();
        assertEquals("请先填写报销金额", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_money)).setText("268");
        submit.performClick();
        assertEquals("请先选择报销类别", ShadowToast.getTextOfLatestToast());
        pickType(activity);
        submit.performClick();
        assertEquals("请先填写费用明细", ShadowToast.getTextOfLatestToast());
        // A refused form must not even fetch the approval flows.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").isEmpty());
    }

    @Test
    public void aTotalThatIsNoNumberIsRefusedWithoutACrash() throws Exception {
        AddReimbursementActivity activity = openNewClaim();
        ((EditText) activity.findViewById(R.id.et_money)).setText(".");
        pickType(activity);
        ((EditText) activity.findViewById(R.id.et_reason)).setText("高铁往返");
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(() -> "请先填写报销金额".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rule.bodiesOf("/reimburse/edit").isEmpty());
    }

    @Test
    public void customersAmountsMakeTheTotalAndGoWithTheClaim() throws Exception {
        AddReimbursementActivity activity = openNewClaim();
        StandInServerRule.click(activity.findViewById(R.id.rl_person));
        Intent customers = shadowOf(activity).getNextStartedActivity();
        // The form is paused while the picker is in front and resumed after its result, as on a
        // device.
        claim.pause();
        rule.answer("/reimburse/getcustlist", "{\"rc\":0,\"customers\":["
                + "{\"custId\":7,\"custType\":1,\"custName\":\"刘先生\",\"addr\":\"东城区\"},"
                + "{\"custId\":8,\"custType\":2,\"custName\":\"陈女士\",\"addr\":\"西城区\"}]}");
        ReimbursementCustomerListActivity picker = Robolectric.buildActivity(ReimbursementCustomerListActivity.class,
                parceled(customers)).setup().get();
        AdapterView<?> found = (AdapterView<?>) picker.findViewById(R.id.alv_data);
        rule.waitUntil(() -> found.getChildCount() > 2);
        // Positions 1 and 2 pick both customers.
        found.performItemClick(found.getChildAt(1), 1, 0);
        found.performItemClick(found.getChildAt(2), 2, 0);
        picker.findViewById(R.id.fl_right).performClick();
        // The result is sent through a parcel for the same reason as the intent above.
        shadowOf(activity).receiveResult(customers, shadowOf(picker).getResultCode(), parceled(shadowOf(picker).getResultIntent()));
        claim.resume();

        AdapterView<?> chosen = (AdapterView<?>) activity.findViewById(R.id.lv_cust);
        // Both chosen customers must get their own amount row.
        rule.waitUntil(() -> chosen.getChildCount() == 2);
        ((EditText) chosen.getChildAt(0).findViewById(R.id.et_money)).setText("100");
        ((EditText) chosen.getChildAt(1).findViewById(R.id.et_money)).setText("50.5");
        EditText total = (EditText) activity.findViewById(R.id.et_money);
        // The total is the sum of the customer amounts, 100 + 50.5 = 150.5, and it can no longer
        // be typed by hand.
        assertEquals("150.5", total.getText().toString());
        assertFalse(total.isEnabled());

        pickType(activity);
        ((EditText) activity.findViewById(R.id.et_reason)).setText("上门勘测");
        rule.answer("/reimburse/edit", "{\"rc\":0}");
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        String body = rule.bodiesOf("/reimburse/edit").get(0);
        assertTrue(body, body.contains("\"money\":150.5")
                && body.contains("{\"id\":7,\"money\":100.0,\"custType\":1}") && body.contains("{\"id\":8,\"money\":50.5,\"custType\":2}"));
    }

    @Test
    public void withSeveralFlowsTheChosenOneIsSent() throws Exception {
        // This answer has two flows, so submitting must open the flow picker rather than send the
        // claim straight away.
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[{\"id\":6,\"name\":\"报销审批\"},{\"id\":9,\"name\":\"大额报销\"}]}");
        // The draft details that the edit form loads for claim 42.
        rule.answer("/reimburse/detail", "{\"rc\":0,\"reimbursement\":{\"status\":0,\"opinion\":\"\",\"money\":80,"
                + "\"type\":{\"code\":\"529-2\",\"name\":\"招待费\"},\"remark\":\"午餐\"}}");
        StandInServerRule.click(row(2).findViewById(R.id.ll_edit));
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(42L, edit.getLongExtra("ID", 0));
        AddReimbursementActivity activity = Robolectric.buildActivity(AddReimbursementActivity.class, edit).setup().get();
        EditText reason = (EditText) activity.findViewById(R.id.et_reason);
        // The form fills in asynchronously; submitting before the details arrive would send empty
        // fields.
        rule.waitUntil(() -> "午餐".equals(reason.getText().toString()));

        activity.findViewById(R.id.fl_right).performClick();
        Intent[] flows = new Intent[1];
        // The one-element array lets the lambda keep the started intent, and the loop repeats
        // until the flow fetch has started the picker.
        rule.waitUntil(() -> (flows[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(FunctionFlowListActivity.class.getName(), flows[0].getComponent().getClassName());
        assertEquals(2, ((FunctionFlowGet) flows[0].getParcelableExtra("FUNCTION_FLOW_DATA")).flows.size());
        rule.answer("/reimburse/edit", "{\"rc\":0}");
        // Flow 9 is chosen, so the body must carry 9 rather than the first flow.
        shadowOf(activity).receiveResult(flows[0], android.app.Activity.RESULT_OK, new Intent().putExtra("FUNCTION_FLOW_ID", 9L));
        rule.waitUntil(activity::isFinishing);
        String body = rule.bodiesOf("/reimburse/edit").get(0);
        // An edit keeps the claim's id 42 and the type code loaded from its details.
        assertTrue(body, body.contains("\"flowId\":9") && body.contains("\"id\":42") && body.contains("\"typeCode\":\"529-2\""));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draftIsDeletedAfterConfirming() throws Exception {
        rule.answer("/reimburse/delete", "{\"rc\":0}");
        // The load count is taken first, so the wait only passes on a reload after the delete.
        int loads = rule.bodiesOf("/reimburse/getlist").size();
        row(2).findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/reimburse/getlist").size() > loads);
        assertTrue(rule.bodiesOf("/reimburse/delete").get(0).contains("\"id\":42"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void approvedClaimBecomesAPaymentRequest() throws Exception {
        // Only claim 41 shows the payment-request action, so row 1 is used.
        TextView payFlag = (TextView) row(1).findViewById(R.id.tv_payFlag);
        assertEquals("转付款单", payFlag.getText().toString());
        payFlag.performClick();
        ShadowActivity.IntentForResult pay = shadowOf(list).getNextStartedActivityForResult();
        rule.answer("/dept/gettree", "{\"rc\":0,\"depts\":[{\"id\":3,\"name\":\"销售部\",\"subDepts\":[{\"id\":31,\"name\":\"销售一组\"}]}]}");
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"525-1\",\"name\":\"银行转账\"}]}");
        rule.answer("/paymentfrom/edit", "{\"rc\":0}");
        AddPaymentfromActivity activity = Robolectric.buildActivity(AddPaymentfromActivity.class, pay.intent).setup().get();
        // The form loads departments and payment methods in parallel, and both must have answered
        // before the pickers are opened.
        rule.waitUntil(() -> rule.bodiesOf("/dept/gettree").size() == 1 && rule.bodiesOf("/basedata/get").size() == 1);
        // Draining the main looper applies the responses to the views before the pickers open.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // the department: the sub-department under 销售部
        StandInServerRule.click(activity.findViewById(R.id.lscav_orgCode));
        // Position 1 is expected to be the sub-department with id 31, listed after its parent.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        StandInServerRule.click(activity.findViewById(R.id.lscav_paymentMethod));
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        // Building the payment request fetches the flows for function 1035.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").get(0).contains("\"functionId\":1035"));
        String body = rule.bodiesOf("/paymentfrom/edit").get(0);
        // The payment request carries over the claim's code, amount and remark, along with the
        // picked department, method and single flow.
        assertTrue(body, body.contains("\"reimbursementCode\":\"BX-41\"") && body.contains("\"money\":320.5")
                && body.contains("\"remark\":\"出差上海\"") && body.contains("\"orgCode\":31")
                && body.contains("\"paymentMethod\":\"525-1\"") && body.contains("\"flowId\":6"));
    }
}
