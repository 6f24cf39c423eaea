package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J33: project reporting for dealers, from the O2 key. */
@RunWith(RobolectricTestRunner.class)
public class DecodeCustomerManagerActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void aHomeReportIsListedAndANewOneIsSavedWithTheLocatedCityAndCounty() throws Exception {
        rule.logIn();
        rule.answer("/wholesalerprojectparation/getdecorationlist", "{\"rc\":0,\"totalNum\":1,\"infoNum\":0,\"records\":["
                + "{\"id\":7,\"status\":0,\"code\":\"BB-7\",\"name\":\"王五\",\"preparationTime\":0,\"address\":\"幸福小区\"}]}");
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"F01\",\"name\":\"门店\"}]}");
        rule.answer("/wholesalerprojectparation/gethousetype", "{\"rc\":0,\"record\":[{\"id\":1,\"value\":\"公寓/叠加别墅\"}]}");
        rule.answer("/city/get", "{\"rc\":0,\"cities\":[{\"id\":21,\"name\":\"上海\"}]}");
        rule.answer("/county/get", "{\"rc\":0,\"counties\":[{\"id\":2101,\"name\":\"黄浦区\"}]}");
        rule.answer("/wholesalerprojectparation/decorationedit", "{\"rc\":0}");
        LocationClient.setLocation(new BDLocation(31.23, 121.47, 10, "上海市黄浦区南京东路", "上海市", "黄浦区", "南京东路"));

        OrderDemandDecodeActivity types = Robolectric.buildActivity(OrderDemandDecodeActivity.class).setup().get();
        ((GridView) types.findViewById(R.id.gv_customeroperate)).performItemClick(null, 0, 0);
        Intent homeReports = shadowOf(types).getNextStartedActivity();
        assertEquals(0, homeReports.getIntExtra("FROM", -1));
        DecodeCustomerManagerActivity reports = Robolectric.buildActivity(DecodeCustomerManagerActivity.class, homeReports).setup().get();
        final ListView rows = (ListView) reports.findViewById(R.id.alv_custom);
        rule.waitUntil(() -> rows.getAdapter().getCount() >= 3);
        assertEquals("客户名称：王五", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(rule.bodiesOf("/wholesalerprojectparation/getdecorationlist").get(0).contains("\"decorationeType\":0"));

        StandInServerRule.click(reports.findViewById(R.id.fl_inputcustomer));
        DecodeHomeCustomerAddActivity add = Robolectric.buildActivity(DecodeHomeCustomerAddActivity.class,
                shadowOf(reports).getNextStartedActivity()).setup().get();
        final LineShowCommonATAView county = (LineShowCommonATAView) add.findViewById(R.id.lscav_countyId);
        rule.waitUntil(() -> "黄浦区".equals(county.getTv_ContentForStr()) && rule.bodiesOf("/basedata/get").size() == 1
                && rule.bodiesOf("/wholesalerprojectparation/gethousetype").size() == 1);
        ((LineEditCommonATAView) add.findViewById(R.id.lecav_custname)).setEt_content("赵六");
        ((LineEditCommonATAView) add.findViewById(R.id.lecav_phoneno)).setEt_content("13900000000");
        StandInServerRule.click(add.findViewById(R.id.lscav_custFrom));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.et_roomno)).setText("301");

        add.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(add::isFinishing);
        String body = rule.bodiesOf("/wholesalerprojectparation/decorationedit").get(0);
        assertTrue(body, body.contains("\"name\":\"赵六\"") && body.contains("\"tellNo\":\"13900000000\"")
                && body.contains("\"custForm\":\"F01\"") && body.contains("\"houseType\":\"1\"")
                && body.contains("\"cityId\":21") && body.contains("\"countyId\":2101") && body.contains("\"roomNo\":\"301\""));
    }
}
