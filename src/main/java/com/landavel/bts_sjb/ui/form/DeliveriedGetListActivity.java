/*
 * Shows delivered orders (type 1) within a date range, in pages of 10, with the device's last
 * known coordinates sent along with each request. The range defaults to the first of the current
 * month through today, and either end can be changed or cleared through a date picker. The first
 * page is reloaded on every location fix, date pick and pull-to-refresh; load-more appends. A
 * location client is created and started in onResume when coarse location permission is granted,
 * and stopped in onPause and onDestroy. The title bar's right button opens a product statistics
 * screen with the current range, and tapping a row opens that delivery's detail screen.
 */
package com.landavel.bts_sjb.ui.form;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.DeliveryGetList;
import com.landavel.bts_sjb.business.jasondata.DeliveryGetListSend;
import com.landavel.bts_sjb.business.jasondata.StorageGetList;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DatePicUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 已送货
 */

public class DeliveriedGetListActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_delivery)
    AutoListView alv_delivery;

    CommonATAAdapter<DeliveryGetList.Delivery> adapter;
    ArrayList<DeliveryGetList.Delivery> list;
    public ArrayList<StorageGetList.Storage> storages;
    @ViewInject(R.id.tv_starttime_option)
    TextView tv_starttime_option;
    @ViewInject(R.id.tv_endtime_option)
    TextView tv_endtime_option;

    /**
     * Millisecond bounds of the date filter, where 0 means that end was cleared. They are sent
     * with each list request and passed to the statistics screen.
     */
    private long endTime;
    private long startTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliveried_list);
        x.view().inject(this);
        initView();
        initEvent();
    }


    private void initView() {
        setTitleBarText("已送货");
        // Reads startTime and endTime when clicked, so the statistics screen gets the range shown
        // at that moment.
        setTitleBarRightText("产品统计", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent goIn = new Intent(DeliveriedGetListActivity.this, SendingProductActivity.class);
                goIn.putExtra("FRAGMENT_TITLE", "已送货产品统计");
                goIn.putExtra("MESSAGE_STARTTIME", startTime);
                goIn.putExtra("MESSAGE_ENDTIME", endTime);
                startActivity(goIn);
            }
        });
        // send is initialised at its declaration, which runs when the object is constructed and
        // before onCreate, so it is already set here even though it is declared further down.
        send.time = 0l;
        list = new ArrayList<>();
        adapter = new CommonATAAdapter<DeliveryGetList.Delivery>(this, list, R.layout.item_delivery_view) {
            @Override
            public void convert(ViewATAHolder holder, DeliveryGetList.Delivery item, int position) {
                holder.setText(R.id.tv_customer_name, "客户名称：" + item.custName);
                holder.setText(R.id.tv_salesman, "业务员：" + item.salesman);
                holder.setText(R.id.tv_addr, item.addr);
                holder.setText(R.id.tv_customer_phone, "手机号码：" + item.phoneNo);
                TextView tv_send_time = (TextView) holder.getView(R.id.tv_send_time);
                tv_send_time.setTextColor(getResources().getColor(R.color.base_red));
                // sendToTime is treated as epoch milliseconds and shown with both date and time.
                holder.setText(R.id.tv_send_time, "送达日期：" + ATADateUtils.getStrTime(new Date(item.sendToTime), "yyyy-MM-dd  HH:mm"));
                holder.getView(R.id.tv_distance).setVisibility(View.GONE);
                holder.setText(R.id.tv_room, item.storeName);
            }
        };
        alv_delivery.setAdapter(adapter);
        // Each bound is parsed back from the text just set, so the value sent matches the day
        // displayed. Formatting with yyyy-MM-dd also drops the time of day that getTimeMonth
        // keeps.
        tv_starttime_option.setText(ATADateUtils.getStrTime(getTimeMonth(), "yyyy-MM-dd"));
        startTime = ATADateUtils.str2long(tv_starttime_option.getText().toString(), "yyyy-MM-dd");
        tv_endtime_option.setText(ATADateUtils.getStrTime(new Date(), "yyyy-MM-dd"));
        endTime = ATADateUtils.str2long(tv_endtime_option.getText().toString(), "yyyy-MM-dd");
    }

    /**
     * 获取本月第一天
     */
    private Date getTimeMonth() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Only the day field changes, so the current time of day is kept. For example, any moment
        // in March becomes March 1 at the same clock time.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    /**
     * xUtils binds clicks on both date rows to this method, and the view id picks which bound to
     * edit.
     */
    @Event({R.id.rl_end_time, R.id.rl_start_time})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_end_time:
                new DatePicUtil(DeliveriedGetListActivity.this, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        // A null date from the picker clears that bound: empty text and 0.
                        if (date != null) {
                            tv_endtime_option.setText(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                            endTime = ATADateUtils.str2long(tv_endtime_option.getText().toString(), "yyyy-MM-dd");
                        } else {
                            tv_endtime_option.setText("");
                            endTime = 0;
                        }
                        // Changing a bound reloads from the first page, so rows from the old range
                        // are replaced rather than appended to.
                        getDeliveryList(0);
                    }
                });
                break;
            case R.id.rl_start_time:
                new DatePicUtil(DeliveriedGetListActivity.this, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        if (date != null) {
                            tv_starttime_option.setText(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                            DeliveriedGetListActivity.this.startTime = ATADateUtils.str2long(tv_starttime_option.getText().toString(), "yyyy-MM-dd");

                        } else {
                            tv_starttime_option.setText("");
                            DeliveriedGetListActivity.this.startTime = 0;
                        }
                        getDeliveryList(0);
                    }
                });
                break;
        }
    }

    /*******定位**********/
    LocationClient mLocClient;
    /**
     * These stay 0 until the first location fix arrives, and are sent as floats.
     */
    double latitude;
    double longitude;
    public DeliveriedGetListActivity.MyLocationListenner myListener = new DeliveriedGetListActivity.MyLocationListenner();

    @Override
    protected void onResume() {
        super.onResume();
        // 定位服务
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener); // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        option.setAddrType("all");

        mLocClient.setLocOption(option);
        // Only ACCESS_COARSE_LOCATION is checked. Without it the client is not started, and the
        // list loads only after a date pick or a pull-to-refresh.
        if (checkPermission()) {
            if (mLocClient != null) mLocClient.start();
        } else {
            Toast.makeText(this, "请先开启定位权限", Toast.LENGTH_SHORT).show();
            // permissionRequested limits the system prompt to once per activity instance, while
            // the toast still shows on every resume without permission.
            if (!permissionRequested) {
                permissionRequested = true;
                requestPermission();
            }
        }
    }

    @Override
    protected void onPause() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Every fix stores the coordinates and reloads the first page, replacing the current
            // rows.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            loadInfo();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Pull-to-refresh goes through here as well, so it behaves the same as a location fix: a full
     * reload from offset 0.
     */
    private void loadInfo() {
        getDeliveryList(0);
    }

    /**
     * Request code passed to requestPermissions.
     */
    private static final int REQUEST_PERMISSION = 110;
    private boolean permissionRequested;

    /**
     * 检测定位权限
     *
     * @return true ：允许；false:不允许
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * 请求定位权限
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION);
    }

    /********* 得到 已送货 单据 **********/
    private DeliveryGetListSend send = new DeliveryGetListSend();

    /**
     * what 1 appends the page that starts at the current list size. Any other value reloads from 0
     * and replaces the list. key is always sent empty and type is fixed at 1.
     */
    public void getDeliveryList(final int what) {
        int start = 0;
        if (what == 1) start = list.size();
        send.userId = ddzCache.getAccountEncryId();
        send.key = "";
        send.start = start;
        send.count = 10;
        // The double coordinates are narrowed to float for the request.
        send.latitude = (float) latitude;
        send.longitude = (float) longitude;
        send.type = 1;
        send.startTime = startTime;
        send.endTime = endTime;

        String jason = send.getJsonString();

        // Unlike the model screen, the base URL comes from ddzCache.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/delivery/getlist", jason, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                DeliveryGetList l = new Gson().fromJson(result, DeliveryGetList.class);
                if (l.rc == 0) {
                    ArrayList<DeliveryGetList.Delivery> deliverys = l.deliverys;
                    switch (what) {
                        case 1:
                            alv_delivery.onLoadComplete();
                            list.addAll(deliverys);
                            break;
                        case 0:
                            alv_delivery.onRefreshComplete();
                            list.clear();
                            list.addAll(deliverys);
                            break;
                    }
                    alv_delivery.setResultSize(deliverys.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // Any what other than 1 is treated as a refresh when completing the spinner.
                    if (what == 1) {
                        alv_delivery.onLoadComplete();
                    } else {
                        alv_delivery.onRefreshComplete();
                    }
                    Toast.makeText(DeliveriedGetListActivity.this, DDZResponseUtils.GetReCode(l), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initEvent() {
        alv_delivery.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getDeliveryList(1);
            }
        });
        alv_delivery.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInfo();
            }
        });
        alv_delivery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked gates navigation. After one detail screen is launched it is set false,
                // so further taps do nothing until it is set true again.
                if (isClicked) {
                    if (position != 0) {
                        Intent goin = new Intent(DeliveriedGetListActivity.this, DeliveryDetailFinishActivity.class);
                        // Position i maps to list index i - 1, because position 0 is not a data
                        // row.
                        goin.putExtra("CUST_ID", list.get(position - 1).id);
                        goin.putExtra("STORAGES_NAME", list.get(position - 1).storeName);
                        goin.putExtra("TYPE", list.get(position - 1).type);
                        startActivity(goin);
                        isClicked = false;
                    }
                }
            }
        });
    }
}
