/*
 * Runs the employee attendance screen. It locates the device with the Baidu location SDK,
 * reverse-geocodes the first fix into a nearby place name, and asks the enterprise server for
 * today's sign records. Those records pick a four-slot or two-slot layout, the allowed time
 * windows and which slots are done. Tapping a slot posts a sign event with the current position
 * and address. A successful sign reloads the records, and the morning sign-in and afternoon
 * sign-off also start or stop GPSService. ll and addr are filled by the location callback or the
 * address-adjust screen and read by employeeSign, while the can* flags gate the clicks.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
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
import com.landavel.bts_sjb.business.jasondata.EmployeeGetsigninfo;
import com.landavel.bts_sjb.business.jasondata.EmployeeGetsigninfoSend;
import com.landavel.bts_sjb.business.jasondata.EmployeeSign;
import com.landavel.bts_sjb.business.jasondata.EmployeeSignSend;
import com.landavel.bts_sjb.business.services.GPSService;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 员工签到
 */
public class EmployeeSigninActivity extends DDZTitleActivity {
    /**
     * Request code for AddressAdjustActivity; onActivityResult only accepts results carrying this
     * code.
     */
    private final int ADDR_ADJUST = 10;

    /**
     * Cached from the application in onCreate; loadView and the help icon use it with the key "C7"
     * to decide visibility and to open help.
     */
    DDZApplication ddzApplication;
    DDZHelpUrlRight right;

    @ViewInject(R.id.tv_time) TextView tv_time;
    @ViewInject(R.id.tv_dayname) TextView tv_dayname;
    @ViewInject(R.id.tv_date) TextView tv_date;
    @ViewInject(R.id.ll_location_adjust) LinearLayout ll_location_adjust;

    @ViewInject(R.id.ll_four_info) LinearLayout ll_four_info;
    @ViewInject(R.id.ll_four_time) LinearLayout ll_four_time;
    @ViewInject(R.id.ll_two_info) LinearLayout ll_two_info;
    @ViewInject(R.id.ll_two_time) LinearLayout ll_two_time;

    @ViewInject(R.id.iv_workon_am) ImageView iv_workon_am;
    @ViewInject(R.id.tv_workontime_am) TextView tv_workontime_am;
    @ViewInject(R.id.iv_workoff_am) ImageView iv_workoff_am;
    @ViewInject(R.id.tv_workofftime_am) TextView tv_workofftime_am;

    @ViewInject(R.id.iv_workon_pm) ImageView iv_workon_pm;
    @ViewInject(R.id.tv_workontime_pm) TextView tv_workontime_pm;
    @ViewInject(R.id.iv_workoff_pm) ImageView iv_workoff_pm;
    @ViewInject(R.id.tv_workofftime_pm) TextView tv_workofftime_pm;

    @ViewInject(R.id.iv_workon) ImageView iv_workon;
    @ViewInject(R.id.tv_workontime) TextView tv_workontime;
    @ViewInject(R.id.iv_workoff) ImageView iv_workoff;
    @ViewInject(R.id.tv_workofftime) TextView tv_workofftime;

    @ViewInject(R.id.ll_workon) LinearLayout ll_workon;
    @ViewInject(R.id.ll_workoff) LinearLayout ll_workoff;

    @ViewInject(R.id.iv_image) ImageView iv_image;
    @ViewInject(R.id.iv_help) ImageView iv_help;

    /**
     * Request code sent with the coarse-location permission request.
     */
    private static final int REQUEST_PERMISSION = 110;

    /**
     * Epoch-millisecond windows for the four-slot mode, copied from the server in
     * getEmployeeGetsigninfo. They stay 0 until that reply arrives, so a tap before then tests
     * nowTime > 0 && nowTime < 0, which fails and shows the out-of-range toast.
     */
    private long workOnAmStart;
    private long workOnAmEnd;
    private long workOffAmStart;
    private long workOffAmEnd;
    private long workOnPmStart;
    private long workOnPmEnd;
    private long workOffPmStart;
    private long workOffPmEnd;

