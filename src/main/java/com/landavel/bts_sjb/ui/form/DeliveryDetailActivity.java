/*
 * Shows a pending delivery and lets the courier call the customer, open navigation to the address,
 * or report the delivery as delivered or undeliverable. onCreate reads the delivery id, storage
 * name and type from the launching intent, wires the click handlers and configures a Baidu
 * LocationClient. Each location fix stores its coordinates in shared fields and calls
 * getDeliveryDetail, which posts them with the id and type to /delivery/detail and fills the
 * labels and the product container from the parsed reply. The screen's data therefore loads only
 * after coarse location is granted and a fix arrives. The client is started and stopped along with
 * the activity lifecycle.
 */
package com.landavel.bts_sjb.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.DeliVeryDetail;
import com.landavel.bts_sjb.business.jasondata.DeliVeryDetailSend;
import com.landavel.bts_sjb.business.jasondata.DeliveryConfirm;
import com.landavel.bts_sjb.business.jasondata.DeliveryConfirmSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.NavigationUtil;
import com.landavel.bts_sjb.ui.widget.ProductShowView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * ddzCache, which supplies the account id and the server URL, and setTitleBarText both come from
 * DDZTitleActivity.
 */
public class DeliveryDetailActivity extends DDZTitleActivity{
    @ViewInject(R.id.tv_send_time)
    TextView tv_send_time;
    @ViewInject(R.id.tv_customer_name)
    TextView tv_customer_name;
    @ViewInject(R.id.tv_storage_name)
    TextView tv_storage_name;
    @ViewInject(R.id.tv_salesman)
    TextView tv_salesman;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.tv_title_phone)
    TextView tv_title_phone;
    @ViewInject(R.id.tv_distance)
    TextView tv_distance;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.ll_container_delivery)
    LinearLayout ll_container_delivery;

    @ViewInject(R.id.ll_customerphone)
    LinearLayout ll_customerphone;

    @ViewInject(R.id.ll_addr)
    LinearLayout ll_addr;


    @ViewInject(R.id.bt_confim_arrive)
    Button bt_confim_arrive;
    @ViewInject(R.id.bt_no_arrive)
    Button bt_no_arrive;

    /**
     * Delivery type from the TYPE extra, or -1 when it is absent; it is sent unchanged with each
     * detail request.
     */
    private int type;

    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult, so only
     * the answer to this request starts the client.
     */
    private final static int REQUEST_PERMISSION = 0x6e;
    /**
     * Delivery id from the CUST_ID extra, or -1 when it is absent; it is sent with detail and
     * confirm requests and forwarded to SendResultActivity.
     */
    private long deliveryId;
    //实例化地图客户端并注册监听
    LocationClient mLocClient;
    /**
     * Last fix written by the listener; both stay 0 until the first fix and are narrowed to float
     * when sent.
     */
    double latitude, longitude;
    private String storagesName;

    /**
     * Products from the latest detail reply, replaced on every reload.
     */
    ArrayList<DeliVeryDetail.DeliVery.Product> products;
    private CommonATAAdapter<DeliVeryDetail.DeliVery.Product> adapter;
    /*****
     * 定位结果回调
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The coordinates are stored before getDeliveryDetail reads them, so every fix the
            // client delivers also reloads the details from the server.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            getDeliveryDetail();
        }
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    /**
     * 定位
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_delivery_detail);
        x.view().inject(this);

        initIntent();
        initView();
        initEvent();
        //获取地理当前点
        mLocClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02");
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        // Without coarse location permission the client is not started here; it is started once
        // the permission is granted.
        if (checkPermission()) {
            if (null != mLocClient) {
                mLocClient.start();
            }
        }else{
            Toast.makeText(this,"请先开启定位权限",Toast.LENGTH_SHORT).show();
            requestPermission();
        }
    }
    /**
     * Only coarse location is checked, because it is the only permission this screen requests.
     */
    private boolean checkPermission() {
        if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {
            return false;
        }
        return true;
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_PERMISSION);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check covers an empty result array, which Android delivers when the request
        // is cancelled; only a grant to this request code starts the client.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && null != mLocClient) {
            mLocClient.start();
        }
    }
    private void initView() {
        setTitleBarText("送货处理");
    }
    /**
     * Must run after injection because it writes to tv_storage_name; the label is hidden but still
     * holds the storage name.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            deliveryId = intent.getLongExtra("CUST_ID", -1);
            storagesName = intent.getStringExtra("STORAGES_NAME");
            tv_storage_name.setVisibility(View.GONE);
            tv_storage_name.setText(storagesName);
            type = intent.getIntExtra("TYPE", -1);
        }
    }

    private void initEvent() {

        //拨打电话
        ll_customerphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The "手机号码：" label is taken off and the number dialled.
                callPhone(tv_title_phone.getText().toString().replace("手机号码：", ""));
            }
        });
        //确认送达
        bt_confim_arrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both outcome buttons open SendResultActivity with the same CUST_ID and differ
                // only in the FRAGMENT_TITLE extra.
                final Intent intent = new Intent(DeliveryDetailActivity.this, SendResultActivity.class);
                intent.putExtra("FRAGMENT_TITLE", "确认送达");
                intent.putExtra("CUST_ID", deliveryId);
                startActivity(intent);
            }
        });
        //无法送达
        bt_no_arrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(DeliveryDetailActivity.this, SendResultActivity.class);
                intent.putExtra("FRAGMENT_TITLE", "无法送达");
                intent.putExtra("CUST_ID", deliveryId);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the delivery id and the last fix, narrowed to float, to /delivery/confirm and closes
     * the screen when the reply's rc is 0; any other rc leaves the screen open with no message.
     */
    private void doConfirmArrival() {
        final DeliveryConfirmSend send = new DeliveryConfirmSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = deliveryId;
        send.latitude = (float) latitude;
        send.longitude = (float) longitude;
        final String jason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(DeliveryDetailActivity.this, ddzCache.getEnterpriseUrl(), "/delivery/confirm", jason,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        // untreated jason string format
                        DeliveryConfirm confirm = new Gson().fromJson(result, DeliveryConfirm.class);
                        if (confirm.rc == 0) {
                            finish();
                        }
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // isStarted prevents a second start when onCreate or onRequestPermissionsResult has
        // already started the client, and the permission check keeps it stopped while location is
        // denied.
        if (null != mLocClient && checkPermission() && !mLocClient.isStarted()) {
            mLocClient.start();
        }
    }

    @Override
    protected void onPause() {
        // Stopping in onPause means no fixes, and so no reloads, while the screen is in the
        // background. onResume starts the client again once the permission is granted.
        if (null != mLocClient) {
            mLocClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (null != mLocClient) {
            mLocClient.stop();
        }
        super.onDestroy();
    }
    /**
     * 获取送货详单数据
     */
    private void getDeliveryDetail() {
        // Builds the request from the intent values and the last fix, so it runs from the location
        // listener after latitude and longitude are set; the reply is handled in the IGetJason
        // callback.
        final DeliVeryDetailSend send = new DeliVeryDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.deliveryId = deliveryId;
        send.latitude= (float) latitude;
        send.longitude= (float) longitude;
        send.type = type;
        final String jason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(DeliveryDetailActivity.this, ddzCache.getEnterpriseUrl(), "/delivery/detail", jason,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        // untreated jason string format
                        DeliVeryDetail detail = new Gson().fromJson(result, DeliVeryDetail.class);
                        // Only rc 0 updates the screen; any other rc leaves the previously shown
                        // values in place.
                        if (detail.rc == 0) {
                            // Date reads sendTime as milliseconds since the epoch, and the pattern
                            // puts two spaces between the date and the time.
                            tv_send_time.setText("送货日期："+ATADateUtils.getStrTime(new Date(detail.delivery.sendTime),"yyyy-MM-dd  HH:mm"));
                            tv_customer_name.setText("客户名称："+detail.delivery.custName);

                            tv_salesman.setText("业务员："+detail.delivery.salesman);
                            tv_addr.setText(detail.delivery.addr);
                            // The listener is set again on every reload so that it captures the
                            // latest detail. A latitude or longitude of exactly 0 is taken to mean
                            // there are no coordinates, and a toast is shown instead of opening
                            // navigation.
                            ll_addr.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (0 != detail.delivery.latitude && 0 != detail.delivery.longitude) {
                                        NavigationUtil navigationUtil = new NavigationUtil(DeliveryDetailActivity.this);
                                        navigationUtil.selectNavigationMap((double) detail.delivery.latitude, (double) detail.delivery.longitude,detail.delivery.addr);
                                    } else {
                                        Toast.makeText(DeliveryDetailActivity.this, "位置坐标错误", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // The 手机号码： prefix added here is the one the phone click strips before
                            // dialling; before the first reply the label holds only its layout
                            // text.
                            tv_title_phone.setText("手机号码："+detail.delivery.phoneNo);
                            tv_distance.setText("距离"+detail.delivery.distance+"km");
                            tv_remark.setText("备注："+detail.delivery.remark);
                            products = detail.delivery.products;
                            adapter = new CommonATAAdapter<DeliVeryDetail.DeliVery.Product>(DeliveryDetailActivity.this, products, R.layout.item_send_product) {
                                @Override
                                public void convert(ViewATAHolder holder, DeliVeryDetail.DeliVery.Product item, int position) {
                                    holder.setText(R.id.tv_name, item.name);
                                    holder.setText(R.id.tv_bland, item.bland.name);
                                    holder.setText(R.id.tv_type, item.model);
                                    holder.setText(R.id.tv_count, ""+item.num);
                                }
                            };
                            //逐个添加商品视图
                            if(ll_container_delivery.getChildCount()>0){
                                ll_container_delivery.removeAllViews();
                            }
                            // Each reply product is copied field by field into a Product bean, the
                            // type that refreshProductOnlyShow takes. Writes go through
                            // productTemp.type and productTemp.bland, so this relies on the
                            // Product constructor creating both.
                            for(int i=0;i<products.size();i++){
                                ProductShowView productShowView = new ProductShowView(DeliveryDetailActivity.this);
                                Product productTemp =  new Product();
                                productTemp.code = products.get(i).code;
                                productTemp.num = products.get(i).num;
                                productTemp.type.name = products.get(i).type.name;
                                productTemp.type.code = products.get(i).type.code;
                                productTemp.model = products.get(i).model;
                                productTemp.bland.code = products.get(i).bland.code;
                                productTemp.bland.name = products.get(i).bland.name;
                                productTemp.name = products.get(i).name;
                                productShowView.refreshProductOnlyShow(productTemp);
                                ll_container_delivery.addView(productShowView);
                            }
                        }
                    }
                });

    }
    /**
     * 打电话
     * @param phoneNum
     */
    private void callPhone(String phoneNum) {
        // ACTION_DIAL opens the dialler with the number filled in and leaves placing the call to
        // the user, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
