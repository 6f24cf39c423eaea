/*
 * Robolectric tests for the work-log list and the screens it opens. setUp logs in through the rule
 * and answers /daily/getlist with the user's own daily log 11 and a colleague's weekly log 12. It
 * then builds the list and waits until the colleague's row is laid out. Tests act on rows found by
 * author name: opening comments in DailyReviewActivity, long-pressing to edit or delete, and using
 * the filter popup, whose submit reloads the list. New screens are built by hand from the intents
 * the list records as started, and reloads are detected by counting recorded /daily/getlist bodies
 * before and after an action.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elberio.platform.ui.widget.AutoListView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Work logs. */
@RunWith(RobolectricTestRunner.class)
public class DailyListShowActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Built anew in setUp for every test, together with its list view.
     */
    private DailyListShowActivity list;
    private AutoListView alv;

    @Before
    public void setUp() throws Exception {
        rule.logIn();
        rule.answer("/daily/getlist", "{\"rc\":0,\"dailys\":["
                + "{\"id\":11,\"isMy\":true,\"type\":1,\"user\":{\"name\":\"张三\"},\"addTime\":1700000000000,"
                + "\"reportTimeStr\":\"2023-11-14\",\"finishWork\":\"整理报价\",\"nextWork\":\"回访\",\"commentNum\":0},"
                + "{\"id\":12,\"isMy\":false,\"type\":2,\"user\":{\"name\":\"李四\",\"url\":\"http://files.example/4.jpg\"},"
                + "\"addTime\":1700000000000,\"reportTimeStr\":\"第46周\",\"finishWork\":\"走访三家客户\",\"nextWork\":\"签约\","
                + "\"commentNum\":1,\"remark\":\"需支持\"}]}");
        // the home key W4
        list = Robolectric.buildActivity(DailyListShowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyListShowActivity.class)).setup().get();
        alv = (AutoListView) list.findViewById(R.id.alv_custom);
        // The list loads asynchronously, so rows are not there straight after setup.
        rule.waitUntil(() -> row("李四") != null);
    }

    /** The shown row of the log written by name. */
    private View row(String name) {
        // Only children currently laid out are scanned, so a row that is not on screen gives null,
        // as does an unknown name.
        for (int i = 0; i < alv.getChildCount(); i++) {
            TextView user = (TextView) alv.getChildAt(i).findViewById(R.id.tv_userName);
            if (user != null && name.equals(user.getText().toString())) {
                return alv.getChildAt(i);
            }
        }
        return null;
    }

    private void longPress(String name) {
        View row = row(name);
        // The listener is called directly instead of simulating a touch, and the same position is
        // passed as both position and id.
        int position = alv.getPositionForView(row);
        alv.getOnItemLongClickListener().onItemLongClick(alv, row, position, position);
    }

    @Test
    public void colleaguesLogIsShownAndCommentedOn() throws Exception {
        View row = row("李四");
        // The header joins the weekly label for type 2 with reportTimeStr, and the comment label
        // shows commentNum 1.
        assertEquals("周报-第46周", ((TextView) row.findViewById(R.id.tv_type_time)).getText().toString());
        assertEquals("走访三家客户", ((TextView) row.findViewById(R.id.tv_finish_other)).getText().toString());
        assertEquals("评论(1)", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
        // The list request carries the id of the user the rule logged in.
        assertTrue(rule.bodiesOf("/daily/getlist").get(0).contains("\"userId\":\"u1001\""));

        row.findViewById(R.id.rl_commont).performClick();
        // Robolectric records the started intent without launching it, so the review screen is
        // built from that intent below.
        Intent review = shadowOf(list).getNextStartedActivity();
        assertEquals(DailyReviewActivity.class.getName(), review.getComponent().getClassName());
        // These answers are registered before the review screen is built because it requests the
        // detail of log 12 during setup.
        rule.answer("/daily/detail", "{\"rc\":0,\"daily\":{\"finishWork\":\"走访三家客户\",\"nextWork\":\"签约\",\"remark\":\"需支持\","
                + "\"comment\":[{\"user\":{\"name\":\"王五\"},\"content\":\"不错\",\"time\":1700000000000}]}}");
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[]}");
        rule.answer("/daily/dailyreview", "{\"rc\":0}");
        DailyReviewActivity activity = Robolectric.buildActivity(DailyReviewActivity.class, review).setup().get();
        TextView count = (TextView) activity.findViewById(R.id.tv_review_num);
        // The count text reflects the single entry in the detail's comment array.
        rule.waitUntil(() -> "共有1条评论".equals(count.getText().toString()));
        assertTrue(rule.bodiesOf("/daily/detail").get(0).contains("\"dailyId\":12"));

        ((EditText) activity.findViewById(R.id.et_replay)).setText("继续跟进");
        StandInServerRule.click(activity.findViewById(R.id.btn_submit));
        // Waiting on the success toast, rather than on a body, lets both requests finish before
        // the review body is read.
        rule.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        String body = rule.bodiesOf("/daily/dailyreview").get(0);
        assertTrue(body, body.contains("\"id\":12") && body.contains("\"content\":\"继续跟进\""));
        // A successful comment clears the reply box.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_replay)).getText().toString());
    }

    @Test
    public void emptyCommentIsRefused() {
        row("李四").findViewById(R.id.rl_commont).performClick();
        DailyReviewActivity activity = Robolectric.buildActivity(DailyReviewActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        StandInServerRule.click(activity.findViewById(R.id.btn_submit));
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        // An empty comment is refused before the upload step, so no upload body is recorded.
        assertTrue(rule.bodiesOf("/common/uploadmutifile").isEmpty());
    }

    @Test
    public void longPressEditsOwnLogAndDeletesAnotherAfterConfirming() throws Exception {
        // 张三's log has isMy true, so a long press opens the editor with that log's type 1 and id
        // 11.
        longPress("张三");
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(DailyCompileActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("DAILY_TYPE", 0));
        assertEquals(11L, edit.getLongExtra("ITEM_CODE", 0));

        rule.answer("/daily/delete", "{\"rc\":0}");
        // Counted before the delete so the wait can tell when the list is fetched again
        // afterwards.
        int loads = rule.bodiesOf("/daily/getlist").size();
        longPress("李四");
        // 李四's log is not the user's own, so a long press asks for confirmation first. Deletion
        // and the reload follow only the positive button.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/daily/getlist").size() > loads);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/daily/delete").get(0).contains("\"dailyId\":12"));
    }

    @Test
    public void filterSendsTheChosenTypeAndOnlyMine() throws Exception {
        StandInServerRule.click(list.findViewById(R.id.fl_right));
        // The filter opens as a popup window, and its content view is taken from the application's
        // latest popup.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The type options can appear after the popup opens, so the test waits for the weekly
        // entry.
        rule.waitUntil(() -> shown(filter, "周报") != null);
        // The "only mine" toggle is a sibling of its label, reached through the label's parent.
        shown(filter, "周报").performClick();
        ((View) shown(filter, "只看我的").getParent()).findViewById(R.id.rl_radio).performClick();
        int loads = rule.bodiesOf("/daily/getlist").size();
        filter.findViewById(R.id.tv_submit).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/daily/getlist").size() > loads);
        // Index loads is the first request after submit. start 0 shows the reload begins at the
        // first page, and the title takes the chosen type's name.
        String body = rule.bodiesOf("/daily/getlist").get(loads);
        assertTrue(body, body.contains("\"type\":2") && body.contains("\"isMy\":true") && body.contains("\"start\":0"));
        assertEquals("周报", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void resetDropsASubmittedKeyword() throws Exception {
        StandInServerRule.click(list.findViewById(R.id.fl_right));
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) filter.findViewById(R.id.et_search)).setText("回访");
        // The keyword is committed through the search button before submit, so the next request
        // carries key 回访.
        filter.findViewById(R.id.tv_search_query).performClick();
        int loads = rule.bodiesOf("/daily/getlist").size();
        filter.findViewById(R.id.tv_submit).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/daily/getlist").size() > loads);
        assertTrue(rule.bodiesOf("/daily/getlist").get(loads).contains("\"key\":\"回访\""));

        StandInServerRule.click(list.findViewById(R.id.fl_right));
        // The same popup content is reused after reopening, so reset acts on the keyword entered
        // earlier.
        filter.findViewById(R.id.tv_reset).performClick();
        filter.findViewById(R.id.tv_submit).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/daily/getlist").size() > loads + 1);
        // Index loads + 1 is the request after the reset submit, which must no longer carry the
        // keyword.
        String body = rule.bodiesOf("/daily/getlist").get(loads + 1);
        assertFalse(body, body.contains("回访"));
    }

    /** The text view under root that shows text. */
    static TextView shown(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
