/*
 * Draws one day's footprint markers on a map, either for a single person or, in team mode, for the
 * member picked from a horizontal strip. The intent supplies the mode and the day. In team mode
 * getTeamSignlist loads the members, and when there are any it calls getFootprint for the member
 * at selectPosition. Otherwise the strip is hidden and getFootprint runs at once without a queried
 * user. Every footprint response replaces footRecords, and refenshMap redraws the markers from it.
 * Tapping a member or picking a day repeats the chain, and the first location fix centres the map.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.Footprint;
import com.landavel.bts_sjb.business.jasondata.FootprintSend;
import com.landavel.bts_sjb.business.jasondata.TeamSignlist;
import com.landavel.bts_sjb.business.jasondata.TeamSignlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleViewDivider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FootprintActivity extends DDZTitleActivity implements BDLocationListener {
    @ViewInject(R.id.rv_worker)
    RecyclerView rv_worker;
    @ViewInject(R.id.ll_worker)
    LinearLayout ll_worker;

    @ViewInject(R.id.tv_select_time)
    TextView tv_select_time;
    @ViewInject(R.id.mv_baidumap)
    MapView mv_baidumap;

    /**
     * True until the first location arrives; used to centre the camera once only.
     */
    boolean isFirstLoc = true;
    BaiduMap mBaiduMap = null;
    public LocationClient mLocationClient = null;
    LatLng ll = null;

    CommonSwipeRecycleViewAdapter<TeamSignlist.Record> workerAdapter;
    /**
     * Compared with SignInActivity.TUANDUI; any other value, including null, selects single-person
     * mode.
     */
    public String type;

    /**
     * Day being shown as "yyyy-MM-dd"; each request sends it parsed to milliseconds.
     */
    public String selectDay;
    /**
     * Index into SignRecords of the highlighted member, whose footprints are requested; it starts
     * at 0, the first member.
     */
    public int selectPosition = 0;
    /**
     * Latest footprint response; refenshMap redraws the map only from this list.
     */
    private ArrayList<Footprint.Record> footRecords = new ArrayList<Footprint.Record>();
    /**
     * Shared with workerAdapter and replaced in place, so notifyDataSetChanged redraws the strip.
     */
    private ArrayList<TeamSignlist.Record> SignRecords = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footprint);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        type = getIntent().getStringExtra("TYPE");
        selectDay = getIntent().getStringExtra("DATE");
    }

    public void initView() {
        setTitleBarText("足迹分布");
        // Shows the DATE extra unchanged; requests parse this same string.
        tv_select_time.setText(selectDay);
        LinearLayoutManager wmanager = new LinearLayoutManager(this);
        // Members scroll sideways in a single row.
        wmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_worker.setLayoutManager(wmanager);
        rv_worker.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 10, 0));
        workerAdapter = new CommonSwipeRecycleViewAdapter<TeamSignlist.Record>(FootprintActivity.this, SignRecords, R.layout.item_footprint_worker) {
            @Override
            public void convert(ViewHolder holder, TeamSignlist.Record o, final int position) {
                holder.setText(R.id.tv_name, o.userName);
                ImageView imageView = (ImageView) holder.getView(R.id.iv_portrait);
                TextView textView = (TextView) holder.getView(R.id.tv_name_short);
                // The selected member gets the filled circle and white text; the others get the
                // plain circle and red text.
                if (selectPosition == position) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_selector));
                    textView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_selector_no));
                    textView.setTextColor(getResources().getColor(R.color.base_red));
                }
                // The circle shows only the last three characters, so a four-character name "abcd"
                // becomes "bcd". Null names and names of three characters or fewer are passed
                // through unchanged.
                if (o.userName != null && o.userName.length() > 3) {
                    textView.setText(o.userName.substring(o.userName.length() - 3));
                } else {
                    textView.setText(o.userName);
                }

                holder.getView(R.id.ll_worker).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The old index is saved before it is overwritten so that both rows
                        // rebind: the old one loses its highlight and the new one gains it. Then
                        // the newly selected member's footprints are loaded.
                        int selectPosition0 = selectPosition;
                        selectPosition = position;
                        workerAdapter.notifyItemChanged(selectPosition);
                        workerAdapter.notifyItemChanged(selectPosition0);
                        getFootprint();
                    }
                });

            }
        };
        rv_worker.setAdapter(workerAdapter);

        // The location layer is enabled before the client starts, since location data set later
        // only shows when the layer is on.
        if (mv_baidumap != null) {
            mBaiduMap = mv_baidumap.getMap();
            mBaiduMap.setMyLocationEnabled(true);
        }
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(this);    //注册监听函数
        initLocation();
        // Team mode loads members first, and footprints follow from that response; single-person
        // mode hides the strip and loads footprints straight away.
        if (SignInActivity.TUANDUI.equals(type)) {
            getTeamSignlist();
        } else {
            ll_worker.setVisibility(View.GONE);
            getFootprint();
        }
    }

    @Event(R.id.ll_select_time)
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_select_time:
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", ATADateUtils.str2long(selectDay, "yyyy-MM-dd"), 1, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int selectedIndex, String selectDate) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        selectDay = simpleDateFormat.format(new Date(ATADateUtils.str2long(selectDate, "yyyy-MM-dd")));
                        tv_select_time.setText(selectDay);
                        if (SignInActivity.TUANDUI.equals(type)) {
                            // The member list of a new day may differ, so the highlight goes back
                            // to the first member before reloading.
                            selectPosition = 0;
                            getTeamSignlist();
                        } else {
                            getFootprint();
                        }

                    }

                    @Override
                    public void onCancelSelectedDate() {

                    }
                }).show();
                break;
        }
    }

    /**
     * Adds four fixed markers with the ic_address icon in one addOverlays call; unlike refenshMap,
     * it does not clear the map first.
     */
    public void initFoot() {

        //构造MarkerOption，用于在地图上添加Marker
        List<OverlayOptions> footList = new ArrayList<>();
        LatLng latLng = new LatLng(30.191765, 120.212581);
        LatLng latLng2 = new LatLng(30.197384, 120.217324);
        LatLng latLng3 = new LatLng(30.193888, 120.214881);
        LatLng latLng4 = new LatLng(30.198788, 120.212797);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_address);
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);
        OverlayOptions option2 = new MarkerOptions()
                .position(latLng2)
                .icon(bitmap);
        OverlayOptions option3 = new MarkerOptions()
                .position(latLng3)
                .icon(bitmap);
        OverlayOptions option4 = new MarkerOptions()
                .position(latLng4)
                .icon(bitmap);

        footList.add(option);
        footList.add(option2);
        footList.add(option3);
        footList.add(option4);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlays(footList);


    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        //地图控件不存在时不处理新接收的位置
        if (location == null || mv_baidumap == null) {
            return;
        }
        //构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        //设置定位数据, 只有先允许定位图层后设置数据才会生效
        mBaiduMap.setMyLocationData(locData);
        // Only the first fix centres the map at zoom 18; later fixes update the location marker
        // only.
        if (isFirstLoc) {
            isFirstLoc = false;
            ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }


    public void initLocation() {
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
        // start must follow setLocOption so the request uses these options.
        mLocationClient.start();
    }


    /**
     * Requests the team's members for selectDay. On rc 0 it replaces SignRecords and redraws the
     * strip before deciding whether to load footprints; on another rc it shows the server's code
     * message and leaves the strip and map as they were.
     */
    private void getTeamSignlist() {
        TeamSignlistSend mySignlistSend = new TeamSignlistSend();
        mySignlistSend.userId = ddzCache.getAccountEncryId();
        mySignlistSend.dateTime = ATADateUtils.str2long(selectDay, "yyyy-MM-dd");
        String json = mySignlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/teamthefieldsignlist", json, new IGetJason() {
            @Override
            public void onSuccess(String responseBody) {
                TeamSignlist mySignlist = new Gson().fromJson(responseBody, TeamSignlist.class);
                if (mySignlist.rc == 0) {
                    SignRecords.clear();
                    SignRecords.addAll(mySignlist.records);
                    workerAdapter.notifyDataSetChanged();
                    // Footprints are requested only when the team has members. With an empty team
                    // the old markers are removed from the map.
                    if (SignRecords.size() > 0) {
                        getFootprint();
                    } else {
                        // With no members, footRecords is emptied so refenshMap leaves the map
                        // without markers.
                        footRecords.clear();
                        refenshMap();
                    }

                } else {
                    Toast.makeText(FootprintActivity.this, DDZResponseUtils.GetReCode(mySignlist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Requests footprints for selectDay and, when a member is selected, for that member. On rc 0
     * the records replace footRecords and the map is redrawn; any other rc shows the code message
     * and keeps the old markers.
     */
    public void getFootprint() {
        FootprintSend footprintSend = new FootprintSend();
        footprintSend.userId = ddzCache.getAccountEncryId();
        footprintSend.dateTime = ATADateUtils.str2long(selectDay, "yyyy-MM-dd");
        // In single-person mode, or when selectPosition is past the end of the list, queryUserId
        // is not set and keeps FootprintSend's initial value.
        if (SignRecords.size() > selectPosition) {
            footprintSend.queryUserId = SignRecords.get(selectPosition).userId;
        }
        String json = footprintSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/footprintcheck", json, new IGetJason() {
            @Override
            public void onSuccess(String responseBody) {
                Footprint footprint = new Gson().fromJson(responseBody, Footprint.class);
                if (footprint.rc == 0) {
                    footRecords.clear();
                    footRecords.addAll(footprint.records);
                    refenshMap();
                } else {
                    Toast.makeText(FootprintActivity.this, DDZResponseUtils.GetReCode(footprint), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void refenshMap() {
        // Clearing first removes every overlay on the map, including markers from an earlier
        // response or from initFoot, so only the current records are shown.
        mBaiduMap.clear();
        //构造MarkerOption，用于在地图上添加Marker
        List<OverlayOptions> footList = new ArrayList<>();
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_baidu_marker);
        // All markers share one icon and are added together in a single addOverlays call after the
        // loop.
        for (Footprint.Record record : footRecords) {
            // A record is skipped only when latitude and longitude are both zero; a record at
            // (0.0, 5.0) still gets a marker.
            if (record.latitude == 0 && record.longitude == 0) {
                continue;
            }
            LatLng latLng = new LatLng(record.latitude, record.longitude);
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap);
            footList.add(option);
        }
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlays(footList);
    }

    @Override
    protected void onDestroy() {
        // mLocationClient is created in initView during onCreate, so it is non-null here; the
        // client is stopped before the listener is removed, and the map view is destroyed last.
        super.onDestroy();
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(this);
        if (mv_baidumap != null) {
            mv_baidumap.onDestroy();
        }
    }
}
