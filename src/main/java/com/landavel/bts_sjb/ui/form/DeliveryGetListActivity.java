/*
 * Shows a pageable, location-aware list of pending deliveries, filtered by warehouse and start
 * date and fetched as JSON from the enterprise server. One shared DeliveryGetListSend object holds
 * the current filters. The warehouse picker, the date picker and location fixes write into it, and
 * every reload goes through getDeliveryList, which adds paging and coordinates before posting to
 * /delivery/getlist. Warehouses are fetched once in onCreate and feed a popup picker whose first
 * entry is a placeholder with id 0. The location client is rebuilt in each onResume and stopped in
 * onPause, and each fix it delivers triggers a fresh first-page load.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.DeliveryGetList;
import com.landavel.bts_sjb.business.jasondata.DeliveryGetListSend;
import com.landavel.bts_sjb.business.jasondata.StorageGetList;
import com.landavel.bts_sjb.business.jasondata.StorageGetListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DatePicUtil;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeliveryGetListActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_delivery)
    AutoListView alv_delivery;
    @ViewInject(R.id.tv_sendtime_option)
    TextView tv_sendtime_option;
    @ViewInject(R.id.fl_search)
    FrameLayout fl_search;
    @ViewInject(R.id.iv_image)
    ImageView iv_image;
    @ViewInject(R.id.rl_select_room)
    RelativeLayout rl_select_room;
    @ViewInject(R.id.tv_room_name)
    TextView tv_room_name;

    /**
     * Backing rows for the adapter. Refreshes replace its contents and load-more appends to it, so
     * its size is the offset of the next page.
     */
    ArrayList<DeliveryGetList.Delivery> list;
    PopCustTypeView popCustTypeView;
    CommonATAAdapter<DeliveryGetList.Delivery> adapter;

    private static final int REQUEST_PERMISSION = 110;
    /**
     * Set the first time the permission is requested, so later onResume calls only show the toast
     * instead of asking the system again.
     */
    private boolean permissionRequested;

    /**
     * Last coordinates from the location listener. Both stay 0.0 until the first fix and are sent
     * with every list request.
     */
    double latitude;
    double longitude;
    LocationClient mLocClient;
    PopupWindow popupWindow;
    public ArrayList<StorageGetList.Storage> storages;
    CustType selectCustType;

    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Shared request for /delivery/getlist. storageId and startTime persist as filters across
     * loads, while getDeliveryList overwrites the paging, key, type and location fields on each
     * call.
     */
    private DeliveryGetListSend send = new DeliveryGetListSend();
    DDZHelpUrlRight right;
    DDZApplication ddzApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_delivery_getlist);
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        // initView reads this rights object to show or hide the help icon, so it must be set
        // before initView runs.
        right = ddzApplication.getDdzHelpUrlRight();
        initView();
        initEvent();
        initStorages();
    }

    private boolean checkPermission() { // 检查是否有定位权限
        return ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() { // 申请定位权限
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_PERMISSION);
    }

    /**
     * Loads the warehouse list once. Until it succeeds, popupWindow stays null and the warehouse
     * picker does nothing.
     */
    private void initStorages() {
        StorageGetListSend send = new StorageGetListSend();
        send.userId=ddzCache.getAccountEncryId();
        String body = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/storage/getlist", body, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                StorageGetList storageGetList = gson.fromJson(result, StorageGetList.class);
                if (storageGetList.rc == 0) {
                    storages = storageGetList.storages;
                    // A placeholder with id 0 is put in front of the fetched warehouses, so it is
                    // shown as the initial selection and send.storageId starts at 0.
                    StorageGetList.Storage data = new StorageGetList.Storage();
                    data.id = 0;
                    data.name = "选择仓库";
                    storages.add(0, data);
                    if (storages.size() > 0) {
                        tv_room_name.setText(storages.get(0).name);
                        DeliveryGetListActivity.this.send.storageId=storages.get(0).id;
                    }
                    popCustTypeView = new PopCustTypeView(DeliveryGetListActivity.this);
                    popCustTypeView.refreshCustTypes(getCustTypes(storages));
                    // The popup is focusable and outside-touchable with a background set, so a tap
                    // outside it dismisses it.
                    popupWindow = new PopupWindow(popCustTypeView);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                }
            }

        });

    }

    /**
     * Maps each warehouse to a picker entry in list order, narrowing its long id to int and
     * choosing an icon from its index.
     */
    private ArrayList<CustType> getCustTypes(ArrayList<StorageGetList.Storage> storage) {
        ArrayList<CustType> custTypes = new ArrayList<>();
        for (int i = 0; i < storage.size(); i++) {
            custTypes.add(new CustType((int) storage.get(i).id, storage.get(i).name, getIntRc(i)));
        }
        return custTypes;
    }

    /**
     * Multiples of 3 take the first icon, other even indexes the second, index 1 the third, and
     * all remaining indexes the fourth. For indexes 0 to 7 this gives yx, ywg, zy, yx, zy, qy, yx,
     * qy.
     */
    private int getIntRc(int j) {
        int i = j % 3;
        if (i == 0) {
            return R.drawable.ic_common_customtypeicon_yx;
        } else if (j % 2 == 0) {
            return R.drawable.ic_common_customtypeicon_zy;
        } else if (j == 1) {
            return R.drawable.ic_common_customtypeicon_ywg;
        } else {
            return R.drawable.ic_common_customtypeicon_qy;
        }
    }

    private void initEvent() {
        alv_delivery.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Load-more asks for the next page after the rows already shown and appends it.
                getDeliveryList(1);
            }
        });

        alv_delivery.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from offset 0, replacing the rows.
                loadInfo();
            }
        });

        alv_delivery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and position - 1 indexes the list, so the list view's rows
                // are offset by one from the data. Clearing isClicked after starting the detail
                // screen blocks further launches from this listener until the flag is set true
                // again.
                if (isClicked && position != 0) {
                    Intent intent = new Intent(DeliveryGetListActivity.this, DeliveryDetailActivity.class);
                    intent.putExtra("CUST_ID", list.get(position - 1).id);
                    // The detail screen gets the warehouse name currently shown in the selector,
                    // not a value stored on the delivery.
                    intent.putExtra("STORAGES_NAME", tv_room_name.getText().toString());
                    intent.putExtra("TYPE", list.get(position - 1).type);

                    startActivity(intent);
                    isClicked = false;
                }
            }
        });

        tv_sendtime_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePicUtil(DeliveryGetListActivity.this).setDateCallBack(new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        // Formatting the date as yyyy-MM-dd and converting that text back keeps
                        // only the date part, so any time of day in the picked Date is dropped
                        // from startTime.
                        if (date != null) {
                            tv_sendtime_option.setText(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                            send.startTime = ATADateUtils.str2long(tv_sendtime_option.getText().toString(), "yyyy-MM-dd");
                        } else {
                            // A null date clears the filter: the label is emptied and startTime
                            // goes back to 0.
                            tv_sendtime_option.setText("");
                            send.startTime = 0;
                        }
                        // Any change to the date filter restarts the list from the first page.
                        loadInfo();
                    }
                });
            }
        });

        fl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInfo();
            }
        });

        rl_select_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustTypePopupWindow(v);
            }
        });
    }


    private void inputTime() {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        new DatePickerDialog(this, onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 定位初始化
        mLocClient = new LocationClient(getApplicationContext());
        // A new client is built on each resume and stopped in onPause, so location updates run
        // only while the screen is in the foreground. Coordinates are requested in gcj02 with GPS
        // enabled.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("gcj02");
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        // Without coarse-location permission the client is not started, so no location-triggered
        // load happens. The toast shows on every resume, but the system request is made only once
        // per activity instance.
        if (checkPermission()) {
            if (mLocClient != null)
                mLocClient.start();
        } else {
            Toast.makeText(DeliveryGetListActivity.this, "请先开启定位权限", Toast.LENGTH_SHORT).show();
            if (!permissionRequested) {
                permissionRequested = true;
                requestPermission();
            }
        }
    }

    @Override
    protected void onPause() {
        if (mLocClient != null)
            mLocClient.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null)
            mLocClient.stop();
        super.onDestroy();
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix stores the new coordinates and reloads page one, so the list refreshes
            // whenever the client reports a location and the distances follow the latest position.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            loadInfo();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Refresh path: always loads page one with what = 0.
     */
    private void loadInfo() {
        getDeliveryList(0);
    }


    private void initView() {
        setTitleBarText("待送货");
        setTitleBarRightText("产品统计", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The statistics screen receives the same startTime and storageId filters as the
                // list, plus the warehouse name shown.
                Intent intent = new Intent(DeliveryGetListActivity.this, SendingProductActivity.class);
                intent.putExtra("FRAGMENT_TITLE", "待送货产品统计");
                intent.putExtra("SEND_TIME", send.startTime);
                intent.putExtra("STORAGES_NAME", tv_room_name.getText().toString());
                intent.putExtra("STORAGES_ID", send.storageId);
                startActivity(intent);
            }
        });
        // The help icon is shown only when the rights object accepts D1, and tapping it asks the
        // same object to present that help.
        if (right.checkUrl("D1")) {
            iv_image.setVisibility(View.VISIBLE);
        } else {
            iv_image.setVisibility(View.GONE);
        }

        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(DeliveryGetListActivity.this, "D1");
            }
        });
        tv_sendtime_option.setText("请选择时间");
        // The date label starts as a prompt and send.time starts at 0.
        send.time=0;
        list = new ArrayList<>();
        adapter = new CommonATAAdapter<DeliveryGetList.Delivery>(this, list, R.layout.item_delivery_view) {
            @Override
            public void convert(ViewATAHolder holder, DeliveryGetList.Delivery delivery, int position) {
                holder.setText(R.id.tv_customer_name, "客户名称：" + delivery.custName);
                holder.setText(R.id.tv_salesman, "业务员：" + delivery.salesman);
                holder.setText(R.id.tv_addr, delivery.addr);
                holder.setText(R.id.tv_customer_phone, "手机号码：" + delivery.phoneNo);
                // sendTime is treated as epoch milliseconds and shown to the minute.
                holder.setText(R.id.tv_send_time, "送货日期：" + ATADateUtils.getStrTime(new Date(delivery.sendTime), "yyyy-MM-dd  HH:mm"));
                holder.setText(R.id.tv_distance, "距离" + delivery.distance + "km");
                holder.getView(R.id.tv_room).setVisibility(View.VISIBLE);
                // Every row shows the warehouse name read from tv_room_name when the row is bound,
                // so rows reflect the current filter rather than a field of the delivery.
                holder.setText(R.id.tv_room, tv_room_name.getText().toString());
            }
        };
        alv_delivery.setAdapter(adapter);
    }


    /**
     * Fetches one page of up to 10 deliveries. what = 0 requests offset 0 and replaces the list.
     * what = 1 requests from list.size() and appends, so after two full pages the next load asks
     * for start = 20. Filters already in send are kept, while key and type are reset to empty and
     * 0 on every call, and the coordinates are narrowed to float.
     */
    public void getDeliveryList(final int what) {

        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        send.userId = ddzCache.getAccountEncryId();
        send.key="";
        send.start =  start;
        send.count=10;
        send.latitude=(float) latitude;
        send.longitude=(float) longitude;
        send.type = 0;

        String body = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(DeliveryGetListActivity.this, ddzCache.getEnterpriseUrl(), "/delivery/getlist", body, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                DeliveryGetList deliveryGetList = gson.fromJson(result, DeliveryGetList.class);
                if (deliveryGetList.rc == 0) {
                    ArrayList<DeliveryGetList.Delivery> deliverys = deliveryGetList.deliverys;

                    // Each branch ends only the loading state matching what, then the page size is
                    // passed to the list view before the adapter redraws.
                    switch (what) {
                        case 0:
                            alv_delivery.onRefreshComplete();
                            list.clear();
                            list.addAll(deliverys);
                            break;
                        case 1:
                            alv_delivery.onLoadComplete();
                            list.addAll(deliverys);
                            break;
                    }
                    alv_delivery.setResultSize(deliverys.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On a non-zero rc the rows are left unchanged, the pending loading state is
                    // ended, and the error text for the response is toasted.
                    if (what == 1) {
                        alv_delivery.onLoadComplete();
                    } else {
                        alv_delivery.onRefreshComplete();
                    }
                    Toast.makeText(DeliveryGetListActivity.this, DDZResponseUtils.GetReCode(deliveryGetList), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Does nothing until initStorages has built the popup, and nothing while it is already open.
     * The selection callback is set again each time the popup opens, replacing the previous one.
     */
    private void showCustTypePopupWindow(View v) {
        if (popupWindow == null) {
            return;
        }
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(v, 0, 0);
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    // Choosing an entry dismisses the popup, shows its name, puts its code into
                    // send.storageId and reloads page one.
                    selectCustType = custType;
                    popupWindow.dismiss();
                    tv_room_name.setText(selectCustType.name);
                    DeliveryGetListActivity.this.send.storageId=selectCustType.code;

                    loadInfo();
                }
            });

        }
    }

    /**
     * Only year, month and day are overwritten on a calendar set to now, so send.time keeps the
     * current time of day. This listener writes send.time, not the startTime that the DatePicUtil
     * path sets.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String str = ATADateUtils.getStrTime(new Date(c.getTimeInMillis()), "yyyy-MM-dd");
            tv_sendtime_option.setText(str);
            send.time = c.getTimeInMillis();
            loadInfo();
        }
    };
}
