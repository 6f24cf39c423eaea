/*
 * Shows one person's field sign-in records for a chosen month as a list, above a map centred on
 * the device's current position. onCreate reads the person's name and id from the intent, then
 * builds the list adapter, starts the location client and sends the first request. getMySignlist
 * posts the month and person to the server. On success imporveData flattens the day records into
 * detaillist, which the adapter renders. Picking a month or pulling to refresh repeats the
 * request, and onReceiveLocation places the location marker, moving the camera only on the first
 * fix.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.MySignlist;
import com.landavel.bts_sjb.business.jasondata.MySignlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynDailyAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FootPrintPersonActivity extends DDZTitleActivity implements BDLocationListener {

    /**
     * These views are filled by x.view().inject in onCreate and stay null before it runs, so
     * nothing may touch them earlier.
     */
    @ViewInject(R.id.alv_myself)
    AutoListView alv_myself;
    @ViewInject(R.id.tmv_baidumap)
    MapView tmv_baidumap;
    @ViewInject(R.id.tv_sign_sum)
    TextView tv_sign_sum;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_select_time)
    TextView tv_select_time;


    private CommonATAAdapter mySignAdapter;
    private ImageIconGridViewDynDailyAdapter imageIconGridViewDynAdapter;

    /**
     * Month being shown as a "yyyy-MM" string; it is parsed back to milliseconds both for the
     * request and for the date picker's starting value.
     */
    private String selectMouth;
    private ArrayList<MySignlist.Record> mouthRecords = new ArrayList<>();
    /**
     * Shared with mySignAdapter and refilled in place by imporveData, so the adapter keeps the
     * same list and notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<MySignlist.Record.Detail> detaillist = new ArrayList<>();
    //照片的集合
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();

    BaiduMap mBaiduMap = null;
    /**
     * Stays true until the first location arrives, so the camera animates to the user only once.
     */
    boolean isFirstLoc = true;
    LatLng ll = null;
    public LocationClient mLocationClient = null;
    /**
     * The default is overwritten in initEvent even when the extra is absent, in which case it
     * becomes null.
     */
    private String managerName = "个人";
    /**
     * Id of the person whose records are queried; 0 when the intent carries no CUSTOM_ID.
     */
    private long managerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footprint_person);
        // Injection must come before initView, which reads every injected view.
        x.view().inject(this);
        // Runs before initView because the title and the first request use managerName and
        // managerId.
        initEvent();
        initView();
    }

    private void initEvent() {
        managerName = getIntent().getStringExtra("CUSTOM_NAME");
        managerId = getIntent().getLongExtra("CUSTOM_ID",0);
    }

    private void initView() {
        setTitleBarText(managerName);
        selectMouth = new SimpleDateFormat("yyyy-MM").format(new Date());
        tv_select_time.setText(selectMouth);
        // Each row binds one Detail from the flattened detaillist; rows of different days sit in
        // one continuous list.
        mySignAdapter = new CommonATAAdapter<MySignlist.Record.Detail>(FootPrintPersonActivity.this, detaillist, R.layout.item_sign_record) {
            @Override
            public void convert(ViewATAHolder holder, MySignlist.Record.Detail o, int position) {
                // The visit line appears only for a non-empty customer name; otherwise the view is
                // removed from the layout.
                if (o.custName != null && o.custName.length() > 0) {
                    holder.setViewVisible(R.id.tv_cust, View.VISIBLE);
                    holder.setText(R.id.tv_cust, "拜访了  " + o.custName);
                } else {
                    holder.setViewVisible(R.id.tv_cust, View.GONE);
                }
                holder.setText(R.id.tv_time, o.time);
                holder.setText(R.id.tv_addr, o.addr);
                holder.setText(R.id.tv_palce, o.placeName);
                // imporveData gives a date only to the first detail of each day. For a day with
                // details a, b and c, only a gets the dd-MM月 label from the record date, and b and
                // c show a label only if their own data_date is positive.
                if (o.data_date > 0) {
                    holder.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(o.data_date), "dd-MM月"));
                } else {
                    holder.setText(R.id.tv_date, "");
                }
                if (o.remark != null && o.remark.length() > 0) {
                    holder.setText(R.id.tv_remark, o.remark);
                    holder.getView(R.id.tv_remark).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_remark).setVisibility(View.GONE);
                }
                GridViewNoScroll gridViewNoScroll = ((GridViewNoScroll) holder.getView(R.id.gv_photos));

                if (o.photos != null && o.photos.size() > 0) {
                    // lstPhoto is rebuilt for each row that has photos, converting the server
                    // photo entries into ImageIcon items. The new grid adapter is handed this
                    // row's grid view directly, so nothing else is set on the grid here.
                    lstPhoto = new ArrayList<ImageIcon>();
                    for (int k = 0; k < o.photos.size(); k++) {
                        ImageIcon ii = new ImageIcon();
                        ii.id = o.photos.get(k).id;
                        ii.url = o.photos.get(k).url;
                        ii.smallUrl = o.photos.get(k).smallurl;
                        ii.tag = null;
                        ii.ext = o.photos.get(k).ext;
                        lstPhoto.add(ii);
                    }
                    imageIconGridViewDynAdapter = new ImageIconGridViewDynDailyAdapter(FootPrintPersonActivity.this, lstPhoto, R.layout.view_image_icon, gridViewNoScroll,
                            false, 10, DensityUtil.dip2px(FootPrintPersonActivity.this, 90));
                    gridViewNoScroll.setVisibility(View.VISIBLE);
                } else {
                    gridViewNoScroll.setVisibility(View.GONE);
                }

            }
        };
        alv_myself.setAdapter(mySignAdapter);
        // Load-more is off: one request returns the whole month, and pull-to-refresh simply
        // reloads it.
        alv_myself.setLoadEnable(false);

        alv_myself.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMySignlist();
            }
        });

        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        // The listener is registered before initLocation calls start, so the first location result
        // reaches onReceiveLocation.
        mLocationClient.registerLocationListener(this);    //注册监听函数
        //去除百度地图放大缩小按钮
        if (tmv_baidumap != null) {
            // Hides the map child at index 1 only when it is an ImageView or ZoomControls, then
            // also turns the built-in zoom controls off.
            View child = tmv_baidumap.getChildAt(1);
            if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                child.setVisibility(View.INVISIBLE);
            }
            tmv_baidumap.showZoomControls(false);
            mBaiduMap = tmv_baidumap.getMap();
            // The location layer has to be on before onReceiveLocation sets data on it.
            mBaiduMap.setMyLocationEnabled(true);
        }
        initLocation();


        // First load for the current month; later loads come from refresh or the month picker.
        getMySignlist();

    }

    /**
     * Bound by xUtils to three view ids; tv_back has no case and falls through to default without
     * any action.
     */
    @Event({R.id.ll_select_time, R.id.tv_footprint, R.id.tv_back})
    private void OnClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tv_footprint:
                intent = new Intent(this, FootprintActivity.class);
                // Opens the footprint map for today's date as yyyy-MM-dd. That screen treats any
                // type other than TUANDUI as single-person mode, hiding its worker strip.
                intent.putExtra("TYPE", SignInActivity.PERSON);
                intent.putExtra("DATE", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                startActivity(intent);
                break;
            case R.id.ll_select_time:
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择月份",
                        ATADateUtils.str2long(selectMouth, "yyyy-MM"),
                        0, 0,
                        new DialogUIDateTimeSaveListener() {
                            @Override
                            public void onSaveSelectedDate(int selectedIndex, String selectDate) {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
                                // The picked string is parsed and formatted again so selectMouth
                                // keeps the exact "yyyy-MM" form that the request and the picker
                                // both parse.
                                selectMouth = simpleDateFormat.format(new Date(ATADateUtils.str2long(selectDate, "yyyy-MM")));
                                tv_select_time.setText(selectMouth);
                                getMySignlist();
                            }

                            @Override
                            public void onCancelSelectedDate() {

                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        option.setCoorType("bd09ll");       //可选，设置返回经纬度坐标类型，默认gcj02
        option.setScanSpan(0);               //可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true);     //可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);            //可选，默认false,设置是否使用gps
        option.setLocationNotify(true);     //可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);   //可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIgnoreKillProcess(false);    //可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);   //可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        mLocationClient.setLocOption(option);
        // start must follow setLocOption so that the options above apply to the request.
        mLocationClient.start();
    }


    /**
     * Builds the request from the encrypted account id, the month in milliseconds and the queried
     * person, then posts it. On rc 0 it updates the total, the name and the list. Any other rc
     * shows the server's code message and leaves the old list in place.
     */
    private void getMySignlist() {

        MySignlistSend mySignlistSend = new MySignlistSend();
        mySignlistSend.userId = ddzCache.getAccountEncryId();
        mySignlistSend.years = ATADateUtils.str2long(selectMouth, "yyyy-MM");
        mySignlistSend.queryUserId=managerId;
        String json = mySignlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(FootPrintPersonActivity.this, ddzCache.getEnterpriseUrl(), "/employee/mythefieldsignlist", json, new IGetJason() {
            @Override
            public void onSuccess(String responseBody) {
                MySignlist mySignlist = new Gson().fromJson(responseBody, MySignlist.class);
                if (mySignlist.rc == 0) {
                    tv_sign_sum.setText(String.valueOf(mySignlist.signTotalNum));
                    tv_name.setText(managerName);
                    imporveData(mySignlist.records);
                    mySignAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(FootPrintPersonActivity.this, DDZResponseUtils.GetReCode(mySignlist), Toast.LENGTH_SHORT).show();
                }
                // Runs for both rc outcomes, so the pull-to-refresh indicator always stops once a
                // response arrives.
                alv_myself.onRefreshComplete();
            }
        });
    }

    /**
     * Flattens day records into detaillist, keeping their order. For example, records [D1: a, b]
     * and [D2: c] give a, b, c, with a carrying D1 and c carrying D2.
     */
    private void imporveData(ArrayList<MySignlist.Record> records) {
        // Cleared first so the previous month's rows disappear even when records is null or empty.
        detaillist.clear();
        if (records != null && records.size() > 0) {
            for (MySignlist.Record record : records) {
                // Days with null or empty details add no rows.
                if (record.details != null && record.details.size() > 0) {
                    for (int i = 0; i < record.details.size(); i++) {
                        // Only the first detail of a day receives the record date, which the
                        // adapter uses as that day's date label.
                        if (i == 0) {
                            record.details.get(i).data_date = record.date;
                        }
                        detaillist.add(record.details.get(i));
                    }
                }
            }
        }
    }


    @Override
    public void onReceiveLocation(BDLocation location) {
        //地图控件不存在时不处理新接收的位置
        if (location == null || tmv_baidumap == null) {
            return;
        }
        Log.i("locdebug", "定位");

        //构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        //设置定位数据, 只有先允许定位图层后设置数据才会生效
        mBaiduMap.setMyLocationData(locData);
        // Only the first fix centres the map at zoom 18; later fixes move the location marker
        // without moving the camera.
        if (isFirstLoc) {
            isFirstLoc = false;
            ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and the client stopped before the map view is destroyed, so no
        // location callback reaches a destroyed map; super runs last.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
        if (tmv_baidumap != null) {
            tmv_baidumap.onDestroy();
        }
        super.onDestroy();
    }

}
