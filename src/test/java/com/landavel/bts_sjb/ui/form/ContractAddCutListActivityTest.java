package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.bean.Product;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Contract add/cut orders (operation 014). */
@RunWith(RobolectricTestRunner.class)
public class ContractAddCutListActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Builds a one-item product list of the kind a picker returns. The code is reused as the name,
     * so the sent lines can be matched by code alone.
     */
    private static ArrayList<Product> products(String code, float num, float price) {
        Product product = new Product();
        product.code = code;
        product.name = code;
        product.bland.name = "格力";
        product.num = num;
        product.price = price;
        product.warranty = 12;
        ArrayList<Product> list = new ArrayList<>();
        list.add(product);
        return list;
    }

    @Test
    public void anOrderAddingAndCuttingProductsIsSubmittedAndTheListReloads() throws Exception {
        rule.logIn();
        rule.answer("/productchange/getlist", "{\"rc\":0,\"productchanges\":[{\"id\":31,\"code\":\"ZJ-001\",\"chgTime\":1700000000000,"
                + "\"money\":800,\"statusName\":\"审批中\",\"canEdit\":false}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractAddCutListActivity.class)
                .putExtra("CUSTOM_ID", Long.valueOf(9)).putExtra("CUSTOM_NAME", "王五").putExtra("CUSTOM_SALESMAN", "张三");
        ContractAddCutListActivity list = Robolectric.buildActivity(ContractAddCutListActivity.class, intent).setup().get();
        ListView changes = list.findViewById(R.id.lv_change);
        // The list is loaded asynchronously, so the test waits for the single change (id 31)
        // before clicking it.
        rule.waitUntil(() -> changes.getAdapter().getCount() == 1);
        changes.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ContractChangeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is opened by the clicked change's id, which is passed as
        // CONTRACT_CHANGE_ID.
        assertEquals(31, detail.getLongExtra("CONTRACT_CHANGE_ID", 0));

        // 新增: two more of one product, one less of another, today's date
        list.findViewById(R.id.fl_right).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        ContractAddCutProductActivity edit = Robolectric.buildActivity(ContractAddCutProductActivity.class, editIntent).setup().get();
        StandInServerRule.click(edit.findViewById(R.id.tv_product_add));
        Intent add = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(ContractAddProductActivity.class.getName(), add.getComponent().getClassName());
        // Adding 2 at 1000 counts plus 2000 toward the total.
        shadowOf(edit).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("PRODUCES", products("KT-01", 2, 1000)));
        StandInServerRule.click(edit.findViewById(R.id.tv_product_cut));
        Intent cut = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The cut picker is given customer 9, so only that customer's products can be cut.
        assertEquals(9, cut.getLongExtra("CUSTOM_ID", 0));
        // Cutting 1 at 500 counts minus 500, so the total becomes 2000 − 500 = 1500.
        shadowOf(edit).receiveResult(cut, Activity.RESULT_OK, new Intent().putExtra("PRODUCES", products("XF-02", 1, 500)));
        // reopening the cut picker and backing out keeps the cut a cut
        StandInServerRule.click(edit.findViewById(R.id.tv_product_cut));
        // A cancelled picker returns no data, and the earlier cut must stay in place with the
        // total still at 1500.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("1500.0", ((EditText) edit.findViewById(R.id.et_price)).getText().toString());
        StandInServerRule.click(edit.findViewById(R.id.tv_date));
        // Accepting the date dialog without changes picks its default, and the test reads that
        // date back from the label so it does not depend on the clock.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String today = ((TextView) edit.findViewById(R.id.tv_date)).getText().toString();

        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[{\"id\":15,\"name\":\"增减单审批\"}]}");
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[]}");
        rule.answer("/productchange/edit", "{\"rc\":0}");
        edit.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(edit::isFinishing);
        // The approval flow is looked up by function 956 before saving, and the returned flow 15
        // is what the order is submitted with.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").get(0).contains("\"functionId\":956"));
        JsonObject sent = JsonParser.parseString(rule.bodiesOf("/productchange/edit").get(0)).getAsJsonObject();
        assertEquals(9, sent.get("custId").getAsLong());
        assertEquals(15, sent.get("flowId").getAsLong());
        // The sent money matches the shown total of 1500.
        assertEquals(1500, sent.get("money").getAsFloat(), 0);
        // chgTime must be the shown date parsed as yyyy-MM-dd, using the same helper that turns
        // the label into milliseconds.
        assertEquals(com.elberio.platform.business.util.ATADateUtils.str2long(today, "yyyy-MM-dd"), sent.get("chgTime").getAsLong());
        JsonArray lines = sent.getAsJsonArray("products");
        assertEquals("KT-01", lines.get(0).getAsJsonObject().get("code").getAsString());
        assertEquals(2, lines.get(0).getAsJsonObject().get("num").getAsFloat(), 0);
        assertEquals("XF-02", lines.get(1).getAsJsonObject().get("code").getAsString());
        // The cut line is sent with its quantity negated, so 1 becomes −1, while the added line
        // keeps 2.
        assertEquals(-1, lines.get(1).getAsJsonObject().get("num").getAsFloat(), 0);

        // Passing RESULT_OK back to the list is what triggers the second list request.
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        rule.waitUntil(() -> rule.bodiesOf("/productchange/getlist").size() == 2);
    }
}
