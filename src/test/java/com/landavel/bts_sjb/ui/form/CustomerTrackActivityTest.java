/*
 * Covers project communication threads: the tracking list and its detail link, choosing a customer
 * for a new thread, and the add form with its type grid, content and list of users to notify,
 * whose save posts /customertrack/add and returns to the list. openAdd registers the add form's
 * lookup answers and opens the form for customer 7 once both lookups have filled their adapters.
 * The second test submits with one field missing at a time and expects the validation toasts in a
 * fixed order, with no request sent.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Project communication (SOP tracking). */
@RunWith(RobolectricTestRunner.class)
public class CustomerTrackActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Returns only once the type grid holds 2 types and the notify list 1 user; clicking earlier
     * would find no items.
     */
    private CustomerTrackAddActivity openAdd() throws Exception {
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"T1\",\"name\":\"现场沟通\"},{\"code\":\"T2\",\"name\":\"电话沟通\"}]}");
        // User 21 starts unselected, so row 0 must be clicked for the notify check to pass.
        rule.answer("/customertrack/notifyusers", "{\"rc\":0,\"users\":[{\"userId\":21,\"userName\":\"李四\",\"orgName\":\"工程部\",\"selected\":false}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerTrackAddActivity.class)
                .putExtra("CUSTOM_ID", 7L).putExtra("CUSTOM_NAME", "王五");
        CustomerTrackAddActivity add = Robolectric.buildActivity(CustomerTrackAddActivity.class, intent).setup().get();
        rule.waitUntil(() -> ((GridView) add.findViewById(R.id.gv_tracktype)).getAdapter().getCount() == 2
                && ((ListView) add.findViewById(R.id.lv_notifyuser)).getAdapter().getCount() == 1);
        return add;
    }

    @Test
    public void threadsAreListedAndANewOneIsPostedForTheChosenCustomer() throws Exception {
        rule.logIn();
        rule.answer("/customer/gettracklist", "{\"rc\":0,\"customers\":[{\"trackId\":51,\"custId\":7,\"custName\":\"王五\","
                + "\"trackType\":\"现场沟通\",\"userName\":\"张三\",\"addTime\":1700000000000,\"content\":\"已量房\",\"addr\":\"长江路1号\",\"isRead\":false}]}");
        CustomerTrackActivity list = Robolectric.buildActivity(CustomerTrackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerTrackActivity.class)).setup().get();
        ListView tracks = list.findViewById(R.id.alv_tracks);
        // One thread gives three adapter rows, and the thread sits at position 1.
        rule.waitUntil(() -> tracks.getAdapter().getCount() == 3);
        assertEquals("客户名称:王五", ((TextView) tracks.getAdapter().getView(1, null, tracks).findViewById(R.id.tv_customer)).getText().toString());
        // The first page is requested from start 0.
        assertTrue(rule.bodiesOf("/customer/gettracklist").get(0).contains("\"start\":0"));

        // a thread opens its detail
        tracks.performItemClick(null, 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerTrackDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives trackId 51 under the ITEM_NAME key.
        assertEquals(51, detail.getLongExtra("ITEM_NAME", 0));

        // 新增: pick a customer, then the add form
        list.findViewById(R.id.fl_right).performClick();
        Intent select = shadowOf(list).getNextStartedActivity();
        // Registered before the select activity is built, since that activity requests the list
        // during setup.
        rule.answer("/customer/getlist", "{\"rc\":0,\"customers\":[{\"custId\":7,\"custName\":\"王五\",\"custType\":2,\"addr\":\"长江路1号\"}]}");
        CustomerSelectActivity selectActivity = Robolectric.buildActivity(CustomerSelectActivity.class, select).setup().get();
        ListView customers = selectActivity.findViewById(R.id.alv_customers);
        rule.waitUntil(() -> customers.getAdapter().getCount() == 3);
        customers.performItemClick(null, 1, 0);
        Intent addIntent = shadowOf(selectActivity).getNextStartedActivity();
        assertEquals(CustomerTrackAddActivity.class.getName(), addIntent.getComponent().getClassName());
        assertEquals(7, addIntent.getLongExtra("CUSTOM_ID", 0));

        // The add form is built from openAdd's own intent, which carries the same customer 7 as
        // addIntent.
        CustomerTrackAddActivity add = openAdd();
        GridView types = add.findViewById(R.id.gv_tracktype);
        // Grid position 1 is T2, the second basedata entry, which becomes the sent trackType.
        types.performItemClick(null, 1, 0);
        ((EditText) add.findViewById(R.id.et_content)).setText("客户确认方案");
        ((ListView) add.findViewById(R.id.lv_notifyuser)).performItemClick(null, 0, 0);
        // The second test treats an upload request as part of saving, so it is answered here even
        // with no images.
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[]}");
        rule.answer("/customertrack/add", "{\"rc\":0}");
        add.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(add::isFinishing);
        JsonObject sent = JsonParser.parseString(rule.bodiesOf("/customertrack/add").get(0)).getAsJsonObject();
        assertEquals(7, sent.get("custId").getAsLong());
        assertEquals("T2", sent.get("trackType").getAsString());
        assertEquals("客户确认方案", sent.get("content").getAsString());
        // pushUserIds holds the one clicked user, 21.
        assertEquals(21, sent.getAsJsonArray("pushUserIds").get(0).getAsLong());
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(CustomerTrackActivity.class.getName(), back.getComponent().getClassName());
        // The list is started again with FLAG_ACTIVITY_CLEAR_TOP, which clears the screens opened
        // above it on the way here.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aThreadNeedsTypeContentAndSomeoneToNotify() throws Exception {
        rule.logIn();
        CustomerTrackAddActivity add = openAdd();
        add.findViewById(R.id.fl_right).performClick();
        // Checks run in order: type, then content, then someone to notify; each toast shows only
        // once the earlier checks pass.
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        ((GridView) add.findViewById(R.id.gv_tracktype)).performItemClick(null, 0, 0);
        add.findViewById(R.id.fl_right).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_content)).setText("客户确认方案");
        add.findViewById(R.id.fl_right).performClick();
        assertEquals("请选择提醒谁查看", ShadowToast.getTextOfLatestToast());
        // Neither the upload nor the add request is sent while any check fails.
        assertTrue(rule.server.getRequests().stream().noneMatch(r -> r.command.equals("/common/uploadmutifile")
                || r.command.equals("/customertrack/add")));
    }
}
