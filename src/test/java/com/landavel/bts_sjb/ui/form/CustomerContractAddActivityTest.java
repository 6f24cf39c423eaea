/*
 * Drives the contract-signing screen against canned server replies and checks the JSON it posts.
 * open() logs in and registers replies for the parameter, base-data, contract, product and
 * introducer requests. It then launches the screen for customer 9 and waits for those loads before
 * typing the amount and picking a type and a pay type from their dialogs. Each test then either
 * saves and parses the recorded /contract/edit body, or expects validation to stop the save. The
 * reply to /param/get decides whether products are required: "0" in the first test and "1" in the
 * others.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elberio.platform.ui.widget.LineEditCommonATAView;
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
import org.robolectric.shadows.ShadowToast;

/** Signing a contract (operation 003). */
@RunWith(RobolectricTestRunner.class)
public class CustomerContractAddActivityTest {
    /**
     * A fresh rule per test; its registered replies and the request bodies it records are what
     * every assertion reads.
     */
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * paramValue is returned as the company setting: "0" leaves the product line optional and "1"
     * makes it required.
     */
    private CustomerContractAddActivity open(String paramValue) throws Exception {
        rule.logIn();
        // Replies are registered before the activity is built because setup() already sends the
        // requests that the waits below count.
        rule.answer("/param/get", "{\"rc\":0,\"paramValue\":\"" + paramValue + "\"}");
        // Both choice dialogs list this same answer, so item 0 gives HT01 and item 1 gives HT02.
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"HT01\",\"name\":\"家装合同\"},{\"code\":\"HT02\",\"name\":\"工装合同\"}]}");
        // A detail reply with no contract leaves the form empty, as for a new contract.
        rule.answer("/contract/detail", "{\"rc\":0}");
        rule.answer("/custproduct/detail", "{\"rc\":0,\"products\":[]}");
        // totalMoney 500 is what later shows as the referral fee "500.0" and is posted as
        // introductionfee.
        rule.answer("/introducer/custlist", "{\"rc\":0,\"totalMoney\":500,\"introducers\":[]}");
        // Only the customer id, name and salesman travel in the intent; the name and salesman come
        // back as custMan and companyMan in the saved body.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerContractAddActivity.class)
                .putExtra("CUSTOM_ID", Long.valueOf(9)).putExtra("CUSTOM_NAME", "王五").putExtra("CUSTOM_SALESMAN", "张三");
        CustomerContractAddActivity activity = Robolectric.buildActivity(CustomerContractAddActivity.class, intent).setup().get();
        // Three /basedata/get requests plus the introducer list must have been sent, so that no
        // load is still pending when fields are set below.
        rule.waitUntil(() -> rule.bodiesOf("/basedata/get").size() == 3 && !rule.bodiesOf("/introducer/custlist").isEmpty());
        // The float 500 renders as "500.0"; seeing that text shows the introducer reply has
        // reached the field.
        rule.waitUntil(() -> "500.0".equals(((LineEditCommonATAView) activity.findViewById(R.id.lecav_referral_fee)).getEt_ContentForStr()));
        ((LineEditCommonATAView) activity.findViewById(R.id.lecav_totalmoney)).setEt_content("36000");
        // Item 0 of the type dialog selects HT01, which the save posts as type.
        StandInServerRule.click(activity.findViewById(R.id.lscav_type));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Item 1 of the pay-type dialog selects HT02, which the save posts as payType.
        StandInServerRule.click(activity.findViewById(R.id.lscav_paytype));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        return activity;
    }

    @Test
    public void aFilledContractWithProductsIsSavedIntoItsApprovalFlow() throws Exception {
        CustomerContractAddActivity activity = open("0");
        // Tapping the product line must start the picker for a result, with PRODUCT_ORPAYNODE set
        // to "product".
        StandInServerRule.click(activity.findViewById(R.id.lscav_product));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContructProductOrPNAddActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("product", pick.getStringExtra("PRODUCT_ORPAYNODE"));
        // the products screen answers its 确定 as products, not as set meals
        ContructProductOrPNAddActivity screen = Robolectric.buildActivity(ContructProductOrPNAddActivity.class, pick).setup().get();
        // Only the picker's RESULT_OK is checked here; the products that reach the contract screen
        // are built by hand below.
        screen.findViewById(R.id.fl_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Product product = new Product();
        product.code = "KT-5P";
        product.num = 2;
        product.price = 15000;
        ArrayList<Product> products = new ArrayList<>();
        products.add(product);
        // One product, KT-5P with 2 units at 15000, and an empty PRODUCES_TYPES list are delivered
        // back against the picking request.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("PRODUCT_REPONSE", products)
                .putParcelableArrayListExtra("PRODUCES_TYPES", new ArrayList<>()));

        // One approval flow, id 12, comes back and must be posted as flowId.
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[{\"id\":12,\"name\":\"合同审批\"}]}");
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[]}");
        rule.answer("/contract/edit", "{\"rc\":0}");
        // Saving reaches the flow, upload and edit paths, after which the screen finishes.
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        // Result code 1 differs from RESULT_OK (-1), so the caller sees a plain 1 after a save.
        assertEquals(1, shadowOf(activity).getResultCode());
        // The flow lookup must be asked for functionId 552.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").get(0).contains("\"functionId\":552"));
        JsonObject sent = JsonParser.parseString(rule.bodiesOf("/contract/edit").get(0)).getAsJsonObject();
        assertEquals(9, sent.get("custId").getAsLong());
        assertEquals(12, sent.get("flowId").getAsLong());
        // 36000 is the amount typed in open() and 500 the introducer total; both compare as floats
        // with zero tolerance.
        assertEquals(36000, sent.get("totalMoney").getAsFloat(), 0);
        assertEquals(500, sent.get("introductionfee").getAsFloat(), 0);
        assertEquals("HT01", sent.get("type").getAsString());
        assertEquals("HT02", sent.get("payType").getAsString());
        // salesmanId 1001 is expected although no reply or extra in this test supplies it.
        assertEquals(1001, sent.get("salesmanId").getAsLong());
        assertEquals("王五", sent.get("custMan").getAsString());
        assertEquals("张三", sent.get("companyMan").getAsString());
        // Only the first product line is read; its num is the 2 set on the product.
        JsonObject line = sent.getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("KT-5P", line.get("code").getAsString());
        assertEquals(2, line.get("num").getAsFloat(), 0);
    }

    @Test
    public void anExistingContractIsSavedWithItsStoredProductsWhereProductsAreRequired() throws Exception {
        // Builds an existing contract directly instead of calling open(), with products required
        // and none picked in the test.
        rule.logIn();
        rule.answer("/param/get", "{\"rc\":0,\"paramValue\":\"1\"}");
        // The stored contract holds one photo and one product with warranty 24, specialId 7 and
        // costPrice 12000.
        rule.answer("/contract/detail", "{\"rc\":0,\"contract\":{\"id\":5,\"totalMoney\":36000,\"introductionfee\":500,\"installFee\":0,"
                + "\"type\":{\"code\":\"HT01\",\"name\":\"家装合同\"},\"payType\":{\"code\":\"HT02\",\"name\":\"工装合同\"},"
                + "\"photos\":[{\"id\":3,\"url\":\"u\"}],\"products\":[{\"code\":\"KT-5P\",\"num\":2,\"price\":15000,"
                + "\"warranty\":24,\"productFrom\":2,\"specialId\":7,\"costPrice\":12000}]}}");
        // An empty flow list does not block this save, since the screen still finishes.
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[]}");
        rule.answer("/contract/edit", "{\"rc\":0}");
        // Only CUSTOM_ID is passed; there are no name or salesman extras here.
        CustomerContractAddActivity activity = Robolectric.buildActivity(CustomerContractAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerContractAddActivity.class).putExtra("CUSTOM_ID", Long.valueOf(9))).setup().get();
        rule.waitUntil(() -> !rule.bodiesOf("/contract/detail").isEmpty());
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        // Product fields the screen never edits must still be posted unchanged from the stored
        // contract.
        JsonObject line = JsonParser.parseString(rule.bodiesOf("/contract/edit").get(0)).getAsJsonObject()
                .getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals(24, line.get("warranty").getAsInt());
        assertEquals(7, line.get("specialId").getAsLong());
        assertEquals(12000, line.get("costPrice").getAsFloat(), 0);
    }

    @Test
    public void whereTheCompanyRequiresProductsAContractWithoutThemIsNotSaved() throws Exception {
        CustomerContractAddActivity activity = open("1");
        // the company's setting arrives after the screen opens and marks the products line required
        TextView productTitle = activity.findViewById(R.id.lscav_product).findViewById(com.elberio.platform.R.id.tv_title);
        rule.waitUntil(() -> productTitle.getText().toString().startsWith("*"));
        // Saving with no product chosen must stop with the "合同产品未选择" toast.
        activity.findViewById(R.id.fl_right).performClick();
        assertEquals("合同产品未选择", ShadowToast.getTextOfLatestToast());
        // No flow lookup was sent, so this check runs before any save request.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").isEmpty());
    }
}
