/*
 * Lets the user pick a nearby place on a Baidu map and hands it back to the caller. The first
 * location fix centres the map and stores the position in ll and the street in addr. It then runs
 * a nearby POI search on a fresh Looper thread. The search callback posts a distance-filtered list
 * to handler, which replaces poilist, selects the first entry, redraws the marker and refreshes
 * the list. Typing in the search box repeats the search with the text as keyword, and tapping a
 * row moves the selection and the marker. The title bar's confirm button returns the selected
 * POI's name, latitude and longitude as ADDRESS, LATITUDE and LONGITUDE extras with RESULT_OK.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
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
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.landavel.bts_sjb.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 地址微调界面
 */
public class AddressAdjustActivity extends DDZTitleActivity implements BDLocationListener, OnGetPoiSearchResultListener{
    @ViewInject(R.id.mv_baidumap)
    MapView mv_baidumap;
    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;
    @ViewInject(R.id.alv_poi)
    ListView alv_poi;
    @ViewInject(R.id.tv_tip)
    TextView tv_tip;

    public final double logFor100 = 0.001141;
    public final double latFor100 = 0.000899;

    // 定位相关
    boolean isFirstLoc = true; // 是否首次定位
    BaiduMap mBaiduMap = null;
    public LocationClient mLocationClient = null;
    /**
     * Position of the first fix. Until it is set, search does nothing. It is the centre of every
     * nearby search and the point from which the 300 m filter in onGetPoiResult measures distance.
     */
    LatLng ll = null;

