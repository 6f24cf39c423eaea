/*
 * Tests delivery handling across the delivery home screen, the pending list, the delivery detail
 * and the result screen where a delivery is confirmed or marked undelivered. setUp logs in, grants
 * coarse location and sets a fixed LocationClient location, so location-based requests send
 * latitude 30.25 and the result screen shows an address. Each test registers the replies it needs
 * before building a screen, and then checks the request bodies, toasts and whether the screen
 * finished. openResult and addPhoto start the result screen directly and add a photo, for the
 * tests that cover only its validation and failures.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Delivery management, from the D1 key to a delivery confirmed with a remark and a photo. */
@RunWith(RobolectricTestRunner.class)
public class SendManagerActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        // The later permission tests deny this again first, so that they can test granting it
        // afterwards.
        rule.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationClient.setLocation(new BDLocation(30.25, 120.16, 10, "文三路100号", "杭州", "西湖区", "文三路"));
    }

    /**
     * Goes straight to the result screen with a title and CUST_ID 70, skipping the list and the
     * detail.
     */
    private SendResultActivity openResult(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendResultActivity.class)
                .putExtra("FRAGMENT_TITLE", title).putExtra("CUST_ID", 70L);
        return Robolectric.buildActivity(SendResultActivity.class, intent).setup().get();
    }

    /** Adds a picked photo through the grid's add tile. */
    private static void addPhoto(SendResultActivity result) {
        ((GridView) result.findViewById(R.id.gv_pic)).performItemClick(null, 0, 0);
        ImageIcon photo = new ImageIcon();
        photo.url = "/sdcard/DCIM/door.jpg";
        ArrayList<ImageIcon> picked = new ArrayList<>();
        picked.add(photo);
        // Answers the picker that the add tile started, using that picker's own request intent,
        // with a list of one photo.
        shadowOf(result).receiveResult(shadowOf(result).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("PARCELABLE", picked));
        // Lets the grid show the photo before the caller submits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pendingDeliveryIsOpenedNearbyAndConfirmedDelivered() throws Exception {
        // Task count 3 for function 10 is shown as the badge "3" on tile 0.
        rule.answer("/function/gettaskcount", "{\"rc\":0,\"functions\":[{\"functionId\":10,\"taskCount\":3}]}");
        rule.answer("/storage/getlist", "{\"rc\":0,\"storages\":[{\"id\":2,\"name\":\"一号仓\"}]}");
        // One delivery with distance 2.5, which the list shows as "距离2.5km".
        rule.answer("/delivery/getlist", "{\"rc\":0,\"deliverys\":[{\"id\":70,\"type\":1,\"custName\":\"王先生\",\"salesman\":\"张三\","
                + "\"addr\":\"幸福路1号\",\"phoneNo\":\"13800000001\",\"sendTime\":0,\"distance\":2.5}]}");
        rule.answer("/delivery/detail", "{\"rc\":0,\"delivery\":{\"custName\":\"王先生\",\"salesman\":\"张三\",\"addr\":\"幸福路1号\","
                + "\"phoneNo\":\"13800000001\",\"distance\":2.5,\"remark\":\"\",\"latitude\":30.2,\"longitude\":120.1,\"products\":[{\"name\":\"地暖管\","
                + "\"code\":\"P1\",\"model\":\"20\",\"num\":4,\"bland\":{\"name\":\"某牌\",\"code\":\"B\"},\"type\":{\"name\":\"管材\",\"code\":\"T\"}}]}}");
        // Upload returns file id 88; the confirm request then sends photoUrls as [88], the ids and
        // not the urls.
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[{\"id\":88,\"url\":\"http://files/88.jpg\"}]}");
        rule.answer("/delivery/confirm", "{\"rc\":0}");

        // 首页 D1 键：待送货数
        SendManagerActivity manager = Robolectric.buildActivity(SendManagerActivity.class).setup().get();
        final GridView tiles = (GridView) manager.findViewById(R.id.gv_bossboard);
        rule.waitUntil(() -> tiles.getAdapter() != null);
        TextView badge = (TextView) tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.tv_messagesum);
        assertEquals("3", badge.getText().toString());
        tiles.performItemClick(null, 0, 0);
        Intent pendingIntent = shadowOf(manager).getNextStartedActivity();
        assertEquals(DeliveryGetListActivity.class.getName(), pendingIntent.getComponent().getClassName());

        // 待送货：按当前位置取列表
        DeliveryGetListActivity pending = Robolectric.buildActivity(DeliveryGetListActivity.class, pendingIntent).setup().get();
        final ListView rows = (ListView) pending.findViewById(R.id.alv_delivery);
        // At least 3 items while the reply holds one delivery, so the adapter counts other rows
        // too; the delivery is at position 1.
        rule.waitUntil(() -> rows.getAdapter().getCount() >= 3);
        // The pending list request carries the current latitude from the fixed location.
        assertTrue(rule.bodiesOf("/delivery/getlist").get(0).contains("\"latitude\":30.25"));
        assertEquals("距离2.5km", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_distance)).getText().toString());
        rows.performItemClick(null, 1, 0);
        Intent detailIntent = shadowOf(pending).getNextStartedActivity();
        // The delivery's id 70 goes to the detail screen as CUST_ID.
        assertEquals(70L, detailIntent.getLongExtra("CUST_ID", 0));

        // 送货处理：详情、拨号
        DeliveryDetailActivity detail = Robolectric.buildActivity(DeliveryDetailActivity.class, detailIntent).setup().get();
        final LinearLayout products = (LinearLayout) detail.findViewById(R.id.ll_container_delivery);
        // One product in the reply gives one product row.
        rule.waitUntil(() -> products.getChildCount() == 1);
        assertTrue(rule.bodiesOf("/delivery/detail").get(0).contains("\"deliveryId\":70"));
        detail.findViewById(R.id.ll_customerphone).performClick();
        // The phone row starts a dial intent with a tel: URI.
        assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getData().toString());
        detail.findViewById(R.id.bt_confim_arrive).performClick();
        Intent resultIntent = shadowOf(detail).getNextStartedActivity();
        // The arrival button opens the result screen titled 确认送达.
        assertEquals("确认送达", resultIntent.getStringExtra("FRAGMENT_TITLE"));

        // 确认送达：说明、照片、位置
        SendResultActivity result = Robolectric.buildActivity(SendResultActivity.class, resultIntent).setup().get();
        // The address is filled in from the location, so it appears only after the location
        // arrives.
        rule.waitUntil(() -> "文三路100号".contentEquals(((TextView) result.findViewById(R.id.tv_address)).getText()));
        ((EditText) result.findViewById(R.id.et_reason)).setText("已送到门口");
        addPhoto(result);
        // Submitting uploads the photo first and then confirms the delivery.
        StandInServerRule.click(result.findViewById(R.id.fl_right));
        rule.waitUntil(result::isFinishing);
        String body = rule.bodiesOf("/delivery/confirm").get(0);
        // A confirmed delivery sends status 2 with the remark, the uploaded id and the current
        // latitude.
        assertTrue(body, body.contains("\"id\":70") && body.contains("\"status\":2") && body.contains("\"photoUrls\":[88]")
                && body.contains("已送到门口") && body.contains("\"latitude\":30.25"));
        // After a successful confirm the screen goes back to the pending list.
        assertEquals(DeliveryGetListActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedDeliveryListOnlyShowsTheError() throws Exception {
        // An error reply, shared by both delivery list screens.
        rule.answer("/delivery/getlist", "{\"rc\":1027}");
        Robolectric.buildActivity(DeliveryGetListActivity.class).setup();
        rule.waitUntil(() -> rule.bodiesOf("/delivery/getlist").size() == 1);
        // The delivered list uses the same path, so its request is the second body.
        Robolectric.buildActivity(DeliveriedGetListActivity.class).setup();
        rule.waitUntil(() -> rule.bodiesOf("/delivery/getlist").size() == 2);
        // Each list shows the error toast, and no crash follows.
        assertEquals("单据不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliveryDetailsLoadOnceTheLocationPermissionIsGranted() throws Exception {
        // Denied before building, so the detail screen must wait for the permission callback.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        rule.answer("/delivery/detail", "{\"rc\":0,\"delivery\":{\"custName\":\"王先生\",\"products\":[]}}");
        DeliveryDetailActivity detail = Robolectric.buildActivity(DeliveryDetailActivity.class,
                new Intent().putExtra("CUST_ID", 70L)).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Grants first, then calls the callback as the system would after the user answered.
        detail.onRequestPermissionsResult(110, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        TextView name = detail.findViewById(R.id.tv_customer_name);
        // The customer name appears only once the detail has loaded after the grant.
        rule.waitUntil(() -> "客户名称：王先生".contentEquals(name.getText()));
    }

    @Test
    public void undeliveredNeedsAReasonAndAPhotoAndAServerRefusalKeepsTheScreen() throws Exception {
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[{\"id\":89,\"url\":\"http://files/89.jpg\"}]}");
        rule.answer("/delivery/confirm", "{\"rc\":1027}");
        // The 无法送达 title marks a delivery as undelivered, which needs a reason and a photo.
        SendResultActivity result = openResult("无法送达");
        StandInServerRule.click(result.findViewById(R.id.fl_right));
        // With no reason the first toast asks for one, and nothing is sent.
        assertEquals("未送达原因还没写哦", ShadowToast.getTextOfLatestToast());
        ((EditText) result.findViewById(R.id.et_reason)).setText("客户不在家");
        StandInServerRule.click(result.findViewById(R.id.fl_right));
        assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());
        // With a reason but no photo, nothing is uploaded yet.
        assertTrue(rule.bodiesOf("/common/uploadmutifile").isEmpty());

        addPhoto(result);
        StandInServerRule.click(result.findViewById(R.id.fl_right));
        // The upload succeeds but the confirm is refused, and its error toast is shown.
        rule.waitUntil(() -> "单据不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The undelivered path sends status -1.
        assertTrue(rule.bodiesOf("/delivery/confirm").get(0).contains("\"status\":-1"));
        // A refused confirm leaves the screen open so it can be submitted again.
        assertFalse(result.isFinishing());
    }

    @Test
    public void aFailedPhotoUploadConfirmsNothing() throws Exception {
        // A failed upload must stop the flow before any confirm.
        rule.answer("/common/uploadmutifile", "{\"rc\":1027}");
        rule.answer("/delivery/confirm", "{\"rc\":0}");
        SendResultActivity result = openResult("确认送达");
        ((EditText) result.findViewById(R.id.et_reason)).setText("已送到门口");
        addPhoto(result);
        StandInServerRule.click(result.findViewById(R.id.fl_right));
        rule.waitUntil(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // No confirm was sent and the screen stays open after the upload-failure toast.
        assertTrue(rule.bodiesOf("/delivery/confirm").isEmpty());
        assertFalse(result.isFinishing());
    }

    @Test
    public void locationStartsWhenThePermissionIsGrantedAfterAsking() throws Exception {
        // Denied before building, so the result screen can only start locating from the permission
        // callback.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SendResultActivity result = openResult("确认送达");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        result.onRequestPermissionsResult(110, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The address appears, so the location started after the grant.
        rule.waitUntil(() -> "文三路100号".contentEquals(((TextView) result.findViewById(R.id.tv_address)).getText()));
    }
}
