/*
 * Opens the management dashboards against canned report answers and follows a row or line into its
 * drill-down screen. Each test checks the numbers shown and the ids, types and time type sent. Two
 * helpers are shared: firstTabList waits until the first tab's list holds a given number of data
 * rows, and opened builds the activity the given one started last.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Management dashboards. */
@RunWith(RobolectricTestRunner.class)
public class BossboardSaleActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        rule.logIn();
    }

    /** The rows of the list in the first tab's fragment, once count data rows have come. */
    private ListView firstTabList(FragmentActivity board, int count) throws Exception {
        // The first tab's fragment has the tag "0"; header and footer views are subtracted from
        // the list count, so count means data rows only.
        ListView list = (ListView) board.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.alv_data);
        rule.waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
        return list;
    }

    /**
     * Builds the activity that from started most recently, taking that intent off the shadow's
     * queue.
     */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aDepartmentsContractMoneyOpensItsSalesmen() throws Exception {
        rule.answer("/report/customer", "{\"rc\":0,\"customers\":[]}");
        // Money type 1 totals 350000 over two departments; the line at child index 1 (id 12,
        // 150000) is opened below.
        rule.answer("/report/money", "{\"rc\":0,\"moneys\":[{\"type\":1,\"money\":350000.0,\"depts\":[{\"id\":11,\"name\":\"华东区\",\"money\":200000.0},"
                + "{\"id\":12,\"name\":\"华南区\",\"money\":150000.0}]},{\"type\":2,\"money\":90000.0,\"depts\":[]}]}");
        rule.answer("/report/deptmoney", "{\"rc\":0,\"totalMoney\":150000,\"emps\":[{\"salesman\":\"张三\",\"money\":100000},"
                + "{\"salesman\":\"李四\",\"money\":50000}]}");
        // the home key W21
        BossboardSaleActivity board = Robolectric.buildActivity(BossboardSaleActivity.class).setup().get();
        ((FragmentTabHost) board.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Switching tabs posts the fragment change; idling the main looper makes the tag "1"
        // fragment findable.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View contract = board.getSupportFragmentManager().findFragmentByTag("1").getView();
        LinearLayout depts = (LinearLayout) contract.findViewById(R.id.bhv_total).findViewById(R.id.ll_lines);
        rule.waitUntil(() -> depts.getChildCount() == 2);
        assertEquals("350000元", ((TextView) contract.findViewById(R.id.bhv_total).findViewById(R.id.tv_down)).getText().toString());
        // The default query period is time type 3.
        assertTrue(rule.bodiesOf("/report/money").get(0).contains("\"timeType\":3"));

        depts.getChildAt(1).performClick();
        CustomerManagerSpecialActivity special = opened(board, CustomerManagerSpecialActivity.class);
        ListView emps = (ListView) special.findViewById(R.id.lv_emps);
        rule.waitUntil(() -> emps.getCount() == 2);
        assertEquals("150000元", ((TextView) special.findViewById(R.id.tv_totalmoney)).getText().toString());
        // The second of the two salesmen in the answer.
        assertEquals("李四", ((TextView) emps.getAdapter().getView(1, null, emps).findViewById(R.id.tv_title)).getText().toString());
        String body = rule.bodiesOf("/report/deptmoney").get(0);
        // The drill-down asks by the clicked department id and its group's money type, and keeps
        // the time type.
        assertTrue(body, body.contains("\"deptId\":12") && body.contains("\"moneyType\":1") && body.contains("\"timeType\":3"));
    }

    /** W28: the top three get medals, the rest their rank; a department opens its people by its id. */
    @Test
    public void salesRankingOpensADepartmentsPeople() throws Exception {
        StringBuilder results = new StringBuilder();
        // Four departments with ids 41 to 44 and money 49000, 48000, 47000 and 46000, so they
        // arrive in ranking order.
        for (int i = 1; i <= 4; i++) {
            results.append(i > 1 ? "," : "").append("{\"id\":").append(40 + i).append(",\"organName\":\"部门").append(i)
                    .append("\",\"money\":").append(50000 - i * 1000).append("}");
        }
        rule.answer("/report/saletop", "{\"rc\":0,\"results\":[" + results + "]}");
        rule.answer("/report/saledetail", "{\"rc\":0,\"users\":[]}");
        BossboardSellActivity board = Robolectric.buildActivity(BossboardSellActivity.class).setup().get();
        ListView list = firstTabList(board, 4);
        // Adapter position 3 is the third ranked row (position 0 is a leading non-data entry, as
        // the click below shows), which still gets a medal.
        assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.im_rankings).getVisibility());
        View fourth = list.getAdapter().getView(4, null, list);
        assertEquals(View.GONE, fourth.findViewById(R.id.im_rankings).getVisibility());
        // The fourth row has no medal image and shows its rank number instead.
        assertEquals("4", ((TextView) fourth.findViewById(R.id.tv_rankings)).getText().toString());

        // Position 2 is the second department, id 40 + 2 = 42, whose name becomes the next
        // screen's title.
        list.performItemClick(null, 2, 2);
        BossboardSellDepartmentEmployeeActivity people = opened(board, BossboardSellDepartmentEmployeeActivity.class);
        rule.waitUntil(() -> !rule.bodiesOf("/report/saledetail").isEmpty());
        String body = rule.bodiesOf("/report/saledetail").get(0);
        assertTrue(body, body.contains("\"id\":42") && body.contains("\"timeType\":3"));
        assertEquals("部门2", ((TextView) people.findViewById(R.id.tv_title)).getText().toString());
    }

    /** W26: a department's receivables open its detail by the department's id. */
    @Test
    public void receivablesOpenADepartmentsDetail() throws Exception {
        // Two departments; the second, id 72, still has 1000 outstanding.
        rule.answer("/report/getreceivables", "{\"rc\":0,\"totalMoney\":9000,\"results\":[{\"id\":71,\"name\":\"华东区\",\"money\":6000,\"restMoney\":2000},"
                + "{\"id\":72,\"name\":\"华南区\",\"money\":3000,\"restMoney\":1000}]}");
        rule.answer("/report/receivablesdetail", "{\"rc\":0,\"customers\":[]}");
        BossboardAccountReceivableActivity board = Robolectric.buildActivity(BossboardAccountReceivableActivity.class).setup().get();
        ListView list = firstTabList(board, 2);
        // Position 2 is the second department's row.
        assertEquals("1000元", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_rest_money)).getText().toString());

        list.performItemClick(null, 2, 2);
        opened(board, BossboardAccountReceivableDepartmenEmployeeActivity.class);
        rule.waitUntil(() -> !rule.bodiesOf("/report/receivablesdetail").isEmpty());
        String body = rule.bodiesOf("/report/receivablesdetail").get(0);
        // The detail is requested by department id 72 with type 1.
        assertTrue(body, body.contains("\"id\":72") && body.contains("\"type\":1"));
    }

    /** W23: the complained customers' list sends the searched text. */
    @Test
    public void complainedCustomersAreSearchedByTheTypedText() throws Exception {
        rule.answer("/report/allcomplaindetail", "{\"rc\":0,\"customers\":[]}");
        Bundle bundle = new Bundle();
        bundle.putInt("ITEM_CODE", 1);
        // The ITEM_NAME bundle picks the list by fragment name; the type later sent is expected to
        // be 1, like its ITEM_CODE.
        bundle.putString("FRAGMENT_NAME", "customerManagerBossAllComplainFragment");
        CustomerManagerSpecialActivity special = Robolectric.buildActivity(CustomerManagerSpecialActivity.class,
                new Intent().putExtra("ITEM_NAME", bundle)).setup().get();
        // The first load must finish before searching, so the search is the second body.
        rule.waitUntil(() -> !rule.bodiesOf("/report/allcomplaindetail").isEmpty());
        ((EditText) special.findViewById(R.id.sav_search).findViewById(R.id.et_search)).setText("王五");
        special.findViewById(R.id.sav_search).findViewById(R.id.tv_search_query).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/report/allcomplaindetail").size() == 2);
        String body = rule.bodiesOf("/report/allcomplaindetail").get(1);
        assertTrue(body, body.contains("\"key\":\"王五\"") && body.contains("\"type\":1"));
    }
}
