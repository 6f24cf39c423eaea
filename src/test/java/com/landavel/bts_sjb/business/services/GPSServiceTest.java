/*
 * Checks that GPSService, started with a post URL and a user id in its intent, posts each location
 * fix from LocationClient to that URL as JSON. It also checks that a fix after destroy sends
 * nothing. The second wait watches the service's private sender executor: once it has terminated
 * no post can still be under way, so the final count can be trusted.
 */
package com.landavel.bts_sjb.business.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.landavel.bts_sjb.StandInServerRule;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GPSServiceTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void postsEachFixToTheTrailUntilStopped() throws Exception {
        rule.answer("/employee/addtrail", "{\"rc\":0}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GPSService.class)
                .putExtra("GPS_URL", rule.url() + "/employee/addtrail")
                .putExtra("USER_ID", "u-1");
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        ServiceController<GPSService> service = Robolectric.buildService(GPSService.class, intent).create().startCommand(0, 1);

        // This fix, at 31.23 and 121.47, must come back as the latitude and longitude fields of
        // the first posted body.
        LocationClient.setLocation(new BDLocation(31.23, 121.47, 10, "上海市黄浦区", "上海市", "黄浦区", "南京东路"));
        rule.waitUntil(() -> rule.bodiesOf("/employee/addtrail").size() == 1);
        JSONObject trail = new JSONObject(rule.bodiesOf("/employee/addtrail").get(0));
        assertEquals("u-1", trail.getString("userId"));
        assertEquals(31.23, trail.getDouble("latitude"), 1e-9);
        assertEquals(121.47, trail.getDouble("longitude"), 1e-9);

        service.destroy();
        // A fix reported after destroy, which must leave the body count at 1.
        LocationClient.setLocation(new BDLocation(31.3, 121.5, 10, "", "", "", ""));
        // sender is private, so it is read by reflection.
        ExecutorService sender = ReflectionHelpers.getField(service.get(), "sender");
        rule.waitUntil(sender::isTerminated);
        assertEquals(1, rule.bodiesOf("/employee/addtrail").size());
    }
}