    PoiSearch mPoiSearch;
    List<PoiInfo> poilist = new ArrayList<>();
    private CommonATAAdapter poiadapter;
    /**
     * Index into poilist of the chosen entry, starting at 0 and reset to 0 on each new result
     * list. The confirm button and refreshRemark check it against poilist.size() before indexing.
     */
    private int selectPosition;
    /**
     * Street of the first fix, used as the keyword of the default search when no text is typed.
     */
    private String addr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_adjust);
        x.view().inject(this);

        initView();
    }

    private void initView(){
        setTitleBarText("地址微调");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // With an empty list no result is set, so the activity finishes without RESULT_OK
                // and the caller gets no address.
                if(poilist.size() > selectPosition){
                    Intent intent = new Intent();
                    intent.putExtra("ADDRESS", poilist.get(selectPosition).name);
                    intent.putExtra("LATITUDE", poilist.get(selectPosition).location.latitude);
                    intent.putExtra("LONGITUDE", poilist.get(selectPosition).location.longitude);
                    setResult(RESULT_OK, intent);
                }
                AddressAdjustActivity.this.finish();
            }
        });

        if (mv_baidumap != null) {
            mBaiduMap = mv_baidumap.getMap();
            // 开启定位图层
            mBaiduMap.setMyLocationEnabled(true);
        }

        mLocationClient = new LocationClient(getApplicationContext()); //实例化LocationClient类
        mLocationClient.registerLocationListener(this); //注册监听函数
        // initLocation also creates mPoiSearch, which searchNeayBy calls on the search threads.
        initLocation();

        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box falls back to the default street-keyword search within 300 m;
                // any other text is trimmed and searched within 500 m.
                if (s == null || s.length() <= 0) {
                    search(null);
                } else {
                    search(s.toString().trim());
                }
            }
        });

        poiadapter = new CommonATAAdapter<PoiInfo>(this, poilist, R.layout.item_address_adjust) {
            @Override
            public void convert(ViewATAHolder holder, PoiInfo poi, int position) {
                holder.setText(R.id.tv_name, poi.name);
                holder.setText(R.id.tv_detail, poi.address);
                ImageView iv_select = holder.getView(R.id.iv_select);
                // Only the row at selectPosition shows the check mark. Other rows clear the image
                // explicitly because list rows are recycled and may still carry an old mark.
                if(selectPosition == position){
                    iv_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected2));
                }else{
                    iv_select.setImageDrawable(null);
                }
            }
        };
        alv_poi.setAdapter(poiadapter);
        alv_poi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap updates both the map marker and the check mark; the list is redrawn so
                // convert compares rows against the new index.
                selectPosition = position;
                refreshRemark();
                poiadapter.notifyDataSetChanged();
            }
        });

    }

    public void refreshRemark(){
        try {
            // Replaces everything drawn on the map with one marker at the selected POI. When the
            // list is empty, the old overlays stay. Any exception is swallowed, so a failed redraw
            // does not disturb the list.
            if(selectPosition < poilist.size()){
                mBaiduMap.clear();
                List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
                BitmapDescriptor poiMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_baidu_marker);
                overlays.add(new MarkerOptions().position(poilist.get(selectPosition).location).icon(poiMarker));
                mBaiduMap.addOverlays(overlays);
            }
        } catch (Exception e) {
        }
    }

    public  void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//返回百度经纬度坐标
        option.setScanSpan(0);//0代表单次定位，即仅定位一次
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);//收集CRASH信息
        option.setEnableSimulateGps(false);//不允许GPS仿真结果
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Without a map view mBaiduMap is never set, so the fix is dropped.
        if (location == null || mv_baidumap == null)
            return;
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius()).direction(100)
                .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        // Only the first fix moves the camera to zoom 16 and starts a search; later fixes just
        // update the location layer.
        if (isFirstLoc) {
            isFirstLoc = false;
            ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(16.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            // addr is set before search(null) so the default search has the street as its keyword.
            addr = location.getStreet();
            search(null);

        }
    }

    /**
     * Each call starts a new thread with its own Looper so the search listener has a looper thread
     * to call back on. The result listener quits that Looper once the result arrives, ending the thread.
     */
    private void search(final String key) {
        if (ll == null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                searchNeayBy(key);
                Looper.loop();
            }
        });
        thread.start();
    }

    private void searchNeayBy(String key) {
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
        nearbySearchOption.location(ll);
        // Asks for up to 30 results sorted nearest first. onGetPoiResult relies on that order when
        // it stops at the first POI beyond 300 m.
        nearbySearchOption.pageCapacity(30);
        nearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
        // A null key is the default search, using the street within 300 m. A typed key widens the
        // radius to 500 m, yet onGetPoiResult still keeps only POIs within 300 m of ll.
        if (key == null) {
            nearbySearchOption.radius(300);
            nearbySearchOption.keyword(addr);
        } else {
            nearbySearchOption.radius(500);
            nearbySearchOption.keyword(key);
        }
        mPoiSearch.searchNearby(nearbySearchOption);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mLocationClient and mPoiSearch are created in initView, so both exist here once onCreate
        // has completed.
        mLocationClient.stop();
        mPoiSearch.destroy();
        if (mv_baidumap != null) {
            mv_baidumap.onDestroy();
        }
    }


    /**
     * May run on a search thread. It only builds the new result list and leaves poilist and all UI
     * updates to the handler.
     * Any failure, including no result, ends with an empty list.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        List<PoiInfo> results = new ArrayList<>();
        if (poiResult != null && poiResult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND
                && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0) {
                for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                    // Distances are measured from ll, and results arrive nearest first, so the
                    // loop ends at the first POI beyond 300 m. For example, distances 120, 250 and
                    // 340 m keep the first two.
                    if (Double.valueOf(DistanceUtil.getDistance(ll, poiResult.getAllPoi().get(i).location)) > 300){
                        break;
                    }
                    results.add(poiResult.getAllPoi().get(i));
                }
            }
        }
        // The list travels in msg.obj so that poilist and the views change only on handler's
        // thread, not on the search thread.
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = results;
        handler.sendMessage(msg);
        // Quitting this thread's Looper ends the Looper.loop() started in search, so the thread
        // can finish. The check keeps the main Looper from being quit if the callback arrives
        // there.
        Looper looper = Looper.myLooper();
        if (looper != null && looper != Looper.getMainLooper()) {
            looper.quit();
        }
    }

    /**
     * Created with the activity, so it is bound to the main thread's Looper and handleMessage may
     * touch views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                poilist.clear();
                poilist.addAll((List<PoiInfo>) msg.obj);
                // The tip is shown only when the new list is empty.
                if(poilist.size() > 0){
                    tv_tip.setVisibility(View.GONE);
                }else{
                    tv_tip.setVisibility(View.VISIBLE);
                }
                // Each new list selects its first entry, so confirming without a tap returns the
                // nearest kept POI.
                selectPosition = 0;
                refreshRemark();
                poiadapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        Log.i("log", poiDetailResult.getAddress());
    }
}
