/*
 * Follows construction progress from the home screen's P2 key: a customer list filtered by
 * customer type, the chosen project's plan in ProgressConstructionActivity, and starting one plan
 * step in WorkPlanStepDetailActivity, whose result makes the plan reload. Further tests open the
 * step detail directly to check the mandatory photo rule and an early back press, and fill the
 * project expense form up to its save request. setUp logs in and answers /param/get; each test
 * registers the other answers before building the activity that asks for them, then reads the
 * recorded request bodies.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.jasondata.PlanGetNew;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Construction progress, from the P2 key through a project's plan to starting a step. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSelectForWorkPlanActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Step 302 is unfinished (status 1), can be started and needs handling; plan() rewrites its
     * status, and two tests decode it directly as the step extra.
     */
    private static final String STEP_302 = "{\"id\":302,\"name\":\"布管\",\"status\":1,\"canTurn\":true,\"needHandle\":true,\"remark\":\"\",\"empName\":\"李工\"}";

    @Before
    public void setUp() {
        rule.logIn();
        rule.answer("/param/get", "{\"rc\":0,\"paramValue\":\"0\"}");
    }

    /**
     * One stage of two steps: 301 already has status 3 and 302 takes secondStatus. With "1" one
     * step of two is finished, so progress is 50; with "3" both are, so progress is 100.
     */
    private static String plan(String secondStatus) {
        return "{\"rc\":0,\"installTypeName\":\"明装\",\"remark\":\"\",\"planSteps\":[{\"typeName\":\"水电\",\"steps\":["
                + "{\"id\":301,\"name\":\"开槽\",\"status\":3,\"needHandle\":true,\"remark\":\"\",\"empName\":\"李工\"},"
                + STEP_302.replace("\"status\":1", "\"status\":" + secondStatus) + "]}]}";
    }

    @Test
    public void pickedProjectShowsItsPlanAndAStepIsStarted() throws Exception {
        // One customer of type 4, the first of the CUSTTYPES the key sends.
        rule.answer("/plan/getlist", "{\"rc\":0,\"customers\":[{\"custId\":18,\"custName\":\"王先生\",\"custType\":4,"
                + "\"prjType\":0,\"phoneNo\":\"13800000001\",\"addr\":\"幸福路1号\"}]}");
        rule.answer("/plan/getnew", plan("1"));
        rule.answer("/customer/simpledetail", "{\"rc\":0,\"customer\":{\"custName\":\"王先生\",\"phoneNo\":\"13800000001\",\"custType\":4}}");
        rule.answer("/expenditure/used", "{\"rc\":0,\"used\":true}");
        rule.answer("/planstep/getdetail", "{\"rc\":0,\"planStep\":{\"startRemark\":\"\",\"endRemark\":\"\",\"realStartDate\":-1,\"realEndDate\":-1,"
                + "\"startPhotos\":[],\"endPhotos\":[]}}");
        rule.answer("/planstep/start", "{\"rc\":0}");

        // 首页 P2 键
        Intent key = new Intent(RuntimeEnvironment.getApplication(), CustomerSelectForWorkPlanActivity.class)
                .putExtra("PROGRAM_ID", 7).putExtra("CUSTTYPES", new int[]{4, 5, 6});
        // The adapter holds more rows than customers: with one customer the wait is for at least
        // three rows, and the customer is read at position 1.
        CustomerSelectForWorkPlanActivity select = Robolectric.buildActivity(CustomerSelectForWorkPlanActivity.class, key).setup().get();
        final ListView customers = (ListView) select.findViewById(R.id.alv_customers);
        rule.waitUntil(() -> customers.getAdapter().getCount() >= 3);
        String listBody = rule.bodiesOf("/plan/getlist").get(0);
        // The request carries the CUSTTYPES extra as the custType array and sorts by dispatch
        // time, newest first.
        assertTrue(listBody, listBody.contains("\"custType\":[4,5,6]") && listBody.contains("\"order\":\"DispatchTime desc\""));
        TextView name = (TextView) customers.getAdapter().getView(1, null, customers).findViewById(R.id.tv_cust_name);
        assertEquals("王先生", name.getText().toString());

        // Position 1 is the customer row; the started intent must carry its custId 18 and custType
        // 4.
        customers.performItemClick(null, 1, 0);
        Intent progressIntent = shadowOf(select).getNextStartedActivity();
        assertEquals(ProgressConstructionActivity.class.getName(), progressIntent.getComponent().getClassName());
        assertEquals(18L, progressIntent.getLongExtra("CUSTOM_ID", 0));
        assertEquals(4, progressIntent.getIntExtra("CUSTOMER_TYPE", 0));

        // 施工进度：一个阶段一个 tab，进度是已完工步骤的占比，选中第一个未完工的步骤
        ProgressConstructionActivity progress = Robolectric.buildActivity(ProgressConstructionActivity.class, progressIntent).setup().get();
        final LinearLayout tabs = (LinearLayout) progress.findViewById(R.id.ll_content);
        // the step name is in the tab's fragment, which is added once the plan has come
        rule.waitUntil(() -> {
            TextView stepName = (TextView) progress.findViewById(R.id.tv_project_name);
            // All must hold at once: one tab for the single stage, and the name of 302, the first
            // step whose status is not 3.
            return tabs.getChildCount() == 1 && stepName != null && "布管".contentEquals(stepName.getText());
        });
        assertEquals("水电", ((TextView) tabs.getChildAt(0)).getText().toString());
        // progress is read by reflection from the progress view: 1 finished step of 2 gives 50.
        assertEquals(50, (int) ReflectionHelpers.getField(progress.findViewById(R.id.rp_project_progress), "progress"));
        // The customer name comes from /customer/simpledetail, which can arrive apart from the
        // plan, so it has its own wait.
        rule.waitUntil(() -> "王先生".contentEquals(((TextView) progress.findViewById(R.id.tv_customer_name)).getText()));

        // 开工
        progress.findViewById(R.id.iv_insert).performClick();
        ShadowActivity shadowProgress = shadowOf(progress);
        // The insert button opens the selected step for a result; this intent is kept to send the
        // result back later.
        ShadowActivity.IntentForResult stepRequest = shadowProgress.getNextStartedActivityForResult();
        assertEquals(WorkPlanStepDetailActivity.class.getName(), stepRequest.intent.getComponent().getClassName());
        WorkPlanStepDetailActivity step = Robolectric.buildActivity(WorkPlanStepDetailActivity.class, stepRequest.intent).setup().get();
        rule.waitUntil(() -> !rule.bodiesOf("/planstep/getdetail").isEmpty());
        ((EditText) step.findViewById(R.id.et_remark_start)).setText("材料已到场");
        // Starting sends planStepId 302, taken from the step selected on the progress screen, with
        // the typed remark, then finishes with RESULT_OK.
        StandInServerRule.click(step.findViewById(R.id.ll_start));
        rule.waitUntil(step::isFinishing);
        String startBody = rule.bodiesOf("/planstep/start").get(0);
        assertTrue(startBody, startBody.contains("\"planStepId\":302") && startBody.contains("材料已到场"));
        assertEquals(Activity.RESULT_OK, shadowOf(step).getResultCode());

        // 回到施工进度，重新取计划，进度跟着变
        rule.answer("/plan/getnew", plan("3"));
        // The answer was switched to plan("3") first, so the reload shows both steps finished; the
        // wait needs both a second /plan/getnew body and progress 100.
        shadowProgress.receiveResult(stepRequest.intent, Activity.RESULT_OK, null);
        rule.waitUntil(() -> rule.bodiesOf("/plan/getnew").size() == 2
                && (int) ReflectionHelpers.getField(progress.findViewById(R.id.rp_project_progress), "progress") == 100);
    }

    @Test
    public void stepWithAMandatoryPhotoSectionCannotStartWithoutPhotos() throws Exception {
        // One start photo type with mustUpload true and no photos: the case the start button must
        // refuse.
        rule.answer("/planstep/getdetail", "{\"rc\":0,\"planStep\":{\"startRemark\":\"\",\"endRemark\":\"\",\"realStartDate\":-1,\"realEndDate\":-1,"
                + "\"startPhotos\":[{\"typeId\":9,\"typeName\":\"开工前照片\",\"mustUpload\":true,\"typePhotos\":[]}],\"endPhotos\":[]}}");
        // The step is decoded from STEP_302 and passed as the extra, skipping the list and
        // progress screens.
        PlanGetNew.PlanStep.Step s = new Gson().fromJson(STEP_302, PlanGetNew.PlanStep.Step.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkPlanStepDetailActivity.class)
                .putExtra("WORKPLAN_PLANGET_PLANSTEP", s).putExtra("CUSTOMER_TYPE", 4).putExtra("ISCLIENTDETAILSHOW", 1);
        WorkPlanStepDetailActivity step = Robolectric.buildActivity(WorkPlanStepDetailActivity.class, intent).setup().get();
        final LinearLayout sections = (LinearLayout) step.findViewById(R.id.ll_startimage);
        // One child per start photo type; waiting for it means the detail, with its mandatory
        // flag, is applied before the click.
        rule.waitUntil(() -> sections.getChildCount() == 1);
        StandInServerRule.click(step.findViewById(R.id.ll_start));
        // The toast names the section's type; no start request is sent and the screen stays open.
        assertEquals("'开工前照片'必须上传图片", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/planstep/start").isEmpty());
        assertFalse(step.isFinishing());
    }

    @Test
    public void backBeforeTheStepDetailArrivesOverwritesNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkPlanStepDetailActivity.class).putExtra(
                "WORKPLAN_PLANGET_PLANSTEP", new Gson().fromJson(STEP_302, PlanGetNew.PlanStep.Step.class)).putExtra("CUSTOMER_TYPE", 4);
        // Back is pressed right after setup, with no /planstep/getdetail answer registered in this
        // test.
        Robolectric.buildActivity(WorkPlanStepDetailActivity.class, intent).setup().get().onBackPressed();
        // The condition is already true, so the call only passes once through the rule's wait
        // before the check.
        rule.waitUntil(() -> true);
        assertTrue(rule.bodiesOf("/planstep/update").isEmpty());
    }
    @Test
    public void projectExpenseIsRecordedWithTypeTargetAmountAndTheUserAsHandler() throws Exception {
        // Each list has one entry, so item 0 of the type and target dialogs picks type 3 and
        // target 6.
        rule.answer("/expenditure/typelist", "{\"rc\":0,\"types\":[{\"id\":3,\"name\":\"材料费\"}]}");
        rule.answer("/expenditure/targetlist", "{\"rc\":0,\"targets\":[{\"id\":6,\"name\":\"供应商\"}]}");
        // The single flow id, 77, is expected back in the save body as flowId.
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[{\"id\":77}]}");
        rule.answer("/expenditure/edit", "{\"rc\":0}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConstructionPayApplyActivity.class).putExtra("CUSTOM_ID", 18L);
        ConstructionPayApplyActivity apply = Robolectric.buildActivity(ConstructionPayApplyActivity.class, intent).setup().get();
        // Both lists load asynchronously and are read by reflection; opening a dialog earlier
        // would offer no item 0.
        rule.waitUntil(() -> !((List<?>) ReflectionHelpers.getField(apply, "types")).isEmpty()
                && !((List<?>) ReflectionHelpers.getField(apply, "targets")).isEmpty());

        StandInServerRule.click(apply.findViewById(R.id.lscav_type));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        StandInServerRule.click(apply.findViewById(R.id.lscav_time));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the date dialog's positive button posts, so the time is set before the
        // money is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) apply.findViewById(R.id.lecav_money).findViewById(R.id.et_content)).setText("260.5");
        StandInServerRule.click(apply.findViewById(R.id.lscav_target));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        StandInServerRule.click(apply.findViewById(R.id.iv_true));
        apply.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(apply::isFinishing);
        // The flows are requested for function 1005.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").get(0).contains("\"functionId\":1005"));
        String body = rule.bodiesOf("/expenditure/edit").get(0);
        // agentUserId 1001 is never entered on the form; the expense is expected to name it as the
        // handler, and clicking iv_true is expected to yield isPay true.
        assertTrue(body, body.contains("\"custId\":18") && body.contains("\"type\":3") && body.contains("\"target\":6")
                && body.contains("\"money\":260.5") && body.contains("\"agentUserId\":1001")
                && body.contains("\"isPay\":true") && body.contains("\"flowId\":77"));
    }
}
