/*
 * Covers two customer lists built on the same row layout. The first is the public pool, which is
 * searched and whose customer is turned into an intention customer through the operations screen.
 * The second is the resource list, whose add button and per-row assign link depend on the rights
 * held by the application. setUp loads default replies and logs in; each test then registers
 * CUSTOMERS, a single customer 88, for its list request, and the row helper binds adapter position
 * 1, where that customer sits.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.platform.ui.widget.SearchATAView;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Public-pool (C102) and resource (C6) customers. */
@RunWith(RobolectricTestRunner.class)
public class CustomerGHActivityTest {
    private static final String CUSTOMERS = "{\"rc\":0,\"customers\":[{\"custId\":88,\"custName\":\"王五\",\"addr\":\"幸福路8号\","
            + "\"addTime\":1765000000000,\"day\":\"30天未跟进\",\"salesman\":\"张三\",\"contactInfo\":\"138****8000\"}]}";

    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        rule.server.loadAnswers(new File("stubs/answers-example.json"));
        rule.logIn();
    }

    /**
     * Binds a fresh view on every call, so it reflects the current rights and data rather than a
     * stale row.
     */
    private static View row(ListView list) {
        return list.getAdapter().getView(1, null, list);
    }

    @Test
    public void aPublicPoolCustomerIsSearchedAndTurnedIntoAnIntentionCustomer() throws Exception {
        rule.answer("/customer/getsharelist", CUSTOMERS);
        CustomerGHActivity pool = Robolectric.buildActivity(CustomerGHActivity.class).setup().get();
        ListView list = pool.findViewById(R.id.alv_custom);
        // One customer yields three adapter entries; position 1 holds it, as the name check below
        // confirms.
        rule.waitUntil(() -> list.getAdapter().getCount() == 3);
        SearchATAView search = pool.findViewById(R.id.sav_search);
        // Setting the text sends nothing; the query button sends a second request carrying the
        // key.
        search.setSearchviewText("王");
        search.findViewById(R.id.tv_search_query).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/customer/getsharelist").size() == 2);
        assertTrue(rule.bodiesOf("/customer/getsharelist").get(1).contains("\"key\":\"王\""));
        assertEquals("王五", ((TextView) row(list).findViewById(R.id.tv_content1)).getText().toString());

        // ll_select on a pool row opens the operations screen with a plain start.
        row(list).findViewById(R.id.ll_select).performClick();
        Intent intent = shadowOf(pool).getNextStartedActivity();
        assertEquals(CustomerGHOperateActivity.class.getName(), intent.getComponent().getClassName());
        // the short list offers only turning, lost-order handling and follow-ups
        rule.answer("/Customer/getopratesnew", "{\"rc\":0,\"oprates\":[\"007\",\"001\",\"018\"]}");
        CustomerGHOperateActivity operations = Robolectric.buildActivity(CustomerGHOperateActivity.class, intent).setup().get();
        GridView grid = operations.findViewById(R.id.gv_customeroperate);
        // Three operation codes come back yet the grid holds two entries, and the first is the
        // turn operation.
        rule.waitUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals("转为意向客户", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name)).getText());
        // Item 0 starts the turn screen for a result with CUSTOM_ID 88.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult turn = shadowOf(operations).getNextStartedActivityForResult();
        assertEquals(CustomerTurnYXActivity.class.getName(), turn.intent.getComponent().getClassName());
        assertEquals(88L, turn.intent.getLongExtra("CUSTOM_ID", 0));

        // the turn screen answers 1 once the customer is turned: the operations close too
        shadowOf(operations).receiveResult(turn.intent, 1, new Intent());
        // Result code 1 from the turn screen makes the operations screen finish as well.
        assertTrue(operations.isFinishing());
    }

    @Test
    public void resourceCustomersAreAddedWithRightC61AndAssignedOnlyWithRightC62() throws Exception {
        // the home tab has loaded the rights before its C6 key is tapped
        ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzRight().rights =
                new ArrayList<>(Arrays.asList("C6", "C61", "C62"));
        rule.answer("/customer/getreslist", CUSTOMERS);
        CustomerZYActivity resources = Robolectric.buildActivity(CustomerZYActivity.class).setup().get();
        // alv_custom may still be null when the wait begins, hence the null check.
        rule.waitUntil(() -> resources.alv_custom != null && resources.alv_custom.getAdapter().getCount() == 3);
        // Toggling the underling switch requests the list again with onlyMySelf 1.
        StandInServerRule.click(resources.findViewById(R.id.ll_containunderling));
        rule.waitUntil(() -> rule.bodiesOf("/customer/getreslist").size() == 2);
        assertTrue(rule.bodiesOf("/customer/getreslist").get(1).contains("\"onlyMySelf\":1"));

        // With C61 the title button opens the customer form with TYPE 1.
        StandInServerRule.click(resources.findViewById(R.id.fl_right));
        Intent add = shadowOf(resources).getNextStartedActivity();
        assertEquals(CustomerAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("TYPE", 0));

        View assign = row(resources.alv_custom).findViewById(R.id.ll_select);
        // With C62 held, the row's assign link is visible.
        assertEquals(View.VISIBLE, assign.getVisibility());
        assign.performClick();
        Intent intent = shadowOf(resources).getNextStartedActivity();
        // The assign screen receives the customer's id and salesman from the row.
        assertEquals(DistribSalemanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(88L, intent.getLongExtra("CUSTOM_ID", 0));
        assertEquals("张三", intent.getStringExtra("CUSTOM_SALESMAN"));

        // Removing C62 from the shared rights list takes effect on the next bind, where the fresh
        // row hides its assign link.
        resources.ddzApplication.getDdzRight().rights.remove("C62");
        assertEquals(View.GONE, row(resources.alv_custom).findViewById(R.id.ll_select).getVisibility());
    }
}
