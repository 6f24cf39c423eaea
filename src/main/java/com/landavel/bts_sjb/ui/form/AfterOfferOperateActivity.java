/*
 * Submits a quote for one repair, made up of a required remark, optional photos and the device's
 * current location. onCreate reads the repair id, sets up the confirm button and the photo grid
 * with its add tile, then starts a location client whose listener writes the address and
 * coordinates into fields. Submitting runs in order: doSubmit checks the remark, uploadFiles
 * uploads new local photos and gathers every image id into lstPhotoId, and submitFinally posts
 * everything to /repair/quote. The address area restarts location on tap, and onDestroy stops the
 * client.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.RepairDelay;
import com.landavel.bts_sjb.business.jasondata.RepairQuoteSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 报价处理
 */

public class AfterOfferOperateActivity extends DDZTitleActivity {
    static BDLocation lastLocation;
    /**
     * A single listener instance is reused for every client, so that the same object can be
     * unregistered when the client is replaced.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private long repairId;
    @ViewInject(R.id.tv_address)
    //地址
            TextView tv_address;
    @ViewInject(R.id.et_msgcontent)
    //说明
            EditText et_msgcontent;
    @ViewInject(R.id.gv_pic)
            //照片
            GridViewNoScroll gv_pic;
    /**
     * Written only by the location listener. They stay 0.0 until the first fix, and submitFinally
     * sends whatever they hold at that moment.
     */
    public double latitude, longitude;
    @ViewInject(R.id.fl_refresh)
    FrameLayout fl_refresh;
    LocationClient mLocClient;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Request code for the photo picker, matched in onActivityResult.
     */
    private static final int REQUEST_PHOTO_IMAGE = 3;
    /**
     * Picked images plus one isAddBtn tile, which is the grid's data source. Only the tile opens
     * the picker.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<ImageIcon>();
    /**
     * Ids sent with the quote. They are rebuilt from scratch on every upload attempt.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_after_offer_operate);
        x.view().inject(this);
        // Reads the intent before the views and listeners are set up. Injection above must already
        // have filled the fields.
        initIntent();
        initView();
        initEvent();
        mLocClient = new LocationClient(this.getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        // GPS on, gcj02 coordinates and address type all. The refresh handler repeats these same
        // settings.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        if (mLocClient != null) {
            mLocClient.start();
        }
    }

    private void initIntent() {
        // Stays -1 when the caller passes no repair id.
        repairId = getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
    }

    private void initView() {
        setTitleBarText("报价处理");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
        // Starts the grid with only the add tile.
        ImageIcon addImageIcon = new ImageIcon();
        addImageIcon.isAddBtn = true;
        lstPhoto.add(addImageIcon);
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto,
                R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();
    }

    private void doSubmit() {
        // Only the remark is required. Photos and location are not checked before submitting.
        if (TextUtils.isEmpty(et_msgcontent.getText())) {
            Toast.makeText(AfterOfferOperateActivity.this, "请输入报价说明", Toast.LENGTH_SHORT).show();
            return;
        }
        uploadFiles();
    }

    public void uploadFiles() {
        // Cleared so that a repeated submit after a failure does not send ids twice.
        lstPhotoId.clear();
        ArrayList<String> filePaths = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon item = lstPhoto.get(i);
            // An item is uploaded only if it is a real image with a local url and no id yet. Any
            // other item with a non-zero id is reused as is. Example: [id 5, new local photo, add
            // tile] gives one file path and lstPhotoId [5].
            if (!item.isAddBtn && item.isImg && !ATAStringUtils.isNullOrEmpty(item.url) && item.id == 0) {
                filePaths.add(item.url);
            } else {
                if (item.id != 0) {
                    lstPhotoId.add(item.id);
                }
            }
        }
        // Captured because uploadFiles is called even with no paths. A failed or empty response
        // stops the submit only when there were new files to upload.
        final boolean hasNewFiles = !filePaths.isEmpty();
        DDZGetJason.uploadFiles(this, filePaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CommonUploadmultifile upfile = new Gson().fromJson(result, CommonUploadmultifile.class);
                if (upfile != null && upfile.rc == 0) {
                    // Server ids are appended after the already-known ids.
                    for (CommonUploadmultifile.File file : upfile.files) {
                        lstPhotoId.add(file.id);
                    }
                } else if (hasNewFiles) {
                    Toast.makeText(AfterOfferOperateActivity.this, "照片上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached after a successful upload, or after any response when nothing new had to
                // be uploaded.
                submitFinally();
            }
        });
    }

    private void submitFinally() {
        RepairQuoteSend sendMod = new RepairQuoteSend();
        sendMod.userId = ddzCache.getAccountEncryId();
        sendMod.repairId = repairId;
        sendMod.location.addr = tv_address.getText().toString();
        sendMod.location.latitude = latitude;
        sendMod.location.longitude = longitude;
        sendMod.remark = et_msgcontent.getText().toString();
        // Zero ids are dropped from the request.
        for (int i = 0; i < lstPhotoId.size(); i++) {
            if (lstPhotoId.get(i) != 0) {
                sendMod.imageIds.add(lstPhotoId.get(i));
            }
        }
        String json = sendMod.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/quote", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                RepairDelay repairDelay = new Gson().fromJson(result, RepairDelay.class);
                if (repairDelay.rc == 0) {
                    Toast.makeText(AfterOfferOperateActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(AfterOfferOperateActivity.this, AfterServiceActivity.class);
                    // CLEAR_TOP makes an existing AfterServiceActivity in the back stack come to
                    // the front with the activities above it removed. The extra position 1 is
                    // passed to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                } else {
                    Toast.makeText(AfterOfferOperateActivity.this, DDZResponseUtils.GetReCode(repairDelay), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initEvent() {
        fl_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder text that remains until the listener reports the new address.
                tv_address.setText("正在重新定位...");
                if (mLocClient != null) {
                    // The old client is unregistered and stopped before it is replaced, so two
                    // clients never feed the shared listener.
                    mLocClient.unRegisterLocationListener(myListener);
                    mLocClient.stop();
                }
                mLocClient = new LocationClient(AfterOfferOperateActivity.this.getApplicationContext());
                mLocClient.registerLocationListener(myListener);
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);// 打开gps
                option.setCoorType("gcj02"); // 设置坐标类型
                option.setAddrType("all");
                mLocClient.setLocOption(option);
                mLocClient.start();
            }
        });

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on existing photos do nothing here. Only the add tile opens
                // FileTypeSelectActivity.
                if (lstPhoto.get(position).isAddBtn) {
                    Intent intent = new Intent(AfterOfferOperateActivity.this, FileTypeSelectActivity.class);
                    intent.putExtra("TYPE", 3);
                    startActivityForResult(intent, REQUEST_PHOTO_IMAGE);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101: {
                int permissionCheck = grantResults[0];
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PHOTO_IMAGE) {
                // Picked images arrive under the PARCELABLE key.
                ArrayList<ImageIcon> imageIcons = data.getParcelableArrayListExtra("PARCELABLE");
                // The add tile is taken out before the new images are appended and is then added
                // again at the end, so it stays last.
                for (int i = 0; i < lstPhoto.size(); i++) {
                    if (lstPhoto.get(i).isAddBtn) {
                        lstPhoto.remove(i);
                    }
                }
                lstPhoto.addAll(imageIcons);
                ImageIcon addImageIcon = new ImageIcon();
                addImageIcon.isAddBtn = true;
                lstPhoto.add(addImageIcon);
                photoCommonATAAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so that no more fixes are written into this activity's
        // views.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * On each fix, writes the address text and the coordinates. submitFinally later reads both the
     * text and the coordinates.
     */
    public class MyLocationListenner implements BDLocationListener {
        // 定位请求回调接口
        @Override
        public void onReceiveLocation(BDLocation location) {
            tv_address.setText(location.getAddrStr());
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }

        public void onReceivePoi(BDLocation location) {
        }
    }
}
