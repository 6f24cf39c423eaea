/*
 * Builds a dispatch form with one ProductDispatchView row for each product type passed in the
 * launching Intent. Each row lets the user pick supervisors, project managers or step-level
 * details through child activities, and the result is posted to the enterprise "/prj/dispatchnew"
 * endpoint. The row index is the shared key: it goes to every child activity as
 * PRODUCT_TYPE_LOCATION, comes back in the result, and finds the child view in ll_container, the
 * entry in productTypes and the detail list in maps. Pressing confirm in the title bar runs
 * checkFormat to fill disSend, then uploadFiles may upload a recorded voice remark before submit
 * sends the request. A bottom dialog records audio through the AudioRecoderUtils singleton, whose
 * callbacks drive the volume image and the playback row.
 */
package com.landavel.bts_sjb.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.DispatchDetail;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.bean.ProductDispatch;
import com.landavel.bts_sjb.business.bean.ProductType;
import com.landavel.bts_sjb.business.bean.ProjectManager;
import com.landavel.bts_sjb.business.bean.Supervision;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.PrjDispatchnew;
import com.landavel.bts_sjb.business.jasondata.PrjDispatchnewSend;
import com.landavel.bts_sjb.business.util.AudioRecoderUtils;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.AudioPlayerView;
import com.landavel.bts_sjb.ui.widget.ProductDispatchView;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Uses ddzCache, not declared here, for the account id and the enterprise base URL used by the
 * upload and the submit.
 */
public class DispatchActivity extends DDZTitleActivity {
    /**
     * Request code for ProjectDispatchPaiActivity; its result replaces the whole row at the
     * returned position with a row showing the chosen supervisors and managers.
     */
    public static final int REQUEST_CODE = 999;
    /**
     * Request code for DispatchDetailPaiActivity; its result stores the row's detail list in maps,
     * and from then on the row's select, manager and checker buttons only show a toast.
     */
    public static final int REQUEST_DETAIL = 888;
    /**
     * Request code for SelectWorkerActivity opened with MANAGER_TYPE 2 to pick supervisors;
     * requestPermission also uses this value when it asks for the audio permission.
     */
    private static final int REQUEST_NOTIFLY_CHECKER = 1;
    /**
     * Request code for SelectWorkerActivity opened with MANAGER_TYPE 1 to pick project managers.
     */
    private static final int REQUEST_NOTIFLY_MANAGER = 2;

    ///////////数据////////////////
    public PrjDispatchnewSend disSend = new PrjDispatchnewSend();
    /**
     * Customer id read from the CUSTOM_ID extra; it is 0 when the extra is absent, and submit
     * copies it into disSend.custId.
     */
    Long customId;
    /**
     * Detail lists keyed by row index. Only REQUEST_DETAIL results put entries here and nothing
     * removes them, so a row with an entry stays locked against reselecting its supervisors and
     * managers for the life of the screen.
     */
    private HashMap<Integer, ArrayList<DispatchDetail>> maps = new HashMap<Integer, ArrayList<DispatchDetail>>();
    /**
     * Product types from the PRODUCT_DISPATCH extra. Its size fixes how many rows loadView builds
     * and how many items checkFormat requires before anything is sent.
     */
    ArrayList<ProductType> productTypes = new ArrayList<ProductType>();
    /**
     * Latest selections from a REQUEST_CODE result; each result overwrites them, and they are
     * turned into name and id lists for the rebuilt row.
     */
    ArrayList<ProjectManager> projectManagers = new ArrayList<ProjectManager>();
    ArrayList<Supervision> supervisions = new ArrayList<Supervision>();
    /**
     * Selections sent to and received from SelectWorkerActivity. A single list is shared by all
     * rows, so each picker launch first clears it or points it at the row's own list.
     */
    ArrayList<PortraitInfo> lstPortraitInfoChecker = new ArrayList<>();
    ArrayList<PortraitInfo> lstPortraitInfoManager = new ArrayList<>();
    /**
     * Product type id from the latest REQUEST_CODE result, used for the rebuilt row and its later
     * select launches.
     */
    String productTypeId;


