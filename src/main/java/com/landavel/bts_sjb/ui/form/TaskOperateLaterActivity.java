/*
 * Lets the user postpone a repair task by choosing a next-visit time, getting a located address,
 * entering a reason and optionally attaching photos, then pressing the title-bar confirm button.
 * onCreate injects the views, reads the repair ID from the intent, sets up the photo grid and
 * listeners, then starts a location client whose listener fills in the address and coordinates.
 * Submitting runs in three steps: doSubmit checks the fields, uploadFiles uploads photos not yet
 * on the server and gathers their IDs, and submitFinally posts the delay request to
 * "/repair/delay". The shared repairDelaySend object carries the time picked in the date dialog
 * into that request.
 */
package com.landavel.bts_sjb.ui.form;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.RepairDelay;
import com.landavel.bts_sjb.business.jasondata.RepairDelaySend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TaskOperateLaterActivity extends DDZTitleActivity {
    static BDLocation lastLocation;//定位信息
    /**
     * Set by the location listener and read by submitFinally; latitude and longitude stay 0.0
     * until the first fix arrives.
     */
    public double latitude;//地址纬度
    public double longitude;//地址经度

    public MyLocationListenner myListener = new MyLocationListenner();//定位回调接口
    LocationClient mLocClient;
    private static int REQUEST_CODE = 1;//上门时间REQUEST_CODE
    private static int REQUEST_CODE_CUSTOMER = 2;//REQUEST_CODE_CUSTOMER
    /**
     * onActivityResult handles only this request code, whose result comes back from
     * FileTypeSelectActivity.
     */
    private static final int REQUEST_PHOTO_IMAGE = 3;//拍照REQUESTCODE

    @ViewInject(R.id.gv_pic) GridViewNoScroll gv_pic;//图片展示列表
    @ViewInject(R.id.rl_address) RelativeLayout rl_address;//定位楼层
    @ViewInject(R.id.tv_address) TextView tv_address;//位置
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;

    @ViewInject(R.id.fl_refresh)
    FrameLayout fl_refresh;//刷新按钮

    @ViewInject(R.id.et_msgcontent)
    EditText et_msgcontent;//延期原因

    /**
     * The add-button entry is kept as the last element, so the grid always shows the add tile
     * after the photos.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();//照片视图的数据

    ImageIconGridViewDynAdapter photoCommonATAAdapter; //照片视图的adapter

    private ArrayList<String> lstPhotoPath;//照片路径列表
    /**
     * Rebuilt on each uploadFiles call from the IDs of photos already uploaded plus the IDs
     * returned by the upload. submitFinally copies only the nonzero ones into the request.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();//照片ID列表// 服务器上传照片返回的

    /**
     * Holds -1 when the intent has no AFTER_CUSTOMER_REPAIRID extra.
     */
    private long repairId;//传递过来的repairId

    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the map SDK with the application context before the layout is inflated.
        SDKInitializer.initialize(getApplicationContext());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_after_tasklater);
        // Binds the @ViewInject fields, so it must run after setContentView and before initView
        // and initEvent, which use those views.
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();

            //开启定位服务
        mLocClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);                //打开gps
        // Requests coordinates in the GCJ-02 system, so the latitude and longitude sent with the
        // delay are in that system.
        option.setCoorType("gcj02");            //设置坐标类型
        option.setAddrType("all");                //反地理编译码结果约束，
        mLocClient.setLocOption(option);
        if (mLocClient != null) {
            mLocClient.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops whichever client is currently held, which may be the one created by the latest
        // refresh.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }
    private void initIntent() {
        Intent intent=getIntent();
        repairId=intent.getLongExtra("AFTER_CUSTOMER_REPAIRID",-1L);
    }

    private void initView() {
           setTitleBarText("延期处理");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
        // This entry has no photo; the grid renders it as the tile that opens the picker.
        ImageIcon imageIcon=new ImageIcon();//照片的添加按钮
        imageIcon.isAddBtn=true;
        lstPhoto.add(imageIcon);
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this,lstPhoto,R.layout.view_image_icon,gv_pic,false,130);//初始化照片列表的adapter
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();
    }
    /**
     * This is one shared request object across submits: reqTime is set by the date picker, and
     * imageIds is rebuilt on each submit.
     */
    private RepairDelaySend repairDelaySend=new RepairDelaySend();

    /**
     * The checks run in the order time, address, reason. The first one that fails shows a toast
     * and returns, so nothing is uploaded or sent.
     */
    private void doSubmit() {//提交全部数据
        if(TextUtils.isEmpty(lscav_time.getTv_Content().toString())){
            Toast.makeText(this,"请先选择下次上门时间",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(tv_address.getText())){
            Toast.makeText(this,"请先定位",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(et_msgcontent.getText())){
            Toast.makeText(this,"请输入延期原因",Toast.LENGTH_SHORT).show();
            return;
        }
        uploadFiles();
    }

    public void uploadFiles() {
        // Cleared first so that resubmitting after a failure does not duplicate IDs.
        lstPhotoId.clear();
        final ArrayList<String> lstPictureId=new ArrayList<>();//存放需要提交照片的列表
        for (int i = 0; i < lstPhoto.size(); i++) {//打出需要上传照片的列表
            ImageIcon imageIcon=lstPhoto.get(i);
            // Entries that fail this test go to the ID list only when their id is nonzero. For
            // example, a photo with id 42 and a new local photo with id 0 yield lstPictureId =
            // [that local path] and lstPhotoId = [42].
            if(!imageIcon.isAddBtn&&imageIcon.isImg&&!ATAStringUtils.isNullOrEmpty(imageIcon.url)&&imageIcon.id==0){//只上传尚未上传的图片文件
                lstPictureId.add(imageIcon.url);
            }else if(imageIcon.id!=0){//已经上传过的照片，有ID的数据，直接增加
                lstPhotoId.add(imageIcon.id);
            }
        }
        //上传照片，一起提交
        DDZGetJason.uploadFiles(TaskOperateLaterActivity.this,lstPictureId,ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String strResult) {
                Gson gson=new Gson();
                CommonUploadmultifile commonUploadmultifile=gson.fromJson(strResult,CommonUploadmultifile.class);
                // If the upload response is null or rc is nonzero, no new IDs are added. A failed
                // upload of new photos is reported and the delay is not submitted.
                if(commonUploadmultifile!=null&&commonUploadmultifile.rc==0){
                    for (CommonUploadmultifile.File file : commonUploadmultifile.files) {
                        lstPhotoId.add(file.id);
                    }
                }else if(!lstPictureId.isEmpty()){
                    Toast.makeText(TaskOperateLaterActivity.this,"图片上传失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                // submitFinally is reached only from this callback, so it sees lstPhotoId after
                // the new IDs have been appended.
                submitFinally();
            }
        });
    }
  /**
   * Fills the shared request from the current view contents and location fields, posts it, and on
   * rc 0 returns to AfterServiceActivity.
   */
  private void submitFinally(){
    repairDelaySend.userId=ddzCache.getAccountEncryId();
      repairDelaySend.repairId=repairId;
      repairDelaySend.location.addr=tv_address.getText().toString();
      repairDelaySend.location.latitude=latitude;
      repairDelaySend.location.longitude=longitude;
      repairDelaySend.remark=et_msgcontent.getText().toString();
      // Cleared before refilling so a second submit does not carry the previous IDs. reqTime is
      // left as the date picker set it.
      repairDelaySend.imageIds.clear();

      for (int i = 0; i < lstPhotoId.size(); i++) {
      // IDs equal to 0 are dropped from the request.
      if(lstPhotoId.get(i)!=0){
          repairDelaySend.imageIds.add(lstPhotoId.get(i));
      }
  }
    String strInParam=repairDelaySend.getJsonString();
    DDZGetJason.getEnterpriseJasonData(TaskOperateLaterActivity.this,ddzCache.getEnterpriseUrl(),"/repair/delay",strInParam,new IGetJason() {

        @Override
        public void onSuccess(String strResult) {
            Gson gson=new Gson();
            RepairDelay repairDelay=gson.fromJson(strResult,RepairDelay.class);
            if(repairDelay.rc==0){
                Toast.makeText(TaskOperateLaterActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                Intent intent=new Intent(TaskOperateLaterActivity.this, AfterServiceActivity.class);
                // CLEAR_TOP removes the activities above an AfterServiceActivity already in the
                // task, including this one. The extra position is set to 1 for that activity to
                // read.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("position",1);
                startActivity(intent);
            }else{
                // A nonzero rc shows the text produced by DDZResponseUtils.GetReCode and leaves
                // this screen open, so the user can submit again.
                Toast.makeText(TaskOperateLaterActivity.this, DDZResponseUtils.GetReCode(repairDelay),Toast.LENGTH_SHORT).show();
            }
        }
    });
}
    private void initEvent() {
        fl_refresh.setOnClickListener(new View.OnClickListener() {//定位刷新
            @Override
            public void onClick(View view) {
                // This placeholder stays until the new client's listener replaces it with the
                // located address.
                tv_address.setText("正在重新定位...");
                // Each refresh creates and starts a new client, registering the same listener.
                // The earlier client is stopped first.
                if (mLocClient != null) {
                    mLocClient.stop();
                }
                mLocClient = new LocationClient(getApplicationContext());     //声明LocationClient类
                mLocClient.registerLocationListener(myListener);    //注册监听函数
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);                //打开gps
                option.setCoorType("gcj02");            //设置坐标类型
                option.setAddrType("all");                //反地理编译码结果约束，
                mLocClient.setLocOption(option);
                mLocClient.start();
            }
        });
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {//添加照片按钮

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile reacts; tapping a photo tile does nothing here.
                if(lstPhoto.get(position).isAddBtn){
                    //添加一张照片
                    Intent intent1=new Intent(TaskOperateLaterActivity.this,FileTypeSelectActivity.class);//选择拍照、相册
                    // The result returns through REQUEST_PHOTO_IMAGE to onActivityResult, which
                    // expects an ImageIcon list under the "PARCELABLE" extra.
                    intent1.putExtra("TYPE",3);
                    startActivityForResult(intent1,REQUEST_PHOTO_IMAGE);
                }
            }
        });

        lscav_time.setOnClickListener(new View.OnClickListener() {//延期时间
            @Override
            public void onClick(View view) {
                // The picker's initial value is one minute after now (current time plus 60,000
                // ms).
                DialogUIUtils.showDatePick(TaskOperateLaterActivity.this,Gravity.CENTER, "选择日期", System.currentTimeMillis() + 60*1000, 2, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectDate) {
                        // The picked string is parsed with the pattern yyyy-MM-dd HH:mm into
                        // milliseconds for reqTime, then formatted back with the same pattern for
                        // display, so the shown text and the sent time come from the same parse.
                        repairDelaySend.reqTime=ATADateUtils.str2long(selectDate,"yyyy-MM-dd HH:mm");
                        lscav_time.setTv_content(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ATADateUtils.str2long(selectDate,"yyyy-MM-dd HH:mm"))));
                    }
                    @Override
                    public void onCancelSelectedDate() {
                        // Cancelling clears only the displayed time; any reqTime set earlier stays
                        // in repairDelaySend.
                        lscav_time.setTv_content("");
                    }
                }).show();

            }
        });
    }

    /**
     * 选择图片，需要存储读取权限
     * @param code 请求码
     */
    private void pickImage(int code) {
        // On API 16 and later, the picker opens only once READ_EXTERNAL_STORAGE is granted.
        // Otherwise a multi-select picker with a camera option starts and reports back under code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), 101);
        } else {
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(true);
            selector.multi();
            selector.start(this, code);
        }
    }

    /**
     * 请求权限
     *
     * @param permission 权限
     * @param rationale  解释
     * @param requestCode    请求码
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system says a rationale is due, the request is made only from the dialog's
        // positive button; cancelling requests nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(TaskOperateLaterActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 101 is the request code pickImage passes to requestPermission.
            case 101: {
                // The grant result is read but not acted on, so picking does not resume after the
                // permission is granted. An empty grantResults is treated as denied.
                int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK&&requestCode == REQUEST_PHOTO_IMAGE) {
            // The selected photos arrive as ImageIcon parcels under the "PARCELABLE" extra.
            ArrayList<ImageIcon> selected=data.getParcelableArrayListExtra("PARCELABLE");
            // The add entry is taken out so that new photos land before it and it can be re-added
            // at the end. For example, [p1, add] plus [p2, p3] becomes [p1, p2, p3, add].
            for (int i = 0; i <lstPhoto.size() ; i++) {
                if(lstPhoto.get(i).isAddBtn){
                    lstPhoto.remove(i);
                }
            }
            lstPhoto.addAll(selected);
            ImageIcon imageIcon=new ImageIcon();
            imageIcon.isAddBtn=true;
            lstPhoto.add(imageIcon);
            photoCommonATAAdapter.notifyDataSetChanged();
           }
        }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix overwrites the address and coordinates, so submitFinally sends whatever the
            // latest callback left.
            tv_address.setText(location.getAddrStr());
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
