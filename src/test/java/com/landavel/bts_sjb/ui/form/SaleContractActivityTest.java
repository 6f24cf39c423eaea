/*
 * Tests the sales statistics screen with one test. It checks the first report request and the
 * rendered row, then changes the department and sort rows in the filter popup, submits, and checks
 * the second request. pick, imported from MessageNotifyActivityTest, is applied to a filter row
 * together with an option index.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.MessageNotifyActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Contract, product and sales queries and statistics. */
@RunWith(RobolectricTestRunner.class)
public class SaleContractActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void salesStatisticsAreFilteredByDepartmentAndSorted() throws Exception {
        rule.logIn();
        rule.answer("/report/salesreport", "{\"rc\":0,\"record\":[{\"userName\":\"张三\",\"deptName\":\"销售一部\",\"signNum\":4,"
                + "\"resourceTranCustNum\":6,\"contractAmount\":120000.8,\"payment\":90000,\"contractBalance\":30000.8}]}");
        // A department tree with one child, id 22; the filter's department row is built from this
        // reply.
        rule.answer("/dept/gettree", "{\"rc\":0,\"depts\":[{\"id\":21,\"name\":\"销售部\",\"subDepts\":[{\"id\":22,\"name\":\"销售一部\"}]}]}");
        // the home key W38
        SaleContractActivity stats = Robolectric.buildActivity(SaleContractActivity.class).setup().get();
        ListView list = (ListView) stats.findViewById(R.id.alv_data);
        // The wait also needs the tree request, so the popup's department row has its options
        // before it is opened.
        rule.waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1
                && !rule.bodiesOf("/dept/gettree").isEmpty());
        // Position 1 is the single record, after the header at 0.
        View row = list.getAdapter().getView(1, null, list);
        // 120000.8 is shown as 120000, and the balance 30000.8 as 30000, so the fraction is cut
        // off, not rounded.
        assertEquals("合同金额：120000元", ((TextView) row.findViewById(R.id.tv_contract_money)).getText().toString());
        assertEquals("合同余款：30000元", ((TextView) row.findViewById(R.id.tv_other_money)).getText().toString());
        String first = rule.bodiesOf("/report/salesreport").get(0);
        // The default request uses timeType 7 and sends sortField as the string "0".
        assertTrue(first, first.contains("\"timeType\":7") && first.contains("\"sortField\":\"0\""));

        stats.findViewById(R.id.fl_right).performClick();
        // The filter opens as a popup window, which is reached through the application's shadow.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup rows = filter.findViewById(R.id.ll_content);
        // The five rows appear only once the department data has filled the popup.
        rule.waitUntil(() -> rows.getChildCount() == 5);
        // rows: time, department (from /dept/gettree), sort, key, with subordinates
        pick(rows.getChildAt(1), 1);
        // Option 4 of the sort row is sent as sortField "4", and tv_asc makes the order ascending.
        pick(rows.getChildAt(2), 4);
        rows.getChildAt(2).findViewById(R.id.tv_asc).performClick();
        StandInServerRule.click(filter.findViewById(R.id.tv_submit));
        rule.waitUntil(() -> rule.bodiesOf("/report/salesreport").size() == 2);
        String sent = rule.bodiesOf("/report/salesreport").get(1);
        // Option 1 of the department row is sent as deptId 22, and a new filter restarts paging at
        // start 0.
        assertTrue(sent, sent.contains("\"deptId\":22") && sent.contains("\"sortField\":\"4\"") && sent.contains("\"sortOrder\":\"asc\"")
                && sent.contains("\"start\":0"));
    }
}
