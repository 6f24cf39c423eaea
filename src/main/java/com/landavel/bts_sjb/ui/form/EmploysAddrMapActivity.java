/*
 * Shows employees from the launching Intent as markers on a Baidu map and tracks the device
 * location. Picking a marker leads to a detail screen for that employee. onCreate reads the list,
 * prepares the map, the info-window layout and the click listeners, starts the location client,
 * then draws the markers. Each marker's title packs id, name and address joined by midSymbol. A
 * marker tap splits the title back out and fills one reused info window, whose button starts
 * MasterDetailActivity with the id. Resume, pause and destroy are forwarded to the MapView, and
 * the location client is stopped on exit.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATAStringUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.BasedataGetroleman;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EmploysAddrMapActivity extends DDZTitleActivity {
    @ViewInject(R.id.mv_baidumap)
    MapView mv_baidumap;

    // 定位相关
    BaiduMap mBaiduMap = null;
    /**
     * Created in initView with the application context, started in initEvent, and stopped in
     * onDestroy.
     */
    LocationClient mLocClient = null;
    /**
     * Cleared on the first fix, so the camera centres on the user once rather than on every
     * periodic update.
     */
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * Holds the coordinates of the first location fix.
     */
    LatLng ll = null;

    // marker标题中各字段的分隔符
    private String midSymbol = "&#@中间符&@#";

    /**
     * Source of the markers; refreshMap iterates it, so the caller is expected to supply
     * "PARCELABLE_ARRAYLIST".
     */
    private ArrayList<BasedataGetroleman.Employ> employList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employs_addr_map);

        x.view().inject(this);

        // Order matters: initView sets mBaiduMap and mLocClient, which initEvent uses, and
        // refreshMap needs both employList and mBaiduMap.
        initIntent();
        initView();
        initEvent();

        refreshMap();
    }

    private void initIntent(){
        employList =  getIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
    }

    private void initView(){
        setTitleBarText("选择师傅");

        // Inflated once and reused for every marker; createInfoWindow overwrites its texts and
        // click handlers each time.
        baidumap_infowindow = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_window_employ_addr,null);

        mBaiduMap = mv_baidumap.getMap();
        mLocClient = new LocationClient(getApplicationContext());

        listener = new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {
                mBaiduMap.hideInfoWindow();
            }
        };

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Tapping empty map closes any open info window.
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        // 设置marker覆盖物点击事件监听者
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                LatLng ll = marker.getPosition();

                // Limit -1 keeps trailing empty fields: a title of "42", midSymbol, "Wang",
                // midSymbol and an empty address splits into ["42", "Wang", ""]. Without it the
                // empty address would be dropped and value[2] would be out of range.
                String[] value = marker.getTitle().split(midSymbol, -1);

                // Long.parseLong throws if the id part is not numeric.
                createInfoWindow(baidumap_infowindow,ll,Long.parseLong(value[0]),value[1],value[2]);

                return true;
            }
        });

    }

    private void initEvent(){
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        initLocation();
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // 没有定位结果或地图已销毁时忽略
                if (location == null || mv_baidumap == null) {
                    return;
                }
                // Accuracy radius and coordinates come from the fix, while the direction is a
                // fixed value.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius()).direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                // 是否首次定位
                if (isFirstLoc) {
                    isFirstLoc = false;
                    ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // Centres the camera on the first fix at zoom level 14.
                    builder.target(ll).zoom(14.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        });
        // Starts periodic requests with the options set in initLocation; each result arrives in
        // the listener registered above.
        mLocClient.start();


        // 设置监听事件
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(final MapStatus mapStatus) {
            }
        });
    }

    /**
     * 配置定位参数
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
        option.setCoorType("bd09ll");// 返回的定位结果坐标系
        option.setScanSpan(1000);// 发起定位请求的间隔，单位毫秒
        option.setIsNeedAddress(true);// 需要地址信息
        option.setOpenGps(true);// 使用gps
        option.setLocationNotify(true);// gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
        option.setIsNeedLocationPoiList(true);// 需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);// 过滤gps仿真结果
        mLocClient.setLocOption(option);
    }


    /**
     * 清除所有Overlay并重新添加师傅标记
     */
    private void refreshMap(){
        // mBaiduMap is assigned in initView before this runs; the check only matters for a call
        // made before that.
        if(mBaiduMap!=null) {
            // Removes existing overlays first, so calling this again does not stack duplicate
            // markers.
            mBaiduMap.clear();

            for (BasedataGetroleman.Employ employ: employList) {
                // Employees with a null or empty latitude or longitude get no marker; non-numeric
                // text makes Double.valueOf throw.
                if(!ATAStringUtils.isNullOrEmpty(employ.Latitude)&&!ATAStringUtils.isNullOrEmpty(employ.Longitude)) {
                    LatLng pt = new LatLng(Double.valueOf(employ.Latitude), Double.valueOf(employ.Longitude));

                    MarkerOptions options =new MarkerOptions().position(pt).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_common_flag_orange))
                            .title(employ.id+midSymbol+employ.name+midSymbol+employ.Addr);

                    mBaiduMap.addOverlay(options);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // The location layer is switched off before the MapView is destroyed. mv_baidumap is then
        // set to null, so the location listener's null check drops fixes that arrive late.
        mBaiduMap.setMyLocationEnabled(false);
        mv_baidumap.onDestroy();
        mv_baidumap = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs these lifecycle calls forwarded to keep its rendering in step with the
        // activity.
        mv_baidumap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mv_baidumap.onPause();
    }

    private InfoWindow mInfoWindow;
    // 覆盖物相关
    private LinearLayout baidumap_infowindow;
    private InfoWindow.OnInfoWindowClickListener listener;

    /**
     * 响应marker点击事件
     */
    private void createInfoWindow(LinearLayout layout,final LatLng latLng, final long id, String name, String address) {
        TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
        tv_name.setText(name);

        TextView tv_address = (TextView) layout.findViewById(R.id.tv_address);
        tv_address.setText(address);

        View bt_button = layout.findViewById(R.id.iv_button);
        bt_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmploysAddrMapActivity.this,MasterDetailActivity.class);
                // The employee id from the marker title is passed on under "CUST_ID".
                intent.putExtra("CUST_ID",id);
                startActivity(intent);
            }
        });

        View v_info = layout.findViewById(R.id.rl_content);
        v_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMap.hideInfoWindow();
            }
        });

        // Shows the shared layout at the marker's position with a vertical offset of -5.
        mInfoWindow = new InfoWindow(baidumap_infowindow, latLng, -5);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }
}
