/*
 * Follows one material return from the list screen through the add form to the stock-in prompt.
 * The list, add form, warehouse picker and picking-order picker are each built from the for-result
 * intent the screen before recorded, and each picker's result code and intent are fed back to the
 * form by hand. The form loads the returnable products of the chosen picking order, rejects a
 * count above the returnable amount, saves through /picking/backedit and then offers stock-in.
 * Handing the form's result back to the list makes it request its data again.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Material returns from the M04 key, by picking order, no more than can go back, then stock-in. */
@RunWith(RobolectricTestRunner.class)
public class StoragePickBackActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void returnByPickingOrderIsCappedAndSavedThenGoesToStockIn() throws Exception {
        rule.logIn();
        // An empty list; the test only needs its first load to be requested.
        rule.answer("/picking/getbacklist", "{\"rc\":0,\"backlist\":[]}");
        rule.answer("/storage/getlist", "{\"rc\":0,\"storages\":[{\"id\":2,\"name\":\"一号仓\"}]}");
        // One returnable picking order with id 31, which the product request and the save must
        // both carry.
        rule.answer("/picking/getcanbacklist", "{\"rc\":0,\"picklist\":[{\"id\":31,\"code\":\"LL-31\",\"storeName\":\"一号仓\",\"time\":0}]}");
        // unNum 3 is the returnable amount each typed count is checked against.
        rule.answer("/picking/getbackproducts", "{\"rc\":0,\"products\":[{\"code\":\"P1\",\"name\":\"地暖管\",\"blandName\":\"某牌\",\"price\":10,\"unNum\":3}]}");
        // The save reply gives the new return an id of 41.
        rule.answer("/picking/backedit", "{\"rc\":0,\"id\":41}");

        // 首页 M04 键：退料单列表，添加
        StoragePickBackActivity list = Robolectric.buildActivity(StoragePickBackActivity.class).setup().get();
        rule.waitUntil(() -> !rule.bodiesOf("/picking/getbacklist").isEmpty());
        list.findViewById(R.id.fl_right).performClick();
        ShadowActivity.IntentForResult addRequest = shadowOf(list).getNextStartedActivityForResult();
        AddStoragePickBackActivity add = Robolectric.buildActivity(AddStoragePickBackActivity.class, addRequest.intent).setup().get();

        // 仓库
        StandInServerRule.click(add.findViewById(R.id.lscav_store));
        ShadowActivity.IntentForResult storeRequest = shadowOf(add).getNextStartedActivityForResult();
        StoreHouseActivity stores = Robolectric.buildActivity(StoreHouseActivity.class, storeRequest.intent).setup().get();
        final ListView storeRows = (ListView) stores.findViewById(R.id.alv_custom);
        rule.waitUntil(() -> storeRows.getAdapter() != null && storeRows.getAdapter().getCount() == 1);
        // Clicking row 0 sets the picker's result, which the form then receives against its own
        // request intent.
        storeRows.performItemClick(null, 0, 0);
        shadowOf(add).receiveResult(storeRequest.intent, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());

        // 按领料单：选领料单，带出可退产品
        StandInServerRule.click(add.findViewById(R.id.fl_add));
        ShadowActivity.IntentForResult pickRequest = shadowOf(add).getNextStartedActivityForResult();
        StorageCanBackPickingActivity picks = Robolectric.buildActivity(StorageCanBackPickingActivity.class, pickRequest.intent).setup().get();
        final ListView pickRows = (ListView) picks.findViewById(R.id.alv_data);
        // The order is clicked at row 1, not row 0, so the wait asks for at least three rows
        // before clicking.
        rule.waitUntil(() -> pickRows.getAdapter().getCount() >= 3);
        pickRows.performItemClick(null, 1, 0);
        shadowOf(add).receiveResult(pickRequest.intent, shadowOf(picks).getResultCode(), shadowOf(picks).getResultIntent());
        final LinearLayout products = (LinearLayout) add.findViewById(R.id.ll_products);
        rule.waitUntil(() -> products.getChildCount() == 1);
        assertTrue(rule.bodiesOf("/picking/getbackproducts").get(0).contains("\"pickId\":31"));
        // The returnable amount 3 is shown as 3.0.
        assertEquals("3.0", ((TextView) products.getChildAt(0).findViewById(R.id.tv_unNum)).getText().toString());

        EditText count = (EditText) products.getChildAt(0).findViewById(R.id.et_count);
        // 5 exceeds the 3 that can go back, so saving shows a toast naming product code P1 and
        // sends nothing.
        count.setText("5");
        add.findViewById(R.id.fl_right).performClick();
        assertEquals("编码：P1 的产品\n不能超过可退数量", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/picking/backedit").isEmpty());

        // 2 is within the returnable 3, so this save goes through.
        count.setText("2");
        add.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(() -> !rule.bodiesOf("/picking/backedit").isEmpty());
        String body = rule.bodiesOf("/picking/backedit").get(0);
        // The body carries the warehouse id 2, order id 31, type 0, and the count as the double
        // 2.0.
        assertTrue(body, body.contains("\"storeId\":2") && body.contains("\"pickId\":31") && body.contains("\"type\":0")
                && body.contains("\"code\":\"P1\",\"num\":2.0"));

        // 是否跳转到入库
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog button before checking what it started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.isFinishing());
        // Confirming stock-in finishes the form and opens StorageScanIntoActivity.
        assertEquals(StorageScanIntoActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // Passing the form's result to the list makes it load again, giving the second getbacklist
        // body.
        shadowOf(list).receiveResult(addRequest.intent, shadowOf(add).getResultCode(), null);
        rule.waitUntil(() -> rule.bodiesOf("/picking/getbacklist").size() == 2);
    }
}
