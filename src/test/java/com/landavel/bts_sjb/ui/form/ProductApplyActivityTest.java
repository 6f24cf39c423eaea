/*
 * Covers the two flows that begin on ProductApplyActivity and ProductApplyListActivity. Both load
 * a contract's products into ll_products rows; the user ticks a row and edits its quantity, and
 * fl_right opens ContractProductManActivity. That form takes a date from a DatePickerDialog. On
 * submit it posts to /contract/purchaseapply or, in the delivery flow, needs a store from
 * StoreHouseActivity and sends flow id 18 from /audit/getfunctionflows along with
 * /contract/deliverapply. open() and pickDate() hold the steps both tests share.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Purchase (011) and delivery (012) requests for contract products. */
@RunWith(RobolectricTestRunner.class)
public class ProductApplyActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Contract 44 has two products. KT-01 has 3 left to purchase and 4 to deliver, and XF-02 has 1
     * of each. The purchase test expects the quantity field to start at unPurchaseNum, and the
     * delivery test is limited by unStockOutNum.
     */
    private static final String PRODUCTS = "{\"rc\":0,\"contractId\":44,\"products\":["
            + "{\"code\":\"KT-01\",\"name\":\"风管机\",\"model\":\"FGR5\",\"num\":4,\"price\":3000,\"unPurchaseNum\":3,\"unStockOutNum\":4},"
            + "{\"code\":\"XF-02\",\"name\":\"新风机\",\"num\":1,\"price\":8000,\"unPurchaseNum\":1,\"unStockOutNum\":1}]}";

    /**
     * Logs in, scripts the product list, builds the given activity type and waits for both rows.
     * The one-element array hands the built activity back to the caller next to the returned rows,
     * and T ties the array's type to the class that is built.
     */
    private <T extends ProductApplyActivity> LinearLayout open(Class<T> type, T[] activity) throws Exception {
        rule.logIn();
        rule.answer("/contract/contractproduct", PRODUCTS);
        // CUSTOM_ID is put as a Long, and the purchase test expects custId 9 in the body.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("CUSTOM_ID", Long.valueOf(9)).putExtra("CUSTOM_NAME", "王五").putExtra("CUSTOM_SALESMAN", "张三");
        activity[0] = Robolectric.buildActivity(type, intent).setup().get();
        LinearLayout rows = activity[0].findViewById(R.id.ll_products);
        rule.waitUntil(() -> rows.getChildCount() == 2);
        return rows;
    }

    /**
     * Sets the date on the latest dialog, which must be the DatePickerDialog that rl_time opened.
     * It then presses OK and idles the main looper, so the listener's update reaches the form
     * before the next click.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPurchaseRequestIsSentForTheTickedProductsAndQuantities() throws Exception {
        ProductApplyActivity[] apply = new ProductApplyActivity[1];
        LinearLayout rows = open(ProductApplyActivity.class, apply);
        // The quantity starts at KT-01's unPurchaseNum of 3, shown as the float text 3.0.
        assertEquals("3.0", ((EditText) rows.getChildAt(0).findViewById(R.id.et_num)).getText().toString());
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.cb_select)).setChecked(true);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_num)).setText("2");
        apply[0].findViewById(R.id.fl_right).performClick();
        Intent next = shadowOf(apply[0]).getNextStartedActivity();
        assertEquals(ContractProductManActivity.class.getName(), next.getComponent().getClassName());

        ContractProductManActivity man = Robolectric.buildActivity(ContractProductManActivity.class, next).setup().get();
        man.findViewById(R.id.rl_time).performClick();
        // Calendar.MAY is the zero-based month value that DatePickerDialog.updateDate takes.
        pickDate(2024, Calendar.MAY, 20);
        ((EditText) man.findViewById(R.id.et_task)).setText("月底前到货");
        rule.answer("/contract/purchaseapply", "{\"rc\":0}");
        man.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the ticked product is sent: a single line for KT-01 with the edited 2, not the
        // default 3.
        JsonObject sent = JsonParser.parseString(rule.bodiesOf("/contract/purchaseapply").get(0)).getAsJsonObject();
        assertEquals(44, sent.get("contractId").getAsLong());
        assertEquals(9, sent.get("custId").getAsLong());
        assertEquals("月底前到货", sent.get("remark").getAsString());
        assertEquals(1, sent.getAsJsonArray("products").size());
        JsonObject line = sent.getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("KT-01", line.get("code").getAsString());
        assertEquals(2, line.get("num").getAsFloat(), 0);
        // After a successful submit, the form goes on to CustomerOperateActivity.
        assertEquals(CustomerOperateActivity.class.getName(), shadowOf(man).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeliveryRequestNeedsAQuantityWithinTheUndeliveredAndAStore() throws Exception {
        ProductApplyListActivity[] apply = new ProductApplyListActivity[1];
        LinearLayout rows = open(ProductApplyListActivity.class, apply);
        ((CheckBox) rows.getChildAt(1).findViewById(R.id.cb_select)).setChecked(true);
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_num)).setText("2");
        apply[0].findViewById(R.id.fl_right).performClick();
        // A quantity of 2 exceeds XF-02's undelivered 1. The toast names the product and the limit
        // 1.0, and the form is not opened until the quantity is changed to 1.
        assertEquals("新风机的数量应大于0且不超过1.0", ShadowToast.getTextOfLatestToast());
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_num)).setText("1");
        apply[0].findViewById(R.id.fl_right).performClick();
        Intent next = shadowOf(apply[0]).getNextStartedActivity();
        // Both flows use the same form class; here the FRAGMENT_TITLE extra carries the delivery
        // title.
        assertEquals("发货申请", next.getStringExtra("FRAGMENT_TITLE"));

        ContractProductManActivity man = Robolectric.buildActivity(ContractProductManActivity.class, next).setup().get();
        man.findViewById(R.id.rl_time).performClick();
        pickDate(2024, Calendar.MAY, 20);
        man.findViewById(R.id.fl_right).performClick();
        // Without a store, submit stops at a toast before any audit flow request, as the next line
        // checks.
        assertEquals("请选择仓库", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").isEmpty());

        man.findViewById(R.id.rl_store).performClick();
        // rl_store starts StoreHouseActivity for a result. receiveResult hands back the name and
        // the store id 6 as that picker's reply.
        Intent store = shadowOf(man).getNextStartedActivityForResult().intent;
        assertEquals(StoreHouseActivity.class.getName(), store.getComponent().getClassName());
        shadowOf(man).receiveResult(store, android.app.Activity.RESULT_OK,
                new Intent().putExtra("COMMUNITY_SELECTED_NAME", "一号仓").putExtra("COMMUNITY_SELECTED_ID", 6L));
        // Both replies are scripted before submit: the flow list and then deliverapply, whose body
        // carries flowId 18 from that list.
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[{\"id\":18,\"name\":\"发货审批\"}]}");
        rule.answer("/contract/deliverapply", "{\"rc\":0}");
        man.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = JsonParser.parseString(rule.bodiesOf("/contract/deliverapply").get(0)).getAsJsonObject();
        // The store id 6 from the picker result reaches the body as storeId.
        assertEquals(6, sent.get("storeId").getAsLong());
        assertEquals(18, sent.get("flowId").getAsLong());
        assertEquals("XF-02", sent.getAsJsonArray("products").get(0).getAsJsonObject().get("code").getAsString());
    }
}
