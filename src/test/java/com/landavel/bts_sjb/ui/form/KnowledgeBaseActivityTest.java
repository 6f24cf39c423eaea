/*
 * Walks the knowledge base list through loading, searching, opening a course and the PDF branch.
 * The rule logs in and answers getlist with one course, and rows are read through the shared row
 * and text helpers. A second getlist answer is swapped in before the search, so the search request
 * gets different courses; its request body records the key and a start of 0. Opening the first
 * course starts the picture viewer and posts a read, after which that row's viewer count goes from
 * 0 to 1.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.CustomerManagerActivityTest.text;
import static com.landavel.bts_sjb.ui.form.CustomerSolutionPriceAdd2ActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The knowledge base (W40) lists the company's courses, searches them and counts a view when one is opened. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeBaseActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void coursesAreSearchedAndOpeningOneCountsAView() throws Exception {
        rule.logIn();
        rule.answer("/knowledge/getlist", "{\"rc\":0,\"courses\":[{\"id\":31,\"title\":\"空调安装规范\",\"num\":3,"
                + "\"time\":1765000000000,\"userName\":\"张三\",\"file\":{\"src\":0,\"url\":\"/sdcard/k31.jpg\"}}]}");
        rule.answer("/knowledge/read", "{\"rc\":0}");
        KnowledgeBaseActivity activity = Robolectric.buildActivity(KnowledgeBaseActivity.class).setup().get();
        // The adapter fills only after the getlist reply, so reading rows before this wait would
        // find none.
        rule.waitUntil(() -> activity.adapter.getItemCount() == 1);
        View row = row(activity.findViewById(R.id.rsv_list), 0);
        assertEquals("空调安装规范", text(row, R.id.tv_filename));
        // num 3 from the answer is shown as "3人已看", and the publisher line puts a label in front
        // of userName.
        assertEquals("3人已看", text(row, R.id.tv_num));
        assertEquals("发布人:张三", text(row, R.id.tv_userName));

        // The new answer is registered before the search click, so the search request gets the
        // two-course list instead of the first one.
        rule.answer("/knowledge/getlist", "{\"rc\":0,\"courses\":[{\"id\":32,\"title\":\"空调验收\",\"num\":0,"
                + "\"time\":1765000000000,\"userName\":\"李四\",\"file\":{\"ext\":\"jpg\",\"url\":\"/sdcard/k32.jpg\"}},"
                + "{\"id\":33,\"title\":\"验收单\",\"file\":{\"ext\":\"pdf\",\"url\":\"/sdcard/k33.pdf\"}}]}");
        ((EditText) activity.findViewById(R.id.et_search)).setText("空调");
        activity.findViewById(R.id.tv_search_query).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/knowledge/getlist").size() == 2);
        List<String> lists = rule.bodiesOf("/knowledge/getlist");
        // "start":0 shows that a new search restarts paging from the first item.
        assertTrue(lists.get(1), lists.get(1).contains("\"key\":\"空调\"") && lists.get(1).contains("\"start\":0"));
        // Waiting on both the size and the first id makes sure the search reply has replaced the
        // first load before rows are read.
        rule.waitUntil(() -> activity.list.size() == 2 && activity.list.get(0).id == 32);
        assertEquals("空调验收", text(row(activity.findViewById(R.id.rsv_list), 0), R.id.tv_filename));

        row(activity.findViewById(R.id.rsv_list), 0).findViewById(R.id.rl_content).performClick();
        assertEquals(ImageIconDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The count changes only after /knowledge/read replies, so the check waits; it goes from
        // the answered 0 to 1.
        rule.waitUntil(() -> activity.list.get(0).num == 1);
        assertTrue(rule.bodiesOf("/knowledge/read").get(0).contains("\"id\":32"));
        assertEquals("1人已看", text(row(activity.findViewById(R.id.rsv_list), 0), R.id.tv_num));

        // A PDF course goes to the file opener, not the picture viewer
        row(activity.findViewById(R.id.rsv_list), 1).findViewById(R.id.rl_content).performClick();
        // The second course has ext pdf; in this branch the toast is the only visible result, so
        // it is what gets checked.
        assertEquals("请先下载WPS Office再查看", ShadowToast.getTextOfLatestToast());
    }
}
