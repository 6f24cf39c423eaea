/*
 * Exercises the project dispatch screens against scripted replies. A waiting customer on
 * ProjectDispatchActivity leads to ProjectDispatchNewPaiActivity for picking templates, then to
 * DispatchActivity, where each chosen type gets managers and checkers. These are set either for
 * the whole type or step by step through DispatchDetailPaiActivity, and then /prj/dispatchnew is
 * posted. Workers come from SelectWorkerActivity via pickWorker, and each activity's result is
 * passed back by hand with receiveResult. The later tests cover revoking a dispatch, reuse of rows
 * in the dispatched list, and CustomerDispatchActivity sending a note before its dispatch request.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.CustomerManagerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.bean.DispatchDetail;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.bean.ProductType;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Project dispatch (P1) and dispatch requests (customer operation 024). */
@RunWith(RobolectricTestRunner.class)
public class ProjectDispatchActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        // Every test starts logged in with one waiting customer, 88. Its contract, latest and plan
        // times are 0, which the first test expects to see as labels.
        rule.logIn();
        rule.answer("/prj/todispatchlist", "{\"rc\":0,\"customers\":[{\"custId\":88,\"custName\":\"王五\",\"addr\":\"幸福路8号\","
                + "\"contractTime\":0,\"latestTime\":0,\"planDispatchTime\":0}]}");
    }

    /** Picks the one worker the picker that button opens offers and returns to the form. */
    private void pickWorker(Activity form, View button, long id, String name) throws Exception {
        // The role reply offers only this worker, so ll_add_select adds exactly them. The platoon
        // detail reply fills the schedule the picker shows first.
        rule.answer("/basedata/getroleman", "{\"rc\":0,\"employs\":[{\"id\":" + id + ",\"name\":\"" + name + "\"}]}");
        rule.answer("/prj/projectplatoondetail", "{\"rc\":0,\"records\":[{\"custName\":\"李家\",\"addr\":\"长江路1号\"}]}");
        StandInServerRule.click(button);
        Intent pick = shadowOf(form).getNextStartedActivity();
        // The picker is built from the Intent the form started, so it gets whatever extras the
        // form passed.
        SelectWorkerActivity picker = Robolectric.buildActivity(SelectWorkerActivity.class, pick).setup().get();
        AdapterView<?> schedule = (AdapterView<?>) picker.findViewById(R.id.alv_data);
        // the worker's schedule is shown before they are added
        rule.waitUntil(() -> schedule.getAdapter().getCount() > 2);
        StandInServerRule.click(picker.findViewById(R.id.ll_add_select));
        picker.findViewById(R.id.fl_right).performClick();
        // The picker's result code and Intent are fed to the form by hand. form can be any
        // activity, since the step screen also uses this helper.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aWaitingCustomerIsDispatchedUnderAChosenTemplateWithManagerAndSupervisor() throws Exception {
        // the home key P1
        ProjectDispatchActivity tabs = Robolectric.buildActivity(ProjectDispatchActivity.class).setup().get();
        AdapterView<?> waiting = (AdapterView<?>) tabs.findViewById(R.id.lv_todispatch);
        // Waits until child 1 is a bound customer row with tv_contract_time, because the customer
        // is read at child 1.
        rule.waitUntil(() -> waiting.getChildCount() > 1 && waiting.getChildAt(1).findViewById(R.id.tv_contract_time) != null);
        // Times of 0 are shown as these labels instead of dates.
        assertEquals("暂无签约", text(waiting.getChildAt(1), R.id.tv_contract_time));
        assertEquals("无联系", text(waiting.getChildAt(1), R.id.tv_latest_time));
        waiting.performItemClick(waiting.getChildAt(1), 1, 0);

        // Template 4 arrives already chosen (isChoose true), and template 3 does not.
        rule.answer("/plan/template", "{\"rc\":0,\"templates\":[{\"id\":3,\"name\":\"水电\",\"isChoose\":false},"
                + "{\"id\":4,\"name\":\"木工\",\"isChoose\":true}]}");
        ProjectDispatchNewPaiActivity templates = Robolectric.buildActivity(ProjectDispatchNewPaiActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        ViewGroup rows = (ViewGroup) templates.findViewById(R.id.ll_container);
        rule.waitUntil(() -> rows.getChildCount() == 2);
        // The template request carries custId 88 from the clicked row.
        assertTrue(rule.bodiesOf("/plan/template").get(0).contains("\"custId\":88"));
        // 水电 is chosen and the preset 木工 is let go
        for (int i = 0; i < 2; i++) {
            ((ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getChildAt(0).performClick();
        }
        // Submitting starts DispatchActivity with the chosen templates, read below from the next
        // started Intent.
        templates.findViewById(R.id.fl_right).performClick();

        DispatchActivity form = Robolectric.buildActivity(DispatchActivity.class,
                shadowOf(templates).getNextStartedActivity()).setup().get();
        ViewGroup types = (ViewGroup) form.findViewById(R.id.ll_container);
        // One type row per chosen template, so only 水电 remains after the toggles.
        assertEquals(1, types.getChildCount());
        assertEquals("水电", text(types.getChildAt(0), R.id.tv_product_type));
        // tapping the type's row opens the step-by-step dispatch
        StandInServerRule.click(types.getChildAt(0).findViewById(R.id.rl_select));
        assertEquals(ProjectDispatchPaiActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Submitting before any manager or checker is picked is refused with a toast.
        form.findViewById(R.id.fl_right).performClick();
        assertEquals("您有任务没有指派监理或产品经理", ShadowToast.getTextOfLatestToast());

        // The form-level rl_manager and rl_checker pick manager 21 and checker 31 for the type.
        pickWorker(form, form.findViewById(R.id.rl_manager), 21, "赵工");
        pickWorker(form, form.findViewById(R.id.rl_checker), 31, "钱监理");
        assertEquals("赵工", text(types.getChildAt(0), R.id.tv_project_manager));
        ((EditText) form.findViewById(R.id.et_remark)).setText("周一进场");
        rule.answer("/prj/dispatchnew", "{\"rc\":0}");
        form.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(form::isFinishing);
        String body = rule.bodiesOf("/prj/dispatchnew").get(0);
        // The type entry must match this exact JSON text, so key order and array form are part of
        // the check.
        assertTrue(body, body.contains("\"custId\":88") && body.contains("\"remark\":\"周一进场\"")
                && body.contains("{\"checkerIds\":[31],\"managerIds\":[21],\"templateId\":3}"));
    }

    @Test
    public void aTemplateTheContractHadChosenAndTheServerMarksIsReturnedOnce() throws Exception {
        // The earlier choice is passed in as a ProductType with id 4, the same template the server
        // marks with isChoose.
        ProductType type = new ProductType();
        type.id = "4";
        type.title = "木工";
        rule.answer("/plan/template", "{\"rc\":0,\"templates\":[{\"id\":3,\"name\":\"水电\",\"isChoose\":false},"
                + "{\"id\":4,\"name\":\"木工\",\"isChoose\":true}]}");
        // as the contract form opens it again with its earlier choice
        ProjectDispatchNewPaiActivity templates = Robolectric.buildActivity(ProjectDispatchNewPaiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProjectDispatchNewPaiActivity.class).putExtra("CUSTOM_ID", 88L)
                        .putExtra("FROM", "con").putParcelableArrayListExtra("PARCELABLE", new ArrayList<>(Arrays.asList(type)))).setup().get();
        ViewGroup rows = (ViewGroup) templates.findViewById(R.id.ll_container);
        rule.waitUntil(() -> rows.getChildCount() == 2);
        // Submitting without any click keeps template 4 from both sources, and the result Intent
        // holds it once, not twice.
        templates.findViewById(R.id.fl_right).performClick();
        ArrayList<ProductType> chosen = shadowOf(templates).getResultIntent().getParcelableArrayListExtra("PRODUCT_DISPATCH");
        assertEquals(1, chosen.size());
        assertEquals("4", chosen.get(0).id);
    }

    @Test
    public void stepsAssignedOneByOneAreSentAsDetailsAndLockTheTypesOwnPickers() throws Exception {
        ProductType type = new ProductType();
        type.id = "3";
        type.title = "水电";
        ArrayList<ProductType> chosen = new ArrayList<>(Arrays.asList(type));
        DispatchActivity form = Robolectric.buildActivity(DispatchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DispatchActivity.class).putExtra("CUSTOM_ID", 88L).putParcelableArrayListExtra("PRODUCT_DISPATCH", chosen)).setup().get();
        // Step 501 has only a checker, while 502 has both a checker and a manager. So the step
        // screen needs a manager picked for 501 before it accepts.
        rule.answer("/plan/templatedetail", "{\"rc\":0,\"steps\":[{\"name\":\"开槽\",\"stepId\":501,\"checkerList\":[{\"id\":31,\"name\":\"钱监理\"}]},"
                + "{\"name\":\"布管\",\"stepId\":502,\"checkerList\":[{\"id\":31,\"name\":\"钱监理\"}],\"managerList\":[{\"id\":21,\"name\":\"赵工\"}]}]}");
        StandInServerRule.click(form.findViewById(R.id.rl_detail_pai));
        Intent open = shadowOf(form).getNextStartedActivity();
        DispatchDetailPaiActivity steps = Robolectric.buildActivity(DispatchDetailPaiActivity.class, open).setup().get();
        ViewGroup rows = (ViewGroup) steps.findViewById(R.id.ll_container);
        rule.waitUntil(() -> rows.getChildCount() == 2);
        // The step request names template 3, the chosen type's id.
        assertTrue(rule.bodiesOf("/plan/templatedetail").get(0).contains("\"templateId\":3"));
        steps.findViewById(R.id.fl_right).performClick();
        // The refusal toast names the first step that has no manager.
        assertEquals("开槽项目经理还没选择", ShadowToast.getTextOfLatestToast());
        // pickWorker works on a step row's rl_jingli as well, since it only needs a view that
        // starts the picker.
        pickWorker(steps, rows.getChildAt(0).findViewById(R.id.rl_jingli), 21, "赵工");
        steps.findViewById(R.id.fl_right).performClick();
        // The assigned steps are handed back to the form as the step screen's result.
        shadowOf(form).receiveResult(open, shadowOf(steps).getResultCode(), shadowOf(steps).getResultIntent());

        StandInServerRule.click(form.findViewById(R.id.rl_manager));
        // Once steps are assigned, the form-level manager picker refuses with a toast.
        assertEquals("该项目已经存在明细派工", ShadowToast.getTextOfLatestToast());
        rule.answer("/prj/dispatchnew", "{\"rc\":0}");
        form.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(form::isFinishing);
        String body = rule.bodiesOf("/prj/dispatchnew").get(0);
        // The type entry gathers ids from its steps: manager 21 and checker 31. Each step is also
        // sent as its own object, keyed by stepId.
        assertTrue(body, body.contains("{\"checkerIds\":[31],\"managerIds\":[21],\"templateId\":3}")
                && body.contains("{\"stepId\":501,") && body.contains("{\"stepId\":502,")
                && body.contains("\"checkerIds\":[31],\"managerIds\":[21]}"));
    }

    @Test
    public void aStepManagerWhoseNameIsPartOfAnEarlierOnesIsStillSentForTheType() throws Exception {
        ProductType type = new ProductType();
        type.id = "3";
        type.title = "水电";
        DispatchActivity form = Robolectric.buildActivity(DispatchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DispatchActivity.class).putExtra("CUSTOM_ID", 88L).putParcelableArrayListExtra("PRODUCT_DISPATCH",
                new ArrayList<>(Arrays.asList(type)))).setup().get();
        StandInServerRule.click(form.findViewById(R.id.rl_detail_pai));
        Intent open = shadowOf(form).getNextStartedActivity();
        ArrayList<DispatchDetail> steps = new ArrayList<>();
        // The second manager's name is a prefix of the first. The assertion expects both ids 21
        // and 22, so a name contained in another name does not drop its id.
        String[] managers = {"张伟东", "张伟"};
        for (int i = 0; i < 2; i++) {
            DispatchDetail step = new DispatchDetail();
            step.stepId = 501 + i;
            step.listManagers.add(person(21 + i, managers[i]));
            // Both steps share checker 31, which appears only once in the type's checkerIds.
            step.listCheckers.add(person(31, "钱监理"));
            steps.add(step);
        }
        // Hands the steps back as the step screen's result. PRODUCT_TYPE_LOCATION 0 selects the
        // first type row.
        shadowOf(form).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("PRODUCT_TYPE_LOCATION", 0)
                .putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", steps));
        rule.answer("/prj/dispatchnew", "{\"rc\":0}");
        form.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(form::isFinishing);
        String body = rule.bodiesOf("/prj/dispatchnew").get(0);
        assertTrue(body, body.contains("{\"checkerIds\":[31],\"managerIds\":[21,22],\"templateId\":3}"));
    }

    /**
     * Builds a PortraitInfo with only id and name set, enough for the step lists.
     */
    private static PortraitInfo person(long id, String name) {
        PortraitInfo person = new PortraitInfo();
        person.id = id;
        person.name = name;
        return person;
    }

    @Test
    public void aDispatchIsRevokedFromTheDispatchedTab() throws Exception {
        rule.answer("/prj/dispatchedlist", "{\"rc\":0,\"customers\":[{\"custId\":77,\"custName\":\"孙七\",\"prjType\":0,"
                + "\"groupNames\":[]}]}");
        ProjectDispatchActivity tabs = Robolectric.buildActivity(ProjectDispatchActivity.class).setup().get();
        // alv_dispatched is looked up inside a wait, because it is only found after tv_dispatched
        // is clicked.
        StandInServerRule.click(tabs.findViewById(R.id.tv_dispatched));
        rule.waitUntil(() -> tabs.findViewById(R.id.alv_dispatched) != null);
        AdapterView<?> dispatched = (AdapterView<?>) tabs.findViewById(R.id.alv_dispatched);
        // Waits for child 1 to be a bound row with tv_name, where the customer is read.
        rule.waitUntil(() -> dispatched.getChildCount() > 1 && dispatched.getChildAt(1).findViewById(R.id.tv_name) != null);
        assertEquals("孙七", text(dispatched.getChildAt(1), R.id.tv_name));

        rule.answer("/prj/resetdispatch", "{\"rc\":0}");
        // The reload after revoking gets an empty list, so the count drops by one entry.
        rule.answer("/prj/dispatchedlist", "{\"rc\":0,\"customers\":[]}");
        int shown = dispatched.getCount();
        dispatched.getChildAt(1).findViewById(R.id.ll_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.waitUntil(() -> dispatched.getCount() == shown - 1);
        String body = rule.bodiesOf("/prj/resetdispatch").get(0);
        // The revoke body carries the customer's id 77 and its prjType 0.
        assertTrue(body, body.contains("\"custId\":77") && body.contains("\"prjType\":0"));
    }

    @Test
    public void aDispatchedRowReusedForACustomerWithoutPaymentStatusShowsNone() throws Exception {
        rule.answer("/prj/dispatchedlist", "{\"rc\":0,\"customers\":[{\"custId\":77,\"custName\":\"孙七\",\"paymentInfo\":\"款已清\","
                + "\"groupNames\":[]},{\"custId\":78,\"custName\":\"周八\",\"groupNames\":[]}]}");
        ProjectDispatchActivity tabs = Robolectric.buildActivity(ProjectDispatchActivity.class).setup().get();
        StandInServerRule.click(tabs.findViewById(R.id.tv_dispatched));
        rule.waitUntil(() -> tabs.findViewById(R.id.alv_dispatched) != null);
        AdapterView<?> dispatched = (AdapterView<?>) tabs.findViewById(R.id.alv_dispatched);
        rule.waitUntil(() -> dispatched.getCount() > 3);
        // Rows are built straight from the adapter, so the next call can pass this row back as
        // convertView.
        View row = dispatched.getAdapter().getView(1, null, dispatched);
        assertEquals("(款已清)", text(row, R.id.tv_money_status));
        // Customer 78 has no paymentInfo. The reused view must show empty text, not the status
        // left from customer 77.
        assertEquals("", text(dispatched.getAdapter().getView(2, row, dispatched), R.id.tv_money_status));
    }

    @Test
    public void aSalesmansRequestSavesTheNoteBeforeAskingForDispatch() throws Exception {
        // Both replies are scripted first, because one submit sends the note to /contact/add and
        // the request to /prj/dispatchapply.
        rule.answer("/contact/add", "{\"rc\":0}");
        rule.answer("/prj/dispatchapply", "{\"rc\":0}");
        CustomerDispatchActivity request = Robolectric.buildActivity(CustomerDispatchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerDispatchActivity.class).putExtra("CUSTOM_ID", 88L)).setup().get();
        ((EditText) request.findViewById(R.id.et_content)).setText("水电可以进场");
        request.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(request::isFinishing);
        String note = rule.bodiesOf("/contact/add").get(0);
        // The note goes out as type 1 with the typed text for customer 88.
        assertTrue(note, note.contains("\"custId\":88") && note.contains("\"type\":1") && note.contains("\"content\":\"水电可以进场\""));
        assertTrue(rule.bodiesOf("/prj/dispatchapply").get(0).contains("\"custId\":88"));
        assertEquals("派工成功", ShadowToast.getTextOfLatestToast());
    }
}
