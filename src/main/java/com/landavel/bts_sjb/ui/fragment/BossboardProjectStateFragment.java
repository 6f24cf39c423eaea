/*
 * Shows project counts and a Baidu map of customer sites. On first view creation it injects the
 * layout, wires the map and marker listeners, starts periodic device location, and requests
 * project statistics from the enterprise server. A successful response fills the four count labels
 * and redraws the map with one colored marker per finished, in-progress or waiting customer. Each
 * marker's title packs id, name and address joined by midSymbol. Tapping a marker splits them back
 * out to fill a shared info-window layout, which is shown once its detail view reports its remark
 * loaded. Lifecycle callbacks forward to the MapView, and onDestroy stops location.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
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
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReportPrjstat;
import com.landavel.bts_sjb.business.jasondata.ReportPrjstatSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.form.CustomerManagerSpecialActivity;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailMapView2;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_bossboard_project_stat)
public class BossboardProjectStateFragment extends DDZFragment {

    /**
     * Root view cached across onCreateView calls, so injection, listener setup and the statistics
     * request run only once per fragment instance.
     */
    private View mView;

    @ViewInject(R.id.tv_customnum)
    TextView tv_customnum;//项目总数

    @ViewInject(R.id.tv_startnum)
    TextView tv_startnum;//施工项目数

    @ViewInject(R.id.tv_finishnum)
    TextView tv_finishnum;//完工项目数


    @ViewInject(R.id.tv_waitnum)
    TextView tv_waitnum;//待开工项目数

    


    //百度地图

    BaiduMap mBaiduMap = null;
    /**
     * Assigned in loadView from the injected layout and set to null in onDestroy; the location
     * callback treats null as "map destroyed".
     */
    MapView mv_baidumap = null;
    LocationClient mLocClient = null;
    /**
     * True until the first location fix arrives. Only that first fix recenters the map; later
     * fixes only move the location dot.
     */
    boolean isFirstLoc = true;
    /**
     * Position the map was recentered on; assigned only on the first fix.
     */
    LatLng ll = null;

    /**
     * Holds the most recently shown info window; each remark load replaces it.
     */
    private InfoWindow mInfoWindow;// 客户信息气泡窗口
    /**
     * A single inflated layout reused as the content of every marker's info window;
     * createInfoWindow refills it for whichever marker was tapped.
     */
    private LinearLayout baidumap_infowindow;
    private InfoWindow.OnInfoWindowClickListener listener;

    /**
     * Separator joining id, name and address in marker titles. refreshMap joins with it and the
     * marker click handler splits on it, so both must see the same value and no field may contain
     * it.
     */
    private String midSymbol = "&#@中间符&@#";
    
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Only the first call builds the view. The info-window layout is inflated without a parent
        // because the map hosts it later.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            baidumap_infowindow = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_window_customerdetail, null);
            loadView(mView);
            loadEvent();
            loadInfo();
        }

        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK must be initialized with the application context before the MapView in the
        // layout is inflated, and onCreate runs before onCreateView.
        SDKInitializer.initialize(getActivity().getApplicationContext());
    }

    private void loadView(View mView){
        //获取地图控件引用
        mv_baidumap = (MapView) mView.findViewById(R.id.mv_baidumap);
        mBaiduMap = mv_baidumap.getMap();

        // The location client is created here but configured and started in loadEvent, which
        // onCreateView calls right after this method.
        mLocClient = new LocationClient(getActivity().getApplicationContext());

        listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                mBaiduMap.hideInfoWindow();
            }
        };

        // Tapping empty map closes any open info window. Returning false from the POI callback
        // leaves POI taps unhandled here.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                mBaiduMap.hideInfoWindow();
            }
            /**
             * 地图内 Poi 单击事件回调函数
             * @param poi 点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng ll = marker.getPosition();
                String message = marker.getTitle();
                // A limit of -1 keeps trailing empty strings, so an empty address still yields
                // three parts. For example, id 42, name "A" and an empty address give the title
                // "42"+midSymbol+"A"+midSymbol, which splits to ["42", "A", ""].
                String[] ss = message.split(midSymbol, -1);
                createInfoWindow(baidumap_infowindow, ll,Long.parseLong(ss[0]), ss[1], ss[2]);
                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });
    }
    
    private void loadEvent(){
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Options are applied before start() below, so the client begins with high-accuracy,
        // one-second scanning.
        initLocation();
        //注册监听函数
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // map view 销毁后不在处理新接收的位置
                if (location == null || mv_baidumap == null) {
                    return;
                }

                //构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();

                //设置定位数据
                mBaiduMap.setMyLocationData(locData);

                // 第一次定位时，将地图位置移动到当前位置
                if (isFirstLoc) {
                    // Cleared before animating, so only the first fix recenters; zoom 14 is
                    // applied together with the target in one animated status change.
                    isFirstLoc = false;
                    //定位到的当前位置

                    ll = new LatLng(location.getLatitude(), location.getLongitude());

                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(14.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        });

        // Starts periodic requests. Each result calls onReceiveLocation above until onDestroy
        // stops the client.
        mLocClient.start();

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
            }
        });
    }

    
    private void loadInfo(){
        // The single statistics request; its result drives both the count labels and the map
        // markers.
        getReportPrjstat();
    }
    
    /**
     * Stops location before destroying the MapView, then sets mv_baidumap to null. A fix delivered
     * afterwards hits the null check in onReceiveLocation and is dropped.
     */
    @Override
    public void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mv_baidumap.onDestroy();
        mv_baidumap = null;
        super.onDestroy();
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mv_baidumap.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mv_baidumap.onPause();
    }
    
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.
                Hight_Accuracy
        );
        option.setCoorType("bd09ll");
        // A scan span of 1000 ms makes the client report roughly once per second, which keeps the
        // location dot moving.
        option.setScanSpan(1000);

        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);

        //可选，设置是否使用gps
        option.setOpenGps(true);

        //可选，默认false，设置是否当GPS有效时按照1S1次频率输出GPS结果
        option.setLocationNotify(true);

        //可选，默认false，设置是否需要位置语义化结果，可以在BDLocation
        option.setIsNeedLocationDescribe(true);

        //可选，默认false，设置是否需要POI结果，可以在BDLocation
        option.setIsNeedLocationPoiList(true);

        //可选，设置是否在stop的时候杀死定位服务进程
        option.setIgnoreKillProcess(false);

        //可选，默认false，设置是否收集CRASH信息，默认收集，除基础定位版本都可用
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果
        mLocClient.setLocOption(option);

    }

    /**
     * xUtils binds this handler to the three count rows. Each row opens the same activity with a
     * bundle under ITEM_NAME that differs only in title and TYPE_SELECT: 3 for finished, 2 for in
     * progress, 1 for awaiting start.
     */
    @Event(value = {R.id.ll_wg, R.id.ll_sg, R.id.ll_dkg})
    private void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (
                v
                        .getId()) {
            case R.id.ll_wg:
                intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class);
                bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMyProjectFragment");
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "已完工客户");
                bundle.putInt("TYPE_SELECT",
                        3);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
                
                break;
            case R.id.ll_sg:

                intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class);
                bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMyProjectFragment");
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "施工中客户");
                bundle.putInt("TYPE_SELECT",2);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
                break;
            case R.id.ll_dkg:

                intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class);
                bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMyProjectFragment");
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "待开工客户");
                bundle.putInt("TYPE_SELECT",1);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the encrypted account id to /report/prjstat on the enterprise URL. An rc of 0 means
     * success; any other code shows a toast built from the response and leaves labels and map
     * unchanged.
     */
    private void getReportPrjstat() {
        ReportPrjstatSend send = new ReportPrjstatSend();
        send.userId = ddzCache.getAccountEncryId();
        String reportPrjstatJasonSend = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(
                getActivity(),
                ddzCache.getEnterpriseUrl(),
                "/report/prjstat"
                ,
                reportPrjstatJasonSend, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        ReportPrjstat reportPrjstat = gson.fromJson(result, ReportPrjstat.class);

                        if (reportPrjstat.rc == 0) {
                            // Only the total gets a unit suffix; the other three labels show bare
                            // numbers.
                            tv_customnum.setText(reportPrjstat.totalNum + "个");
                            tv_finishnum.setText(reportPrjstat.finishNum + "");
                            tv_startnum.setText(reportPrjstat.startNum + "");
                            tv_waitnum.setText(reportPrjstat.waitNum + "");
                            // Markers are rebuilt from the same response, so counts and markers
                            // come from one snapshot.
                            refreshMap(reportPrjstat);
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(reportPrjstat), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    
    private void refreshMap(ReportPrjstat reportPrjstat){
        if (mBaiduMap != null) {
            // Clears every overlay first, so a repeated response replaces the markers instead of
            // stacking them.
            mBaiduMap.clear();
            LatLng point = null;
            // Finished customers get blue flags, in-progress orange and waiting green. Each title
            // encodes id, name and address for the marker click handler to split.
            for (int i = 0; i < reportPrjstat.finishCustomers.size(); i++) {
                ReportPrjstat.FinishCustomer finishCustomer = reportPrjstat.finishCustomers.get(i);
                point = new LatLng(finishCustomer.lat, finishCustomer.lon);
                // 构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_common_flag_blue);
                // 构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option1 = new MarkerOptions()
                        .position(point)
                        .icon(bitmap)
                        .title(finishCustomer.id + midSymbol + finishCustomer.name + midSymbol + finishCustomer.addr);
                // 在地图上添加Marker，并显示
                mBaiduMap.addOverlay(option1);
            }

            for (int i = 0; i < reportPrjstat.startCustomers.size(); i++) {
                ReportPrjstat.StartCustomer startCustomer = reportPrjstat.startCustomers.get(i);
                point = new LatLng(startCustomer.lat, startCustomer.lon);
                // 构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_common_flag_orange);
                // 构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option2 = new MarkerOptions()
                        .position(point)
                        .icon(bitmap)
                        .title(startCustomer.id + midSymbol + startCustomer.name + midSymbol + startCustomer.addr);
                // 在地图上添加Marker，并显示
                mBaiduMap.addOverlay(option2);
            }

            for (int i = 0; i < reportPrjstat.waitCustomers.size(); i++) {
                ReportPrjstat.WaitCustomer waitCustomer = reportPrjstat.waitCustomers.get(i);
                point = new LatLng(waitCustomer.lat, waitCustomer.lon);
                // 构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_common_flag_green);
                // 构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option3 = new MarkerOptions()
                        .position(point)
                        .icon(bitmap)
                        .title(waitCustomer.id + midSymbol + waitCustomer.name + midSymbol + waitCustomer.addr);
                // 在地图上添加Marker，并显示
                mBaiduMap.addOverlay(option3);
            }
        }
    }
    
    /**
     * Fills the shared layout's detail view with the tapped customer. The window is shown only
     * when that view calls back through IRemarkGet, and its IHidden callback closes it.
     */
    private void createInfoWindow(final LinearLayout baidumap_infowindow, final LatLng ll,long customId,String customName,String customAddress) {
        final CustomerSimpleDetailMapView2 csdv_customer = (CustomerSimpleDetailMapView2) baidumap_infowindow.findViewById(R.id.csdv_customer);
        csdv_customer.loadInfo(getActivity(), customId, customName, customAddress);
        csdv_customer.setiHidden(new CustomerSimpleDetailMapView2.IHidden() {
            @Override
            public void onHidden() {
                mBaiduMap.hideInfoWindow();
            }
        });

        csdv_customer.setIRemarkGet(new CustomerSimpleDetailMapView2.IRemarkGet() {
            @Override
            public void onRemarkGet() {
                // Anchored at the tapped marker's position with a y offset of -5.
                mInfoWindow = new InfoWindow(baidumap_infowindow, ll,
                        -5);
                // 显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
            }
        });
    }
}
