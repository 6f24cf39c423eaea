/*
 * Handles arrival sign-in for a repair: it shows the current date and time, tracks the device
 * location on a Baidu map, and posts the address and coordinates to "/repair/sign". The location
 * listener runs about once a second and overwrites addr, latitude and longitude. The confirm
 * button reads those fields, so sign-in is refused until a fix with an address has arrived. The
 * first fix also centres the map and starts one reverse-geocode request. onCreate must initialize
 * the map SDK before setContentView and must create the clients in initView before initEvent
 * registers listeners and starts location. The lifecycle methods pass pause, resume and destroy on
 * to the map view.
 */
package com.landavel.bts_sjb.ui.form;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairSign;
import com.landavel.bts_sjb.business.jasondata.RepairSignSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 售后服务到达签到页面
 **/

public class AfterArrivalSignActivity extends DDZTitleActivity {

    /**
     * These views are filled by x.view().inject in onCreate.
     */
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_time_down)
    TextView tv_time_down;
    @ViewInject(R.id.tv_dayname)
    TextView tv_dayname;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;

    @ViewInject(R.id.bt_confirm)
    Button bt_confirm;

    /**
     * Both are fetched from the application object in onCreate.
     */
    DDZApplication ddzApplication;
    DDZHelpUrlRight right;

    /**
     * These are created in initView, wired up in initEvent, and released in onDestroy.
     */
    BaiduMap mBaiduMap = null;
    MapView mv_baidumap = null;
    LocationClient mLocClient = null;
    /**
     * Holds the latest fix passed to the listener, set even when that fix is null.
     */
    BDLocation curlocation = null;
    LatLng ll = null;
    /**
     * Stays empty until a fix carries an address string; the confirm button refuses to sign in
     * while it is empty or null.
     */
    String addr = "";
    GeoCoder mSearch = null;
    TextView tv_address;

    /**
     * Cleared by the first fix, so map centring and reverse geocoding run once even though fixes
     * keep arriving.
     */
    boolean isFirstLoc = true;

    /**
     * The repair id from the starting intent, or -1 if the extra is missing.
     */
    private long repairId;
    /**
     * The coordinates are cast down from the double values in BDLocation. They are written
     * together with addr from the same fix.
     */
    private float latitude;
    private float longitude;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_after_arrivalsign);
        x.view().inject(this);

        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();

        //检查是否拥有定位权限
        if (!checkPermission()) {
            Toast.makeText(this, "请先开启定位权限", Toast.LENGTH_SHORT).show();
            requestPermission();
        }

        // initView must run before initEvent, because initEvent uses mLocClient, mSearch and
        // mBaiduMap, which initView creates.
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        repairId = getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
    }

    /**
     * Request code for the coarse-location permission request.
     */
    private static final int REQUEST_PERMISSION = 110;
    /**
     * 检查是否拥有定位权限
     */
    private boolean checkPermission() {
        // Only the coarse-location permission is checked.
        int accessCoarseLocation = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        return accessCoarseLocation == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION);
    }

    private void initView() {
        setTitleBarText("到达签到");

        // The date and time texts are set once from the current time when the screen is created.
        tv_time.setText(ATADateUtils.getCurrentTime("HH:mm:ss"));
        tv_time_down.setText(ATADateUtils.getCurrentTime("HH:mm:ss"));
        tv_dayname.setText(ATADateUtils.getCurrentTime("EEEE"));
        tv_date.setText(ATADateUtils.getCurrentTime("yyyy年MM月dd日"));

        tv_address = (TextView) findViewById(R.id.tv_address);
        mv_baidumap = (MapView) findViewById(R.id.mv_baidumap);

        mBaiduMap = mv_baidumap.getMap();

        //实例化定位服务
        mLocClient = new LocationClient(this); // 初始化LocationClient类
        //实例化反地理编码服务
        mSearch = GeoCoder.newInstance();     //创建GeoCoder实例对象
    }

    private void initEvent() {
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in waits for a located address, because addr is set only by the location
                // listener.
                if (TextUtils.isEmpty(addr)) {
                    Toast.makeText(AfterArrivalSignActivity.this, "还没有定位哦！", Toast.LENGTH_SHORT).show();
                    return;
                }
                RepairSignSend repairSignSend = new RepairSignSend();
                repairSignSend.userId = ddzCache.getAccountEncryId();
                repairSignSend.repairId = repairId;
                repairSignSend.addr = addr;
                repairSignSend.latitude = latitude;
                repairSignSend.longitude = longitude;
                String paramString = repairSignSend.getJsonString();
                DDZGetJason.getEnterpriseJasonData(AfterArrivalSignActivity.this, AfterArrivalSignActivity.this.ddzCache.getEnterpriseUrl(), "/repair/sign", paramString, new IGetJason() {
                    @Override
                    public void onSuccess(String resultString) {
                        Gson gson = new Gson();
                        RepairSign responseForm = gson.fromJson(resultString, RepairSign.class);
                        // On rc 0 the screen closes without setting a result; otherwise it shows
                        // the server's error text and stays open.
                        if (responseForm.rc == 0) {
                            Toast.makeText(AfterArrivalSignActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(AfterArrivalSignActivity.this, DDZResponseUtils.GetReCode(responseForm), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        //设置定位监听器
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                curlocation = bdLocation;
                // mv_baidumap is set to null in onDestroy, so this check drops fixes that arrive
                // after the screen is destroyed.
                if (curlocation == null || mv_baidumap == null)
                    return;
                //设置定位数据
                tv_address.setText(bdLocation.getAddrStr());
                tv_addr.setText(bdLocation.getAddrStr());

                // Overwritten on every fix, so confirm always sends the most recent address and
                // coordinates.
                addr = bdLocation.getAddrStr();
                longitude = (float) bdLocation.getLongitude();
                latitude = (float) bdLocation.getLatitude();

                // Map accuracy comes from the fix's radius; direction is set to the fixed value
                // 100.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();

                mBaiduMap.setMyLocationData(locData);

                //更新一次地图
                if (isFirstLoc) {
                    isFirstLoc = false;
                    ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // Centres the map on the first fix at zoom level 18.
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                    //定位后顺便请求一次反地址编码
                    mSearch.reverseGeoCode(
                            new ReverseGeoCodeOption()
                                    .location(ll)
                    );
                }
            }
        });

        //反地理编码监听器
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            // Forward-geocode results are handled here, although this class only ever makes
            // reverse-geocode requests.
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //详细地址没有检索到结果
                    Toast.makeText(AfterArrivalSignActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                } else {
                    //清空地图
                    mBaiduMap.clear();
                    // 移动到选中的地理位置
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory
                            .newLatLng(result.getLocation()));
                    //获取地理编码结果
                    String strInfo = String.format("纬度：%f 经度：%f",
                            result.getLocation().latitude, result.getLocation().longitude);
                    Toast.makeText(AfterArrivalSignActivity.this, strInfo, Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // On success, clears the map overlays and recentres on the reverse-geocoded point;
                // on failure or a null result, only a toast is shown.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //没有检索到地址结果
                    Toast.makeText(AfterArrivalSignActivity.this, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
                } else {
                    //清空地图上所有点
                    mBaiduMap.clear();
                    // 移动到选中的地理位置
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
                    //获取反向地理编码结果
                    String strInfo = result.getAddressDetail().city;
                    //地址获取周边poi
                    List<PoiInfo> poiList = result.getPoiList();
                    if (poiList != null) {
                        int size = poiList.size();
                    }
                }
            }
        });


        //开启图层定位
        mBaiduMap.setMyLocationEnabled(true);

        // The options must be set before mLocClient.start() so the first request uses them.
        initLocation();

        //开启定位
        mLocClient.start();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the map view follows the activity's resume and pause.
        mv_baidumap.onResume();
    }

    @Override
    protected void onPause() {
        mv_baidumap.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Location is stopped first so no more fixes arrive during teardown. The map view is
        // nulled last, so any late callback hits the null guard in the listener.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mSearch.destroy();
        mv_baidumap.onDestroy();
        mv_baidumap = null;
        super.onDestroy();
    }

    /**
     * Sets the client to repeat fixes every 1000 ms in bd09ll coordinates with address data, so
     * getAddrStr can fill addr on each fix.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，默认gcj02，设置返回的定位结果坐标系
        option.setCoorType("bd09ll");
        //可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setScanSpan(1000);
        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
        //可选，设置是否使用gps，默认false
        option.setOpenGps(true);
        //可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);
        //可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationDescribe(true);
        //可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIsNeedLocationPoiList(true);
        //可选，设置stop时是否不杀死定位服务进程
        option.setIgnoreKillProcess(false);
        //可选，默认false，设置是否收集CRASH信息，默认收集
        option.SetIgnoreCacheException(false);
        //可选，默认false，设置是否需要过滤掉模拟定位
        option.setEnableSimulateGps(false);

        // Applies the options to the client created in initView.
        mLocClient.setLocOption(option);
    }
}
