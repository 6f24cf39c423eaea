/*
 * Covers field sign-in and the footprint views built around SignInActivity, with a location fix
 * injected through LocationClient.setLocation and every server reply supplied by the rule. setUp
 * logs in, grants coarse location, registers the three list replies and waits until each list
 * request is recorded once, so both tests start with both tabs loaded. The sign-in test follows
 * data from the fix into AddSignInActivity, through customer and photo pickers answered by result,
 * to the JSON posted to /employee/thefieldsign. The footprint test switches between the personal
 * and team views and opens the map and a team member's month.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Field sign-in and footprints (home key C71). */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * The SignInActivity built in setUp and shared by both tests.
     */
    private SignInActivity host;

    @Before
    public void setUp() throws Exception {
        rule.logIn();
        // Granted before the activity is built, so locating can begin when the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // One day holding one visit; its detail is the row later checked in the footprint list.
        rule.answer("/employee/mythefieldsignlist", "{\"rc\":0,\"signTotalNum\":3,\"records\":[{\"date\":1765670400000,"
                + "\"details\":[{\"custName\":\"王五\",\"time\":\"09:30\",\"addr\":\"武汉市洪山区\",\"placeName\":\"珞喻路\"}]}]}");
        // One team member with userId 1005; opening that row must send 1005 as queryUserId.
        rule.answer("/employee/teamthefieldsignlist", "{\"rc\":0,\"records\":[{\"signTotalNum\":2,\"userName\":\"李四\","
                + "\"time\":\"10:05\",\"addr\":\"光谷广场\",\"userId\":1005}]}");
        // An empty list, so the unsigned team section has no rows.
        rule.answer("/employee/teamunthefieldsignlist", "{\"rc\":0,\"records\":[]}");
        host = Robolectric.buildActivity(SignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)).setup().get();
        // both tabs load their lists when the screen opens
        rule.waitUntil(() -> rule.bodiesOf("/employee/mythefieldsignlist").size() == 1
                && rule.bodiesOf("/employee/teamthefieldsignlist").size() == 1
                && rule.bodiesOf("/employee/teamunthefieldsignlist").size() == 1);
    }

    @Test
    public void signInWaitsForAFixThenSendsPlaceCustomerRemarkAndPhoto() throws Exception {
        // Before any fix the sign-in button only shows a toast and starts no screen.
        StandInServerRule.click(host.findViewById(R.id.tv_signin));
        assertEquals("正在定位，请稍后", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        // A fix at latitude 30.5, longitude 114.3; its address and place name are what the address
        // line and the later request carry.
        LocationClient.setLocation(new BDLocation(30.5, 114.3, 10, "武汉市洪山区", "武汉", "洪山区", "珞喻路"));
        TextView place = host.findViewById(R.id.tv_addr);
        rule.waitUntil(() -> "武汉市洪山区".equals(place.getText().toString()));
        StandInServerRule.click(host.findViewById(R.id.tv_signin));
        AddSignInActivity add = Robolectric.buildActivity(AddSignInActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The place text joins the address and the place name with a comma.
        assertEquals("武汉市洪山区,珞喻路", ((TextView) add.findViewById(R.id.tv_place)).getText().toString());

        StandInServerRule.click(add.findViewById(R.id.rl_selectCust));
        // Customer choice is a for-result request; its result is delivered by hand with id 6.
        ShadowActivity.IntentForResult customers = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(CustomerSelectActivity.class.getName(), customers.intent.getComponent().getClassName());
        shadowOf(add).receiveResult(customers.intent, Activity.RESULT_OK, new Intent()
                .putExtra("CUSTOM_ID", 6L).putExtra("CUSTOM_NAME", "王五").putExtra("CUSTOM_ADDR", "东门"));
        assertEquals("客户名称：王五", ((TextView) add.findViewById(R.id.tv_custname)).getText().toString());

        ((GridView) add.findViewById(R.id.gv_pic)).performItemClick(null, 0, 0);
        // Tapping the first photo slot opens FileTypeSelectActivity for a result.
        ShadowActivity.IntentForResult files = shadowOf(add).getNextStartedActivityForResult();
        // the chooser offers only the kinds the server allows for sign-in photos
        rule.answer("/param/getappuploadparam", "{\"rc\":0,\"paramValue\":{\"photograph\":1}}");
        // With camera permission granted the camera entry goes straight to the shot request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FileTypeSelectActivity chooser = Robolectric.buildActivity(FileTypeSelectActivity.class, files.intent).setup().get();
        TextView camera = chooser.findViewById(R.id.tv_op3);
        // The camera entry appears only after the parameter reply, so the test waits for it while
        // the other entry stays hidden.
        rule.waitUntil(() -> camera.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chooser.findViewById(R.id.tv_op2).getVisibility());
        StandInServerRule.click(camera);
        ShadowActivity.IntentForResult shot = shadowOf(chooser).getNextStartedActivityForResult();
        // The shot returns its path under the file key; the chooser's own result, built from it,
        // is then passed on to AddSignInActivity.
        shadowOf(chooser).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().putExtra("file", "/sdcard/DCIM/site.jpg"));
        shadowOf(add).receiveResult(files.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        // The upload reply gives id 91, which the sign-in request must list in photos in place of
        // the path.
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[{\"id\":91,\"url\":\"http://files/91.jpg\"}]}");
        rule.answer("/employee/thefieldsign", "{\"rc\":0}");
        ((EditText) add.findViewById(R.id.et_remark)).setText("客户不在");
        StandInServerRule.click(add.findViewById(R.id.tv_submit));
        rule.waitUntil(add::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // The fields checked below come from three sources: the fix, the customer result and the
        // remark box.
        JSONObject sent = new JSONObject(rule.bodiesOf("/employee/thefieldsign").get(0));
        assertEquals(30.5, sent.getDouble("latitude"), 1e-9);
        assertEquals("武汉市洪山区", sent.getString("addr"));
        assertEquals("珞喻路", sent.getString("placeName"));
        assertEquals(6, sent.getLong("custId"));
        assertEquals("客户不在", sent.getString("remark"));
        // photos holds upload ids, so [91] shows the upload ran before the sign-in was sent.
        assertEquals("[91]", sent.getJSONArray("photos").toString());
    }

    @Test
    public void footprintsShowMyMonthMyDayOnTheMapAndATeamMembersMonth() throws Exception {
        // Switching to the footprint tab shows the personal view, titled "我的".
        StandInServerRule.click(host.findViewById(R.id.tv_footprint));
        assertEquals("我的", ((TextView) host.findViewById(R.id.tv_title)).getText().toString());
        // The footprint fragment is taken by its position, 1, in the fragment manager, so adding
        // or reordering fragments changes which one this reads.
        View footprint = host.getSupportFragmentManager().getFragments().get(1).getView();
        ListView mine = footprint.findViewById(R.id.alv_myself);
        // The visit row is read at index 1, so the wait needs more than one child.
        rule.waitUntil(() -> mine.getChildCount() > 1);
        assertEquals("拜访了  王五", ((TextView) mine.getChildAt(1).findViewById(R.id.tv_cust)).getText().toString());

        // today's footprint on the map; a point without a position gets no marker
        rule.answer("/employee/footprintcheck", "{\"rc\":0,\"records\":[{\"latitude\":30.5,\"longitude\":114.3},"
                + "{\"latitude\":0,\"longitude\":0}]}");
        // The second record at 0, 0 counts as having no position, so only one marker is expected.
        StandInServerRule.click(footprint.findViewById(R.id.tv_footprint));
        Intent mapIntent = shadowOf(host).getNextStartedActivity();
        // TYPE PERSON marks the map as one person's day.
        assertEquals(SignInActivity.PERSON, mapIntent.getStringExtra("TYPE"));
        FootprintActivity map = Robolectric.buildActivity(FootprintActivity.class, mapIntent).setup().get();
        rule.waitUntil(() -> map.mBaiduMap.getMarkers().size() == 1);

        // the team's day: a member's row opens that member's month
        host.findViewById(R.id.fl_right).performClick();
        // fl_right switches the title to the team view and shows the team section.
        assertEquals("团队", ((TextView) host.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, footprint.findViewById(R.id.ll_team).getVisibility());
        // The helper returns null until a TextView with that text is shown, so it doubles as the
        // wait condition.
        rule.waitUntil(() -> DailyListShowActivityTest.shown(footprint, "李四") != null);
        TextView member = DailyListShowActivityTest.shown(footprint, "李四");
        ((View) member.getParent()).findViewById(R.id.ll_content).performClick();
        // The click goes to ll_content, found through the name's parent row.
        Intent personIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(FootPrintPersonActivity.class.getName(), personIntent.getComponent().getClassName());
        FootPrintPersonActivity person = Robolectric.buildActivity(FootPrintPersonActivity.class, personIntent).setup().get();
        // Opening the member's month sends the personal list request again, now the second
        // recorded body.
        rule.waitUntil(() -> rule.bodiesOf("/employee/mythefieldsignlist").size() == 2);
        // queryUserId carries the member's userId 1005 from the team reply.
        assertEquals(1005, new JSONObject(rule.bodiesOf("/employee/mythefieldsignlist").get(1)).getLong("queryUserId"));
        assertEquals("李四", ((TextView) person.findViewById(R.id.tv_title)).getText().toString());
    }
}
