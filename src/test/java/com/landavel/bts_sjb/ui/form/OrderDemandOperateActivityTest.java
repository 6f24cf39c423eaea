/*
 * Walks dealer ordering from the operate grid into the order records and on to a new order. setUp
 * logs in and answers the records request with one status 0 order and one status 1 order.
 * openRecords clicks the first grid item and builds the records screen that it started. The
 * new-order test builds each picker from its started intent, taps a row and feeds the picker's own
 * result code and intent back to the order screen. The delete test checks that only the status 0
 * row offers operations, and that deleting sends its id and reloads the list.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.ReimbursementActivityTest.parceled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Dealer ordering, from the O1 key: order records and a new order with a picked address and product. */
@RunWith(RobolectricTestRunner.class)
public class OrderDemandOperateActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        rule.logIn();
        // Order 61 has status 0 and order 62 has status 1, and owedTotalMoney is the total shown
        // on the records screen.
        rule.answer("/orderdemand/getorderdemandlist", "{\"rc\":0,\"owedTotalMoney\":1200.5,\"records\":["
                + "{\"orderId\":61,\"orderCode\":\"DH-61\",\"status\":0,\"needTime\":0,\"totalNum\":3,\"totalMoney\":300},"
                + "{\"orderId\":62,\"orderCode\":\"DH-62\",\"status\":1,\"needTime\":0,\"totalNum\":5,\"totalMoney\":900.5}]}");
    }

    /** 首页 O1 键, then 订货记录. */
    private OrderDemandActivity openRecords() throws Exception {
        // Grid position 0 is the records entry, and the intent it starts is replayed into
        // OrderDemandActivity.
        OrderDemandOperateActivity operate = Robolectric.buildActivity(OrderDemandOperateActivity.class).setup().get();
        ((GridView) operate.findViewById(R.id.gv_customeroperate)).performItemClick(null, 0, 0);
        Intent recordsIntent = shadowOf(operate).getNextStartedActivity();
        OrderDemandActivity records = Robolectric.buildActivity(OrderDemandActivity.class, recordsIntent).setup().get();
        final ListView rows = (ListView) records.findViewById(R.id.alv_customers);
        // At least four rows means the two records plus two more adapter rows, which put the
        // records at positions 1 and 2.
        rule.waitUntil(() -> rows.getAdapter().getCount() >= 4);
        return records;
    }

    @Test
    public void newOrderWithAPickedAddressAndProduct() throws Exception {
        rule.answer("/wholesaleraddress/getlist", "{\"rc\":0,\"records\":[{\"id\":5,\"linkName\":\"李四\",\"tellNo\":\"139\","
                + "\"address\":\"幸福路1号\",\"type\":1}]}");
        rule.answer("/product/getwholesaleproduct", "{\"rc\":0,\"products\":[{\"code\":\"P1\",\"name\":\"地暖管\",\"price\":10}]}");
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        rule.answer("/orderdemand/edit", "{\"rc\":0}");
        OrderDemandActivity records = openRecords();
        // The owed total appears with a trailing ¥, so 1200.5 becomes 1200.5¥.
        assertEquals("1200.5¥", ((TextView) records.findViewById(R.id.tv_total_money)).getText().toString());

        StandInServerRule.click(records.findViewById(R.id.tv_add));
        OrderDemandOpeActivity order = Robolectric.buildActivity(OrderDemandOpeActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();

        // 收货地址
        StandInServerRule.click(order.findViewById(R.id.tv_address));
        // The address picker is built from its own request intent, so the extras it returns come
        // from that screen and not from the test.
        ShadowActivity.IntentForResult addressRequest = shadowOf(order).getNextStartedActivityForResult();
        WholeSalerAddressListActivity addresses = Robolectric.buildActivity(WholeSalerAddressListActivity.class, addressRequest.intent).setup().get();
        final ListView addressRows = (ListView) addresses.findViewById(R.id.alv_data);
        // One address plus two more rows, so the address sits at position 1.
        rule.waitUntil(() -> addressRows.getAdapter().getCount() >= 3);
        // The click goes to ll_content inside the row rather than an item click on the list, and
        // the picker's result depends on that handler.
        addressRows.getAdapter().getView(1, null, addressRows).findViewById(R.id.ll_content).performClick();
        // The picker's result code and intent reach the order screen through receiveResult, so the
        // order carries address id 5.
        shadowOf(order).receiveResult(addressRequest.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());

        // 到货日期
        StandInServerRule.click(order.findViewById(R.id.tv_need_time));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 产品
        StandInServerRule.click(order.findViewById(R.id.tv_add_product));
        ShadowActivity.IntentForResult productRequest = shadowOf(order).getNextStartedActivityForResult();
        // parceled, from ReimbursementActivityTest, is applied to the request intent before the
        // product picker is built from it.
        OrderProductListActivity productList = Robolectric.buildActivity(OrderProductListActivity.class, parceled(productRequest.intent)).setup().get();
        final ListView productRows = (ListView) productList.findViewById(R.id.alv_product);
        rule.waitUntil(() -> productRows.getAdapter().getCount() >= 3);
        // Position 1 is the only product, and pressing fl_right afterwards sets the picker's
        // result with the chosen product.
        productRows.performItemClick(null, 1, 0);
        productList.findViewById(R.id.fl_right).performClick();
        shadowOf(order).receiveResult(productRequest.intent, shadowOf(productList).getResultCode(), shadowOf(productList).getResultIntent());
        LinearLayout products = (LinearLayout) order.findViewById(R.id.ll_products);
        ((EditText) products.getChildAt(0).findViewById(R.id.et_num)).setText("4");

        order.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(order::isFinishing);
        String body = rule.bodiesOf("/orderdemand/edit").get(0);
        // The price 10 comes from the product list and the typed 4 becomes 4.0; a needTime other
        // than 0 shows that the confirmed date was sent.
        assertTrue(body, body.contains("\"addressId\":5") && body.contains("\"code\":\"P1\",\"num\":4.0,\"price\":10.0")
                && !body.contains("\"needTime\":0"));
    }

    @Test
    public void onlyAnOrderNotYetApprovedCanBeDeleted() throws Exception {
        rule.answer("/orderdemand/delete", "{\"rc\":0}");
        OrderDemandActivity records = openRecords();
        ListView rows = (ListView) records.findViewById(R.id.alv_customers);
        // Position 1 is order 61 with status 0 and position 2 is order 62 with status 1, matching
        // the setUp answer.
        View draft = rows.getAdapter().getView(1, null, rows);
        View approved = rows.getAdapter().getView(2, null, rows);
        assertEquals(View.GONE, approved.findViewById(R.id.ll_operate).getVisibility());
        assertEquals(View.VISIBLE, draft.findViewById(R.id.ll_operate).getVisibility());

        // Deleting asks for confirmation, and the positive button followed by a looper idle lets
        // the delete request go out.
        draft.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second records request shows that the list reloads after a successful delete.
        rule.waitUntil(() -> rule.bodiesOf("/orderdemand/getorderdemandlist").size() == 2);
        assertTrue(rule.bodiesOf("/orderdemand/delete").get(0).contains("\"demandId\":61"));
    }
}
