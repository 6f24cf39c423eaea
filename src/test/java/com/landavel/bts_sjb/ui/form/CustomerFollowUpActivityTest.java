/*
 * Exercises the follow-up feed and the screens around it: adding a follow-up, filtering the feed,
 * commenting on and replying to reviews, evaluating a customer's records and adding dispatch
 * contact records. setUp loads a file of default replies and logs in. It then overrides the stage
 * list and the feed with RECORD, one contact whose single review 401 can be replied to. Tests
 * derive variants of RECORD by string replacement to add a second review or change its flags. Each
 * test drives the screens by clicks and then reads the recorded request bodies as JSON.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.CustomerManagerActivityTest.clickOk;
import static com.landavel.bts_sjb.ui.form.CustomerSolutionPriceAdd2ActivityTest.row;
import static com.landavel.bts_sjb.ui.form.MessageNotifyActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Customer follow-ups and contact records. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFollowUpActivityTest {
    /**
     * Contact 301 carries one review, 401, with canReplay 1 and canchange 0; the replace calls
     * below depend on these exact substrings.
     */
    private static final String RECORD = "{\"id\":301,\"custId\":88,\"custName\":\"王五\",\"phoneNo\":\"13800138000\","
            + "\"addr\":\"幸福路8号\",\"stageName\":\"初次沟通\",\"content\":\"客户想要断桥铝窗\",\"user\":\"张三\","
            + "\"time\":1765700000000,\"isremark\":1,\"photos\":[],\"reviewlist\":[{\"id\":401,\"content\":\"抓紧报价\","
            + "\"username\":\"李经理\",\"time\":1765710000000,\"canReplay\":1,\"canchange\":0}]}";

    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        // Default replies are loaded first; the answer calls after it replace the ones for the
        // stage list and the feed.
        rule.server.loadAnswers(new File("stubs/answers-example.json"));
        rule.logIn();
        rule.answer("/basedata/getnew", "{\"rc\":0,\"datas\":[{\"code\":\"S1\",\"name\":\"初次沟通\"},{\"code\":\"S2\",\"name\":\"方案确认\"}]}");
        rule.answer("/contact/getlist", "{\"rc\":0,\"contacts\":[" + RECORD + "]}");
    }

    /**
     * Builds the feed and waits until contactList holds the single record from RECORD.
     */
    private CustomerFollowUpActivity feed() throws InterruptedException {
        CustomerFollowUpActivity feed = Robolectric.buildActivity(CustomerFollowUpActivity.class).setup().get();
        rule.waitUntil(() -> feed.contactList.size() == 1);
        return feed;
    }

    @Test
    public void aFollowUpIsWrittenForAChosenCustomerAndTheFeedReloads() throws Exception {
        CustomerFollowUpActivity feed = feed();
        // Row 0 shows the record's content text.
        assertEquals("客户想要断桥铝窗", ((TextView) row(feed.findViewById(R.id.rsv_followup), 0).findViewById(R.id.tv_content)).getText().toString());
        StandInServerRule.click(feed.findViewById(R.id.iv_add));
        // The add button starts FollowUpAddActivity for a result; the feed reloads only when that
        // result comes back.
        ShadowActivity.IntentForResult add = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(FollowUpAddActivity.class.getName(), add.intent.getComponent().getClassName());

        rule.answer("/contact/add", "{\"rc\":0}");
        // The form is built from the same intent the feed started, as the real launch would be.
        FollowUpAddActivity form = Robolectric.buildActivity(FollowUpAddActivity.class, add.intent).setup().get();
        StandInServerRule.click(form.findViewById(R.id.tv_customer));
        Intent select = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(CustomerSelectActivity.class.getName(), select.getComponent().getClassName());
        // The customer picker answers with id 88 and the name, which the form then shows on its
        // customer line.
        shadowOf(form).receiveResult(select, Activity.RESULT_OK,
                new Intent().putExtra("CUSTOM_ID", 88L).putExtra("CUSTOM_NAME", "王五"));
        assertEquals("王五", ((TextView) form.findViewById(R.id.tv_customer)).getText().toString());
        // The private stages field is read by reflection; two entries means the /basedata/getnew
        // reply is applied and the stage dialog has its items.
        rule.waitUntil(() -> ReflectionHelpers.<java.util.List<?>>getField(form, "stages").size() == 2);
        StandInServerRule.click(form.findViewById(R.id.tv_stage));
        // Item 1 is the second stage, S2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) form.findViewById(R.id.et_content)).setText("已发报价单");
        StandInServerRule.click(form.findViewById(R.id.fl_right));
        rule.waitUntil(form::isFinishing);
        JSONObject sent = new JSONObject(rule.bodiesOf("/contact/add").get(0));
        // custId 88 comes from the picker result, since the form was launched without a customer.
        assertEquals(88, sent.getLong("custId"));
        assertEquals("S2", sent.getString("stageCode"));
        assertEquals("已发报价单", sent.getString("content"));
        // a follow-up, as the feed lists them; type 1 is a dispatch contact record
        assertEquals(0, sent.getInt("type"));

        // RESULT_OK with no data intent is enough for the feed to request its list a second time.
        shadowOf(feed).receiveResult(add.intent, Activity.RESULT_OK, null);
        rule.waitUntil(() -> rule.bodiesOf("/contact/getlist").size() == 2);
    }

    @Test
    public void theFeedFilterSendsStageCustomerTypeAndSubordinates() throws Exception {
        CustomerFollowUpActivity feed = feed();
        StandInServerRule.click(feed.findViewById(R.id.tv_screen));
        // The filter opens as a popup window whose rows appear as its data loads, hence the wait
        // for four.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup rows = filter.findViewById(R.id.ll_content);
        rule.waitUntil(() -> rows.getChildCount() == 4);
        // rows: stage (/basedata/getnew 540), customer type, time, with subordinates
        pick(rows.getChildAt(0), 2);
        pick(rows.getChildAt(1), 2);
        // One tap on the subordinates radio must leave hasSub at 0.
        rows.getChildAt(3).findViewById(R.id.rl_radio).performClick();
        StandInServerRule.click(filter.findViewById(R.id.tv_submit));
        rule.waitUntil(() -> rule.bodiesOf("/contact/getlist").size() == 2);
        // Body 0 is the initial load; body 1 is the filtered request.
        JSONObject sent = new JSONObject(rule.bodiesOf("/contact/getlist").get(1));
        assertEquals("S2", sent.getString("stageCode"));
        assertEquals(2, sent.getInt("custType"));
        assertEquals(0, sent.getInt("hasSub"));
    }

    @Test
    public void aRecordIsCommentedAndAReplyGoesToTheTappedReview() throws Exception {
        CustomerFollowUpActivity feed = feed();
        // Tapping a row's content starts the detail screen for a result with ID 301.
        row(feed.findViewById(R.id.rsv_followup), 0).findViewById(R.id.ll_content).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivityForResult().intent;
        assertEquals(301L, intent.getLongExtra("ID", 0));

        // The replacement closes review 401 right after canReplay and appends review 402 with
        // canReplay 0, which inherits the original canchange 0, so the detail lists two reviews.
        rule.answer("/contact/getdetail", "{\"rc\":0,\"contact\":" + RECORD.replace("\"canReplay\":1", "\"canReplay\":1},"
                + "{\"id\":402,\"content\":\"已看\",\"username\":\"赵总\",\"time\":1765720000000,\"canReplay\":0") + "}");
        rule.answer("/contact/remarkedit", "{\"rc\":0}");
        rule.answer("/contact/reply", "{\"rc\":0}");
        FollowUpDetailActivity detail = Robolectric.buildActivity(FollowUpDetailActivity.class, intent).setup().get();
        ListView reviews = detail.findViewById(R.id.lv_remark);
        // The adapter is set only once the detail reply arrives, so the wait checks for null
        // first.
        rule.waitUntil(() -> reviews.getAdapter() != null && reviews.getAdapter().getCount() == 2);
        assertEquals("评论（2）", ((TextView) detail.findViewById(R.id.tv_remark)).getText().toString());

        StandInServerRule.click(detail.findViewById(R.id.tv_comment));
        // The comment popup is read from the activity's popupWindow_float field.
        View comment = detail.popupWindow_float.getContentView();
        ((EditText) comment.findViewById(R.id.et_content)).setText("周五上门");
        StandInServerRule.click(comment.findViewById(R.id.tv_comfirm));
        rule.waitUntil(() -> !rule.bodiesOf("/contact/remarkedit").isEmpty());
        JSONObject remark = new JSONObject(rule.bodiesOf("/contact/remarkedit").get(0));
        assertEquals(301, remark.getLong("recordId"));
        // A comment on the record itself is posted with reviewId 0 and recordId 301.
        assertEquals(0, remark.getLong("reviewId"));
        assertEquals("周五上门", remark.getString("content"));

        // binding every row leaves the last review's id behind; the reply link is on the first
        View first = reviews.getAdapter().getView(0, null, reviews);
        reviews.getAdapter().getView(1, null, reviews);
        // The reply link on row 0 must still target review 401, even though row 1 was bound after
        // it.
        first.findViewById(R.id.ll_reply).performClick();
        View reply = detail.popupReplyWindow_float.getContentView();
        ((EditText) reply.findViewById(R.id.et_content)).setText("今天发");
        StandInServerRule.click(reply.findViewById(R.id.tv_comfirm));
        rule.waitUntil(() -> !rule.bodiesOf("/contact/reply").isEmpty());
        JSONObject sent = new JSONObject(rule.bodiesOf("/contact/reply").get(0));
        assertEquals(401, sent.getLong("reviewId"));
        assertEquals("今天发", sent.getString("content"));
        // A sent reply sets RESULT_OK on the detail screen.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void anEditedReviewIsSentWithItsOwnIdNotTheLastRowsId() throws Exception {
        // isremark becomes 2, review 401 gets canchange 1, and review 402 is appended after it.
        rule.answer("/contact/getdetail", "{\"rc\":0,\"contact\":" + RECORD.replace("\"isremark\":1", "\"isremark\":2")
                .replace("\"canReplay\":1", "\"canReplay\":1,\"canchange\":1},{\"id\":402,\"content\":\"已看\",\"username\":\"赵总\","
                        + "\"time\":1765720000000,\"canReplay\":0") + "}");
        rule.answer("/contact/remarkedit", "{\"rc\":0}");
        // The detail needs only the ID extra to load record 301.
        FollowUpDetailActivity detail = Robolectric.buildActivity(FollowUpDetailActivity.class, new Intent().putExtra("ID", 301L)).setup().get();
        ListView reviews = detail.findViewById(R.id.lv_remark);
        rule.waitUntil(() -> reviews.getAdapter() != null && reviews.getAdapter().getCount() == 2);
        // Binding row 1 last leaves review 402 as the most recently bound row.
        reviews.getAdapter().getView(1, null, reviews);
        StandInServerRule.click(detail.findViewById(R.id.tv_edit));
        View edit = detail.popupWindow_float.getContentView();
        // The edit popup is filled with review 401's text, the one marked changeable.
        assertEquals("抓紧报价", ((EditText) edit.findViewById(R.id.et_content)).getText().toString());
        StandInServerRule.click(edit.findViewById(R.id.tv_comfirm));
        rule.waitUntil(() -> !rule.bodiesOf("/contact/remarkedit").isEmpty());
        // The edit must carry 401, not the 402 of the last bound row.
        assertEquals(401, new JSONObject(rule.bodiesOf("/contact/remarkedit").get(0)).getLong("reviewId"));
    }

    @Test
    public void aCustomersRecordGetsANewEvaluationOrItsOwnEditedOne() throws Exception {
        // The second record is 302, with isremark 2 and its review 401 made changeable; the first
        // stays as RECORD.
        String edited = RECORD.replace("\"id\":301", "\"id\":302").replace("\"isremark\":1", "\"isremark\":2")
                .replace("\"canchange\":0", "\"canchange\":1");
        rule.answer("/contact/getlist", "{\"rc\":0,\"contacts\":[" + RECORD + "," + edited + "]}");
        rule.answer("/contact/remarkedit", "{\"rc\":0}");
        Intent intent = new Intent().putExtra("CUSTOM_ID", 88L);
        CustomerOperateFollowUpActivity records = Robolectric.buildActivity(CustomerOperateFollowUpActivity.class, intent).setup().get();
        ListView list = records.findViewById(R.id.lvns_contact);
        rule.waitUntil(() -> list.getAdapter().getCount() == 2);
        // The list is requested for customer 88 from the launch extra.
        assertTrue(rule.bodiesOf("/contact/getlist").get(0).contains("\"custId\":88"));

        View fresh = list.getAdapter().getView(0, null, list);
        // Record 301 (isremark 1) offers "我要评价" and starts a new evaluation.
        assertEquals("我要评价", ((TextView) fresh.findViewById(R.id.tv_operate)).getText().toString());
        fresh.findViewById(R.id.rl_operate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("服务到位");
        clickOk();
        rule.waitUntil(() -> rule.bodiesOf("/contact/remarkedit").size() == 1);
        JSONObject added = new JSONObject(rule.bodiesOf("/contact/remarkedit").get(0));
        assertEquals(301, added.getLong("recordId"));
        // A new evaluation carries recordId 301 and reviewId 0.
        assertEquals(0, added.getLong("reviewId"));

        View own = list.getAdapter().getView(1, null, list);
        assertEquals("编辑评价", ((TextView) own.findViewById(R.id.tv_operate)).getText().toString());
        own.findViewById(R.id.rl_operate).performClick();
        EditText text = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Record 302 (isremark 2, canchange 1) opens the dialog prefilled with its review's text.
        assertEquals("抓紧报价", text.getText().toString());
        clickOk();
        rule.waitUntil(() -> rule.bodiesOf("/contact/remarkedit").size() == 2);
        JSONObject changed = new JSONObject(rule.bodiesOf("/contact/remarkedit").get(1));
        assertEquals(302, changed.getLong("recordId"));
        // The edit goes to record 302 with the review's own id, 401.
        assertEquals(401, changed.getLong("reviewId"));
    }

    @Test
    public void aDispatchContactRecordNeedsContentAndIsAddedWithItsPlannedTime() throws Exception {
        rule.answer("/contact/add", "{\"rc\":0}");
        Intent intent = new Intent().putExtra("CUSTOM_ID", 88L);
        CustomerTouchRecordActivity records = Robolectric.buildActivity(CustomerTouchRecordActivity.class, intent).setup().get();
        rule.waitUntil(() -> rule.bodiesOf("/contact/getlist").size() == 1);
        // This list is always requested with type 1, the dispatch contact records.
        assertEquals(1, new JSONObject(rule.bodiesOf("/contact/getlist").get(0)).getInt("type"));
        StandInServerRule.click(records.findViewById(R.id.tv_add_record));
        Intent add = shadowOf(records).getNextStartedActivity();
        assertEquals(CustomerAddTouchRecordActivity.class.getName(), add.getComponent().getClassName());

        CustomerAddTouchRecordActivity form = Robolectric.buildActivity(CustomerAddTouchRecordActivity.class, add).setup().get();
        StandInServerRule.click(form.findViewById(R.id.fl_right));
        // Saving with empty content is refused with a toast, and the form stays open.
        assertEquals("未输入联系内容", ShadowToast.getTextOfLatestToast());
        // The time line opens a dialog; confirming it as offered sets the planned time.
        StandInServerRule.click(form.findViewById(R.id.rl_time));
        clickOk();
        ((EditText) form.findViewById(R.id.et_content)).setText("约好周六派工");
        StandInServerRule.click(form.findViewById(R.id.fl_right));
        rule.waitUntil(form::isFinishing);
        JSONObject sent = new JSONObject(rule.bodiesOf("/contact/add").get(0));
        assertEquals(88, sent.getLong("custId"));
        assertEquals(1, sent.getInt("type"));
        // The planned time may be at most 120000 ms (two minutes) in the past, which accepts the
        // dialog's default near the present.
        assertTrue(sent.getLong("planDispatchTime") > System.currentTimeMillis() - 120000);
    }
}
