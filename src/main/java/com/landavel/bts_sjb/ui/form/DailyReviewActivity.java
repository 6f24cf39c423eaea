/*
 * Shows one daily report fetched from "/daily/detail", with its text, images and existing
 * comments, and lets the user post a new comment with optional picked images. onCreate reads the
 * intent extras into the header, and onResume calls getData, which rebuilds every grid and list
 * from the server reply. Picked image paths collect in lstPhoto through onActivityResult. On
 * submit, uploadFiles uploads the local paths and gathers image ids in lstPhotoId, then calls
 * doReply, which posts the comment with those ids and refetches on success. lstPhotoId is shared
 * state, so doReply must run only after uploadFiles has filled it.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.DailyDailyReview;
import com.landavel.bts_sjb.business.jasondata.DailyDailyReviewSend;
import com.landavel.bts_sjb.business.jasondata.DailyDetail;
import com.landavel.bts_sjb.business.jasondata.DailyDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 评论
 */

public class DailyReviewActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_finish_other)
    TextView tv_finish_other;
    @ViewInject(R.id.tv_next_workplan)
    TextView tv_next_workplan;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.tv_review_num)
    TextView tv_review_num;
    @ViewInject(R.id.et_replay)
    EditText et_replay;
    @ViewInject(R.id.fl_add)
    FrameLayout fl_add;

    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.gv_img_show)
    GridViewNoScroll gv_img_show;

    @ViewInject(R.id.lv_review)
    ListViewNoScroll lv_review;

    @ViewInject(R.id.btn_submit)
    Button btn_submit;

    @ViewInject(R.id.iv_head)
    ImageView iv_head;
    @ViewInject(R.id.tv_userName)
    TextView tv_userName;
    @ViewInject(R.id.tv_time)
    TextView tv_time;

    /**
     * Filled once from intent extras in initIntent; dailyId identifies the report in both the
     * detail and review requests.
     */
    private String title;
    private long dailyId;
    private String userName;
    private String userHead;
    private long addTime;

    /**
     * Request code passed to the image selector and matched in onActivityResult.
     */
    private static final int REQUEST_PHOTO_IMAGE = 2;
    //存放选择的图片的ArrayList<String>数组
    private ArrayList<String> lstPhotoPath;
    /**
     * Adapter for the pending-image grid gv_pic; it is assigned only in onActivityResult when
     * lstPhoto is non-empty, so it stays null until the user has picked at least one image.
     */
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Images picked for the next comment; entries with id 0 and a url are local files that
     * uploadFiles must upload first.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<ImageIcon>();

    /**
     * Server ids of images to attach to the comment; cleared at the start of every uploadFiles so
     * ids from an earlier submit are not sent again.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();

    /**
     * Views are injected before initIntent because initIntent writes straight into tv_userName,
     * tv_time and iv_head.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 进入时隐藏输入法
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_daily_review);
        x.view().inject(this);
        initIntent();
        initView();
    }
    private void initIntent(){
        // Both long extras fall back to -1 when absent, so a missing CUST_ID sends dailyId -1 to
        // the server.
        dailyId = getIntent().getLongExtra("CUST_ID",-1);
        title = getIntent().getStringExtra("DAILY_TYPE");
        userName = getIntent().getStringExtra("CUSTOM_NAME");
        userHead = getIntent().getStringExtra("CUSTOMER_IMGURL");
        addTime  = getIntent().getLongExtra("SEND_TIME",-1);

        Glide.with(DailyReviewActivity.this) .load(userHead).transform(new GlideCircleTransform(DailyReviewActivity.this)).error(R.drawable.ic_common_employee).into(iv_head);
        tv_userName.setText(userName);
        // addTime is epoch milliseconds; if SEND_TIME was absent, -1 formats as the date at the
        // epoch in the device time zone.
        tv_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(addTime)));
    }

    private void initView(){
        setTitleBarText(title);
    }

    /**
     * Refetching here runs on first start and again after returning from the image selector or
     * permission dialog, so the report and comments are reloaded each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Sends dailyId and the encrypted account id, then on success replaces the text views, the
     * report image grid and the whole comment list with new adapters.
     */
    private void getData(){
        DailyDetailSend send=new DailyDetailSend();
        send.dailyId=dailyId;
        send.userId = ddzCache.getAccountEncryId();
        String body=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/daily/detail", body, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                DailyDetail dailyDetail=new Gson().fromJson(result,DailyDetail.class);
                // rc 0 means success; any other code is turned into a message by DDZResponseUtils
                // and shown as a toast, and the old views are left as they were.
                if(dailyDetail.rc==0){
                    tv_finish_other.setText(dailyDetail.daily.finishWork);
                    tv_next_workplan.setText(dailyDetail.daily.nextWork);
                    tv_remark.setText(dailyDetail.daily.remark);
                    ArrayList<ImageIcon> arrayList=new ArrayList<>();
                    // Server images are copied into ImageIcon entries with showDelete false, so
                    // the grid shows them without delete buttons.
                    for(int i=0;i<dailyDetail.daily.images.size();i++){
                        ImageIcon ii = new ImageIcon();
                        ii.id=dailyDetail.daily.images.get(i).id;
                        ii.url=dailyDetail.daily.images.get(i).url;
                        ii.showDelete = false;
                        arrayList.add(ii);
                    }
                    ImageIconGridViewDynAdapter imgShowAdapter = new ImageIconGridViewDynAdapter(DailyReviewActivity.this, arrayList, R.layout.view_image_icon, gv_img_show, false, 130);
                    gv_img_show.setAdapter(imgShowAdapter);

                    // For example, a reply with 3 comments shows "共有3条评论".
                    tv_review_num.setText("共有"+dailyDetail.daily.comment.size()+"条评论");
                    // convert runs for each visible row and binds avatar, name, text, time and
                    // that comment's own image grid.
                    CommonATAAdapter<DailyDetail.Daily.Comment> lvAdapter=new CommonATAAdapter<DailyDetail.Daily.Comment>(DailyReviewActivity.this,dailyDetail.daily.comment,R.layout.item_daily_comment) {
                        @Override
                        public void convert(ViewATAHolder holder, DailyDetail.Daily.Comment item, int position) {
                            ImageView iv_head=(ImageView)holder.getView(R.id.iv_head);
                            Glide.with(DailyReviewActivity.this) .load(item.user.url).transform(new GlideCircleTransform(DailyReviewActivity.this)).error(R.drawable.ic_common_employee).into(iv_head);
                            holder.setText(R.id.tv_userName,item.user.name);
                            holder.setText(R.id.tv_comment,item.content);
                            // item.time is taken as milliseconds and shown as month, day, hour and
                            // minute, for example "03月07日 14:05".
                            holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "MM月dd日 HH:mm"));

                            // Each row builds a fresh ImageIconGridViewDynAdapter for its
                            // comment's images, so a recycled row does not keep the previous
                            // comment's pictures.
                            GridViewNoScroll gv_img_show=(GridViewNoScroll)holder.getView(R.id.gv_img_show);
                            ArrayList<ImageIcon> arrayList1=new ArrayList<>();
                            for(int i=0;i<item.images.size();i++){
                                ImageIcon ii = new ImageIcon();
                                ii.id=item.images.get(i).id;
                                ii.url=item.images.get(i).url;
                                ii.showDelete = false;
                                arrayList1.add(ii);
                            }
                            ImageIconGridViewDynAdapter imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(DailyReviewActivity.this, arrayList1, R.layout.view_image_icon, gv_img_show, false, 95);
                            gv_img_show.setAdapter(imageIconGridViewDynAdapter);
                        }
                    };
                    lv_review.setAdapter(lvAdapter);
                }
                else {
                    Toast.makeText(DailyReviewActivity.this, DDZResponseUtils.GetReCode(dailyDetail),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Event({R.id.fl_add,R.id.btn_submit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_add:
                pickImage(REQUEST_PHOTO_IMAGE);
                break;
            case R.id.btn_submit:
                // Only an empty string is rejected; TextUtils.isEmpty returns false for text made
                // only of spaces, so such text is submitted.
                if(TextUtils.isEmpty(et_replay.getText().toString())){
                    Toast.makeText(this,"请填写评论内容",Toast.LENGTH_SHORT).show();
                }
                else {
                    uploadFiles();
                }
                break;
        }
    }

    /**
     * Request code for the storage permission prompt, checked in onRequestPermissionsResult.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * On API 16 and above, if storage read permission is missing, it only asks for it and does not
     * open the selector, so the user must tap add again after granting. Below API 16 the selector
     * opens directly.
     */
    private void pickImage(int REQUEST) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.mis_permission_rationale),
                        REQUEST_STORAGE_READ_ACCESS_PERMISSION);

            } else {
                MultiImageSelector selector = MultiImageSelector.create(this);
                //是否显示拍摄图片
                selector.showCamera(true);
                //多选模式
                selector.multi();
                // The selector returns its result to onActivityResult under the given request
                // code.
                selector.start(this, REQUEST);
            }
        } else {
            MultiImageSelector selector = MultiImageSelector.create(this);
            //是否显示拍摄图片
            selector.showCamera(true);
            //多选模式
            selector.multi();
            selector.start(this, REQUEST);
        }
    }

    /**
     * When the system reports that a rationale should be shown, a dialog explains the request
     * first and only its OK button triggers the request. Cancel just closes the dialog. Otherwise
     * the request is made straight away.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(DailyReviewActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            //存储读取权限申请
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
                break;
            default:
                // Permission results with other request codes are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Splits lstPhoto into local files to upload and images that already have ids. For example, a
     * local pick "/sdcard/a.jpg" with id 0 goes into strPhotoPaths, while an entry with id 17 adds
     * 17 to lstPhotoId. Add-button entries and entries with id 0 that fail the upload test are
     * skipped.
     */
    public void uploadFiles() {
        lstPhotoId.clear(); // 清理在上次执行时遗留的图片ID
        //取得上传文件的路径
        ArrayList<String> strPhotoPaths = new ArrayList<String>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon icon = lstPhoto.get(i);
            if (!icon.isAddBtn && icon.isImg && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id==0) {
                strPhotoPaths.add(icon.url);
            }
           else {
               if(icon.id!=0){
                   lstPhotoId.add(icon.id);
               }
            }
        }
        // The upload call is made even when strPhotoPaths is empty, and doReply is reached only
        // through this success callback.
        DDZGetJason.uploadFiles(this, strPhotoPaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {

                CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(result,
                        CommonUploadmultifile.class);
                //上传文件成功
                if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                    for (CommonUploadmultifile.File file : commonUploadmultifile.files) {
                        if(file.id!=0){
                            lstPhotoId.add(file.id);
                        }
                    }
                }
                // Called even when the parse gives null or rc is non-zero, so the comment is then
                // posted with only the ids collected before the upload.
                doReply();
            }
        });
    }

    /**
     * Builds the review body from dailyId, the typed text, the current time in milliseconds and
     * one image entry per id in lstPhotoId with an empty url, then posts it to
     * "/daily/dailyreview".
     */
    private void doReply(){
        DailyDailyReviewSend bodySend=new DailyDailyReviewSend();
        bodySend.userId=ddzCache.getAccountEncryId();
        bodySend.review.id=dailyId;
        bodySend.review.content=et_replay.getText().toString();
        bodySend.review.reviewTime=new Date().getTime();
        if (lstPhotoId.size() > 0) {
            for (int i = 0; i < lstPhotoId.size(); i++) {
                DailyDailyReviewSend.Review.Image  image=new DailyDailyReviewSend.Review.Image();
                image.id=lstPhotoId.get(i);
                image.url="";
                bodySend.review.images.add(image);
            }
        }
        String body=bodySend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/daily/dailyreview", body, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                DailyDailyReview dailyDailyReview=new Gson().fromJson(result,DailyDailyReview.class);
                // On success the input is cleared, the pending grid hidden and emptied, and
                // getData reloads so the new comment appears in the list.
                if(dailyDailyReview.rc==0){
                    Toast.makeText(DailyReviewActivity.this, "评论成功",Toast.LENGTH_SHORT).show();
                    et_replay.setText("");
                    gv_pic.setVisibility(View.GONE);
                    // The size check keeps the adapter call safe, since photoCommonATAAdapter
                    // exists only after onActivityResult has added at least one image.
                    if(lstPhoto.size()>0){
                        lstPhoto.clear();
                        photoCommonATAAdapter.notifyDataSetChanged();
                    }
                    getData();
                }
                else {
                    Toast.makeText(DailyReviewActivity.this, DDZResponseUtils.GetReCode(dailyDailyReview),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection or another request code leaves lstPhoto unchanged.
        if (requestCode == REQUEST_PHOTO_IMAGE &&  resultCode == RESULT_OK) {
            // 获取返回的图片列表
            lstPhotoPath = data.getStringArrayListExtra("select_result");
            StringBuilder sb = new StringBuilder();
            // 移除添加按钮
            for (int i = 0; i < lstPhoto.size(); i++) {
                if (lstPhoto.get(i).isAddBtn) {
                    lstPhoto.remove(i);
                }
            }

            // Each returned path becomes a deletable ImageIcon whose id is left unset, which is
            // how uploadFiles later recognises it as a file to upload.
            for (String p : lstPhotoPath) {
                ImageIcon ii = new ImageIcon();
                ii.url = p;
                ii.tag = "";
                ii.showDelete = true;
                lstPhoto.add(ii);
                sb.append(p);
                sb.append("\n");
            }

            // 设置图片显示
            if (lstPhoto.size() > 0) {
                gv_pic.setVisibility(View.VISIBLE);
                photoCommonATAAdapter = new ImageIconGridViewDynAdapter(DailyReviewActivity.this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
                gv_pic.setAdapter(photoCommonATAAdapter);
            }
        }
    }
}
