/*
 * Builds the general-approval form: with no ID extra it creates a record, otherwise it loads the
 * existing one for editing. onCreate sets send.commflow.id, starts the type lookup and, when
 * editing, the detail load. The title-bar submit validates the input and then runs a fixed
 * asynchronous chain. getFunctionFlow picks the approval flow, directly or through
 * FunctionFlowListActivity and onActivityResult. uploadFiles then turns the attachment list into
 * file ids, and doSubmit posts send to /commflow/edit. Every step reads and writes the shared send
 * object and files list, so the chain only works in that order.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetNewSend;
import com.landavel.bts_sjb.business.jasondata.CommonAuditDetail;
import com.landavel.bts_sjb.business.jasondata.CommonAuditDetailSend;
import com.landavel.bts_sjb.business.jasondata.CommonAuditEditSend;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowGet;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.business.util.DDZConsts;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通用审批的新增与修改：没有 ID 时新增，有 ID 时先取出原单再修改；提交时走通用流程
 */
public class AddCommonAuditActivity extends DDZTitleActivity {
    /**
     * Two distinct request codes let onActivityResult tell an image-picker result from a
     * flow-choice result.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;
    private static final int REQUEST_FUNCTION_FLOW = 3360;

    /**
     * Hidden until getDetail succeeds; a new record never shows it.
     */
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    /**
     * Shows only the chosen type name. The submit check reads the code held in send.commflow.type,
     * not this text.
     */
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.ll_files)
    LinearLayout ll_files;

    /**
     * One request object is reused through the whole submit chain. commflow.id decides add or edit
     * both on screen and on the server, and later steps fill in flowId and fileIds.
     */
    CommonAuditEditSend send = new CommonAuditEditSend();
    /**
     * Filled asynchronously by getTypes and empty until that reply arrives, which is why the type
     * picker refuses to open while it is empty.
     */
    ArrayList<BasedataGet.Data> types = new ArrayList<>();
    /** 附件：id 不为 0 的已在服务器上，其余是本地新选的 */
    ArrayList<ImageIcon> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_common_audit);
        // Must run after setContentView so the @ViewInject fields and @Event handlers resolve
        // against this layout.
        x.view().inject(this);
        // 0, also the default when the extra is absent, means a new record; any other value is the
        // record to load and edit.
        send.commflow.id = getIntent().getLongExtra("ID", 0);
        setTitleBarText(send.commflow.id == 0 ? "添加审批" : "修改审批");
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The type is checked by its stored code, so a type set by getDetail or picked in
                // the dialog both count.
                if (send.commflow.type == null) {
                    ToastUtils.makeText(AddCommonAuditActivity.this, "请选择审批类型");
                    return;
                }
                // Whitespace-only content is rejected, but the untrimmed text is what gets sent.
                if (et_content.getText().toString().trim().length() == 0) {
                    ToastUtils.makeText(AddCommonAuditActivity.this, "请输入审批内容");
                    return;
                }
                send.commflow.content = et_content.getText().toString();
                send.commflow.remark = et_remark.getText().toString();
                // From here the chain continues asynchronously; the activity stays open until
                // doSubmit gets a success reply.
                getFunctionFlow();
            }
        });
        // The type lookup and the detail load run in parallel and may reply in either order; they
        // touch separate state.
        getTypes();
        if (send.commflow.id != 0) {
            getDetail();
        }
    }

    //审批类型，与列表筛选用的是同一组基础数据
    private void getTypes() {
        BasedataGetNewSend typeSend = new BasedataGetNewSend();
        typeSend.type = "541";
        typeSend.start = 0;
        // At most 100 entries are requested, starting from the first, so the picker never lists
        // more than 100 types.
        typeSend.count = 100;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getnew", typeSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BasedataGet basedataGet = new Gson().fromJson(json, BasedataGet.class);
                if (basedataGet.rc == 0) {
                    // Clearing first makes a repeated reply replace the list instead of
                    // duplicating it.
                    types.clear();
                    types.addAll(basedataGet.datas);
                } else {
                    ToastUtils.makeText(AddCommonAuditActivity.this, DDZResponseUtils.GetReCode(basedataGet));
                }
            }
        });
    }

    private void getDetail() {
        CommonAuditDetailSend detailSend = new CommonAuditDetailSend();
        detailSend.userId = ddzCache.getAccountEncryId();
        detailSend.id = send.commflow.id;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/commflow/detail", detailSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                CommonAuditDetail detail = new Gson().fromJson(json, CommonAuditDetail.class);
                if (detail.rc == 0) {
                    CommonAuditDetail.Commflow commflow = detail.commflow;
                    tv_status.setVisibility(View.VISIBLE);
                    // Shows the status text from DDZTypes.getAcceptanceStatus, a space, and the
                    // opinion, with a null opinion shown as empty.
                    tv_status.setText(DDZTypes.getAcceptanceStatus(commflow.status) + " " + (commflow.opinion == null ? "" : commflow.opinion));
                    // A record without a type leaves send.commflow.type null, so submitting will
                    // ask the user to pick one.
                    if (commflow.type != null) {
                        tv_type.setText(commflow.type.name);
                        send.commflow.type = commflow.type.code;
                    }
                    et_content.setText(commflow.content);
                    et_remark.setText(commflow.remark);
                    // The server's attachments replace the list. They carry non-zero ids, so
                    // uploadFiles reuses them instead of uploading them again. Images picked
                    // before this reply are dropped from the list.
                    files.clear();
                    files.addAll(commflow.files);
                    showFiles();
                } else {
                    ToastUtils.makeText(AddCommonAuditActivity.this, DDZResponseUtils.GetReCode(detail));
                }
            }
        });
    }

    private void showFiles() {
        ll_files.removeAllViews();
        // Each thumbnail is 64 dp square converted to pixels; for example, density 3.0 gives 192
        // px.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (ImageIcon file : files) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // file.url is a server address for existing attachments and a local path for new
            // picks; the same image loader handles both.
            x.image().bind(imageView, file.url);
            ll_files.addView(imageView);
        }
    }

    private void getFunctionFlow() {
        FunctionFlowSend flowSend = new FunctionFlowSend();
        flowSend.userId = ddzCache.getAccountEncryId();
        flowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_COMMON_AUDIT;     //通用流程
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", flowSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                FunctionFlowGet flowGet = new Gson().fromJson(json, FunctionFlowGet.class);
                if (flowGet.rc == 0) {
                    // With zero flows the record is submitted with a null flowId, and with exactly
                    // one flow that flow is used without asking. With more than one, the user
                    // chooses in FunctionFlowListActivity, and onActivityResult resumes the chain
                    // with the chosen id.
                    if (flowGet.flows.size() == 0) {
                        send.flowId = null;
                        uploadFiles();
                    } else if (flowGet.flows.size() == 1) {
                        send.flowId = flowGet.flows.get(0).id;
                        uploadFiles();
                    } else {
                        Intent intent = new Intent(AddCommonAuditActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", flowGet);
                        startActivityForResult(intent, REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    ToastUtils.makeText(AddCommonAuditActivity.this, DDZResponseUtils.GetReCode(flowGet));
                }
            }
        });
    }

    /**
     * 已上传的附件沿用 id，本地新选的先上传再一起提交
     */
    private void uploadFiles() {
        // Cleared first because the chain can run again after a failed upload or a failed submit;
        // without this, ids from the earlier attempt would be repeated.
        send.commflow.fileIds.clear();
        ArrayList<String> paths = new ArrayList<>();
        for (ImageIcon file : files) {
            // A non-zero id means the file is already on the server, so its id is kept and nothing
            // is uploaded. An id of 0 marks a local path from the picker.
            if (file.id != 0) {
                send.commflow.fileIds.add((int) file.id);
            } else {
                paths.add(file.url);
            }
        }
        // With no new files the chain goes straight to doSubmit, sending only the kept ids.
        if (paths.size() == 0) {
            doSubmit();
            return;
        }
        DDZGetJason.uploadFiles(this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                CommonUploadmultifile upload = new Gson().fromJson(json, CommonUploadmultifile.class);
                // Uploaded ids are appended after the kept ones: kept [5] plus two uploads
                // returning 8 and 9 gives [5, 8, 9]. On failure nothing is submitted, and pressing
                // submit again restarts the chain from getFunctionFlow.
                if (upload != null && upload.rc == 0) {
                    for (CommonUploadmultifile.File file : upload.files) {
                        send.commflow.fileIds.add((int) file.id);
                    }
                    doSubmit();
                } else {
                    ToastUtils.makeText(AddCommonAuditActivity.this, DDZResponseUtils.GetReCode(upload));
                }
            }
        });
    }

    private void doSubmit() {
        // userId is set only at submit time; every other field was filled by earlier steps.
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/commflow/edit", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BaseGet result = new Gson().fromJson(json, BaseGet.class);
                if (result.rc == 0) {
                    ToastUtils.makeText(AddCommonAuditActivity.this, send.commflow.id == 0 ? "添加成功" : "修改成功");
                    // Closes without setting a result, so the opening screen has to reload on its
                    // own to show the change.
                    finish();
                } else {
                    ToastUtils.makeText(AddCommonAuditActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }

    @Event({R.id.tv_type, R.id.tv_add_file})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_type:
                // Guards against the types reply not having arrived yet or having failed.
                if (types.size() == 0) {
                    ToastUtils.makeText(this, "审批类型为空,请稍后选择");
                    return;
                }
                // names is built in the same order as types, so the dialog's which index maps
                // straight back to types.
                final String[] names = new String[types.size()];
                for (int i = 0; i < types.size(); i++) {
                    names[i] = types.get(i).name;
                }
                new AlertDialog.Builder(this).setTitle("审批类型").setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_type.setText(names[which]);
                        // Only the code is stored for the request; the name is for display.
                        send.commflow.type = types.get(which).code;
                    }
                }).show();
                break;
            case R.id.tv_add_file:
                // Multi-select picker with a camera option; its paths come back under
                // REQUEST_SELECT_PHOTO.
                MultiImageSelector selector = MultiImageSelector.create();
                selector.showCamera(true);
                selector.multi();
                selector.start(this, REQUEST_SELECT_PHOTO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the attachments unchanged, and a cancelled flow choice stops
        // the submit chain without sending anything.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SELECT_PHOTO) {
            ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
            if (paths != null) {
                for (String path : paths) {
                    // Only url and isImg are set here; uploadFiles relies on the id of such
                    // entries being 0 so that they get uploaded.
                    ImageIcon icon = new ImageIcon();
                    icon.url = path;
                    icon.isImg = true;
                    files.add(icon);
                }
                showFiles();
            }
        } else if (requestCode == REQUEST_FUNCTION_FLOW) {
            // Resumes the chain that getFunctionFlow paused; a missing extra yields flow id 0.
            send.flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
            uploadFiles();
        }
    }
}
