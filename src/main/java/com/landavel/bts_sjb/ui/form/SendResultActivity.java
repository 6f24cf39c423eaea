/*
 * Runs the screen where a courier reports the outcome of one delivery: a remark, one or more
 * photos and the current location are collected and sent to the enterprise server. onCreate reads
 * the title and delivery id from the intent and builds a photo grid whose last tile is an add
 * button. It also sets up a Baidu location client whose listener keeps latitude, longitude and the
 * shown address current. The title bar's right button runs doSubmit, which validates input and
 * calls uploadFiles. Its callback gathers photo ids and calls doSubmitAfterUploadFiles, which
 * posts to /delivery/confirm and, on rc 0, returns to the delivery list.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.interfaces.SendPicturesManager;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.DeliveryConfirm;
import com.landavel.bts_sjb.business.jasondata.DeliveryConfirmSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.LoadingUtil;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SendResultActivity extends DDZTitleActivity
{

    private SendPicturesManager manager = SendPicturesManager.getInstance();

    /**
     * Photos shown in the grid, with an add-button tile kept as the last entry; every change must
     * be followed by notifyDataSetChanged on the adapter built from it.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Server ids sent as photoUrls: ids of photos that already have one, followed by ids returned
     * by the upload; cleared at the start of each uploadFiles.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    ImageIconGridViewDynAdapter photoCommonATAAdapter;

    private String title;
    /**
     * Read from the CUST_ID extra, -1 when absent, and sent as the confirmation's id.
     */
    private long deliveryId;
    private LoadingUtil dialog;

    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    public static final String APP_SD_ROOT_DIR = "/landavel";

    /**
     * Request code for the coarse location request, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 110;
    LocationClient mLocClient;
    /**
     * Writes every fix into latitude, longitude and address and shows the address in tv_address.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    @ViewInject(R.id.tv_address)TextView tv_address;
    @ViewInject(R.id.et_reason)EditText et_reason;
    @ViewInject(R.id.gv_pic)GridViewNoScroll gv_pic;

    /**
     * Stay 0.0 until the first fix arrives, so a quick submit sends zero coordinates; both are
     * narrowed to float when sent.
     */
    double latitude;
    double longitude;
    private String address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_send_result);

        // Injection must come before initIntent and initView, since both use the injected views
        // et_reason and gv_pic.
        x.view().inject(this);
        dialog = new LoadingUtil();

        initIntent();
        initView();

        // Built with the application context; listener and options are set before any start call.
        mLocClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        mLocClient.registerLocationListener(myListener);
        //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Fixes are reported in gcj02 coordinates, and addr type "all" asks for address text,
        // which getAddrStr returns to the listener.
        option.setCoorType("gcj02"); // 设置坐标类型
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        // Location updates start only when coarse location is already granted. Otherwise the user
        // is asked, and the client is started once the permission is granted.
        if (checkPermission()) {
//			获取位置信息
            if (mLocClient != null) {
                mLocClient.start();
            }
        } else {
            Toast.makeText(this, "请先开启定位权限", Toast.LENGTH_SHORT).show();
            requestPermission();
        }
    }

    /**
     * If the system says a rationale should be shown, a dialog explains it and the request is sent
     * only on OK; Cancel just closes the dialog. Otherwise the request is sent at once.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(SendResultActivity.this, new String[] {permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create();

            dialog.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for the location request code (110) start the location client when granted.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            int grantResult = grantResults[0];
        } else if (requestCode == REQUEST_PERMISSION) {
            // The length check covers a request that was interrupted and came back with empty
            // arrays.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && mLocClient != null) {
                mLocClient.start();
            }
        } else {
            // Codes this screen does not own go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initView(){
        setTitleBarText(title);
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });

        // The grid starts with only the add tile; doSubmit's size check relies on this tile always
        // being present.
        ImageIcon icon = new ImageIcon();
        icon.isAddBtn = true;
        lstPhoto.add(icon);
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);

        photoCommonATAAdapter.notifyDataSetChanged();
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only the add tile reacts to taps; tapping a photo does nothing here.
                if(lstPhoto.get(position).isAddBtn)
                {
                    Intent intent = new Intent(SendResultActivity.this, FileTypeSelectActivity.class);
                    intent.putExtra("TYPE", 4);
                    // The chosen images come back in onActivityResult under REQUEST_PHOTO_IMAGE.
                    startActivityForResult(intent, REQUEST_PHOTO_IMAGE);
                }
            }
        });
    }

    private final static int REQUEST_PHOTO_IMAGE = 2;

    private void initIntent()
    {
        Intent intent = getIntent();
        title = intent.getStringExtra("FRAGMENT_TITLE");
        deliveryId = intent.getLongExtra("CUST_ID", -1);
        // The same title comparison sets the hint here, the empty-remark message in doSubmit and
        // the status in doSubmitAfterUploadFiles.
        if("确认送达".equals(title)){
            et_reason.setHint("完成说明");
        }else
            et_reason.setHint("无法送达原由");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_PHOTO_IMAGE && resultCode == RESULT_OK)
        {
            // Chosen images arrive as a parcelable list under the PARCELABLE extra.
            ArrayList<ImageIcon> lstTempPhoto = data.getParcelableArrayListExtra("PARCELABLE");

            // The add tile is taken out so new photos land before it, then a fresh tile is
            // appended at the end.
            for (int i = 0; i < lstPhoto.size(); i++)
            {
                if (lstPhoto.get(i).isAddBtn)
                {
                    lstPhoto.remove(i);
                }
            }

            // With no list returned, only the add tile is put back.
            if (lstTempPhoto != null)
            {
                lstPhoto.addAll(lstTempPhoto);
            }

            ImageIcon icon = new ImageIcon();
            icon.isAddBtn = true;
            lstPhoto.add(icon);

            photoCommonATAAdapter.notifyDataSetChanged();

        }
    }

    private void doSubmit(){
        // The remark is required; the message differs between the confirm-delivery title and any
        // other title.
        if(TextUtils.isEmpty(et_reason.getText().toString())) {
            if("确认送达".equals(title)){
                Toast.makeText(this,"完成理由还没写哦",Toast.LENGTH_SHORT).show();
            }else
                Toast.makeText(this,"未送达原因还没写哦",Toast.LENGTH_SHORT).show();

            return;
        }
        // Because the add tile always counts as one entry, size 1 means no photos. One photo plus
        // the tile gives 2 and passes.
        if(lstPhoto.size()<=1){
            Toast.makeText(this,"请先上传图片",Toast.LENGTH_SHORT).show();
            return;
        }
        uploadFiles();
    }

    //上传文件
    public void uploadFiles(){
        lstPhotoId.clear();
        final ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++)
        {
            ImageIcon p = lstPhoto.get(i);

            // Items with no id yet that are real images with a non-empty url are queued for
            // upload. Items that already have an id reuse it. Anything else is left out.
            if (!p.isAddBtn && p.isImg && !ATAStringUtils.isNullOrEmpty(p.url) && p.id == 0){
                paths.add(p.url);
            }else if(p.id != 0){
                lstPhotoId.add(p.id);
            }
        }
        // The upload runs even when paths is empty. With, say, two photos that already have ids
        // and none new, the failure check below is skipped and submission goes on with just those
        // two ids.
        DDZGetJason.uploadFiles(this, paths, ddzCache.getEnterpriseUrl(), new IGetJason(){
            @Override
            public void onSuccess(String result) {
                CommonUploadmultifile uploadPhoto = null;
                try {
                    uploadPhoto = new Gson().fromJson(result, CommonUploadmultifile.class);
                } catch (JsonParseException e) {
                    uploadPhoto = null;
                }
                // Upload ids are appended only when rc is 0. A failed upload of new photos stops
                // the submission.
                if (!paths.isEmpty() && (uploadPhoto == null || uploadPhoto.rc != 0))
                {
                    Toast.makeText(SendResultActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (uploadPhoto != null && uploadPhoto.rc == 0)
                {
                    // Returned ids go after the reused ones, so the existing photos come first in
                    // the order sent.
                    for(CommonUploadmultifile.File f : uploadPhoto.files)
                    {
                        lstPhotoId.add(f.id);
                    }
                }
                doSubmitAfterUploadFiles();
            }
        });
    }

    //提交反馈
    public void doSubmitAfterUploadFiles(){

        DeliveryConfirmSend confirmSend = new DeliveryConfirmSend();
        // The user is identified by the encrypted account id from the cache.
        confirmSend.userId = ddzCache.getAccountEncryId();

        confirmSend.id = deliveryId;
        confirmSend.latitude = (float) latitude;
        confirmSend.longitude = (float) longitude;
        confirmSend.photoUrls = lstPhotoId;
        confirmSend.remark = et_reason.getText().toString();
        // Status 2 is sent for the confirm-delivery title and -1 for any other title.
        if("确认送达".equals(title)){
            confirmSend.status = 2;
        }else
            confirmSend.status = -1;


        String jsonData = confirmSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,
                ddzCache.getEnterpriseUrl(),"/delivery/confirm", jsonData,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        // rc 0 is the only success case; any other code shows the text from
                        // DDZResponseUtils.GetReCode.
                        DeliveryConfirm jason = new Gson().fromJson(result, DeliveryConfirm.class);
                        if(jason.rc == 0){
                            Toast.makeText(SendResultActivity.this,
                                    "提交完成", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(SendResultActivity.this, DeliveryGetListActivity.class);
                            // CLEAR_TOP brings back the existing list screen if it is on the stack
                            // and removes the screens above it; finish also closes this one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }else {
                            Toast.makeText(SendResultActivity.this,
                                    DDZResponseUtils.GetReCode(jason),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 申请定位权限
     */

    private boolean checkPermission() {
        // Only coarse location is checked; the same check gates every start of the location
        // client.
        return ContextCompat.checkSelfPermission(this.getApplicationContext(),
                android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION);
    }

    private File mediaFile;
    private String filePath;
    private String fileCache;
    private String cameraPath;
    private String timeStamp;
    private ArrayList<String> lstPhotoPath;

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix overwrites the previous one, so a submit sends the latest values received.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            address = location.getAddrStr();
            tv_address.setText(location.getAddrStr());
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }


    @Override
    protected void onPause() {
        // Updates are stopped whenever the screen leaves the foreground. They are restarted
        // in onResume.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission is checked again so the client is not started for a user who refused it.
        if (mLocClient != null && checkPermission()) {
            mLocClient.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopped once more on destroy so the client does not keep reporting after the screen is
        // gone.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }
}