    //////////布局////////////////
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.iv_yuyin)
    ImageView iv_yuyin;
    /**
     * Not injected; it is assigned only when the record dialog is inflated in onClick, so
     * setDialogImage depends on that dialog having been opened first.
     */
    ImageView iv_show_detail;
    @ViewInject(R.id.apv_yuyin)
    AudioPlayerView apv_yuyin;
    @ViewInject(R.id.rl_yuyin)
    RelativeLayout rl_yuyin;
    @ViewInject(R.id.ll_remark)
    LinearLayout ll_remark;

    //////////工具////////////////
    AudioRecoderUtils mAudioRecoderUtils;
    /**
     * Path of the last finished recording, set by the recorder's onStop callback; uploadFiles
     * sends it only while rl_yuyin is visible.
     */
    private String mfilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_dispatch_newpai);
        // Injection must follow setContentView because the annotated fields are looked up in the
        // inflated layout. loadIntent runs before loadView because the rows are built from
        // productTypes.
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadView() {
        ll_remark.setVisibility(View.VISIBLE);
        setTitleBarText("派工");
        // Confirm in the title bar: checkFormat fills disSend and shows a toast when a row is
        // incomplete, and only a passing check leads to the upload and the submit.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (checkFormat()) {
                    uploadFiles();
                }
            }
        });
        if (productTypes.size() > 0) {
            for (int i = 0; i < productTypes.size(); i++) {
                // One row per product type. Its index i is captured as position, so every callback
                // uses the same index for productTypes, maps and the request extras.
                final ProductDispatchView dispatchView = new ProductDispatchView(this);
                final ProductDispatch dispatch = new ProductDispatch();
                dispatch.type = productTypes.get(i).title;
                dispatch.productTypeId = productTypes.get(i).id;
                // Null supervisions and managers make the row start with no one assigned.
                dispatch.supervisions = null;
                dispatch.projectManagers = null;
                dispatchView.refreshProductDispatch(dispatch);
                final int position = i;
                dispatchView.setOnClickCallBack(new ProductDispatchView.IButtonCallback() {
                    @Override
                    public void onSelectClick() {
                        // A row that already holds step details cannot have its supervisors and
                        // managers reselected as a whole.
                        if (maps.get(position) == null) {
                            Intent intent = new Intent(DispatchActivity.this, ProjectDispatchPaiActivity.class);
                            intent.putExtra("PRODUCT_TYPE_ID", productTypes.get(position).id);
                            intent.putExtra("PRODUCT_TYPE", dispatch.type);
                            intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                            startActivityForResult(intent, REQUEST_CODE);
                        } else {
                            Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onDetailPaiClick() {
                        Intent intent = new Intent(DispatchActivity.this, DispatchDetailPaiActivity.class);
                        intent.putExtra("PRODUCT_TYPE_ID", productTypes.get(position).id);
                        intent.putExtra("CUSTOM_NAME", productTypes.get(position).title);
                        intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                        // maps.get(position) is null until a detail result for this row arrives,
                        // so the first launch passes no existing details.
                        intent.putExtra("PARCELABLE_ARRAYLIST", maps.get(position));
                        startActivityForResult(intent, REQUEST_DETAIL);
                    }

                    @Override
                    public void onManager() {
                        if (maps.get(position) == null) {
                            Intent intent = new Intent(DispatchActivity.this, SelectWorkerActivity.class);
                            //产品经理
                            intent.putExtra("MANAGER_TYPE", 1);
                            // In these first callbacks the shared list is emptied before launch,
                            // so the picker opens with nothing preselected.
                            if (lstPortraitInfoManager != null && lstPortraitInfoManager.size() > 0) {
                                lstPortraitInfoManager.clear();
                            }
                            intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoManager);
                            intent.putExtra("FRAGMENT_TITLE", "选择项目经理");
                            intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                            startActivityForResult(intent, REQUEST_NOTIFLY_MANAGER);
                        } else {
                            Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onChecker() {
                        if (maps.get(position) == null) {
                            Intent intent = new Intent(DispatchActivity.this, SelectWorkerActivity.class);
                            //监理人员
                            intent.putExtra("MANAGER_TYPE", 2);
                            if (lstPortraitInfoChecker != null && lstPortraitInfoChecker.size() > 0) {
                                lstPortraitInfoChecker.clear();
                            }
                            intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoChecker);
                            intent.putExtra("FRAGMENT_TITLE", "选择监理");
                            intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                            startActivityForResult(intent, REQUEST_NOTIFLY_CHECKER);
                        } else {
                            Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                // Rows are appended in productTypes order, so child index i matches list index i.
                ll_container.addView(dispatchView);
            }
        }


    }

    /**
     * 上传文件
     */
    public void uploadFiles() {

        // Upload runs only when the recording row is visible and a path exists. Tapping cancel
        // hides the row, so a cancelled recording is skipped even though mfilePath still holds its
        // path.
        if (rl_yuyin.getVisibility() == View.VISIBLE && mfilePath != null && !mfilePath.isEmpty()) {
            ArrayList<String> filepaths = new ArrayList<>();
            filepaths.add(mfilePath);
            // The upload is asynchronous and submit runs from its success callback, so the request
            // is sent only after the file ids are known.
            DDZGetJason.uploadFiles(this, filepaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String jasonData) {
                    CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(jasonData, CommonUploadmultifile.class);
                    // The ids of the uploaded files replace filesIds. With a null parse result or
                    // a nonzero rc, filesIds is left as it was and submit still runs.
                    if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                        disSend.filesIds = new ArrayList<>();
                        for (CommonUploadmultifile.File file : commonUploadmultifile.files) {
                            disSend.filesIds.add(file.id);
                        }
                    }
                    //3.提交数据
                    submit();
                }
            });
        } else {
            //3.提交数据
            submit();
        }
    }

    /**
     * 检查表单是否符合提交的条件
     */
    private boolean checkFormat() {

        // Both lists are cleared first, so repeated taps on confirm rebuild them from the current
        // rows instead of appending duplicates.
        disSend.items.clear();
        disSend.details.clear();
        if (ll_container.getChildCount() > 0) {
            for (int i = 0; i < ll_container.getChildCount(); i++) {
                // The cast holds because only ProductDispatchView rows are ever added to
                // ll_container.
                ProductDispatchView productDispatchView = (ProductDispatchView) ll_container.getChildAt(i);
                ArrayList<DispatchDetail> dispatchDetails = productDispatchView.getDispatchDetails();
                // A null detail list means the row has no step details, so only its row-level
                // supervisors and managers are sent.
                if (dispatchDetails == null) {
                    //只需要提交产品经理和监理人员
                    PrjDispatchnewSend.Item item = new PrjDispatchnewSend.Item();
                    item.checkerIds = productDispatchView.getCheckerIds();
                    item.managerIds = productDispatchView.getManagerIds();
                    item.templateId = productDispatchView.getTemplateId();
                    // A row without details counts only when both lists are non-empty. For
                    // example, 1 checker and 0 managers adds no item, so the count check below
                    // fails.
                    if (item.checkerIds.size() > 0 && item.managerIds.size() > 0) {
                        disSend.items.add(item);
                    }
                } else {
                    //提交明细和产品经理和监理人员
                    for (int j = 0; j < dispatchDetails.size(); j++) {
                        PrjDispatchnewSend.Detail detail = new PrjDispatchnewSend.Detail();
                        detail.stepId = dispatchDetails.get(j).stepId;
                        detail.startDate = dispatchDetails.get(j).startDate;
                        detail.endDate = dispatchDetails.get(j).endDate;
                        //检查人员 监理
                        for (int k = 0; k < dispatchDetails.get(j).listCheckers.size(); k++) {
                            detail.checkerIds.add(dispatchDetails.get(j).listCheckers.get(k).id);
                        }
                        //管理人员 产品经理
                        for (int k = 0; k < dispatchDetails.get(j).listManagers.size(); k++) {
                            detail.managerIds.add(dispatchDetails.get(j).listManagers.get(k).id);
                        }
                        disSend.details.add(detail);
                    }
                    //提交产品经理和监理人员
                    PrjDispatchnewSend.Item item = new PrjDispatchnewSend.Item();
                    item.checkerIds = productDispatchView.getCheckerIds();
                    item.managerIds = productDispatchView.getManagerIds();
                    item.templateId = productDispatchView.getTemplateId();
                    // A row with details always adds an item, whatever its row-level checker and
                    // manager counts are.
                    disSend.items.add(item);
                }
            }
        }
        // Every row must have produced an item. With 3 product types and one row lacking a
        // manager, items has 2 entries; 2 < 3, so a toast is shown and nothing is sent.
        if (disSend.items.size() < productTypes.size()) {
            Toast.makeText(this, "您有任务没有指派监理或产品经理", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void submit() {
        // The account id and customer id are filled at send time, after checkFormat and any upload
        // have updated disSend.
        disSend.userId = ddzCache.getAccountEncryId();
        disSend.custId = customId;
        if (et_remark.getText().toString() != null) {
            disSend.remark = et_remark.getText().toString();
        }
        String json = disSend.getJsonString();
        // Posts disSend as JSON to the enterprise URL with the "/prj/dispatchnew" path; the reply
        // is handled asynchronously in onSuccess.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/prj/dispatchnew", json, new IGetJason() {
            @Override
            public void onSuccess(String jasonData) {
                PrjDispatchnew prjDispatchnew = new Gson().fromJson(jasonData, PrjDispatchnew.class);
                // rc 0 closes the form. Other codes are turned into a message by DDZResponseUtils,
                // and the form stays open for another attempt.
                if (prjDispatchnew.rc == 0) {
                    Toast.makeText(DispatchActivity.this, "派工成功", Toast.LENGTH_LONG).show();
                    DispatchActivity.this.finish();
                } else {
                    Toast.makeText(DispatchActivity.this, DDZResponseUtils.GetReCode(prjDispatchnew), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 读取Activity携带过来的数据
     */
    private void loadIntent() {
        Intent intent = getIntent();
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        productTypes = intent.getParcelableArrayListExtra("PRODUCT_DISPATCH");

    }

    /**
     * 添加事件
     */
    private void loadEvent() {
        // The listener ties the shared recorder to this screen: volume updates change the dialog
        // image, and a finished recording is loaded into apv_yuyin.
        mAudioRecoderUtils = AudioRecoderUtils.getInstance();
        //录音回调
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            /**
             * 录音中ing , db为分贝值
             */
            @Override
            public void onUpdate(double db, long time) {
                setDialogImage(db);
            }

            /**
             * 录音结束
             */
            @Override
            public void onStop(String filePath) {
                // Showing rl_yuyin here is what makes uploadFiles include this recording on the
                // next confirm.
                mfilePath = filePath;
                apv_yuyin.resetUrl(mfilePath);
                rl_yuyin.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * xUtils binds this private method as the click handler for both the record and the cancel
     * views.
     */
    @Event(value = {R.id.iv_cancle, R.id.iv_yuyin})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yuyin:
                // Each tap inflates a fresh bottom dialog, and iv_show_detail is re-pointed to the
                // image in that dialog.
                View view = View.inflate(this, R.layout.view_record_buttom, null);
                RelativeLayout mRl_bottom;
                mRl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
                iv_show_detail = (ImageView) view.findViewById(R.id.iv_show_detail);
                TextView tv_record = (TextView) view.findViewById(R.id.tv_record);
                BuildBean buildBean = DialogUIUtils.showCustomBottomAlert(this, view);
                buildBean.show();
                // Recording works by press and hold on the bottom area: press starts it, and
                // release or cancel stops it.
                mRl_bottom.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Without RECORD_AUDIO the press only requests the permission; the
                                // user must press again after granting it to start recording.
                                if (checkPermission()) {
                                    tv_record.setText("松开保存");
                                    mAudioRecoderUtils.startRecord();
                                    iv_show_detail.setVisibility(View.VISIBLE);

                                } else {
                                    requestPermission();
                                }
                                break;
                            // A cancelled gesture stops the recording but leaves the dialog open,
                            // unlike ACTION_UP, which also dismisses it.
                            case MotionEvent.ACTION_CANCEL:
                                Log.e("DDZ", "ACTION_CANCEL");
                                iv_show_detail.setVisibility(View.GONE);
                                mAudioRecoderUtils.stopRecord();
                                tv_record.setText("按住说话");
                                break;
                            case MotionEvent.ACTION_UP:
                                Log.e("DDZ", "ACTION_UP");
                                iv_show_detail.setVisibility(View.GONE);
                                mAudioRecoderUtils.stopRecord();
                                tv_record.setText("按住说话");
                                DialogUIUtils.dismiss(buildBean);
                                break;
                        }
                        // Returning true claims the gesture, so the later ACTION_UP or
                        // ACTION_CANCEL reaches this listener.
                        return true;
                    }
                });
                break;
            case R.id.iv_cancle:
                // Hiding the row keeps the recording out of the upload, and release frees the
                // player.
                rl_yuyin.setVisibility(View.GONE);
                apv_yuyin.release();
                break;
        }
    }

    /**
     * Picks one of seven images by volume in decibels, in bands of 10. For example, db 35 is above
     * 30 and below 40, so ic_v3 is used; anything above 70 uses ic_v7.
     */
    public void setDialogImage(double db) {
        if (db < 20 && db > 0) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v1);
        } else if (db > 20 && db < 30) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v2);
        } else if (db > 30 && db < 40) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v3);
        } else if (db > 40 && db < 50) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v4);
        } else if (db > 50 && db < 60) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v5);
        } else if (db > 60 && db < 70) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v6);
        } else if (db > 70) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v7);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the recording and playback when the screen leaves the foreground, so neither keeps
        // running in the background.
        mAudioRecoderUtils.stopRecord();
        apv_yuyin.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources once the screen is gone.
        apv_yuyin.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored and leave every row as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                if (data != null) {
                    productTypeId = data.getStringExtra("PRODUCT_TYPE_ID");
                    supervisions = data.getParcelableArrayListExtra("DISPATCH_SUPER");
                    projectManagers = data.getParcelableArrayListExtra("DISPATCH_MANAGER");
                    final int position = data.getIntExtra("PRODUCT_TYPE_LOCATION", -1);
                    // The old row is removed and the new one is inserted at the same index, which
                    // keeps the child index aligned with productTypes and the maps keys.
                    ll_container.removeViewAt(position);
                    final ProductDispatchView dispatchView = new ProductDispatchView(this);
                    final ProductDispatch dispatch = new ProductDispatch();
                    dispatch.type = data.getStringExtra("PRODUCT_TYPE");
                    dispatch.productTypeId = productTypeId;
                    //位置如果不移除的话，应该是插在前面，在后面添加
                    ArrayList<String> listSuper = new ArrayList<>();
                    ArrayList<Long> listSupId = new ArrayList<>();
                    // Each supervision adds its name and id at the same index, so the name list
                    // and id list stay parallel.
                    for (int i = 0; i < supervisions.size(); i++) {
                        listSuper.add(supervisions.get(i).name);
                        listSupId.add(supervisions.get(i).id);
                    }
                    dispatch.supervisions = listSuper;
                    dispatch.supervisionIds = listSupId;
                    ArrayList<String> listManager = new ArrayList<>();
                    ArrayList<Long> listManagerId = new ArrayList<>();
                    for (int i = 0; i < projectManagers.size(); i++) {
                        listManager.add(projectManagers.get(i).name);
                        listManagerId.add(projectManagers.get(i).id);
                    }
                    dispatch.projectManagers = listManager;
                    dispatch.projectManagerIds = listManagerId;
                    dispatchView.refreshProductDispatch(dispatch);
                    // These callbacks differ from the ones in loadView: the pickers open with the
                    // row's current selection, and the detail screen also receives the current
                    // checkers and managers when the row has no details yet.
                    dispatchView.setOnClickCallBack(new ProductDispatchView.IButtonCallback() {
                        @Override
                        public void onSelectClick() {
                            if (maps.get(position) == null) {
                                Intent intent = new Intent(DispatchActivity.this, ProjectDispatchPaiActivity.class);
                                // Uses the product type id returned in the result rather than the
                                // one in productTypes.
                                intent.putExtra("PRODUCT_TYPE_ID", dispatch.productTypeId);
                                intent.putExtra("PRODUCT_TYPE", dispatch.type);
                                intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                                startActivityForResult(intent, REQUEST_CODE);
                            } else {
                                Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onDetailPaiClick() {
                            Intent intent = new Intent(DispatchActivity.this, DispatchDetailPaiActivity.class);
                            intent.putExtra("PRODUCT_TYPE_ID", productTypes.get(position).id);
                            intent.putExtra("CUSTOM_NAME", productTypes.get(position).title);
                            intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                            intent.putExtra("PARCELABLE_ARRAYLIST", maps.get(position));
                            // With no stored details, the row's current supervisors and managers
                            // are passed as a starting point for the detail screen.
                            if (maps.get(position) == null) {
                                intent.putExtra("PARCELABLE_CHECKERS", dispatchView.getCheckers());
                                intent.putExtra("PARCELABLE_MANAGERS", dispatchView.getManagers());
                            }
                            startActivityForResult(intent, REQUEST_DETAIL);
                        }

                        @Override
                        public void onManager() {
                            if (maps.get(position) == null) {
                                Intent intent = new Intent(DispatchActivity.this, SelectWorkerActivity.class);
                                //产品经理
                                intent.putExtra("MANAGER_TYPE", 1);
                                if (lstPortraitInfoManager != null && lstPortraitInfoManager.size() > 0) {
                                    lstPortraitInfoManager.clear();
                                }
                                // The shared list now refers to the row's own managers, so the
                                // picker opens with them selected.
                                lstPortraitInfoManager = dispatchView.getManagers();
                                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoManager);
                                intent.putExtra("FRAGMENT_TITLE", "选择项目经理");
                                intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                                startActivityForResult(intent, REQUEST_NOTIFLY_MANAGER);
                            } else {
                                Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onChecker() {
                            if (maps.get(position) == null) {
                                Intent intent = new Intent(DispatchActivity.this, SelectWorkerActivity.class);
                                //监理人员
                                intent.putExtra("MANAGER_TYPE", 2);
                                if (lstPortraitInfoChecker != null && lstPortraitInfoChecker.size() > 0) {
                                    lstPortraitInfoChecker.clear();
                                }
                                // The same applies to supervisors: the picker opens with the row's
                                // current checkers selected.
                                lstPortraitInfoChecker = dispatchView.getCheckers();
                                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoChecker);
                                intent.putExtra("FRAGMENT_TITLE", "选择监理");
                                intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                                startActivityForResult(intent, REQUEST_NOTIFLY_CHECKER);
                            } else {
                                Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Reinserting at position rather than appending keeps the row in its original
                    // place.
                    ll_container.addView(dispatchView, position);
                }
            } else if (requestCode == REQUEST_DETAIL) {
                //更改点击样式
                if (data != null) {
                    int position;
                    position = data.getIntExtra("PRODUCT_TYPE_LOCATION", -1);
                    ArrayList<DispatchDetail> list = data.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
                    // The row at the returned index shows the new details through refreshDetail.
                    // Storing the list in maps then locks the row's select, manager and checker
                    // buttons to a toast.
                    ProductDispatchView dispatchView = (ProductDispatchView) ll_container.getChildAt(position);
                    dispatchView.refreshDetail(list);
                    maps.put(position, list);
                }
            } else if (requestCode == REQUEST_NOTIFLY_CHECKER) {
                if (data != null) {
                    final int position = data.getIntExtra("PRODUCT_TYPE_LOCATION", -1);
                    final ProductDispatchView dispatchView = (ProductDispatchView) ll_container.getChildAt(position);
                    // Picked supervisors come back under the key PARCELABLE, while the launch sent
                    // them under PARCELABLE_ARRAYLIST.
                    lstPortraitInfoChecker = data.getParcelableArrayListExtra("PARCELABLE");
                    dispatchView.setChecker(lstPortraitInfoChecker);
                    // The callbacks are replaced, and onSelectClick now does nothing, so after the
                    // supervisor picker returns, this row no longer opens
                    // ProjectDispatchPaiActivity.
                    dispatchView.setOnClickCallBack(new ProductDispatchView.IButtonCallback() {
                        @Override
                        public void onSelectClick() {

                        }

                        @Override
                        public void onDetailPaiClick() {
                            Intent intent = new Intent(DispatchActivity.this, DispatchDetailPaiActivity.class);
                            intent.putExtra("PRODUCT_TYPE_ID", productTypes.get(position).id);
                            intent.putExtra("CUSTOM_NAME", productTypes.get(position).title);
                            intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                            intent.putExtra("PARCELABLE_ARRAYLIST", maps.get(position));
                            if (maps.get(position) == null) {
                                intent.putExtra("PARCELABLE_CHECKERS", dispatchView.getCheckers());
                                intent.putExtra("PARCELABLE_MANAGERS", dispatchView.getManagers());
                            }
                            startActivityForResult(intent, REQUEST_DETAIL);
                        }

                        @Override
                        public void onManager() {
                            if (maps.get(position) == null) {
                                Intent intent = new Intent(DispatchActivity.this, SelectWorkerActivity.class);
                                //产品经理
                                intent.putExtra("MANAGER_TYPE", 1);
                                if (lstPortraitInfoManager != null && lstPortraitInfoManager.size() > 0) {
                                    lstPortraitInfoManager.clear();
                                }
                                lstPortraitInfoManager = dispatchView.getManagers();
                                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoManager);
                                intent.putExtra("FRAGMENT_TITLE", "选择项目经理");
                                intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                                startActivityForResult(intent, REQUEST_NOTIFLY_MANAGER);
                            } else {
                                Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onChecker() {
                            if (maps.get(position) == null) {
                                Intent intent = new Intent(DispatchActivity.this, SelectWorkerActivity.class);
                                //监理人员
                                intent.putExtra("MANAGER_TYPE", 2);
                                if (lstPortraitInfoChecker != null && lstPortraitInfoChecker.size() > 0) {
                                    lstPortraitInfoChecker.clear();
                                }
                                lstPortraitInfoChecker = dispatchView.getCheckers();
                                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoChecker);
                                intent.putExtra("FRAGMENT_TITLE", "选择监理");
                                intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                                startActivityForResult(intent, REQUEST_NOTIFLY_CHECKER);
                            } else {
                                Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            } else if (requestCode == REQUEST_NOTIFLY_MANAGER) {
                // Mirrors the supervisor branch for project managers: setManager shows the picked
                // list, and the callbacks are replaced with the same set.
                final int position = data.getIntExtra("PRODUCT_TYPE_LOCATION", -1);
                final ProductDispatchView dispatchView = (ProductDispatchView) ll_container.getChildAt(position);
                lstPortraitInfoManager = data.getParcelableArrayListExtra("PARCELABLE");
                dispatchView.setManager(lstPortraitInfoManager);
                // As in the supervisor branch, the replaced onSelectClick is empty, so the row's
                // select button stops opening the whole-row picker.
                dispatchView.setOnClickCallBack(new ProductDispatchView.IButtonCallback() {
                    @Override
                    public void onSelectClick() {

                    }

                    @Override
                    public void onDetailPaiClick() {
                        Intent intent = new Intent(DispatchActivity.this, DispatchDetailPaiActivity.class);
                        intent.putExtra("PRODUCT_TYPE_ID", productTypes.get(position).id);
                        intent.putExtra("CUSTOM_NAME", productTypes.get(position).title);
                        intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                        intent.putExtra("PARCELABLE_ARRAYLIST", maps.get(position));
                        if (maps.get(position) == null) {
                            intent.putExtra("PARCELABLE_CHECKERS", dispatchView.getCheckers());
                            intent.putExtra("PARCELABLE_MANAGERS", dispatchView.getManagers());
                        }
                        startActivityForResult(intent, REQUEST_DETAIL);
                    }

                    @Override
                    public void onManager() {
                        if (maps.get(position) == null) {
                            Intent intent = new Intent(DispatchActivity.this, SelectWorkerActivity.class);
                            //产品经理
                            intent.putExtra("MANAGER_TYPE", 1);
                            if (lstPortraitInfoManager != null && lstPortraitInfoManager.size() > 0) {
                                lstPortraitInfoManager.clear();
                            }
                            lstPortraitInfoManager = dispatchView.getManagers();
                            intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoManager);
                            intent.putExtra("FRAGMENT_TITLE", "选择项目经理");
                            intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                            startActivityForResult(intent, REQUEST_NOTIFLY_MANAGER);
                        } else {
                            Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onChecker() {
                        if (maps.get(position) == null) {
                            Intent intent = new Intent(DispatchActivity.this, SelectWorkerActivity.class);
                            //监理人员
                            intent.putExtra("MANAGER_TYPE", 2);
                            if (lstPortraitInfoChecker != null && lstPortraitInfoChecker.size() > 0) {
                                lstPortraitInfoChecker.clear();
                            }
                            lstPortraitInfoChecker = dispatchView.getCheckers();
                            intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoChecker);
                            intent.putExtra("FRAGMENT_TITLE", "选择监理");
                            intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                            startActivityForResult(intent, REQUEST_NOTIFLY_CHECKER);
                        } else {
                            Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

            }
        }


    }

    /**
     * 检查是否有权限
     */
    private boolean checkPermission() {
        // True only when RECORD_AUDIO has already been granted at runtime.
        return ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请权限
     */
    private void requestPermission() {
        // The permission answer arrives in onRequestPermissionsResult, not onActivityResult, so
        // sharing the REQUEST_NOTIFLY_CHECKER value does not trigger the supervisor branch.
        ActivityCompat.requestPermissions(DispatchActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_NOTIFLY_CHECKER);
    }
}
