/*
 * Robolectric tests for attendance. The sign-in test sets a location and nearby places and answers
 * sign info whose time windows are built around the current clock. It then signs in after picking
 * the second nearby place, checks the posted sign body and the started GPS track service, and
 * signs out to stop the service. The query test reads a sign-in row from /worksign/get, submits
 * the filter popup with two toggles set, and checks the flags in the next request.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.services.GPSService;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Attendance sign-in/out (C7) and the sign-in query (W36). */
@RunWith(RobolectricTestRunner.class)
public class EmployeeSigninActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Places.give sets state shared across tests, so it is emptied after each one.
     */
    @After
    public void forgetPlaces() {
        Places.give(null, Collections.<PoiInfo>emptyList());
    }

    /**
     * Times are epoch milliseconds around now, so the windows hold whenever the test runs. With
     * hour 3600000, window 1 spans now − 1h to now + 1h and window 4 ended at now − 2h. workonTime
     * is the morning sign-in time shown, and empty means not yet signed.
     */
    private static String signInfo(String workonTime) {
        long now = System.currentTimeMillis();
        long hour = 3600000L;
        // AM sign-in and PM sign-out open now; the AM sign-out window is already over
        return "{\"rc\":0,\"sign\":{\"flag\":true,\"workonTime\":\"" + workonTime + "\","
                + "\"workonTimeStart1\":" + (now - hour) + ",\"workonTimeEnd1\":" + (now + hour) + ","
                + "\"workonTimeStart4\":" + (now - 3 * hour) + ",\"workonTimeEnd4\":" + (now - 2 * hour) + ","
                + "\"workonTimeStart2\":" + (now - hour) + ",\"workonTimeEnd2\":" + (now + hour) + "}}";
    }

    @Test
    public void morningSignInAtTheAdjustedAddressStartsTheTrackUntilSignOut() throws Exception {
        rule.logIn();
        // Coarse location is granted up front so the screen can read the location set below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The first place sits exactly at the located point and is shown first; the second, 0.0009
        // degrees north, is the one picked in the adjust step.
        Places.give(null, Arrays.asList(new PoiInfo("珞喻路口大厦", "珞喻路1号", new LatLng(30.5, 114.3)),
                new PoiInfo("光谷广场", "珞喻路100号", new LatLng(30.5009, 114.3))));
        LocationClient.setLocation(new BDLocation(30.5, 114.3, 10, "武汉市洪山区", "武汉", "洪山区", "珞喻路"));
        rule.answer("/employee/getsigninfo", signInfo(""));
        rule.answer("/employee/sign", "{\"rc\":0}");
        EmployeeSigninActivity activity = Robolectric.buildActivity(EmployeeSigninActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmployeeSigninActivity.class)).setup().get();
        TextView address = activity.findViewById(R.id.tv_address);
        // Waits for the initial sign-info load and the nearest place name before any click.
        rule.waitUntil(() -> activity.findViewById(R.id.ll_two_info).getVisibility() == View.GONE
                && "珞喻路口大厦".equals(address.getText().toString()));

        // the address is fine-tuned to the next place on the map
        StandInServerRule.click(activity.findViewById(R.id.ll_location_adjust));
        // The adjust screen is started for a result and built from the recorded intent.
        Intent adjustIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddressAdjustActivity adjust = Robolectric.buildActivity(AddressAdjustActivity.class, adjustIntent).setup().get();
        ListView places = adjust.findViewById(R.id.alv_poi);
        rule.waitUntil(() -> places.getAdapter().getCount() == 2);
        shadowOf(places).performItemClick(1);
        adjust.findViewById(R.id.fl_right).performClick();
        // Handing the result back replaces the shown address with the picked place.
        shadowOf(activity).receiveResult(adjustIntent, shadowOf(adjust).getResultCode(), shadowOf(adjust).getResultIntent());
        assertEquals("光谷广场", address.getText().toString());

        StandInServerRule.click(activity.findViewById(R.id.ll_workon_am));
        // Swapped after the click so the refresh that follows a successful sign reports 08:55.
        rule.answer("/employee/getsigninfo", signInfo("08:55"));
        TextView amOn = activity.findViewById(R.id.tv_workontime_am);
        rule.waitUntil(() -> "08:55".equals(amOn.getText().toString()));
        JSONObject sent = new JSONObject(rule.bodiesOf("/employee/sign").get(0));
        assertEquals(1, sent.getInt("type"));
        assertEquals("光谷广场", sent.getString("addr"));
        // The latitude is the picked place's 30.5009, not the located 30.5, so the adjusted place
        // supplies the coordinates that are sent.
        assertEquals(30.5009, sent.getDouble("latitude"), 1e-9);
        Intent track = shadowOf(activity).getNextStartedService();
        assertEquals(GPSService.class.getName(), track.getComponent().getClassName());
        // The track service gets the trail URL under the rule's base URL and the logged-in user's
        // id.
        assertEquals(rule.url() + "/employee/addtrail", track.getStringExtra("GPS_URL"));
        assertEquals("u1001", track.getStringExtra("USER_ID"));

        // a second morning sign-in and a sign-out outside its window are refused
        StandInServerRule.click(activity.findViewById(R.id.ll_workon_am));
        assertEquals("上午已经签过到了", ShadowToast.getTextOfLatestToast());
        StandInServerRule.click(activity.findViewById(R.id.ll_workoff_am));
        assertEquals("不在签退时间范围内哦", ShadowToast.getTextOfLatestToast());
        // Both refusals happen on the device, so only the first sign request was recorded.
        assertEquals(1, rule.bodiesOf("/employee/sign").size());

        // the afternoon sign-out stops the track
        StandInServerRule.click(activity.findViewById(R.id.ll_workoff_pm));
        rule.waitUntil(() -> "签退成功".equals(ShadowToast.getTextOfLatestToast()));
        // Sign-out is posted with type 2, against type 1 for the morning sign-in.
        assertEquals(2, new JSONObject(rule.bodiesOf("/employee/sign").get(1)).getInt("type"));
        assertEquals(GPSService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void signInsAreListedAndFilteredToMineWithoutTheUnsigned() throws Exception {
        rule.logIn();
        rule.answer("/worksign/get", "{\"rc\":0,\"signInfos\":["
                + "{\"signDate\":\"2026-12-14\",\"empName\":\"张三\",\"flag\":false,\"signInTime\":\"08:55\","
                + "\"signInAddr\":\"光谷广场\",\"signOutTime\":\"未签退\"}]}");
        WorkSignGetActivity query = Robolectric.buildActivity(WorkSignGetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkSignGetActivity.class)).setup().get();
        ListView rows = query.findViewById(R.id.alv_data);
        // Child 0 of the list is not a sign-in row, so the test waits until a second child is laid
        // out and reads it.
        rule.waitUntil(() -> rows.getChildCount() > 1);
        View row = rows.getChildAt(1);
        assertEquals("签到人：张三", ((TextView) row.findViewById(R.id.tv_worksign)).getText().toString());
        assertEquals("08:55", ((TextView) row.findViewById(R.id.tv_work_come)).getText().toString());
        assertEquals("光谷广场", ((TextView) row.findViewById(R.id.tv_addr_come)).getText().toString());
        assertEquals("未签退", ((TextView) row.findViewById(R.id.tv_work_go)).getText().toString());
        // With flag false, the sign-out block and the afternoon sign-in block are hidden.
        assertEquals(View.GONE, row.findViewById(R.id.ll_work_go).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_work_come_pm).getVisibility());

        StandInServerRule.click(query.findViewById(R.id.tv_screen));
        // Both toggles sit beside their labels and are reached through each label's parent, using
        // the text search from DailyListShowActivityTest.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((View) DailyListShowActivityTest.shown(filter, "只看我的").getParent()).findViewById(R.id.rl_radio).performClick();
        ((View) DailyListShowActivityTest.shown(filter, "隐藏未签到人员").getParent()).findViewById(R.id.rl_radio).performClick();
        // Counted before submit so the first new request is read at index loads.
        int loads = rule.bodiesOf("/worksign/get").size();
        filter.findViewById(R.id.tv_submit).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/worksign/get").size() > loads);
        JSONObject sent = new JSONObject(rule.bodiesOf("/worksign/get").get(loads));
        assertEquals(1, sent.getInt("timeType"));
        assertTrue(sent.getBoolean("isMy"));
        assertTrue(sent.getBoolean("hideNoSign"));
        // start 0 shows the filtered query restarts from the first page.
        assertEquals(0, sent.getInt("start"));
    }
}
