/*
 * Runs the stock-in flow from the list of waiting vouchers to the scan-confirm screen, and checks
 * the barcode rules on that screen. The main test goes list, then voucher tap, then confirm screen
 * opened with TYPE INTO_STORAGE. It then enters one typed and one camera-scanned barcode, submits,
 * and checks that the list reloads. The second test builds the confirm screen directly from an
 * Intent with EXIT_STORAGE and a product whose quantity is already used up.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.jasondata.StorageIntoOrExitList;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Warehouse stock-in from the M01 key: a waiting voucher's units are scanned and confirmed. */
@RunWith(RobolectricTestRunner.class)
public class StorageScanIntoActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        // Both tests need a logged-in account, because the confirm request and list loads go to
        // the server the rule serves.
        rule.logIn();
    }

    /** The first product's row as the list draws it now. */
    private static View row(StorageScanConfirmActivity confirm) {
        // The adapter is asked for a fresh row view each time, so every call reflects the
        // product's current barcode state instead of a stale view.
        ListView products = (ListView) confirm.findViewById(R.id.lv_products);
        return products.getAdapter().getView(0, null, products);
    }

    /**
     * Types a code into the first row and presses its confirm button, which is how a barcode is
     * added by hand.
     */
    private static void typeBarcode(StorageScanConfirmActivity confirm, String code) {
        View row = row(confirm);
        ((EditText) row.findViewById(R.id.et_barcode)).setText(code);
        row.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void waitingVoucherIsConfirmedWithTypedAndScannedBarcodes() throws Exception {
        rule.answer("/storage/getlist", "{\"rc\":0,\"storages\":[{\"id\":2,\"name\":\"一号仓\"}]}");
        rule.answer("/storage/getwaitinlist", "{\"rc\":0,\"list\":[{\"id\":501,\"code\":\"CG-501\",\"voucher\":1,\"storeName\":\"一号仓\","
                + "\"agentName\":\"张三\",\"contactsName\":\"某供应商\",\"opertionTime\":0,\"products\":[{\"productCode\":\"P1\","
                + "\"productName\":\"地暖管\",\"num\":2,\"barCodes\":\"\"}]}]}");
        rule.answer("/storage/confirm", "{\"rc\":0}");

        // 首页 M01 键
        StorageScanIntoActivity into = Robolectric.buildActivity(StorageScanIntoActivity.class).setup().get();
        final ListView vouchers = (ListView) into.findViewById(R.id.alv_data);
        // Row 1 holds the single returned voucher, so a count of at least 3 means it has loaded.
        rule.waitUntil(() -> vouchers.getAdapter().getCount() >= 3);
        // Voucher type 1 is expected to show as a purchase stock-in.
        assertEquals("采购入库单", ((TextView) vouchers.getAdapter().getView(1, null, vouchers).findViewById(R.id.tv_voucher)).getText().toString());
        vouchers.performItemClick(null, 1, 0);
        ShadowActivity shadowInto = shadowOf(into);
        ShadowActivity.IntentForResult confirmRequest = shadowInto.getNextStartedActivityForResult();
        // The voucher tap opens the confirm screen for a result with TYPE set to INTO_STORAGE.
        assertEquals(StorageScanConfirmActivity.INTO_STORAGE, confirmRequest.intent.getIntExtra("TYPE", 0));

        StorageScanConfirmActivity confirm = Robolectric.buildActivity(StorageScanConfirmActivity.class, confirmRequest.intent).setup().get();
        assertEquals("CG-501", ((TextView) confirm.findViewById(R.id.tv_code)).getText().toString());
        // The typed code SN0001 is added first, and the product's quantity of 2 leaves room for
        // one more.
        typeBarcode(confirm, "SN0001");
        row(confirm).findViewById(R.id.iv_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The camera result arrives under the codedContent extra, as the capture screen returns
        // it.
        shadowOf(confirm).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "SN0002"));

        // Submitting opens a confirm dialog, and its positive button sends the request.
        confirm.findViewById(R.id.fl_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen finishes only after the server answers rc 0, so waiting on isFinishing also
        // waits for the request.
        rule.waitUntil(confirm::isFinishing);
        String body = rule.bodiesOf("/storage/confirm").get(0);
        // Barcodes are joined with commas newest first: the scanned SN0002 comes before the typed
        // SN0001.
        assertTrue(body, body.contains("\"id\":501") && body.contains("\"vocherType\":1")
                && body.contains("\"productCode\":\"P1\",\"barCodes\":\"SN0002,SN0001\""));

        // 确认后待入库列表重新加载
        shadowInto.receiveResult(confirmRequest.intent, shadowOf(confirm).getResultCode(), null);
        // Passing the confirm screen's result code back makes the list request getwaitinlist a
        // second time.
        rule.waitUntil(() -> rule.bodiesOf("/storage/getwaitinlist").size() == 2);
    }

    @Test
    public void barcodesAreNeededAndCappedAtTheQuantity() {
        StorageIntoOrExitList.Product product = new StorageIntoOrExitList.Product();
        product.productCode = "P1";
        // A quantity of 1 that already holds SN0001 means any further barcode would go over the
        // limit.
        product.num = 1;
        product.barCodes = "SN0001";
        ArrayList<StorageIntoOrExitList.Product> products = new ArrayList<>();
        products.add(product);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorageScanConfirmActivity.class)
                .putExtra("TYPE", StorageScanConfirmActivity.EXIT_STORAGE).putExtra("ID", 9L).putParcelableArrayListExtra("PRODUCTS", products);
        StorageScanConfirmActivity confirm = Robolectric.buildActivity(StorageScanConfirmActivity.class, intent).setup().get();

        // An empty code is refused with a toast before any count check.
        typeBarcode(confirm, "");
        assertEquals("请输入条码", ShadowToast.getTextOfLatestToast());
        // A second code would make 2 codes for a quantity of 1, so it is refused.
        typeBarcode(confirm, "SN0002");
        assertEquals("条码数量 不能超过 产品数量", ShadowToast.getTextOfLatestToast());
        // EXIT_STORAGE switches the title to the stock-out heading.
        assertEquals("出库单信息", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
    }
}
