/*
 * Keeps one Baidu LocationClient running while the service lives. Each location fix is turned into
 * a JSON body with user, latitude, longitude and address, then posted on a single background
 * thread. The URL and user id come from the start Intent and stay in fields across later starts.
 * onDestroy stops the client first and then the sender.
 */
package com.landavel.bts_sjb.business.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.landavel.bts_sjb.business.util.DDZHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 外勤轨迹：上班签到后启动，定时定位并把位置发到 GPS_URL（/employee/addtrail），签退时停止
 */
public class GPSService extends Service {
    /**
     * 5 * 60 * 1000 = 300000 ms, used as the scan span between location fixes.
     */
    public static final int TRAIL_INTERVAL = 5 * 60 * 1000;   //定位间隔（毫秒）

    /**
     * A single thread keeps posts off the thread that delivers locations and sends them one at a
     * time, in arrival order.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private LocationClient locationClient;
    private String gpsUrl;
    private String userId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only an Intent carrying GPS_URL replaces the URL and user; a later start without it,
        // including a null Intent, keeps the old values.
        if (intent != null && intent.getStringExtra("GPS_URL") != null) {
            gpsUrl = intent.getStringExtra("GPS_URL");
            userId = intent.getStringExtra("USER_ID");
        }
        // The client is created once and repeated starts reuse it, so the listener and options are
        // never registered twice.
        if (locationClient == null) {
            locationClient = new LocationClient(getApplicationContext());
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    sendTrail(location);
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // bd09ll requests Baidu coordinates as latitude and longitude, so the posted values
            // are in that coordinate system.
            option.setCoorType("bd09ll");
            option.setScanSpan(TRAIL_INTERVAL);
            // Required so that getAddrStr returns an address for the addr field.
            option.setIsNeedAddress(true);
            locationClient.setLocOption(option);
            locationClient.start();
        }
        // 进程被回收后重新送来同一个 Intent
        return START_REDELIVER_INTENT;
    }

    private void sendTrail(BDLocation location) {
        // Without a URL there is nowhere to post, so fixes that arrive before one is set are
        // dropped.
        if (gpsUrl == null || location == null) {
            return;
        }
        final JSONObject trail = new JSONObject();
        try {
            trail.put("userId", userId);
            trail.put("latitude", location.getLatitude());
            trail.put("longitude", location.getLongitude());
            trail.put("addr", location.getAddrStr());
        } catch (JSONException e) {
            return;
        }
        // Copied into a local so the queued task posts to the URL in effect when the fix arrived.
        final String url = gpsUrl;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // The result is only logged; a failed post is not retried.
                String result = DDZHttpUtils.submitPostData(url, trail.toString(), "utf-8");
                Log.i("DDZTAG", "addtrail: " + result);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        // Because the client was stopped above, no new fixes reach sendTrail; shutdown lets posts
        // already queued finish without accepting more.
        sender.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is driven only by start commands.
        return null;
    }
}
