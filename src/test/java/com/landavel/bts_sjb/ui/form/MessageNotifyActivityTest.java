/*
 * Exercises the reminder screens. setUp loads the answer file and logs in, answers /reminder/get
 * with REMINDERS and /reminder/getfunction with two functions, then waits for the list's 4 rows,
 * so every case starts from a filled list. The cases cover opening and finishing a reminder, which
 * rows offer delete, and what the filter popup sends. They also cover how 去处理 on a contract
 * reminder picks its screen from the contract status, and the checks a new reminder must pass
 * before it is saved. Confirmation dialogs are answered with clickOk.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.CustomerManagerActivityTest.clickOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.jasondata.ReminderGet;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reminders (to-do items). */
@RunWith(RobolectricTestRunner.class)
public class MessageNotifyActivityTest {
    /**
     * Two reminders for function 17: id 71 with status 2, shown as 未处理, and id 72 with status 3,
     * whose delete control is hidden. Only 71 has an address.
     */
    private static final String REMINDERS = "{\"rc\":0,\"reminders\":[{\"id\":71,\"functionId\":17,\"functionName\":\"回访\","
            + "\"custId\":88,\"custName\":\"王五\",\"custAddr\":\"幸福路8号\",\"remindTime\":1765700000000,"
            + "\"content\":\"电话回访安装效果\",\"status\":2},{\"id\":72,\"functionId\":17,\"functionName\":\"回访\","
            + "\"custId\":89,\"custName\":\"赵六\",\"remindTime\":1765600000000,\"content\":\"已回访\",\"status\":3}]}";

    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    private MessageNotifyActivity reminders;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        rule.server.loadAnswers(new File("stubs/answers-example.json"));
        rule.logIn();
        rule.answer("/reminder/get", REMINDERS);
        rule.answer("/reminder/getfunction", "{\"rc\":0,\"functions\":[{\"id\":17,\"name\":\"回访\"},{\"id\":2,\"name\":\"合同\"}]}");
        reminders = Robolectric.buildActivity(MessageNotifyActivity.class).setup().get();
        list = reminders.findViewById(R.id.alv_notify);
        // Two reminders give 4 rows, with the data at positions 1 (id 71) and 2 (id 72).
        rule.waitUntil(() -> list.getAdapter().getCount() == 4);
    }

    /**
     * Walks up from the view through each View parent; any ancestor that is not VISIBLE makes the
     * result false, so a hidden container counts even when the view itself is VISIBLE. The loop
     * stops when a parent is not a View.
     */
    private static boolean shown(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void aReminderIsOpenedAndMarkedDone() throws Exception {
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("电话回访安装效果", ((TextView) row.findViewById(R.id.tv_notify)).getText().toString());
        assertEquals("未处理", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // The built row view is passed to the click, so the listener receives the same view the
        // adapter made.
        list.performItemClick(row, 1, 0);
        Intent intent = shadowOf(reminders).getNextStartedActivity();
        assertEquals(MessageNotifyDetailActivity.class.getName(), intent.getComponent().getClassName());

        rule.answer("/reminder/finish", "{\"rc\":0}");
        MessageNotifyDetailActivity detail = Robolectric.buildActivity(MessageNotifyDetailActivity.class, intent).setup().get();
        assertEquals("客户名称:王五", ((TextView) detail.findViewById(R.id.tv_customer)).getText().toString());
        assertEquals("电话回访安装效果", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // clickOk accepts the confirmation dialog that follows, and only after that is the finish
        // request sent.
        StandInServerRule.click(detail.findViewById(R.id.btn_operateok));
        clickOk();
        // The detail screen finishing is the signal that /reminder/finish has replied.
        rule.waitUntil(detail::isFinishing);
        assertTrue(rule.bodiesOf("/reminder/finish").get(0).contains("\"id\":71"));
    }

    @Test
    public void aDoneReminderOffersNoChangesAnOpenOneCanBeDeleted() throws Exception {
        // Row 2 is reminder 72 with status 3, so its delete control, or one of that control's
        // parents, is hidden.
        assertFalse(shown(list.getAdapter().getView(2, null, list).findViewById(R.id.tv_delete)));
        View open = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_delete);
        assertTrue(shown(open));

        // Both answers are registered before the click: one for the delete, and an empty list for
        // the reload that follows it.
        rule.answer("/reminder/delete", "{\"rc\":0}");
        rule.answer("/reminder/get", "{\"rc\":0,\"reminders\":[]}");
        open.performClick();
        clickOk();
        // With no reminders, the list drops to 2 rows, the extra rows that remain when it is
        // empty.
        rule.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(rule.bodiesOf("/reminder/delete").get(0).contains("\"id\":71"));
    }

    @Test
    public void theFilterSendsTheChosenStatusAndFunction() throws Exception {
        StandInServerRule.click(reminders.findViewById(R.id.tv_screen));
        // The filter is a popup window, so it is found through the application's latest popup
        // rather than through the activity's views.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup rows = filter.findViewById(R.id.ll_content);
        // The function row's choices come from /reminder/getfunction, so the case waits for all
        // rows before picking.
        rule.waitUntil(() -> rows.getChildCount() == 3);
        // rows: time, function (from /reminder/getfunction), completion
        pick(rows.getChildAt(1), 2);
        // Choice 2 in the completion row is sent as status 1.
        pick(rows.getChildAt(2), 2);
        StandInServerRule.click(filter.findViewById(R.id.tv_submit));
        // The submit produces the second /reminder/get request, after the one from setUp.
        rule.waitUntil(() -> rule.bodiesOf("/reminder/get").size() == 2);
        String body = rule.bodiesOf("/reminder/get").get(1);
        assertTrue(body, body.contains("\"functionId\":2") && body.contains("\"status\":1"));
    }

    /** Taps the position-th choice of a list filter row. */
    static void pick(View filterRow, int position) {
        // Clicks tv_name in a freshly built grid cell rather than a laid-out child, so the tap
        // reaches the click listener the adapter set for that position.
        GridView grid = filterRow.findViewById(R.id.gv_portrait);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_name).performClick();
    }

    /** What 去处理 on a contract reminder opens once /contract/detail has answered. */
    private Intent handleContractReminder(String contractAnswer) throws Exception {
        // Builds a reminder with functionId 2 and custId 88 directly, without using the list, and
        // waits for the detail screen to finish before reading what it started. Each call replaces
        // the /contract/detail answer, so several calls can be chained in one case.
        rule.answer("/contract/detail", contractAnswer);
        ReminderGet.Reminder reminder = new ReminderGet.Reminder();
        reminder.functionId = 2;
        reminder.custId = 88L;
        Intent intent = new Intent(reminders, MessageNotifyDetailActivity.class).putExtra("PARCELABLE", reminder);
        MessageNotifyDetailActivity detail = Robolectric.buildActivity(MessageNotifyDetailActivity.class, intent).setup().get();
        StandInServerRule.click(detail.findViewById(R.id.btn_operate));
        rule.waitUntil(detail::isFinishing);
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void aContractReminderOpensTheContractFormUntilTheContractIsSigned() throws Exception {
        // Contract status 0 opens the contract form for the same customer id.
        Intent draft = handleContractReminder("{\"rc\":0,\"contract\":{\"id\":5,\"status\":0}}");
        assertEquals(CustomerContractAddActivity.class.getName(), draft.getComponent().getClassName());
        assertEquals(88L, draft.getLongExtra("CUSTOM_ID", 0));

        // Status 30 opens the record on the 合同详情 tab instead.
        Intent signed = handleContractReminder("{\"rc\":0,\"contract\":{\"id\":5,\"status\":30}}");
        assertEquals(CustomerDetailSlideActivity.class.getName(), signed.getComponent().getClassName());
        assertEquals("合同详情", signed.getStringExtra("ITEM_NAME"));

        // With no contract in the reply, the new-contract form is filled from /customer/detailnew,
        // so that answer is registered before the call.
        rule.answer("/customer/detailnew", "{\"rc\":0,\"customer\":{\"custName\":\"王五\",\"salesmans\":{\"name\":\"张三\"}}}");
        Intent none = handleContractReminder("{\"rc\":0}");
        assertEquals(CustomerContractAddActivity.class.getName(), none.getComponent().getClassName());
        assertEquals("王五", none.getStringExtra("CUSTOM_NAME"));
        assertEquals("张三", none.getStringExtra("CUSTOM_SALESMAN"));
    }

    @Test
    public void aNewReminderNeedsATimeAndContentThenIsSavedForTheChosenCustomer() throws Exception {
        StandInServerRule.click(reminders.findViewById(R.id.tv_add));
        Intent select = shadowOf(reminders).getNextStartedActivity();
        assertEquals(2, select.getIntExtra("PROGRAM_ID", 0));
        rule.answer("/customer/getlist", "{\"rc\":0,\"customers\":[{\"custId\":88,\"custName\":\"王五\",\"addr\":\"幸福路8号\"}]}");
        CustomerSelectActivity customers = Robolectric.buildActivity(CustomerSelectActivity.class, select).setup().get();
        ListView found = customers.findViewById(R.id.alv_customers);
        // One customer gives 3 rows, with the customer at position 1.
        rule.waitUntil(() -> found.getAdapter().getCount() == 3);
        found.performItemClick(null, 1, 0);
        Intent add = shadowOf(customers).getNextStartedActivity();
        assertEquals(MessageNotifyAddActivity.class.getName(), add.getComponent().getClassName());

        rule.answer("/reminder/edit", "{\"rc\":0}");
        MessageNotifyAddActivity form = Robolectric.buildActivity(MessageNotifyAddActivity.class, add).setup().get();
        View save = form.findViewById(R.id.fl_right);
        ((EditText) form.findViewById(R.id.et_content)).setText("上门量尺");
        StandInServerRule.click(save);
        // The time check comes first: the content is already filled, yet saving is refused for the
        // missing time.
        assertEquals("请选择提醒时间", ShadowToast.getTextOfLatestToast());
        StandInServerRule.click(form.findViewById(R.id.tv_time));
        // Tapping the time field opens a picker, and its OK sets the time.
        clickOk();
        ((EditText) form.findViewById(R.id.et_content)).setText(" ");
        StandInServerRule.click(save);
        assertEquals("请输入提醒内容", ShadowToast.getTextOfLatestToast());
        // Neither refused save sent a request.
        assertTrue(rule.bodiesOf("/reminder/edit").isEmpty());

        ((EditText) form.findViewById(R.id.et_content)).setText("上门量尺");
        StandInServerRule.click(save);
        rule.waitUntil(form::isFinishing);
        String body = rule.bodiesOf("/reminder/edit").get(0);
        assertTrue(body, body.contains("\"custId\":88") && body.contains("\"content\":\"上门量尺\""));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Returning RESULT_OK from the form to the customer picker makes the picker finish as
        // well.
        shadowOf(customers).receiveResult(add, Activity.RESULT_OK, new Intent());
        assertTrue(customers.isFinishing());
    }
}
