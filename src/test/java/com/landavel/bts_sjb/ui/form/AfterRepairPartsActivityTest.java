/*
 * Walks the spare-parts screens: the request list and its top-right menu, the request form with
 * its store, product and photo pickers, the return form fed from a picking record, and the
 * approver's list, detail and reject dialog. Each picker is driven by hand: the test takes the
 * intent the form started for a result, builds that activity, picks a row and returns its result
 * intent through receiveResult. Setup only logs in, and every test answers the paths its own
 * screens call. Assertions check labels derived from codes, refusal toasts and the JSON bodies the
 * rule recorded.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.AfterReceiptActivityTest.rows;
import static com.landavel.bts_sjb.ui.form.CustomerSolutionPriceAdd2ActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** After-sales spare parts. */
@RunWith(RobolectricTestRunner.class)
public class AfterRepairPartsActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        rule.logIn();
    }

    @Test
    public void requestingPartsFromAStorePostsTheRequestWithItsProducts() throws Exception {
        // billType 1 and status 3 are the values whose labels are asserted below. The first
        // request is position 1 because of the list header.
        rule.answer("/repairparts/getlist", "{\"rc\":0,\"repairparts\":[{\"id\":7,\"billType\":1,\"code\":\"PJ-007\",\"remark\":\"换压缩机\","
                + "\"reqTime\":1709600000000,\"status\":0},{\"id\":8,\"billType\":2,\"code\":\"TH-008\",\"reqTime\":1709600000000,\"status\":3}]}");
        rule.answer("/storage/getlist", "{\"rc\":0,\"storages\":[{\"id\":21,\"name\":\"总仓\"},{\"id\":22,\"name\":\"售后仓\"}]}");
        rule.answer("/product/get", "{\"rc\":0,\"products\":[{\"id\":900,\"code\":\"P-900\",\"name\":\"压缩机\",\"blandName\":\"格力\","
                + "\"model\":\"QXA-B\",\"price\":850,\"unitName\":\"台\",\"stock\":5}]}");
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[{\"id\":9,\"name\":\"配件审批\"}]}");
        rule.answer("/repairparts/edit", "{\"rc\":0}");
        AfterRepairPartsActivity parts = Robolectric.buildActivity(AfterRepairPartsActivity.class).setup().get();
        ListView list = (ListView) parts.findViewById(R.id.atlv_data);
        rule.waitUntil(() -> rows(list) == 2);
        assertEquals("配件申请", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_type)).getText().toString());
        assertEquals("已确认", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_status)).getText().toString());

        // 右上角菜单：配件申请
        parts.findViewById(R.id.fl_right).performClick();
        // The menu popup's first child opens the request form; the second child, used in the
        // return test, opens the return form.
        LinearLayout menu = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.ll_menubar);
        menu.getChildAt(0).performClick();
        AfterRepairPartsAddActivity add = Robolectric.buildActivity(AfterRepairPartsAddActivity.class,
                shadowOf(parts).getNextStartedActivity()).setup().get();

        // 仓库
        StandInServerRule.click(add.findViewById(R.id.lscav_depot));
        Intent pickStore = shadowOf(add).getNextStartedActivityForResult().intent;
        StoreHouseActivity stores = Robolectric.buildActivity(StoreHouseActivity.class, pickStore).setup().get();
        ListView storeList = (ListView) stores.findViewById(R.id.alv_custom);
        rule.waitUntil(() -> storeList.getAdapter() != null);
        // Position 1 is the second store, id 22, which the body's storeId confirms.
        storeList.performItemClick(null, 1, 1);
        shadowOf(add).receiveResult(pickStore, Activity.RESULT_OK, shadowOf(stores).getResultIntent());

        // 产品
        StandInServerRule.click(add.findViewById(R.id.fl_add));
        Intent pickProducts = shadowOf(add).getNextStartedActivityForResult().intent;
        ProductAddListActivity products = Robolectric.buildActivity(ProductAddListActivity.class, pickProducts).setup().get();
        ListView productList = (ListView) products.findViewById(R.id.alv_product);
        // rows leaves out the header, so the single product sits at position 1, which is the
        // position picked next.
        rule.waitUntil(() -> rows(productList) == 1);
        productList.performItemClick(null, 1, 1);
        products.findViewById(R.id.fl_confirm).performClick();
        shadowOf(add).receiveResult(pickProducts, Activity.RESULT_OK, shadowOf(products).getResultIntent());

        // 图片
        ((GridView) add.findViewById(R.id.ll_file).findViewById(R.id.gv_photos)).performItemClick(null, 0, 0);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("/sdcard/DCIM/part.jpg"))));
        // The upload reply is registered after the image pick and before submit. The body's photos
        // list later carries id 91 from this reply.
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[{\"id\":91,\"url\":\"http://files/91.jpg\"}]}");

        ((EditText) add.findViewById(R.id.et_reason)).setText("客户空调压缩机损坏");
        add.findViewById(R.id.fl_right).performClick();
        // The first submit is refused because the added product's count is still zero.
        rule.waitUntil(() -> "产品数量不能为0".equals(ShadowToast.getTextOfLatestToast()));
        LinearLayout rowsShown = (LinearLayout) add.findViewById(R.id.ll_container);
        ((EditText) rowsShown.getChildAt(0).findViewById(R.id.et_count)).setText("2");
        add.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        String body = rule.bodiesOf("/repairparts/edit").get(0);
        // id 0 is sent for this new request and flowId 9 is the only answered flow. The product
        // entry combines its code, the typed count as 2.0 and the answered price 850 as 850.0.
        assertTrue(body, body.contains("\"flowId\":9") && body.contains("\"id\":0") && body.contains("\"storeId\":22")
                && body.contains("\"remark\":\"客户空调压缩机损坏\"") && body.contains("{\"code\":\"P-900\",\"num\":2.0,\"price\":850.0}")
                && body.contains("\"photos\":[91]"));
    }

    @Test
    public void aReturnAsksForThePartsOfThePickedPickingRecord() throws Exception {
        // An empty request list is enough, because this test starts from the menu.
        rule.answer("/repairparts/getlist", "{\"rc\":0,\"repairparts\":[]}");
        rule.answer("/repairparts/getbackinstocksellist", "{\"rc\":0,\"retList\":[{\"id\":41,\"code\":\"LL-041\"}]}");
        rule.answer("/repairparts/getbackinstockselproducts", "{\"rc\":0,\"products\":[]}");
        AfterRepairPartsActivity parts = Robolectric.buildActivity(AfterRepairPartsActivity.class).setup().get();
        // 右上角菜单：配件退还
        parts.findViewById(R.id.fl_right).performClick();
        ((LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_menubar)).getChildAt(1).performClick();
        AfterRepairPartsBackActivity back = Robolectric.buildActivity(AfterRepairPartsBackActivity.class,
                shadowOf(parts).getNextStartedActivity()).setup().get();
        // fl_add on the return form opens the picking list for a result.
        StandInServerRule.click(back.findViewById(R.id.fl_add));
        Intent pick = shadowOf(back).getNextStartedActivityForResult().intent;
        PickingListActivity pickings = Robolectric.buildActivity(PickingListActivity.class, pick).setup().get();
        // adapter is read straight from the activity, and its one item matches the one answered
        // record.
        rule.waitUntil(() -> pickings.adapter.getItemCount() == 1);
        row(pickings.findViewById(R.id.rsv_list), 0).findViewById(R.id.ll_content).performClick();
        shadowOf(back).receiveResult(pick, Activity.RESULT_OK, shadowOf(pickings).getResultIntent());
        rule.waitUntil(() -> rule.bodiesOf("/repairparts/getbackinstockselproducts").size() == 1);
        String body = rule.bodiesOf("/repairparts/getbackinstockselproducts").get(0);
        // pickingOutId is 41, the id of the picked record, so the return asks for that record's
        // parts.
        assertTrue(body, body.contains("\"pickingOutId\":41"));
    }

    @Test
    public void theApproverRejectsARequestOnlyWithAReason() throws Exception {
        // Two records are answered, of types 5 and 3. Only the type 5 record appears on the
        // to-examine tab, as the wait for one row shows.
        rule.answer("/audit/getlist", "{\"rc\":0,\"records\":[{\"type\":5,\"code\":\"PJ-011\",\"createUser\":\"李师傅\",\"time\":1709600000000,"
                + "\"remark\":\"换电机\"},{\"type\":3,\"code\":\"HT-002\",\"createUser\":\"王五\",\"time\":1709600000000}]}");
        rule.answer("/repairparts/detail", "{\"rc\":0,\"repairpart\":{\"code\":\"PJ-011\",\"reqTime\":1709600000000,\"remark\":\"换电机\","
                + "\"store\":{\"id\":22,\"name\":\"售后仓\"},\"products\":[{\"code\":\"P-901\",\"name\":\"电机\",\"num\":1,\"price\":120,\"unitName\":\"个\"}]}}");
        rule.answer("/audit/reject", "{\"rc\":0}");
        AfterRepairExamineActivity examine = Robolectric.buildActivity(AfterRepairExamineActivity.class).setup().get();
        ListView list = (ListView) examine.afterRepairToExamineFragment.getView().findViewById(R.id.alv_data);
        rule.waitUntil(() -> rows(list) == 1);
        // Position 1 is that single row, and the detail intent carries its code under CUST_ID.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(examine).getNextStartedActivity();
        assertEquals("PJ-011", open.getStringExtra("CUST_ID"));

        AfterExamineDetailActivity detail = Robolectric.buildActivity(AfterExamineDetailActivity.class, open).setup().get();
        TextView store = (TextView) detail.findViewById(R.id.tv_store);
        // The store line is filled from the detail reply's store name, so a match means the record
        // has been loaded.
        rule.waitUntil(() -> "产品仓库：售后仓".equals(store.getText().toString()));
        StandInServerRule.click(detail.findViewById(R.id.btn_reject));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty opinion is refused without a post.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("原因不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_opinion)).setText("库存不足");
        dialog.findViewById(R.id.btn_ok).performClick();
        rule.waitUntil(detail::isFinishing);
        String body = rule.bodiesOf("/audit/reject").get(0);
        // The reject body carries the record's code and the typed opinion.
        assertTrue(body, body.contains("\"code\":\"PJ-011\"") && body.contains("\"opinion\":\"库存不足\""));
    }
}