    BaiduMap mBaiduMap = null;
    MapView mv_baidumap = null;
    LocationClient mLocClient = null;
    /**
     * Holds the latest location callback value, including null.
     */
    BDLocation curlocation = null;
    /**
     * Position sent with every sign request; set once from the first location fix or replaced by
     * the address-adjust screen, and null until one of them runs.
     */
    LatLng ll = null;
    /**
     * Address text sent with each sign; it stays empty until a reverse-geocode result with at
     * least one POI arrives or the adjust screen returns.
     */
    String addr = "";
    GeoCoder mSearch = null;
    /**
     * The location client reports about once a second, so this flag limits centering, reverse
     * geocoding and revealing the adjust button to the first fix.
     */
    boolean isFirstLoc = true;

    EmployeeGetsigninfo employeeGetsigninfo = null;
    /**
     * All flags start true and are only cleared by server records or successful signs; canSignin
     * and canSignout serve the two-slot layout, the Am/Pm flags the four-slot one.
     */
    boolean canSignin = true;
    boolean canSigninAm = true;
    boolean canSigninPm = true;
    boolean canSignout = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before setContentView because the inflated layout contains the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_employee_signin);
        // Fills the @ViewInject fields and binds the @Event OnClick method; loadView and loadEvent
        // depend on this having run.
        x.view().inject(this);
        ddzApplication = (DDZApplication)getApplication();
        right = ddzApplication.getDdzHelpUrlRight();

        // The request is asynchronous, so setup continues regardless; without a fix ll stays null
        // and employeeSign refuses with a toast.
        if(!checkPermission()){
            Toast.makeText(this, "请先开启定位权限", Toast.LENGTH_SHORT).show();
            requestPermission();
        }

        loadView();
        loadEvent();
    }

    /**
     * Only coarse location is checked and requested.
     */
    private boolean checkPermission(){
        return ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(){
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION);
    }

    /**
     * Shows the help icon, writes the date texts once, finds the views not bound by injection, and
     * creates the location client and geocoder that loadEvent then uses, so it must run first. It
     * ends by firing the sign-record request.
     */
    private void loadView(){
        this.setTitleBarText("员工签到");
        if(right.checkUrl("C7")){
            iv_image.setVisibility(View.VISIBLE);
        }else{
            iv_image.setVisibility(View.GONE);
        }

        // The three texts are written once from the current time, for example "08:31:05", the
        // weekday name and a date such as 2024年03月05日.
        tv_time.setText(ATADateUtils.getCurrentTime("HH:mm:ss"));
        tv_dayname.setText(ATADateUtils.getCurrentTime("EEEE"));
        tv_date.setText(ATADateUtils.getCurrentTime("yyyy年MM月dd日"));
        tv_address = (TextView)findViewById(R.id.tv_address);
        mv_baidumap = (MapView)findViewById(R.id.mv_baidumap);
        mBaiduMap = mv_baidumap.getMap();
        mLocClient = new LocationClient(this);
        mSearch = GeoCoder.newInstance();
        getEmployeeGetsigninfo();
    }

    private void loadEvent(){
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                right.judgeHelpInfo(EmployeeSigninActivity.this, "C7");
            }
        });
        // Called repeatedly at the scan interval set in initLocation; each call moves the
        // my-location marker, but ll only changes on the first fix.
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                curlocation = location;
                Log.i("zhouhaichao", "dingwei");
                // onDestroy sets mv_baidumap to null, so a callback arriving after destruction
                // returns here.
                if (location == null || mv_baidumap == null) {
                    return;
                }
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);

                if (isFirstLoc) {
                    isFirstLoc = false;
                    // Later fixes do not update ll, so a sign sends this first position unless the
                    // adjust screen replaces it.
                    ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                    // Starts the asynchronous lookup answered in onGetReverseGeoCodeResult below.
                    mSearch.reverseGeoCode((new ReverseGeoCodeOption())
                            .location(ll));

                    ll_location_adjust.setVisibility(View.VISIBLE);
                }
            }
        });
        //设置地理编码检索监听者
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(EmployeeSigninActivity.this, "抱歉，未能找到结果",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                mBaiduMap.clear();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory
                        .newLatLng(result.getLocation()));
                //获取地理编码结果
                String strInfo = String.format("纬度：%f 经度：%f", result.getLocation().latitude,
                        result.getLocation().longitude);
                Toast.makeText(EmployeeSigninActivity.this, strInfo, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(EmployeeSigninActivity.this, "抱歉，未能找到结果",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                mBaiduMap.clear();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory
                        .newLatLng(result.getLocation()));
                String cityName = result.getAddressDetail().city;
                List<PoiInfo> poilist = result.getPoiList();
                if(poilist != null && poilist.size()>0){
                    tv_address.setText(poilist.get(0).name);
                    addr = poilist.get(0).name;
                }
            }
        });

        // The location options are applied before start so the first request already uses them.
        mBaiduMap.setMyLocationEnabled(true);
        initLocation();
        mLocClient.start();
    }

    /**
     * Configures high-accuracy mode with GPS, bd09ll coordinates and a 1000 ms interval, which
     * yields roughly one callback per second.
     */
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回经纬度坐标类型：bd09ll百度经纬度坐标
        option.setScanSpan(1000);//设置发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(true);//设置当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);//设置收集CRASH信息
        option.setEnableSimulateGps(false);//设置不接受gps仿真结果
        mLocClient.setLocOption(option);
    }

    TextView tv_address;

    /**
     * Bound by the xUtils injection in onCreate; the slot layout IDs are used here without
     * matching fields.
     */
    @Event({R.id.ll_location_adjust, R.id.ll_workon_am, R.id.ll_workoff_am, R.id.ll_workon_pm, R.id.ll_workoff_pm, R.id.ll_workon, R.id.ll_workoff})
    private void OnClick(View view){
        switch (view.getId()){
            case R.id.ll_location_adjust:
                startActivityForResult(new Intent(EmployeeSigninActivity.this, AddressAdjustActivity.class), ADDR_ADJUST);
                break;
            // Morning sign-in needs the local flag and a strictly open window. With a 08:00–09:00
            // window, a tap at exactly 08:00:00.000 is rejected because the comparison is >, not
            // >=.
            case R.id.ll_workon_am:
                if(canSigninAm){
                    long nowTime = System.currentTimeMillis();
                    Log.e("DDZTAG", "OnClick:上午签到时间范围开始："+ATADateUtils.getStrTime(new Date(workOnAmStart), "yyyy年MM月dd日 HH:mm:ss"));
                    Log.e("DDZTAG", "OnClick:上午签到时间范围结束："+ATADateUtils.getStrTime(new Date(workOnAmEnd), "yyyy年MM月dd日 HH:mm:ss"));
                    if(nowTime>workOnAmStart && nowTime<workOnAmEnd){
                        employeeSign(1);
                    }else{
                        Toast.makeText(EmployeeSigninActivity.this, "不在签到时间范围内哦", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(EmployeeSigninActivity.this, "上午已经签过到了", Toast.LENGTH_SHORT).show();
                }
                break;
            // Sign-off slots keep no local flag, so only the window decides whether a request is
            // sent.
            case R.id.ll_workoff_am:
                long nowTime = System.currentTimeMillis();
                Log.e("DDZTAG", "OnClick:上午签退时间范围开始："+ATADateUtils.getStrTime(new Date(workOffAmStart), "yyyy年MM月dd日 HH:mm:ss"));
                Log.e("DDZTAG", "OnClick:上午签退时间范围结束："+ATADateUtils.getStrTime(new Date(workOffAmEnd), "yyyy年MM月dd日 HH:mm:ss"));
                if(nowTime>workOffAmStart && nowTime<workOffAmEnd){
                    employeeSign(4);
                }else{
                    Toast.makeText(EmployeeSigninActivity.this, "不在签退时间范围内哦", Toast.LENGTH_SHORT).show();
                }
                break;
            // Afternoon sign-in sends type 3 and is gated by canSigninPm, which is cleared on
            // success or by the server records.
            case R.id.ll_workon_pm:
                if(canSigninPm){
                    long nowTime2 = System.currentTimeMillis();
                    Log.e("DDZTAG", "OnClick:下午签到时间范围开始："+ATADateUtils.getStrTime(new Date(workOnPmStart), "yyyy年MM月dd日 HH:mm:ss"));
                    Log.e("DDZTAG", "OnClick:下午签到时间范围结束："+ATADateUtils.getStrTime(new Date(workOnPmEnd), "yyyy年MM月dd日 HH:mm:ss"));
                    if(nowTime2>workOnPmStart && nowTime2<workOnPmEnd){
                        employeeSign(3);
                    }else{
                        Toast.makeText(EmployeeSigninActivity.this, "不在签到时间范围内哦", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(EmployeeSigninActivity.this, "下午已经签过到了", Toast.LENGTH_SHORT).show();
                }
                break;
            // Afternoon sign-off sends type 2, which is also the code used by the two-slot
            // sign-off.
            case R.id.ll_workoff_pm:
                long nowTime2 = System.currentTimeMillis();
                Log.e("DDZTAG", "OnClick:下午签退时间范围开始："+ATADateUtils.getStrTime(new Date(workOffPmStart), "yyyy年MM月dd日 HH:mm:ss"));
                Log.e("DDZTAG", "OnClick:下午签退时间范围结束："+ATADateUtils.getStrTime(new Date(workOffPmEnd), "yyyy年MM月dd日 HH:mm:ss"));
                if(nowTime2>workOffPmStart && nowTime2<workOffPmEnd){
                    employeeSign(2);
                }else{
                    Toast.makeText(EmployeeSigninActivity.this, "不在签退时间范围内哦", Toast.LENGTH_SHORT).show();
                }
                break;
            // The two-slot mode applies no time window; only the once-only flag is checked, and it
            // sends the same type 1 as the morning sign-in.
            case R.id.ll_workon:
                if(canSignin){
                    employeeSign(1);
                }else{
                    Toast.makeText(EmployeeSigninActivity.this, "只可以签到一次", Toast.LENGTH_SHORT).show();
                }
                break;
            // canSignout is false only while canSignin is true, so sign-off is allowed only after
            // a recorded sign-in.
            case R.id.ll_workoff:
                if(canSignout){
                    employeeSign(2);
                }else{
                    Toast.makeText(EmployeeSigninActivity.this, "签到后才可以签退", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Validates the position, builds the payload from user id, type, addr and ll, and posts it to
     * /employee/sign. On rc 0 it updates the slot icon for the type and reloads the records; any
     * other rc shows the server's message.
     */
    private void employeeSign(final int type){
        if(ll == null){
            Toast.makeText(this, "获取定位失败,请检查是否权限问题", Toast.LENGTH_SHORT).show();
            return;
        }

        // Catches a fix whose coordinates were reported as Double.MIN_VALUE.
        if(ll.latitude == Double.MIN_VALUE || ll.longitude == Double.MIN_VALUE){
            Toast.makeText(this, "获取定位失败,请打开定位后重新进入", Toast.LENGTH_SHORT).show();
            return;
        }

        EmployeeSignSend employeeSignSend = new EmployeeSignSend();
        employeeSignSend.userId = ddzCache.getAccountEncryId();
        employeeSignSend.type = type;
        employeeSignSend.addr = addr;
        employeeSignSend.latitude = ll.latitude;
        employeeSignSend.longitude = ll.longitude;


        String requestJason = employeeSignSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(EmployeeSigninActivity.this, ddzCache.getEnterpriseUrl(), "/employee/sign", requestJason, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                EmployeeSign employeeSign = gson.fromJson(result, EmployeeSign.class);
                if(employeeSign.rc == 0){
                    // The type codes are shared by both layouts, so a two-slot sign-in (1) or
                    // sign-off (2) also takes these branches: it changes the hidden four-slot
                    // icons and starts or stops GPSService, and the reload then redraws the
                    // visible two-slot views.
                    switch (type){
                        case 1:
                            iv_workon_am.setImageDrawable(EmployeeSigninActivity.this.getResources().getDrawable(R.drawable.ic_signin_workon_ok));
                            Toast.makeText(EmployeeSigninActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                            canSigninAm = false;
                            //更改数据，动态显示UI。
                            getEmployeeGetsigninfo();
                            // The tracking service gets the enterprise trail URL and user id as
                            // extras; the afternoon sign-off branch stops it.
                            Intent intent = new Intent(EmployeeSigninActivity.this, GPSService.class);
                            intent.putExtra("GPS_URL", ddzCache.getEnterpriseUrl()+"/employee/addtrail");
                            intent.putExtra("USER_ID", ddzCache.getAccountEncryId());
                            startService(intent);
                            break;
                        case 4:
                            iv_workoff_am.setImageDrawable(EmployeeSigninActivity.this.getResources().getDrawable(R.drawable.ic_signin_workoff_ok));
                            Toast.makeText(EmployeeSigninActivity.this, "签退成功", Toast.LENGTH_SHORT).show();
                            getEmployeeGetsigninfo();
                            break;
                        case 3:
                            iv_workon_pm.setImageDrawable(EmployeeSigninActivity.this.getResources().getDrawable(R.drawable.ic_signin_workon_ok));
                            Toast.makeText(EmployeeSigninActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                            canSigninPm = false;
                            getEmployeeGetsigninfo();
                            break;
                        case 2:
                            iv_workoff_pm.setImageDrawable(EmployeeSigninActivity.this.getResources().getDrawable(R.drawable.ic_signin_workoff_ok));
                            Toast.makeText(EmployeeSigninActivity.this, "签退成功", Toast.LENGTH_SHORT).show();
                            getEmployeeGetsigninfo();
                            Intent intent1 = new Intent(EmployeeSigninActivity.this, GPSService.class);
                            EmployeeSigninActivity.this.stopService(intent1);
                            break;
                    }
                } else{
                    Toast.makeText(EmployeeSigninActivity.this, DDZResponseUtils.GetReCode(employeeSign), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the user id to /employee/getsigninfo, keeps the reply in employeeGetsigninfo, and
     * redraws whichever layout sign.flag selects. It runs once from loadView and again after every
     * successful sign.
     */
    private void getEmployeeGetsigninfo(){
        EmployeeGetsigninfoSend employeeGetsigninfoSend = new EmployeeGetsigninfoSend();
        employeeGetsigninfoSend.userId = ddzCache.getAccountEncryId();

        String requestJason = employeeGetsigninfoSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(EmployeeSigninActivity.this, ddzCache.getEnterpriseUrl(), "/employee/getsigninfo", requestJason, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                employeeGetsigninfo = gson.fromJson(result, EmployeeGetsigninfo.class);
                // A non-zero rc or a missing sign object leaves the views and flags untouched and
                // only shows the server's message.
                if(employeeGetsigninfo.rc == 0 && employeeGetsigninfo.sign != null){

                    if(employeeGetsigninfo.sign.flag){
                        ll_two_time.setVisibility(View.GONE);
                        ll_two_info.setVisibility(View.GONE);
                        ll_four_time.setVisibility(View.VISIBLE);
                        ll_four_info.setVisibility(View.VISIBLE);
                        // A non-empty time string marks that slot as done. The flags are only ever
                        // cleared here, never reset to true.
                        if(!ATAStringUtils.isNullOrEmpty(employeeGetsigninfo.sign.workonTime)){
                            iv_workon_am.setImageDrawable(EmployeeSigninActivity.this.getResources().getDrawable(R.drawable.ic_signin_workon_ok));
                            tv_workontime_am.setText(employeeGetsigninfo.sign.workonTime);
                            canSigninAm = false;
                        }
                        if(!ATAStringUtils.isNullOrEmpty(employeeGetsigninfo.sign.workoffMiddleTime)){
                            iv_workoff_am.setImageDrawable(EmployeeSigninActivity.this.getResources().getDrawable(R.drawable.ic_signin_workoff_ok));
                            tv_workofftime_am.setText(employeeGetsigninfo.sign.workoffMiddleTime);
                        }
                        if(!ATAStringUtils.isNullOrEmpty(employeeGetsigninfo.sign.workonMiddleTime)){
                            iv_workon_pm.setImageDrawable(EmployeeSigninActivity.this.getResources().getDrawable(R.drawable.ic_signin_workon_ok));
                            tv_workontime_pm.setText(employeeGetsigninfo.sign.workonMiddleTime);
                            canSigninPm = false;
                        }
                        if(!ATAStringUtils.isNullOrEmpty(employeeGetsigninfo.sign.workoffTime)){
                            iv_workoff_pm.setImageDrawable(EmployeeSigninActivity.this.getResources().getDrawable(R.drawable.ic_signin_workoff_ok));
                            tv_workofftime_pm.setText(employeeGetsigninfo.sign.workoffTime);
                        }
                        // The suffix of each start/end pair equals the type code sent for that
                        // slot: 1 is morning in, 4 morning out, 3 afternoon in, 2 afternoon out.
                        workOnAmStart = employeeGetsigninfo.sign.workonTimeStart1;
                        workOnAmEnd = employeeGetsigninfo.sign.workonTimeEnd1;
                        workOffAmStart = employeeGetsigninfo.sign.workonTimeStart4;
                        workOffAmEnd = employeeGetsigninfo.sign.workonTimeEnd4;
                        workOnPmStart = employeeGetsigninfo.sign.workonTimeStart3;
                        workOnPmEnd = employeeGetsigninfo.sign.workonTimeEnd3;
                        workOffPmStart = employeeGetsigninfo.sign.workonTimeStart2;
                        workOffPmEnd = employeeGetsigninfo.sign.workonTimeEnd2;
                    }else{
                        // The two-slot branch hides the four-slot rows and shows its own, sets no
                        // time windows, and derives canSignout from canSignin.
                        if(ll_four_time.getVisibility() == View.VISIBLE){
                            ll_four_time.setVisibility(View.GONE);
                        }
                        if(ll_four_info.getVisibility() == View.VISIBLE){
                            ll_four_info.setVisibility(View.GONE);
                        }
                        ll_two_info.setVisibility(View.VISIBLE);
                        ll_two_time.setVisibility(View.VISIBLE);
                        if(!ATAStringUtils.isNullOrEmpty(employeeGetsigninfo.sign.workonTime)){
                            iv_workon.setImageDrawable(EmployeeSigninActivity.this.getResources().getDrawable(R.drawable.ic_signin_workon_ok));
                            tv_workontime.setText(employeeGetsigninfo.sign.workonTime);
                            canSignin = false;
                        }
                        if(!ATAStringUtils.isNullOrEmpty(employeeGetsigninfo.sign.workoffTime)){
                            iv_workoff.setImageDrawable(EmployeeSigninActivity.this.getResources().getDrawable(R.drawable.ic_signin_workoff_ok));
                            tv_workofftime.setText(employeeGetsigninfo.sign.workoffTime);
                        }
                        // Equivalent to canSignout = !canSignin. Before any sign-in both end up
                        // true and false respectively, and after one they end up false and true.
                        if(canSignin){
                            canSignout = false;
                        }else{
                            canSignout = true;
                        }
                    }
                }else{
                    Toast.makeText(EmployeeSigninActivity.this, DDZResponseUtils.GetReCode(employeeGetsigninfo), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the MapView, which the map SDK requires.
        mv_baidumap.onResume();
    }

    @Override
    protected void onPause() {
        mv_baidumap.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Location updates stop before the map is destroyed, and nulling mv_baidumap makes any
        // late callback return early.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mSearch.destroy();
        mv_baidumap.onDestroy();
        mv_baidumap = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == ADDR_ADJUST && resultCode == RESULT_OK){
            String addrEdit = data.getStringExtra("ADDRESS");
            double latitude = data.getDoubleExtra("LATITUDE", 0);
            double longitude = data.getDoubleExtra("LONGITUDE", 0);

            if(latitude != 0){
                if(longitude != 0){
                    ll = new LatLng(latitude, longitude);
                }
            }
            addr = addrEdit;
            tv_address.setText(addr);
        }
    }
}
