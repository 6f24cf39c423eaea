/*
 * Follows the message and announcement screens, starting from the main screen. setUp loads the
 * answer file, logs in and builds MainActivity, so each case begins from the main screen's
 * buttons. For messages, a list row opens the customer record named by custId on the contract
 * detail tab, and the message is reported read through /message/detail once that record opens. For
 * announcements, picking a category from the title popup fetches notices again with that
 * category's code, and a row opens the full notice.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.MainActivity;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Messages and company announcements. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The answers are loaded before the main activity is built, so requests made during its
        // setup find replies.
        rule.server.loadAnswers(new File("stubs/answers-example.json"));
        rule.logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds a fresh row view from the adapter instead of reading an attached child, so it works
     * even when the ListView has not laid out its rows.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void aMessageOpensTheRecordItIsAboutAndIsMarkedRead() throws Exception {
        rule.answer("/message/getlist", "{\"rc\":0,\"messages\":[{\"id\":501,\"title\":\"合同已审核\","
                + "\"content\":\"王五的合同已通过审核\",\"time\":1765700000000,\"functionId\":6,\"custId\":\"88\",\"isRead\":false}]}");
        rule.answer("/message/detail", "{\"rc\":0}");
        StandInServerRule.click(main.findViewById(R.id.fl_mail));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        ListView list = messages.findViewById(R.id.alv_message);
        // One message gives 3 adapter rows with the message at position 1, so there is one extra
        // row before it and one after it.
        rule.waitUntil(() -> list.getAdapter().getCount() == 3);
        // The row text is the title and the content joined by a newline.
        assertEquals("合同已审核\n王五的合同已通过审核", rowText(list, 1, R.id.tv_ntitle));
        list.performItemClick(null, 1, 0);
        Intent record = shadowOf(messages).getNextStartedActivity();
        assertEquals(CustomerDetailSlideActivity.class.getName(), record.getComponent().getClassName());
        // custId arrives as the string "88" and is passed on as the long 88.
        assertEquals(88L, record.getLongExtra("CUSTOM_ID", 0));
        // With functionId 6, the record opens on the tab named 合同详情.
        assertEquals("合同详情", record.getStringExtra("ITEM_NAME"));

        // The read mark is sent from the opened record screen, not from the message list, so the
        // record activity must be built before the wait.
        Robolectric.buildActivity(CustomerDetailSlideActivity.class, record).setup();
        rule.waitUntil(() -> !rule.bodiesOf("/message/detail").isEmpty());
        assertTrue(rule.bodiesOf("/message/detail").get(0).contains("\"id\":501"));
    }

    @Test
    public void aNoticeCategoryFiltersTheAnnouncementsAndOneOpensInFull() throws Exception {
        rule.answer("/basedata/getnew", "{\"rc\":0,\"datas\":[{\"code\":\"N01\",\"name\":\"制度\"},{\"code\":\"N02\",\"name\":\"活动\"}]}");
        rule.answer("/notice/get", "{\"rc\":0,\"notices\":[{\"id\":31,\"title\":\"春节放假通知\",\"time\":1765700000000,\"isRead\":false}]}");
        rule.answer("/notice/detail", "{\"rc\":0,\"notice\":{\"title\":\"春节放假通知\",\"typeName\":\"制度\","
                + "\"time\":1765700000000,\"content\":\"<p>2月9日至2月17日放假</p>\",\"files\":[]}}");
        StandInServerRule.click(main.findViewById(R.id.ll_notice));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());

        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        ListView list = notices.findViewById(R.id.alv_notice);
        // Waits for both the category popup and the list of 3 rows: the one notice plus the two
        // extra rows.
        rule.waitUntil(() -> notices.popupWindow != null && list.getAdapter().getCount() == 3);
        StandInServerRule.click(notices.findViewById(R.id.rl_title));
        ListView types = notices.popupWindow.getContentView().findViewById(R.id.lv_custtypes);
        // Position 2 picks the second category, N02, so position 0 is an entry that comes before
        // the answered categories.
        types.performItemClick(null, 2, 0);
        assertEquals("活动", ((TextView) notices.findViewById(R.id.tv_title)).getText().toString());
        // The third notice request, the one made after the pick, is the one that carries the
        // chosen typeCode.
        rule.waitUntil(() -> rule.bodiesOf("/notice/get").size() == 3);
        assertTrue(rule.bodiesOf("/notice/get").get(2).contains("\"typeCode\":\"N02\""));

        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(notices).getNextStartedActivity();
        // The notice id 31 travels as a long in the ITEM_NAME extra.
        assertEquals(31L, detail.getLongExtra("ITEM_NAME", 0));
        NoticeDetailActivity shown = Robolectric.buildActivity(NoticeDetailActivity.class, detail).setup().get();
        TextView title = shown.findViewById(R.id.tv_ntitle);
        rule.waitUntil(() -> title.getText().length() > 0);
        assertEquals("春节放假通知", title.getText().toString());
        assertEquals("类别：制度", ((TextView) shown.findViewById(R.id.tv_type_name)).getText().toString());
        // The detail request names the notice by the noticeId key.
        assertTrue(rule.bodiesOf("/notice/detail").get(0).contains("\"noticeId\":31"));
    }
}
