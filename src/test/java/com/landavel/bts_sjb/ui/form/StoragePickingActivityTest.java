/*
 * Drives the picking-order screens through Robolectric against a StandInServerRule. Each test
 * first gives the rule a reply per request path and later reads back the JSON bodies it received.
 * The first test loads one draft and one confirmed order and checks that only the draft can be
 * deleted. The second builds a new order in a fixed order: warehouse, then products picked for
 * that warehouse, then a quantity, then save and hand-off to stock-out. Loads and saves finish off
 * the main thread, so each check waits with waitUntil until the expected rows or request appear.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.util.DDZCache;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Material picking from the M03 key. */
@RunWith(RobolectricTestRunner.class)
public class StoragePickingActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void onlyDraftsCanBeDeleted() throws Exception {
        // This test sets the server address and account directly on the application's cache
        // instead of calling rule.logIn, which is enough for listing and deleting.
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
        rule.answer("/picking/getlist", "{\"rc\":0,\"picklist\":[{\"id\":7,\"code\":\"LL-7\",\"status\":0},{\"id\":8,\"code\":\"LL-8\",\"status\":3}]}");
        rule.answer("/picking/delete", "{\"rc\":0}");
        StoragePickingActivity activity = Robolectric.buildActivity(StoragePickingActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.alv_data);
        // The test reads rows 1 and 2 as the two returned orders, so a count of at least 3 means
        // both entries, status 0 and status 3, are bound.
        rule.waitUntil(() -> list.getAdapter().getCount() >= 3);

        View draft = list.getAdapter().getView(1, null, list);
        View confirmed = list.getAdapter().getView(2, null, list);
        // The confirmed order (status 3) hides its operate bar, so delete cannot be reached from
        // it.
        assertEquals(View.GONE, confirmed.findViewById(R.id.ll_operate).getVisibility());
        draft.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work queued by the dialog's confirm button run before the
        // test waits for the request.
        shadowOf(Looper.getMainLooper()).idle();
        rule.waitUntil(() -> !rule.bodiesOf("/picking/delete").isEmpty());
        // Only the draft's id 7 may appear in the delete body.
        assertTrue(rule.bodiesOf("/picking/delete").get(0).contains("\"id\":7"));
    }
    @Test
    public void newPickingOrderForAWarehouseIsSavedThenGoesToStockOut() throws Exception {
        rule.logIn();
        rule.answer("/picking/getlist", "{\"rc\":0,\"picklist\":[]}");
        rule.answer("/picking/edit", "{\"rc\":0,\"id\":9}");
        // 首页 M03 键：领料单列表，添加
        StoragePickingActivity list = Robolectric.buildActivity(StoragePickingActivity.class).setup().get();
        // Add is started for a result, and the request is kept so the list can later be handed the
        // add screen's result code.
        list.findViewById(R.id.fl_right).performClick();
        ShadowActivity.IntentForResult addRequest = shadowOf(list).getNextStartedActivityForResult();
        AddStoragePickingActivity add = Robolectric.buildActivity(AddStoragePickingActivity.class, addRequest.intent).setup().get();

        // Adding products before a warehouse is chosen only shows a toast and opens no picker.
        StandInServerRule.click(add.findViewById(R.id.fl_add));
        assertEquals("请先选择仓库", ShadowToast.getTextOfLatestToast());
        StandInServerRule.click(add.findViewById(R.id.lscav_store));
        // The warehouse picker answers id 2, and that id must travel on as STORAGES_ID to the
        // product picker.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("COMMUNITY_SELECTED_ID", 2L).putExtra("COMMUNITY_SELECTED_NAME", "一号仓"));
        StandInServerRule.click(add.findViewById(R.id.fl_add));
        ShadowActivity.IntentForResult productRequest = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(2L, productRequest.intent.getLongExtra("STORAGES_ID", 0));
        Product product = new Product();
        product.code = "P1";
        product.name = "地暖管";
        product.price = 10;
        ArrayList<Product> produces = new ArrayList<>();
        produces.add(product);
        shadowOf(add).receiveResult(productRequest.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("PRODUCES", produces));
        // The quantity is typed into the first product row, which gives 6 units at price 10.
        LinearLayout rows = (LinearLayout) add.findViewById(R.id.ll_products);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_count)).setText("6");

        add.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(() -> !rule.bodiesOf("/picking/edit").isEmpty());
        String body = rule.bodiesOf("/picking/edit").get(0);
        // Pick user and agent user are both expected to be 1001, and the product line carries num
        // 6.0 and price 10.0 written as floats.
        assertTrue(body, body.contains("\"storeId\":2") && body.contains("\"pickUserId\":1001") && body.contains("\"agentUserId\":1001")
                && body.contains("\"code\":\"P1\",\"num\":6.0,\"price\":10.0"));
        // After the save a dialog offers the move to stock-out, and its positive button must open
        // StorageScanExitActivity.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StorageScanExitActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // Handing the add screen's result code back to the list makes it reload, so getlist is
        // requested a second time.
        shadowOf(list).receiveResult(addRequest.intent, shadowOf(add).getResultCode(), null);
        rule.waitUntil(() -> rule.bodiesOf("/picking/getlist").size() == 2);
    }
}
