/*
 * Robolectric tests for dealer project reports, started from the report-type grid in
 * OrderDemandDecodeActivity, whose chosen position reaches the list screen as the FROM extra.
 * setUp logs in and answers the list with record 7 in status 0 and record 8 in status 1; reports()
 * builds the list for a given type and waits for it to fill. From there the tests walk from screen
 * to screen: add form, operations grid, contract editor, product picker and detail. Each activity
 * is built from the intent the previous one recorded, and results are handed back by hand with
 * receiveResult. Each flow ends by checking the JSON body the rule recorded for the final request.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.ReimbursementActivityTest.parceled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Project reporting for dealers, from the O2 key. */
@RunWith(RobolectricTestRunner.class)
public class DecodeCustomerManagerActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        rule.logIn();
        rule.answer("/wholesalerprojectparation/getdecorationlist", "{\"rc\":0,\"totalNum\":2,\"infoNum\":1,\"records\":["
                + "{\"id\":7,\"status\":0,\"code\":\"BB-7\",\"name\":\"王五\",\"preparationTime\":0,\"address\":\"幸福小区\"},"
                + "{\"id\":8,\"status\":1,\"code\":\"BB-8\",\"name\":\"孙七\",\"preparationTime\":0,\"address\":\"和平小区\"}]}");
    }

    /** 首页 O2 键, then the report type at position from (0 家装报备, 1 工程报备), once its list is shown. */
    private DecodeCustomerManagerActivity reports(int from) throws Exception {
        // Clicking the grid only records the started intent; the list is then built from that
        // intent, so the FROM value reaches the screen.
        OrderDemandDecodeActivity types = Robolectric.buildActivity(OrderDemandDecodeActivity.class).setup().get();
        ((GridView) types.findViewById(R.id.gv_customeroperate)).performItemClick(null, from, 0);
        Intent homeReports = shadowOf(types).getNextStartedActivity();
        assertEquals(from, homeReports.getIntExtra("FROM", -1));
        DecodeCustomerManagerActivity reports = Robolectric.buildActivity(DecodeCustomerManagerActivity.class, homeReports).setup().get();
        final ListView rows = (ListView) reports.findViewById(R.id.alv_custom);
        // The list loads asynchronously. With two records the adapter holds at least four entries,
        // and the records sit at positions 1 and 2, as the tests read them.
        rule.waitUntil(() -> rows.getAdapter().getCount() >= 4);
        return reports;
    }

    @Test
    public void aHomeReportIsListedAndANewOneIsSavedWithTheLocatedCityAndCounty() throws Exception {
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"F01\",\"name\":\"门店\"}]}");
        rule.answer("/wholesalerprojectparation/gethousetype", "{\"rc\":0,\"record\":[{\"id\":1,\"value\":\"公寓/叠加别墅\"}]}");
        rule.answer("/city/get", "{\"rc\":0,\"cities\":[{\"id\":21,\"name\":\"上海\"}]}");
        rule.answer("/county/get", "{\"rc\":0,\"counties\":[{\"id\":2101,\"name\":\"黄浦区\"}]}");
        rule.answer("/wholesalerprojectparation/decorationedit", "{\"rc\":0}");
        // The add form fills city and county from this location, and the saved body expects ids 21
        // and 2101 from the city and county answers.
        LocationClient.setLocation(new BDLocation(31.23, 121.47, 10, "上海市黄浦区南京东路", "上海市", "黄浦区", "南京东路"));

        DecodeCustomerManagerActivity reports = reports(0);
        ListView rows = (ListView) reports.findViewById(R.id.alv_custom);
        assertEquals("客户名称：王五", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_name)).getText().toString());
        // Position 0 in the type grid gives decorationeType 0 in the list request.
        assertTrue(rule.bodiesOf("/wholesalerprojectparation/getdecorationlist").get(0).contains("\"decorationeType\":0"));

        StandInServerRule.click(reports.findViewById(R.id.fl_inputcustomer));
        DecodeHomeCustomerAddActivity add = Robolectric.buildActivity(DecodeHomeCustomerAddActivity.class,
                shadowOf(reports).getNextStartedActivity()).setup().get();
        final LineShowCommonATAView county = (LineShowCommonATAView) add.findViewById(R.id.lscav_countyId);
        // Filling the form before the county, customer sources and house types have loaded would
        // race those loads, so the test waits for all three.
        rule.waitUntil(() -> "黄浦区".equals(county.getTv_ContentForStr()) && rule.bodiesOf("/basedata/get").size() == 1
                && rule.bodiesOf("/wholesalerprojectparation/gethousetype").size() == 1);
        ((LineEditCommonATAView) add.findViewById(R.id.lecav_custname)).setEt_content("赵六");
        ((LineEditCommonATAView) add.findViewById(R.id.lecav_phoneno)).setEt_content("13900000000");
        StandInServerRule.click(add.findViewById(R.id.lscav_custFrom));
        // The first customer source is F01 in the /basedata/get answer, and the body must carry it
        // as custForm.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        // Runs the main-looper work posted by the dialog click before the form is read.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.et_roomno)).setText("301");

        add.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(add::isFinishing);
        String body = rule.bodiesOf("/wholesalerprojectparation/decorationedit").get(0);
        // houseType is the string "1", the id of the only house type answered.
        assertTrue(body, body.contains("\"name\":\"赵六\"") && body.contains("\"tellNo\":\"13900000000\"")
                && body.contains("\"custForm\":\"F01\"") && body.contains("\"houseType\":\"1\"")
                && body.contains("\"cityId\":21") && body.contains("\"countyId\":2101") && body.contains("\"roomNo\":\"301\""));
    }

    @Test
    public void aLoggedReportIsSignedWithAPickedProductAndOnlyItGetsTheNextStep() throws Exception {
        rule.answer("/wholesalerprojectparation/decorationeinfo", "{\"rc\":0,\"detail\":{\"name\":\"孙七\",\"tellNo\":\"137\",\"addr\":\"和平小区\"}}");
        rule.answer("/product/getwholesaleproduct", "{\"rc\":0,\"products\":[{\"code\":\"P1\",\"name\":\"地暖管\",\"price\":12.5}]}");
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[]}");
        rule.answer("/wholesalerprojectparation/signcontract", "{\"rc\":0}");
        DecodeCustomerManagerActivity reports = reports(0);
        ListView rows = (ListView) reports.findViewById(R.id.alv_custom);
        // Record 7 (status 0) hides the select control; record 8 (status 1) shows it, and tapping
        // it opens the operations screen for a result.
        assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_select).getVisibility());
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.ll_select).performClick();
        ShadowActivity.IntentForResult opeRequest = shadowOf(reports).getNextStartedActivityForResult();
        DecodeCustomerOpeActivity ope = Robolectric.buildActivity(DecodeCustomerOpeActivity.class, opeRequest.intent).setup().get();
        GridView operations = (GridView) ope.findViewById(R.id.gv_customeroperate);
        // The operations grid offers two items, and position 0 opens the contract editor.
        assertEquals(2, operations.getAdapter().getCount());
        operations.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult signRequest = shadowOf(ope).getNextStartedActivityForResult();
        DecodeContractEditActivity sign = Robolectric.buildActivity(DecodeContractEditActivity.class, signRequest.intent).setup().get();
        final LineShowCommonATAView linkman = (LineShowCommonATAView) sign.findViewById(R.id.lscav_linkman);
        // The contract editor loads the report detail, so the test waits until its linkman shows
        // the detail's name.
        rule.waitUntil(() -> "孙七".equals(linkman.getTv_ContentForStr()));

        // Accepting the date dialog sets the signing time, which is why the body must not carry
        // signTime 0.
        StandInServerRule.click(sign.findViewById(R.id.lscav_time));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StandInServerRule.click(sign.findViewById(R.id.rl_product));
        ShadowActivity.IntentForResult productRequest = shadowOf(sign).getNextStartedActivityForResult();
        // The product request intent goes through ReimbursementActivityTest.parceled before the
        // picker is built from it.
        DecodeProductListActivity productList = Robolectric.buildActivity(DecodeProductListActivity.class, parceled(productRequest.intent)).setup().get();
        final ListView productRows = (ListView) productList.findViewById(R.id.alv_product);
        // One product gives at least three adapter entries, and position 1 is product P1.
        rule.waitUntil(() -> productRows.getAdapter().getCount() >= 3);
        productRows.performItemClick(null, 1, 0);
        productList.findViewById(R.id.fl_right).performClick();
        // The picker's result is delivered to the editor by hand, which adds one product row to
        // ll_products.
        shadowOf(sign).receiveResult(productRequest.intent, shadowOf(productList).getResultCode(), shadowOf(productList).getResultIntent());
        LinearLayout products = (LinearLayout) sign.findViewById(R.id.ll_products);
        // a count begun with its dot counts as nothing yet
        ((EditText) products.getChildAt(0).findViewById(R.id.et_count)).setText(".");
        assertEquals("0.0", ((LineEditCommonATAView) sign.findViewById(R.id.lecav_totalmoney)).getEt_ContentForStr());
        ((EditText) products.getChildAt(0).findViewById(R.id.et_count)).setText("2");
        // The total is count times price: 2 × 12.5 = 25.0.
        assertEquals("25.0", ((LineEditCommonATAView) sign.findViewById(R.id.lecav_totalmoney)).getEt_ContentForStr());

        sign.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(sign::isFinishing);
        String body = rule.bodiesOf("/wholesalerprojectparation/signcontract").get(0);
        // projectId 8 is the picked record, and the product line carries num 2.0 and price 12.5
        // from the picker.
        assertTrue(body, body.contains("\"projectId\":8") && body.contains("\"decorationeType\":0") && body.contains("\"totalMoney\":25.0")
                && body.contains("\"code\":\"P1\",\"num\":2.0,\"price\":12.5") && !body.contains("\"signTime\":0"));
        // Passing the editor's result code back makes the operations screen finish as well.
        shadowOf(ope).receiveResult(signRequest.intent, shadowOf(sign).getResultCode(), null);
        assertTrue(ope.isFinishing());
    }

    @Test
    public void anEngineeringReportIsSignedWithATypedAmount() throws Exception {
        rule.answer("/wholesalerprojectparation/programmeinfo", "{\"rc\":0,\"detail\":{\"name\":\"孙七\",\"linkName\":\"李四\"}}");
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[]}");
        rule.answer("/wholesalerprojectparation/signcontract", "{\"rc\":0}");
        // Position 1 opens engineering reports, whose detail comes from /programmeinfo; linkman
        // shows linkName 李四, not name.
        DecodeCustomerManagerActivity reports = reports(1);
        ListView rows = (ListView) reports.findViewById(R.id.alv_custom);
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.ll_select).performClick();
        DecodeCustomerOpeActivity ope = Robolectric.buildActivity(DecodeCustomerOpeActivity.class,
                shadowOf(reports).getNextStartedActivityForResult().intent).setup().get();
        ((GridView) ope.findViewById(R.id.gv_customeroperate)).performItemClick(null, 0, 0);
        DecodeContractEditActivity sign = Robolectric.buildActivity(DecodeContractEditActivity.class,
                shadowOf(ope).getNextStartedActivityForResult().intent).setup().get();
        final LineShowCommonATAView linkman = (LineShowCommonATAView) sign.findViewById(R.id.lscav_linkman);
        rule.waitUntil(() -> "李四".equals(linkman.getTv_ContentForStr()));

        StandInServerRule.click(sign.findViewById(R.id.lscav_time));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The amount is the et_content field inside the total-money line view. For engineering
        // reports it is editable and typed in, not computed from products.
        EditText amount = (EditText) sign.findViewById(R.id.lecav_totalmoney).findViewById(R.id.et_content);
        assertTrue(amount.isEnabled());
        amount.setText("30000");
        ((EditText) sign.findViewById(R.id.lecav_bland).findViewById(R.id.et_content)).setText("地暖");
        sign.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(sign::isFinishing);
        String body = rule.bodiesOf("/wholesalerprojectparation/signcontract").get(0);
        // The typed 30000 is sent as totalMoney 30000.0, and the lecav_bland text is sent as
        // brandName.
        assertTrue(body, body.contains("\"decorationeType\":1") && body.contains("\"totalMoney\":30000.0")
                && body.contains("\"brandName\":\"地暖\""));
    }

    @Test
    public void anEngineeringReportShowsItsPhotosOnceWhenTheUserComesBack() throws Exception {
        rule.answer("/wholesalerprojectparation/programmeinfo", "{\"rc\":0,\"detail\":{\"name\":\"孙七\",\"amassPurchase\":\"0\","
                + "\"photos\":[{\"id\":31,\"url\":\"u\"}]}}");
        DecodeCustomerManagerActivity reports = reports(1);
        ((ListView) reports.findViewById(R.id.alv_custom)).performItemClick(null, 2, 0);
        // The controller is kept so the test can drive the detail screen through its lifecycle.
        ActivityController<DecodeCustomerDetailActivity> detail = Robolectric.buildActivity(DecodeCustomerDetailActivity.class,
                shadowOf(reports).getNextStartedActivity()).setup();
        rule.waitUntil(() -> rule.bodiesOf("/wholesalerprojectparation/programmeinfo").size() == 1);
        // back from another screen: the detail is fetched again
        detail.pause().stop().restart().start().resume();
        // After the second fetch the grid still holds one photo, so a reload does not add the
        // photos twice.
        rule.waitUntil(() -> rule.bodiesOf("/wholesalerprojectparation/programmeinfo").size() == 2);
        assertEquals(1, ((GridView) detail.get().findViewById(R.id.gv_photos)).getAdapter().getCount());
    }
}
