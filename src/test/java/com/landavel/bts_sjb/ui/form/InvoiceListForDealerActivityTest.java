/*
 * Goes from the dealer main screen to the invoice request list, and from there into
 * InvoiceManageForDealerActivity for a new request and for an existing one. A new request is
 * pre-filled from the saved invoice info and gets a product from InvoiceProductListActivity. Each
 * product's num is checked against its maxNum, and the money follows num times price. An existing
 * request loaded from /wholesaler/billdetail must keep its photo ids and remaining products across
 * a save the server refuses. Bodies sent to /wholesaler/billedit are checked as text.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.CustomerSolutionPriceAdd2ActivityTest.recycler;
import static com.landavel.bts_sjb.ui.form.CustomerSolutionPriceAdd2ActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dealer's invoice requests, from the dealer main screen. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceListForDealerActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void aNewRequestStartsFromTheSavedInvoiceInfoAndSendsItsProducts() throws Exception {
        rule.logIn();
        rule.answer("/wholesaler/billlist", "{\"rc\":0,\"bills\":[{\"id\":3,\"status\":0,\"billTime\":0,\"billType\":0,"
                + "\"billTitle\":\"幸福公司\",\"money\":1200.5}]}");
        rule.answer("/wholesaler/billinfodetail", "{\"rc\":0,\"billInfo\":{\"billType\":1,\"billTitle\":\"幸福公司\",\"taxNo\":\"91310000\","
                + "\"taxBank\":\"工商银行\",\"taxAccount\":\"6222\",\"taxAddr\":\"幸福路1号\",\"taxPhoneNo\":\"021-1\"}}");
        rule.answer("/wholesaler/billproducts", "{\"rc\":0,\"products\":[{\"code\":\"A1\",\"name\":\"地暖\",\"price\":10,\"maxNum\":5}]}");
        rule.answer("/wholesaler/billedit", "{\"rc\":0}");
        rule.server.loadAnswers(new File("stubs/answers-example.json"));
        MainForDealerActivity main = Robolectric.buildActivity(MainForDealerActivity.class).setup().get();
        StandInServerRule.click(main.findViewById(R.id.tv_dealer_invoice));
        InvoiceListForDealerActivity bills = Robolectric.buildActivity(InvoiceListForDealerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final View list = bills.findViewById(R.id.rsv_bill);
        // The list is ready once its adapter holds the single stubbed bill; status 0 shows as in
        // progress and billType 0 as an ordinary invoice.
        rule.waitUntil(() -> recycler(list).getAdapter().getItemCount() == 1);
        View bill = row(list, 0);
        assertEquals("开票中", ((TextView) bill.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("普通发票", ((TextView) bill.findViewById(R.id.tv_type)).getText().toString());

        // 右上角菜单：新增申请
        bills.findViewById(R.id.fl_right).performClick();
        ((LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_menubar)).getChildAt(0).performClick();
        // The first item of the right-hand popup menu opens the form for a new request.
        InvoiceManageForDealerActivity add = Robolectric.buildActivity(InvoiceManageForDealerActivity.class,
                shadowOf(bills).getNextStartedActivity()).setup().get();
        final LineEditCommonATAView bank = (LineEditCommonATAView) add.findViewById(R.id.lecav_bank);
        // The bank field fills in from the saved invoice info reply, which marks the end of
        // pre-filling.
        rule.waitUntil(() -> "工商银行".equals(bank.getEt_ContentForStr()));

        // The time dialog is accepted with its default, so the body must later carry a real
        // billTime rather than 0.
        add.findViewById(R.id.lscav_time).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.iv_add_product).performClick();
        ShadowActivity.IntentForResult productRequest = shadowOf(add).getNextStartedActivityForResult();
        InvoiceProductListActivity products = Robolectric.buildActivity(InvoiceProductListActivity.class, productRequest.intent).setup().get();
        final ListView productRows = (ListView) products.findViewById(R.id.alv_data);
        // Waits for at least three adapter entries before picking position 1, then confirms the
        // pick with the picker's right-hand button.
        rule.waitUntil(() -> productRows.getAdapter().getCount() >= 3);
        productRows.performItemClick(null, 1, 0);
        products.findViewById(R.id.fl_right).performClick();
        // The picker's result reaches the form only through this call.
        shadowOf(add).receiveResult(productRequest.intent, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());

        // 数量不能超过可开票数量；开票金额跟着数量走
        EditText num = (EditText) ((LinearLayout) add.findViewById(R.id.ll_product)).getChildAt(0).findViewById(R.id.et_num);
        // 6 is above the product's maxNum of 5, so saving is refused; 4 is allowed, and the money
        // becomes 4 times the price of 10, which is 40.0.
        num.setText("6");
        add.findViewById(R.id.fl_right).performClick();
        assertEquals("产品数量不能大于可开票数量", ShadowToast.getTextOfLatestToast());
        num.setText("4");
        assertEquals("40.0", ((LineEditCommonATAView) add.findViewById(R.id.lecav_money)).getEt_ContentForStr());
        add.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(add::isFinishing);
        String body = rule.bodiesOf("/wholesaler/billedit").get(0);
        // A new request is sent with billId 0, along with the pre-filled billType and tax number
        // and the chosen product's code and num.
        assertTrue(body, body.contains("\"billId\":0") && body.contains("\"billType\":1") && body.contains("\"taxNo\":\"91310000\"")
                && body.contains("\"money\":40.0") && !body.contains("\"billTime\":0")
                && body.contains("\"code\":\"A1\"") && body.contains("\"num\":4.0"));
    }

    @Test
    public void anEditedRequestKeepsItsAttachmentsAndProductsAfterARefusedSave() throws Exception {
        rule.logIn();
        rule.answer("/wholesaler/billdetail", "{\"rc\":0,\"bill\":{\"status\":0,\"billType\":0,\"billTitle\":\"幸福公司\",\"taxNo\":\"91310000\","
                + "\"billTime\":1765700000000,\"money\":25,\"products\":[{\"code\":\"A1\",\"name\":\"地暖\",\"price\":10,\"num\":2,\"maxNum\":5},"
                + "{\"code\":\"B2\",\"name\":\"管件\",\"price\":5,\"num\":1,\"maxNum\":3}],\"images\":[{\"id\":77,\"url\":\"http://files/77.jpg\"}]}}");
        rule.answer("/wholesaler/billedit", "{\"rc\":1027}");
        // STATUS 2 and ID 3 open the form on existing bill 3, whose two products and one image
        // come from the billdetail reply.
        InvoiceManageForDealerActivity edit = Robolectric.buildActivity(InvoiceManageForDealerActivity.class,
                new Intent().putExtra("STATUS", 2).putExtra("ID", 3L)).setup().get();
        LinearLayout rows = edit.findViewById(R.id.ll_product);
        rule.waitUntil(() -> rows.getChildCount() == 2);
        edit.findViewById(R.id.fl_right).performClick();
        // The first save gets a nonzero rc; the test only waits for that request, then checks that
        // the form still works with the same rows.
        rule.waitUntil(() -> rule.bodiesOf("/wholesaler/billedit").size() == 1);

        rule.answer("/wholesaler/billedit", "{\"rc\":0}");
        // With the server now accepting, the second row, B2, is deleted, which leaves A1 as the
        // only row.
        rows.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        assertEquals("地暖", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        edit.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(edit::isFinishing);
        String body = rule.bodiesOf("/wholesaler/billedit").get(1);
        // The second save still sends photo 77 from the loaded images and only the product left
        // after the deletion.
        assertTrue(body, body.contains("\"billId\":3") && body.contains("\"photoIds\":[77]")
                && body.contains("\"code\":\"A1\"") && !body.contains("\"B2\""));
    }
}
