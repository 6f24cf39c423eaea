/*
 * Shows a delivery that has already been handled: time, customer, address, phone, distance,
 * remark, outcome reason, customer confirmation state, photos and products. Taps dial the customer
 * or open the signature image. The delivery id, storage name and type come from the launching
 * intent, and a Baidu LocationClient is started once coarse location is granted. Each fix is
 * stored in shared fields and triggers getDeliveryDetail, which posts the id, type and coordinates
 * to /delivery/detail and fills the views from the parsed reply. The signature string kept from
 * that reply is what the sign click later passes to ImageDetailActivity.
 */
package com.landavel.bts_sjb.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.DeliVeryDetail;
import com.landavel.bts_sjb.business.jasondata.DeliVeryDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * ddzCache, which supplies the account id and the server URL, and setTitleBarText both come from
 * DDZTitleActivity.
 */
public class DeliveryDetailFinishActivity extends DDZTitleActivity{
    @ViewInject(R.id.tv_send_time)
    TextView tv_send_time;
    @ViewInject(R.id.tv_customer_name)
    TextView tv_customer_name;
    @ViewInject(R.id.tv_storage_name)
    TextView tv_storage_name;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.tv_title_phone)
    TextView tv_title_phone;
    @ViewInject(R.id.tv_distance)
    TextView tv_distance;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    @ViewInject(R.id.tv_confirm)
    TextView tv_confirm;
    @ViewInject(R.id.gv_photos)
    GridView gv_photos;

    private int type;

    private final static int REQUEST_PERMISSION = 0x6e;
    private long deliveryId;
    //实例化地图客户端并注册监听
    LocationClient mLocClient;
    double latitude, longitude;
    private String storagesName;
    /**
     * Grid adapter over lstPhoto, created only when a reply has at least one image.
     */
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Signature image string from the last reply, null until the reply arrives; the sign click
     * passes it as the BASE64 extra.
     */
    private String custConfirmImg;
    /**
     * Backing list of the photo grid, filled from the reply's images.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    @ViewInject(R.id.list_view)
    ListViewNoScroll list_view;
    ArrayList<DeliVeryDetail.DeliVery.Product> products;
    ArrayList<ImageIcon> imageIcons = new ArrayList<>();
    private CommonATAAdapter<DeliVeryDetail.DeliVery.Product> adapter;
    /*****
     * 定位结果回调
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The coordinates are stored before getDeliveryDetail reads them, so each fix also
            // reloads the screen from the server.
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


        setContentView(R.layout.activity_delivery_detailfinish);
        x.view().inject(this);

        initIntent();
        initView();
        //获取地理当前点
        mLocClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02");
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        // Without coarse location permission the client is not started here; onResume starts it
        // once the permission is granted.
        if (checkPermission()) {
            if (null != mLocClient) {
                mLocClient.start();
            }
        }else{
            Toast.makeText(this,"请先开启定位权限",Toast.LENGTH_SHORT).show();
            requestPermission();
        }
    }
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
    private void initView() {
        setTitleBarText("已送货详情");
    }
    /**
     * CUST_ID and TYPE fall back to -1 when absent, and storagesName is then null; the storage
     * label is only set from the reply callback.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            deliveryId = intent.getLongExtra("CUST_ID", -1);
            storagesName = intent.getStringExtra("STORAGES_NAME");
            type = intent.getIntExtra("TYPE", -1);

        }
    }

    @Event({R.id.ll_customerphone,
            R.id.ll_sign
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_customerphone:
                // The "手机号码：" label is taken off and the number dialled.
                callPhone(tv_title_phone.getText().toString().replace("手机号码：", ""));
                break;
            case R.id.ll_sign:
                // custConfirmImg is null until the detail reply arrives and may also be empty in
                // it; both cases show the no-signature toast.
                if(!TextUtils.isEmpty(custConfirmImg)){
                    //跳转大图界面
                    Intent intent = new Intent(this, ImageDetailActivity.class);
                    intent.putExtra("BASE64", custConfirmImg);
                    startActivity(intent);
                }else{
                    Toast.makeText(this,"暂无电子签名文件",Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // isStarted prevents a second start after onCreate, and the permission check keeps the
        // client stopped while location is denied.
        if (null != mLocClient && checkPermission() && !mLocClient.isStarted()) {
            mLocClient.start();
        }
    }

    @Override
    protected void onPause() {
        // Stopping in onPause halts fixes and reloads in the background. The client is started
        // again in onResume once the permission is granted.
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
     * Largest number of characters written by one Log.e call in loge.
     */
    private int LOG_MAXLENGTH = 2000;

    /**
     * Splits msg into chunks of LOG_MAXLENGTH characters: full chunks are tagged tag plus the pass
     * index, and the rest is tagged tag alone. For a 4500-character msg, pass 0 logs 0–2000 as
     * tag0, pass 1 logs 2000–4000 as tag1, and pass 2 logs 4000–4500 under tag. A msg of exactly
     * 2000 characters is logged whole under tag. The loop stops after 100 passes, so at most 100
     * full chunks are written.
     */
    public void loge(String tag, String msg) { //信息太长,分段打印
        //String的length是字符数量不是字节数量，按字符数分段，每段最多LOG_MAXLENGTH个字符
        int strLength = msg.length();
        int start = 0;
        int end = LOG_MAXLENGTH;
        for (int i = 0; i < 100; i++) {
            //剩下的文本还是大于规定长度则继续重复截取并输出
            if (strLength > end) {
                Log.e(tag + i, msg.substring(start, end));
                start = end;
                end = end + LOG_MAXLENGTH;
            } else {
                Log.e(tag, msg.substring(start, strLength));
                break;
            }
        }
    }
    /**
     * 获取送货详单数据
     */
    private void getDeliveryDetail() {
        // Sends the intent's id and type with the last fix, narrowed to float, to
        // /delivery/detail; the result arrives in the IGetJason callback.
        final DeliVeryDetailSend send = new DeliVeryDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.deliveryId = deliveryId;
        send.latitude= (float) latitude;
        send.longitude= (float) longitude;
        send.type = type;
        final String jason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(DeliveryDetailFinishActivity.this, ddzCache.getEnterpriseUrl(), "/delivery/detail", jason,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        // untreated jason string format
                        DeliVeryDetail detail = new Gson().fromJson(result, DeliVeryDetail.class);
                        // Only rc 0 fills the views; any other rc leaves the screen as it was.
                        if (detail.rc == 0) {
                            tv_send_time.setText("送货日期："+ATADateUtils.getStrTime(new Date(detail.delivery.sendTime),"yyyy-MM-dd  HH:mm"));
                            // When the intent gave no storage name, the label keeps its layout
                            // text.
                            if(!TextUtils.isEmpty(storagesName)){
                                tv_storage_name.setText(storagesName);
                            }
                            tv_customer_name.setText("客户名称："+detail.delivery.custName);

                            tv_addr.setText(detail.delivery.addr);
                            tv_title_phone.setText("手机号码："+detail.delivery.phoneNo);
                            tv_distance.setText("距离"+detail.delivery.distance+"km");
                            tv_remark.setText("备注："+detail.delivery.remark);
                            tv_reason.setText(detail.delivery.deliveryRemark);
                            // Any custConfirm value other than 0 counts as confirmed.
                            if(detail.delivery.custConfirm == 0){
                                tv_confirm.setText("未确认");
                            }else{
                                tv_confirm.setText("已确认");
                            }
                            //初始化gridview，显示图片
                            if (detail.delivery.images.size()>0){
                                for(int i=0;i<detail.delivery.images.size();i++){
                                    ImageIcon imageIcon = new ImageIcon();
                                    imageIcon.id = detail.delivery.images.get(i).id;
                                    imageIcon.showDelete = false;
                                    imageIcon.url = detail.delivery.images.get(i).url;

                                    lstPhoto.add(imageIcon);
                                }
                                photoCommonATAAdapter = new ImageIconGridViewDynAdapter(DeliveryDetailFinishActivity.this, lstPhoto, R.layout.view_image_icon, gv_photos,false,130);
                                gv_photos.setAdapter(photoCommonATAAdapter);
                                photoCommonATAAdapter.notifyDataSetChanged();
                            }
                            // Kept for the sign click rather than shown here.
                            custConfirmImg = detail.delivery.custConfirmImg;
                            products = detail.delivery.products;
                            // The quantity field is made non-focusable so that it only displays
                            // item.num and cannot be edited.
                            adapter = new CommonATAAdapter<DeliVeryDetail.DeliVery.Product>(DeliveryDetailFinishActivity.this, products, R.layout.view_product_show) {
                                @Override
                                public void convert(ViewATAHolder holder, DeliVeryDetail.DeliVery.Product item, int position) {
                                    holder.setText(R.id.tv_name, item.name);
                                    holder.setText(R.id.tv_brand, item.bland.name);
                                    holder.setText(R.id.tv_type, item.type.name);
                                    holder.setText(R.id.tv_model, item.model);
                                    EditText et_count = (EditText) holder.getView(R.id.et_count);
                                    et_count.setFocusable(false);
                                    et_count.setText(""+item.num);
                                }
                            };
                            list_view.setAdapter(adapter);
                        }
                    }
                });

    }
    /**
     * 打电话
     * @param phoneNum
     */
    private void callPhone(String phoneNum) {
        // ACTION_DIAL opens the dialler with the number filled in without placing the call, so no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
