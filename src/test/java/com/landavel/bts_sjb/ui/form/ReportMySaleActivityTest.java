/*
 * Tests the personal sales report screen. setUp logs in, answers /report/mysale and waits until
 * the contract tile shows its count, so every test starts from a rendered report. The tests change
 * the subordinate switch or the time range and then compare the bodies recorded for /report/mysale
 * with those sent by the lists that the report's tiles open. opened, imported from
 * BossboardSaleActivityTest, returns the screen that a click launched as the given class.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.BossboardSaleActivityTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Personal performance reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportMySaleActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    private ReportMySaleActivity report;

    @Before
    public void setUp() throws Exception {
        rule.logIn();
        // contractCount 3 is the value the wait below looks for, shown as "3个".
        rule.answer("/report/mysale", "{\"rc\":0,\"resCount\":7,\"intentCount\":5,\"dropCount\":1,\"complainCount\":0,\"contractCount\":3,"
                + "\"contractMoney\":120000.5,\"payMoney\":80000}");
        // the home key W31
        report = Robolectric.buildActivity(ReportMySaleActivity.class).setup().get();
        // The tile text is set only after the reply, so waiting on it means the report is
        // rendered.
        rule.waitUntil(() -> "3个".equals(((TextView) report.findViewById(R.id.lrv_qy).findViewById(R.id.tv_down)).getText().toString()));
    }

    /**
     * Bodies come back in request order: index 0 is the load from setUp, and later indexes are
     * reloads.
     */
    private List<String> mySale() {
        return rule.bodiesOf("/report/mysale");
    }

    @Test
    public void signedCustomersWithSubordinatesOpenTheCustomer() throws Exception {
        // The reply's 120000.5 is shown as 120000, so the fraction is dropped.
        assertEquals("¥  120000", ((TextView) report.findViewById(R.id.tv_totalmoney)).getText().toString());
        // The first load uses timeType 3 without subordinates.
        assertTrue(mySale().get(0), mySale().get(0).contains("\"timeType\":3") && mySale().get(0).contains("\"containSub\":false"));

        // Toggling subordinates reloads with containSub true and keeps timeType 3.
        report.findViewById(R.id.ll_containunderling).performClick();
        rule.waitUntil(() -> mySale().size() == 2);
        assertTrue(mySale().get(1), mySale().get(1).contains("\"timeType\":3") && mySale().get(1).contains("\"containSub\":true"));

        // Registered before the click so the detail screen's first request finds its reply.
        rule.answer("/report/mysaledetail", "{\"rc\":0,\"customers\":[{\"custId\":9001,\"custType\":1,\"custName\":\"王五\","
                + "\"addr\":\"幸福路1号\",\"addTime\":1700000000000}]}");
        report.findViewById(R.id.lrv_qy).performClick();
        CustomerManagerSpecialActivity special = opened(report, CustomerManagerSpecialActivity.class);
        ListView list = (ListView) special.findViewById(R.id.alv_custom);
        // Header and footer views are taken out of the count, so 1 means exactly one customer
        // arrived.
        rule.waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        String body = rule.bodiesOf("/report/mysaledetail").get(0);
        // The contract tile's list sends type 4 and carries the report's containSub and timeType
        // forward.
        assertTrue(body, body.contains("\"type\":4") && body.contains("\"containSub\":true") && body.contains("\"timeType\":3"));
        assertEquals("王五", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content1)).getText().toString());

        // Position 1 is the single customer, placed after the header at position 0.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(special).getNextStartedActivity();
        assertEquals(CustomerDetailSlideActivity.class.getName(), detail.getComponent().getClassName());
        // The customer's custId and custType go to the detail screen as extras.
        assertEquals(9001L, detail.getLongExtra("CUSTOM_ID", 0));
        assertEquals(1, detail.getIntExtra("CLIENTSHOWTYPE", 0));
    }

    /** A custom range reaches the contract and payment lists with its end time. */
    @Test
    public void customRangeReachesTheMoneyLists() throws Exception {
        // Empty lists are enough here, since only the request bodies are checked.
        rule.answer("/contract/get", "{\"rc\":0,\"contracts\":[]}");
        rule.answer("/payment/money", "{\"rc\":0,\"retList\":[]}");
        report.findViewById(R.id.fl_custom).performClick();
        // Choosing the custom range and then searching reloads the report with timeType 6 and an
        // endTime.
        report.findViewById(R.id.fl_customersearch).performClick();
        rule.waitUntil(() -> mySale().size() == 2);
        // Captures the endTime that the report sent, so it can be compared with the lists'
        // requests.
        Matcher end = Pattern.compile("\"endTime\":(\\d+)").matcher(mySale().get(1));
        assertTrue(mySale().get(1), end.find() && mySale().get(1).contains("\"timeType\":6"));

        report.findViewById(R.id.ll_contract).performClick();
        opened(report, SignCustomerMoneyListActivity.class);
        report.findViewById(R.id.ll_payment).performClick();
        opened(report, SignCustomerMoneyListActivity.class);
        rule.waitUntil(() -> !rule.bodiesOf("/contract/get").isEmpty() && !rule.bodiesOf("/payment/money").isEmpty());
        for (String body : new String[] {rule.bodiesOf("/contract/get").get(0), rule.bodiesOf("/payment/money").get(0)}) {
            // The trailing comma makes the match exact, so a longer number that merely starts with
            // the same digits would not pass.
            assertTrue(body, body.contains("\"endTime\":" + end.group(1) + ",") && body.contains("\"timeType\":6")
                    && body.contains("\"isMy\":true"));
        }
    }
}
