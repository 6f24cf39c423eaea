/*
 * Shows one pending task and lets the user finish it with a remark and photos. On creation the
 * task id is read from the intent, and the task detail is requested from the enterprise server.
 * The reply fills the header text, the customer list and a grid of the task's existing images.
 * Photos chosen through the picker are shown in the ligv_file grid. Pressing OK checks the remark,
 * uploads any picked photos that have no server id yet, gathers all photo ids in lstPhotoId and
 * then posts the finish request, closing the screen when the server accepts it.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts_sjb.business.jasondata.TaskDetailNew;
import com.landavel.bts_sjb.business.jasondata.TaskDetailSend;
import com.landavel.bts_sjb.business.jasondata.TaskEdit;
import com.landavel.bts_sjb.business.jasondata.TaskFinishSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynDailyAdapter;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TaskDetailWaitActivity extends DDZTitleActivity {

    @ViewInject(R.id.lv_cust)
    ListView lv_cust;
    @ViewInject(R.id.ligv_file)
    LineTextTitleAndImageIconGridView ligv_file;

    @ViewInject(R.id.et_exeremark)
    EditText et_exeremark;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_creater_name)
    TextView tv_creater_name;
    @ViewInject(R.id.tv_reqtime)
    TextView tv_reqtime;
    @ViewInject(R.id.gv_img_show)
    GridViewNoScroll gv_img_show;

    /**
     * Task being handled. It stays 0 when the intent carries no TASK_ID extra, and it is sent
     * unchanged in both the detail request and the finish request.
     */
    long taskId;


    /**
     * Backed by lstCustomer, so rows appear only after getTaskDetail fills that list and
     * refreshCust notifies the adapter.
     */
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    /**
     * Created only when the loaded task has at least one image; otherwise it stays null.
     */
    ImageIconGridViewDynDailyAdapter imageIconGridViewDynAdapter;

    /**
     * Request codes: 100 routes the picker result to onActivityResult, and 101 matches the storage
     * permission request handled in onRequestPermissionsResult.
     */
    public final int REQUEST_SELECT_PHOTO = 100;
    protected final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;


    /**
     * Images already attached to the task, taken from the detail reply and shown in gv_img_show.
     */
    ArrayList<ImageIcon> lstPhoto=new ArrayList<>();
    /**
     * Server ids sent as the finish request's photos. uploadFiles rebuilds this list on every OK
     * press.
     */
    ArrayList<Long> lstPhotoId=new ArrayList<>();
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail_wait);

        // Injection must run before the load steps, because they use the annotated views.
        x.view().inject(this);

        // Order matters: taskId is read before loadInfo sends it, and the adapters exist before
        // the network reply fills them.
        loadIntent();
        loadView();
        loadEvent();

        loadInfo();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        taskId = intent.getLongExtra("TASK_ID", 0);
    }

    private void loadView() {
        setTitleBarText("任务处理");
        customerAdapter = new CommonATAAdapter<ReimbursementCustomerList.Customer>(TaskDetailWaitActivity.this, lstCustomer, R.layout.view_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder holder, final ReimbursementCustomerList.Customer item, int position) {
                holder.setText(R.id.tv_cust_name, item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                holder.setViewVisible(R.id.et_money, View.GONE);
                Log.d("打印测试", "item.custType:  "+item.custType);
                holder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps act only while isClicked is true. custType picks the target screen:
                        // 1 opens the customer info view, 2 the after-dispatch screen with custId
                        // as AFTER_CUSTOMER_REPAIRID, and 3 the wholesale customer screen with
                        // custId as DEPART_ID. Any other value does nothing.
                        if(isClicked)
                        {
                            switch (item.custType) {
                                case 1:
                                    CustomerSimpleDetailView.goInfoActivity(TaskDetailWaitActivity.this, ddzCache, item.custId, 0,0);
                                    break;
                                case 2:
                                    Intent intent2 = new Intent(TaskDetailWaitActivity.this,
                                            AfterDispatchContentActivity.class);
                                    intent2.putExtra("AFTER_CUSTOMER_REPAIRID", item.custId);
                                    startActivity(intent2);
                                    break;
                                case 3:
                                    Intent intent3 = new Intent(TaskDetailWaitActivity.this,
                                            WholesaleCustomerDetailActivity.class);
                                    intent3.putExtra("DEPART_ID", item.custId);
                                    startActivity(intent3);
                                    break;
                            }

                        }

                    }
                });
            }
        };

        lv_cust.setAdapter(customerAdapter);
        lv_cust.setEnabled(false);

        ligv_file.setTitle("图片");
        ArrayList<ImageIcon> lstImageIcon = new ArrayList<>();
        // Starts the editable image grid empty. Its add button calls pickImage, and picked photos
        // are shown through onActivityResult.
        ligv_file.showDatums(lstImageIcon, true, true);
        ligv_file.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long id) {
                pickImage();
            }

            @Override
            public void onLongClick(long id) {

            }
        });

    }

    private void loadInfo() {
        getTaskDetail();
    }

    private void loadEvent() {

    }

    @Event({R.id.btn_ok})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                if (checkFormat()) {
                    uploadFiles();
                }
                break;
        }
    }

    private void uploadFiles() {
        // Cleared first so that pressing OK again after a failed submit does not send the same ids
        // twice.
        lstPhotoId.clear();
        ArrayList<ImageIcon> lstImageIcon = ligv_file.getLstImageIcon();
        ArrayList<String> files_path = new ArrayList<>();
        for (int i = 0; i < lstImageIcon.size(); i++) {
            ImageIcon icon = lstImageIcon.get(i);
            // Splits grid entries into three groups. Local picks (not the add button, non-empty
            // url, id 0) are queued for upload, entries with a server id are kept by id, and the
            // rest are skipped. Example: an add button, server image id 5 and one picked path give
            // files_path with one path and lstPhotoId [5]. If the upload returns id 9, the finish
            // request carries [5, 9].
            if (!icon.isAddBtn && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {
                files_path.add(icon.url);
            } else if(icon.id!=0) {
                lstPhotoId.add(icon.id);
            }
        }
        if (files_path.size() != 0) {
            DDZGetJason.uploadFiles(this, files_path, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(result, CommonUploadmultifile.class);
                    // On a failed or unparsable upload response the user is told and nothing is
                    // submitted, so the task is not finished without the new files.
                    if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                        // Uploaded ids are appended after the ids kept from existing images.
                        for (CommonUploadmultifile.File file : commonUploadmultifile.files) {
                            lstPhotoId.add(file.id);
                        }
                    } else {
                        Toast.makeText(TaskDetailWaitActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    doSubmit();
                }
            });
        } else {
            // With nothing new to upload, the request is submitted at once using only the existing
            // ids.
            doSubmit();
        }
    }

    private boolean checkFormat() {
        // Only an empty remark is rejected; a remark of spaces passes.
        if (et_exeremark.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入完成说明", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void getTaskDetail() {
        TaskDetailSend inputParameterTaskDetail = new TaskDetailSend();
        // Request body for /task/detailnew: the account id from ddzCache.getAccountEncryId, the
        // task id, and isRead set to 1.
        inputParameterTaskDetail.userId = ddzCache.getAccountEncryId();
        inputParameterTaskDetail.taskId = taskId;
        inputParameterTaskDetail.isRead = 1;
        String send = inputParameterTaskDetail.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/task/detailnew", send, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                TaskDetailNew taskDetailNew = new Gson().fromJson(result, TaskDetailNew.class);
                if (taskDetailNew.rc == 0) {
                    if (taskDetailNew.task != null) {
                        tv_creater_name.setText("创建人："+taskDetailNew.task.createUserName);
                        tv_content.setText(taskDetailNew.task.content);
                        // new Date reads reqTime as epoch milliseconds, and the time is shown as
                        // yyyy-MM-dd HH:mm.
                        tv_reqtime.setText("要求完成时间:"+ATADateUtils.getStrTime(new Date(taskDetailNew.task.reqTime), "yyyy-MM-dd HH:mm"));

                        // Each server customer is copied into the reimbursement customer type that
                        // the shared adapter expects, keeping id, type, name, address and phone.
                        // Rows are appended to lstCustomer, not swapped in.
                        for (TaskDetailNew.Task.Customer customer:taskDetailNew.task.customer)
                        {
                            ReimbursementCustomerList.Customer item = new ReimbursementCustomerList.Customer();
                            item.custId = customer.id;
                            item.custType=customer.custType;
                            item.custName = customer.name;
                            item.addr = customer.addr;
                            item.phoneNo = customer.phoneNo;
                            lstCustomer.add(item);
                        }
                        // Resizes the list and refreshes the adapter once all customers are in.
                        refreshCust();

                        if(taskDetailNew.task.images.size()>0)
                        {
                            for(int i=0;i<taskDetailNew.task.images.size();i++)
                            {
                                ImageIcon icon = new ImageIcon();
                                icon.id = taskDetailNew.task.images.get(i).id;
                                icon.url = taskDetailNew.task.images.get(i).url;
                                icon.ext = taskDetailNew.task.images.get(i).ext;
                                lstPhoto.add(icon);
                            }

                            // The adapter receives gv_img_show in its constructor; no setAdapter
                            // call is made here.
                            imageIconGridViewDynAdapter = new ImageIconGridViewDynDailyAdapter(TaskDetailWaitActivity.this, lstPhoto, R.layout.view_image_icon, gv_img_show,  false, 10, 78);
                        }
                    }
                } else {
                    // A non-zero rc shows the message that DDZResponseUtils derives from the
                    // reply.
                    Toast.makeText(TaskDetailWaitActivity.this, DDZResponseUtils.GetReCode(taskDetailNew), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void refreshCust() {
        ViewGroup.LayoutParams layoutParams = lv_cust.getLayoutParams();
        // Each row gets 61 dp, so the list is tall enough for every row. For example, three
        // customers give 183 dp, which DensityUtil converts to pixels.
        layoutParams.height = DensityUtil.dip2px(TaskDetailWaitActivity.this, lstCustomer.size() * 61);
        lv_cust.setLayoutParams(layoutParams);
        customerAdapter.notifyDataSetChanged();
    }

    private void doSubmit() {
        TaskFinishSend taskFinishSend=new TaskFinishSend();
        taskFinishSend.userId=ddzCache.getAccountEncryId();
        taskFinishSend.taskId=taskId;
        taskFinishSend.exeRemark=et_exeremark.getText().toString();
        // The list object itself is assigned, holding the existing and uploaded ids collected by
        // uploadFiles.
        taskFinishSend.photos=lstPhotoId;
        String send=taskFinishSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(TaskDetailWaitActivity.this, ddzCache.getEnterpriseUrl(), "/task/finish", send, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                TaskEdit taskEdit= new Gson().fromJson(result, TaskEdit.class);
                // rc 0 means the finish was accepted and the screen closes. Otherwise the server's
                // error is shown and the user can press OK again.
                if(taskEdit.rc==0)
                {
                    Toast.makeText(TaskDetailWaitActivity.this,"完成",Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(TaskDetailWaitActivity.this,DDZResponseUtils.GetReCode(taskEdit),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void pickImage() {

        // READ_EXTERNAL_STORAGE is checked only from Jelly Bean (API 16) on, where that permission
        // exists. Without it, the permission is requested and the picker is not opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && android.support.v4.app.ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            ligv_file.getImageIconResult().size();

            // Opens the multi-image picker with a camera option. Its result returns to
            // onActivityResult under REQUEST_SELECT_PHOTO.
            MultiImageSelector selector = MultiImageSelector.create();
            selector.showCamera(true);
            selector.multi();
            selector.start(this, REQUEST_SELECT_PHOTO);

        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When Android says a rationale should be shown, a dialog explains it first, and only its
        // OK button sends the request; cancel drops it. Otherwise the request goes out directly.
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new android.support.v7.app.AlertDialog.Builder(this).setTitle(R.string.mis_permission_dialog_title).setMessage(rationale).setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    android.support.v4.app.ActivityCompat.requestPermissions(TaskDetailWaitActivity.this, new String[]{permission}, requestCode);
                }
            }).setNegativeButton(R.string.mis_permission_dialog_cancel, null).create().show();
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                // Only reads the result. Granting the permission does not reopen the picker, so
                // the user must tap add again. An empty grantResults array, which Android can
                // deliver when the request is interrupted, is treated as denied.
                int permission = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PHOTO) {
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                ArrayList<ImageIcon> lstImageIcon = new ArrayList<>();
                // Each selected path becomes an icon whose id is left unset, so uploadFiles treats
                // it as a new file to upload.
                for (String path : paths) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = path;
                    icon.tag = "";
                    lstImageIcon.add(icon);
                }
                ligv_file.showDatums(lstImageIcon, true, true);
            }
        }
    }

}
