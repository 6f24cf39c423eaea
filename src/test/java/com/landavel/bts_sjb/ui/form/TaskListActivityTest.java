/*
 * Covers task management from the task list through the detail, finish, add, edit and delete
 * screens. Every test starts from a TaskListActivity built in setUp with one waiting task (id 31)
 * answered for getlist. That first load asks for list type 1. openWaitingTask goes from the list
 * row to the waiting-task detail and waits for its data. Other tests switch the list to tasks the
 * user created (type 3), either by returning from the add screen or through the title popup. The
 * next screen then depends on the executors' status in the detail reply: status 1 opens the
 * completed view, and status 0 opens the editable creator view. Each network step is waited on,
 * because replies arrive off the main thread.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.bean.PortraitInfo;

import java.util.ArrayList;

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

/** Task management. */
@RunWith(RobolectricTestRunner.class)
public class TaskListActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * The controller is kept so a test can pause and resume the list; list is the same activity,
     * used for finding views and reading started intents.
     */
    private ActivityController<TaskListActivity> controller;
    private TaskListActivity list;

    @Before
    public void setUp() throws Exception {
        rule.logIn();
        // The reply is registered before the activity is built, so its first load finds a task.
        rule.answer("/task/getlist", "{\"rc\":0,\"tasks\":[{\"id\":31,\"content\":\"送样品到工地\",\"status\":0,"
                + "\"addTime\":1700000000000,\"reqTime\":1700600000000,\"createUserName\":\"王经理\"}]}");
        // the home key C9
        controller = Robolectric.buildActivity(TaskListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskListActivity.class)).setup();
        // The activity comes from setUp, so each test starts from the list already loading the
        // waiting tasks.
        list = controller.get();
    }

    /** The task detail screen opened from the waiting list's row. */
    private TaskDetailWaitActivity openWaitingTask() throws Exception {
        ListView alv = (ListView) list.findViewById(R.id.alv_task);
        // Waiting until the count exceeds headers plus footers means at least one task row is
        // present, not just the list's fixed extra rows.
        rule.waitUntil(() -> alv.getCount() > alv.getHeaderViewsCount() + alv.getFooterViewsCount());
        // populateItems lays out the rows, so getChildAt returns real row views; child 1 is the
        // first task because position 0 is a header.
        shadowOf(alv).populateItems();
        TextView content = (TextView) alv.getChildAt(1).findViewById(R.id.tv_task_content);
        assertEquals("任务内容：  送样品到工地", content.getText().toString());
        // Position 1 is passed so the click maps to the first task, whose id 31 must reach the
        // detail as TASK_ID.
        alv.performItemClick(alv.getChildAt(1), 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(31L, detail.getLongExtra("TASK_ID", 0));
        // The detail reply is registered only after the list click, because the detail screen
        // requests it as soon as it is built.
        rule.answer("/task/detailnew", "{\"rc\":0,\"task\":{\"content\":\"送样品到工地\",\"createUserName\":\"王经理\","
                + "\"reqTime\":1700600000000,\"customer\":[{\"id\":7,\"custType\":1,\"name\":\"刘先生\",\"addr\":\"东城区\"}]}}");
        TaskDetailWaitActivity activity = Robolectric.buildActivity(TaskDetailWaitActivity.class, detail).setup().get();
        // The creator line fills in only after the detail reply is parsed, so seeing it means the
        // customer list is also loaded.
        rule.waitUntil(() -> "创建人：王经理".equals(((TextView) activity.findViewById(R.id.tv_creater_name)).getText().toString()));
        return activity;
    }

    @Test
    public void waitingTaskIsFinishedWithARemark() throws Exception {
        TaskDetailWaitActivity activity = openWaitingTask();
        // The initial list load asks for type 1, the waiting tasks.
        assertTrue(rule.bodiesOf("/task/getlist").get(0).contains("\"type\":1"));
        // The single customer in the detail reply must land in lstCustomer.
        assertEquals(1, activity.lstCustomer.size());

        rule.answer("/task/finish", "{\"rc\":0}");
        ((EditText) activity.findViewById(R.id.et_exeremark)).setText("已送达");
        // StandInServerRule.click is used rather than performClick, and finishing is expected only
        // after the finish request succeeds.
        StandInServerRule.click(activity.findViewById(R.id.btn_ok));
        rule.waitUntil(activity::isFinishing);
        String body = rule.bodiesOf("/task/finish").get(0);
        // The body carries the task id from the list row (31) and the typed remark.
        assertTrue(body, body.contains("\"taskId\":31") && body.contains("\"exeRemark\":\"已送达\""));
    }

    @Test
    public void finishingIsRefusedWithoutARemarkAndOnTheServersError() throws Exception {
        TaskDetailWaitActivity activity = openWaitingTask();
        // With the remark empty the screen shows a toast and sends no request.
        StandInServerRule.click(activity.findViewById(R.id.btn_ok));
        assertEquals("请输入完成说明", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/task/finish").isEmpty());

        // A non-zero rc such as 1027 is shown as the server's message, and the screen stays open.
        rule.answer("/task/finish", "{\"rc\":1027}");
        ((EditText) activity.findViewById(R.id.et_exeremark)).setText("已送达");
        StandInServerRule.click(activity.findViewById(R.id.btn_ok));
        rule.waitUntil(() -> "单据不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newTaskNeedsContentDateAndExecutorThenShowsInMyTasks() throws Exception {
        // The add screen is started for a result, and the request is kept so the list can receive
        // the add screen's result code later.
        StandInServerRule.click(list.findViewById(R.id.fl_inputtask));
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        TaskAddActivity activity = Robolectric.buildActivity(TaskAddActivity.class, add.intent).setup().get();
        View submit = activity.findViewById(R.id.fl_right);
        // Submission is checked field by field in a fixed order: content, then required date, then
        // executor, and each missing field stops with its own toast.
        submit.performClick();
        assertEquals("请输入任务内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_task)).setText("周五前回访刘先生");
        submit.performClick();
        assertEquals("请输入要求完成日期", ShadowToast.getTextOfLatestToast());
        // Tapping the time row opens a date dialog, and accepting its preset value fills tv_time.
        activity.findViewById(R.id.rl_time).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView tv_time = (TextView) activity.findViewById(R.id.tv_time);
        rule.waitUntil(() -> tv_time.getText().length() > 0);
        // The shown text is kept so the expected reqTime can be computed the same way the screen
        // does.
        String time = tv_time.getText().toString();
        submit.performClick();
        assertEquals("请选择执行人", ShadowToast.getTextOfLatestToast());
        // No edit request is sent while any required field is missing.
        assertTrue(rule.bodiesOf("/task/edit").isEmpty());

        // the executor comes from the contact picker
        AdapterView<?> portraits = (AdapterView<?>) activity.findViewById(R.id.gv_portrait);
        // Tapping the first portrait cell opens the contact picker as a plain activity, not for a
        // result.
        portraits.performItemClick(null, 0, 0);
        Intent contacts = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectContactsActivity.class.getName(), contacts.getComponent().getClassName());
        PortraitInfo executor = new PortraitInfo();
        executor.id = 1002;
        executor.name = "李四";
        ArrayList<PortraitInfo> picked = new ArrayList<>();
        picked.add(executor);
        // The picked executor comes back as a Parcelable list under PARCELABLE; id 1002 must
        // appear in exeUserIds.
        shadowOf(activity).receiveResult(contacts, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("PARCELABLE", picked));

        // The upload reply is registered because saving calls the multi-file upload before the
        // edit, even with no files.
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[]}");
        rule.answer("/task/edit", "{\"rc\":0}");
        submit.performClick();
        rule.waitUntil(activity::isFinishing);
        String body = rule.bodiesOf("/task/edit").get(0);
        // reqTime must equal the shown text parsed at minute precision, and id 0 marks a new task
        // rather than an edit.
        assertTrue(body, body.contains("\"content\":\"周五前回访刘先生\"") && body.contains("\"exeUserIds\":[1002]")
                && body.contains("\"reqTime\":" + ATADateUtils.str2long(time, "yyyy-MM-dd HH:mm")) && body.contains("\"id\":0"));

        // back in the list: the tasks I created
        int loads = rule.bodiesOf("/task/getlist").size();
        // The add screen's result switches the list to the tasks the user created and reloads it.
        shadowOf(list).receiveResult(add.intent, shadowOf(activity).getResultCode(), null);
        assertEquals("我创建的任务", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        rule.waitUntil(() -> rule.bodiesOf("/task/getlist").size() > loads);
        // The reload started after the add is the one at index loads, and it must ask for type 3.
        assertTrue(rule.bodiesOf("/task/getlist").get(loads).contains("\"type\":3"));
    }

    @Test
    public void ownTaskIsEditableUntilAnExecutorFinishedItAndIsDeletedAfterConfirming() throws Exception {
        // Tapping the title opens a popup of list types, read back through the application's
        // latest popup window.
        StandInServerRule.click(list.findViewById(R.id.tv_title));
        AdapterView<?> types = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.lv_custtypes);
        int loads = rule.bodiesOf("/task/getlist").size();
        // Popup position 2 selects the tasks the user created.
        types.performItemClick(null, 2, 2);
        assertEquals("我创建的任务", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        rule.waitUntil(() -> rule.bodiesOf("/task/getlist").size() > loads);
        ListView alv = (ListView) list.findViewById(R.id.alv_task);
        rule.waitUntil(() -> alv.getCount() > alv.getHeaderViewsCount() + alv.getFooterViewsCount());
        shadowOf(alv).populateItems();

        // One executor with status 1 means the task is finished, so the list opens the
        // completed-task screen.
        rule.answer("/task/detailnew", "{\"rc\":0,\"task\":{\"details\":[{\"exeUserId\":1002,\"status\":1}]}}");
        alv.performItemClick(alv.getChildAt(1), 1, 0);
        // A one-element array lets the waitUntil lambda store the intent it finds, since a lambda
        // can only capture effectively final locals.
        Intent[] opened = new Intent[1];
        rule.waitUntil(() -> (opened[0] = shadowOf(list).getNextStartedActivity()) != null);
        assertEquals(TaskDetailCompleteActivity.class.getName(), opened[0].getComponent().getClassName());

        // Pausing and resuming the list returns it to the foreground, as after coming back from
        // the detail screen, before the second tap.
        controller.pause().resume();
        // The same task with its only executor at status 0 is still open, so the list must choose
        // the creator's edit screen.
        rule.answer("/task/detailnew", "{\"rc\":0,\"task\":{\"content\":\"送样品到工地\",\"reqTime\":1700600000000,"
                + "\"details\":[{\"exeUserId\":1002,\"exeUserName\":\"李四\",\"status\":0}]}}");
        alv.performItemClick(alv.getChildAt(1), 1, 0);
        rule.waitUntil(() -> (opened[0] = shadowOf(list).getNextStartedActivity()) != null);
        assertEquals(TaskDetailCreateActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(31L, opened[0].getLongExtra("TASK_ID", 0));

        rule.answer("/task/delete", "{\"rc\":0}");
        TaskDetailCreateActivity edit = Robolectric.buildActivity(TaskDetailCreateActivity.class, opened[0]).setup().get();
        // Deleting asks for confirmation first; only the dialog's positive button sends the
        // request.
        StandInServerRule.click(edit.findViewById(R.id.btn_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.waitUntil(edit::isFinishing);
        // The delete body names task 31.
        assertTrue(rule.bodiesOf("/task/delete").get(0).contains("\"taskId\":31"));
    }
}
