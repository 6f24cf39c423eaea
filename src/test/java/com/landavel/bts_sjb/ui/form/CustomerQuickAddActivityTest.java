/*
 * Drives the quick order form through Robolectric against the rule's answered server paths, from
 * the quick customer list's add button through the saved contract. setUp logs in, answers every
 * lookup the form makes on start and places the device at a Baidu location, so the form can fill
 * in its city and county by itself. The form helper waits for those lookups, and fill then enters
 * every required field, so each test changes only what it checks. Each test then reads the request
 * bodies the rule recorded to see what was sent or held back.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.bean.Product;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Quick order entry (C101: the quick customer list and its one-step customer and contract form). */
@RunWith(RobolectricTestRunner.class)
public class CustomerQuickAddActivityTest {
    /**
     * Each test gets its own rule, so answers and recorded bodies do not carry over between tests.
     */
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        // Loads the shared answers first, so the later answer calls in this method take the place
        // of any entry for the same path.
        rule.server.loadAnswers(new File("stubs/answers-example.json"));
        rule.logIn();
        // The granted rights hold only C101; the form may not open, or may hide its add button,
        // without it.
        rule.answer("/basedata/getrights", "{\"rc\":0,\"rights\":[\"C101\"],\"docUrls\":[\"\"]}");
        // Two customer sources are answered here; the form helper waits for exactly two, and
        // pickItem index 1 selects the second, whose code F02 the first test expects in the saved
        // body.
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"F01\",\"name\":\"转介绍\"},{\"code\":\"F02\",\"name\":\"门店\"}]}");
        // With paramValue "0", products stay optional; the second test answers "1" to make them
        // required.
        rule.answer("/param/get", "{\"rc\":0,\"paramValue\":\"0\"}");
        rule.answer("/city/get", "{\"rc\":0,\"cities\":[{\"id\":21,\"name\":\"上海\"}]}");
        rule.answer("/county/get", "{\"rc\":0,\"counties\":[{\"id\":2101,\"name\":\"黄浦区\"},{\"id\":2102,\"name\":\"徐汇区\"}]}");
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[]}");
        rule.answer("/contract/quickedit", "{\"rc\":0}");
        // The location's city and district match the answered city 21 and its first county 2101,
        // which the first test expects the form to pick on its own.
        LocationClient.setLocation(new BDLocation(31.23, 121.47, 10, "上海市黄浦区南京东路", "上海市", "黄浦区", "南京东路"));
    }

    /**
     * Writes straight into the line-edit widget's text, so no key events or focus changes are
     * involved.
     */
    private static void type(Activity form, int id, String text) {
        ((LineEditCommonATAView) form.findViewById(id)).setEt_content(text);
    }

    /**
     * Opens the row's choice dialog with a tap, then taps the item at that index in the newest
     * alert dialog; row must open such a dialog, or the second step acts on a stale one.
     */
    private static void pickItem(Activity form, int row, int item) {
        StandInServerRule.click(form.findViewById(row));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The form as the quick list's add button opens it, with the located city and county filled in. */
    private CustomerQuickAddActivity form(Intent intent) throws InterruptedException {
        CustomerQuickAddActivity form = Robolectric.buildActivity(CustomerQuickAddActivity.class, intent).setup().get();
        // City, county and source lists arrive asynchronously; filling the form before both are
        // loaded would race against them and could overwrite typed values or leave countyId empty.
        rule.waitUntil(() -> form.map.get("countyId") != null && form.custFroms.getDatas().size() == 2);
        return form;
    }

    /** Fills every field the form requires, except the ones a test leaves out. */
    private static void fill(CustomerQuickAddActivity form) {
        type(form, R.id.lecav_custname, "王五");
        type(form, R.id.lecav_phoneno, "13800138000");
        type(form, R.id.lecav_custaddr, "幸福路8号");
        // Index 1 is the second answered source, F02.
        pickItem(form, R.id.lscav_custFrom, 1);
        // Opening the time row shows a dialog whose positive button accepts its default date, so
        // the test does not depend on the current day.
        StandInServerRule.click(form.findViewById(R.id.lscav_add_time));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-thread callbacks that the dialog's button posts, so the chosen time lands
        // in the form before the next field is typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(form, R.id.lecav_money, "12000");
    }

    /**
     * Builds a product with only the three fields the form's total and the request use; the rest
     * keep their defaults.
     */
    private static Product product(String code, float num, float price) {
        Product product = new Product();
        product.code = code;
        product.num = num;
        product.price = price;
        return product;
    }

    @Test
    public void aQuickOrderIsSavedWithItsProductsAndTheQuickListReloads() throws Exception {
        Intent quick = new Intent().putExtra("TYPE", 1);
        // TYPE 1 opens the customer list in its quick mode, which asks for the quick list and
        // never the full list.
        CustomerManagerActivity list = Robolectric.buildActivity(CustomerManagerActivity.class, quick).setup().get();
        rule.answer("/customer/getquicklist", "{\"rc\":0,\"customers\":[]}");
        // The quick list's answer is set after the activity is built; the wait counts recorded
        // requests, so it passes once the first quick-list request has been made.
        rule.waitUntil(() -> rule.bodiesOf("/customer/getquicklist").size() == 1);
        // No request to the full customer list proves the quick mode was taken.
        assertTrue(rule.bodiesOf("/customer/getlist").isEmpty());
        View add = list.findViewById(R.id.fl_quick_input_customer);
        assertEquals(View.VISIBLE, add.getVisibility());
        StandInServerRule.click(add);
        // The add button starts the form for a result, so the list can reload when the form
        // reports success.
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CustomerQuickAddActivity.class.getName(), opened.intent.getComponent().getClassName());

        CustomerQuickAddActivity form = form(opened.intent);
        assertEquals("上海市", ((LineShowCommonATAView) form.findViewById(R.id.lscav_cityId)).getTv_ContentForStr());
        // 2101 is a Long in the form's map, the first answered county, chosen from the located
        // district.
        assertEquals(2101L, form.map.get("countyId"));
        fill(form);
        StandInServerRule.click(form.findViewById(R.id.lscav_products));
        Intent products = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ContructProductOrPNAddActivity.class.getName(), products.getComponent().getClassName());
        ArrayList<Product> chosen = new ArrayList<>();
        chosen.add(product("P01", 2, 99.5f));
        chosen.add(product("P02", 1, 10f));
        // The product screen returns the chosen list under PRODUCT_REPONSE as it is spelled in the
        // code.
        shadowOf(form).receiveResult(products, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("PRODUCT_REPONSE", chosen));
        // The total is the sum of num times price: 2 × 99.5 + 1 × 10 = 209.0.
        assertEquals("产品总金额：209.0", ((LineShowCommonATAView) form.findViewById(R.id.lscav_products)).getTv_ContentForStr());

        StandInServerRule.click(form.findViewById(R.id.fl_customeradd));
        // The form finishes only after the save request succeeds, so finishing marks that the body
        // has been recorded.
        rule.waitUntil(form::isFinishing);
        JSONObject sent = new JSONObject(rule.bodiesOf("/contract/quickedit").get(0));
        assertEquals("王五", sent.getString("custName"));
        assertEquals("13800138000", sent.getString("phoneNo"));
        // Source index 1 chosen in fill maps to code F02 from the answered list.
        assertEquals("F02", sent.getString("custFrom"));
        assertEquals(21, sent.getLong("cityId"));
        assertEquals(2101, sent.getLong("countyId"));
        assertEquals("12000", sent.getString("totalMoney"));
        // 1001 is set by none of the answers in this class, so the form sends the salesman from
        // the signed-in session or the shared answers.
        assertEquals(1001, sent.getLong("salesmanId"));
        JSONArray sentProducts = sent.getJSONArray("products");
        assertEquals(2, sentProducts.length());
        assertEquals("P01", sentProducts.getJSONObject(0).getString("code"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Handing RESULT_OK back to the list, with the form's own start intent, makes it request
        // the quick list a second time.
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, null);
        rule.waitUntil(() -> rule.bodiesOf("/customer/getquicklist").size() == 2);
    }

    @Test
    public void theFormRefusesAWrongPhoneNumberAndMissingRequiredProducts() throws Exception {
        // paramValue "1" makes the form require at least one product, which this test checks last.
        rule.answer("/param/get", "{\"rc\":0,\"paramValue\":\"1\"}");
        CustomerQuickAddActivity form = form(new Intent());
        // The flag is private and set when the parameter answer arrives; checking before then
        // would let the save skip the product check.
        rule.waitUntil(() -> ReflectionHelpers.<Boolean>getField(form, "isMustSelectProduct"));
        fill(form);
        // Seven digits is too short for the phone rule, so the save stops at the phone check
        // before it reaches the product check.
        type(form, R.id.lecav_phoneno, "1380013");
        StandInServerRule.click(form.findViewById(R.id.fl_customeradd));
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        // With a valid phone, the next check to fail is the missing product list.
        type(form, R.id.lecav_phoneno, "13800138000");
        StandInServerRule.click(form.findViewById(R.id.fl_customeradd));
        assertEquals("合同产品未选择", ShadowToast.getTextOfLatestToast());
        // Neither refusal may reach the server.
        assertTrue(rule.bodiesOf("/contract/quickedit").isEmpty());
    }

    @Test
    public void aPhotoThatFailsToUploadStopsTheSave() throws Exception {
        // rc -1 marks the upload as failed, which must stop the save before the contract request.
        rule.answer("/common/uploadmutifile", "{\"rc\":-1}");
        // Granted before the form is built, so tapping the photo grid opens the picker at once
        // rather than asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CustomerQuickAddActivity form = form(new Intent());
        fill(form);
        ((GridView) form.findViewById(R.id.gv_photos)).performItemClick(null, 0, 0);
        ArrayList<String> picked = new ArrayList<>();
        picked.add("/sdcard/DCIM/door.jpg");
        // The first photo cell starts the picker for a result; the paths come back under
        // select_result.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        shadowOf(Looper.getMainLooper()).idle();
        StandInServerRule.click(form.findViewById(R.id.fl_customeradd));
        // Saving uploads the attachments first; once the upload request is recorded, its failure
        // has been handled.
        rule.waitUntil(() -> !rule.bodiesOf("/common/uploadmutifile").isEmpty());
        assertTrue(rule.bodiesOf("/contract/quickedit").isEmpty());
        assertEquals("附件上传失败", ShadowToast.getTextOfLatestToast());
    }
}
