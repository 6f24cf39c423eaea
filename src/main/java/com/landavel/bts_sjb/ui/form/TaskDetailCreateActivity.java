/*
 * Edits one existing task, fetched by the id passed in the launching intent. getTaskDetail fills
 * the content field, due time, customer list, photo grid and executor grid, and the user can
 * change each of them through pickers that report back in onActivityResult. The photo list and the
 * executor list each keep a placeholder "add" entry at the end, so code that rebuilds either list
 * removes the placeholder first and appends it again afterwards. Saving is a chain of asynchronous
 * calls: doSave validates, uploadFiles sends newly picked images and collects image ids, and
 * uploadFinish posts the edit and closes the screen on success. Deleting asks for confirmation and
 * then posts the task id.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts_sjb.business.jasondata.TaskDelete;
import com.landavel.bts_sjb.business.jasondata.TaskDeleteSend;
import com.landavel.bts_sjb.business.jasondata.TaskDetailNew;
import com.landavel.bts_sjb.business.jasondata.TaskDetailSend;
import com.landavel.bts_sjb.business.jasondata.TaskEdit;
import com.landavel.bts_sjb.business.jasondata.TaskEditSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 任务修改
 */

public class TaskDetailCreateActivity extends DDZTitleActivity {

    /**
     * Views marked with ViewInject are filled by x.view().inject in onCreate, so they are null
     * until that call has run.
     */
    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.lv_cust)
    ListView lv_cust;
    @ViewInject(R.id.rl_time)
    RelativeLayout rl_time;
    @ViewInject(R.id.rl_person)
    RelativeLayout rl_person;
    /**
     * Customers linked to the task; the same list is filled from the detail response, replaced by
     * the customer picker's result and sent in the edit request.
     */
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer = new ArrayList<>();


    /**
     * Single placeholder instance for the executor grid. RemovePortraitAdd and AddPortraitAdd find
     * it with contains, so this one object is reused rather than a new one being made each time.
     */
    PortraitInfo portraitInfoAdd;

    /**
     * Task being edited; it is 0 when the launching intent has no TASK_ID extra.
     */
    long taskId;

    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;
    @ViewInject(R.id.et_task)
    EditText et_task;

    /**
     * Due time in milliseconds, set from the loaded task or from the date picker; -1 means none
     * has been set, and doSave then stops with a prompt.
     */
    long reqTime = -1;

    int exeUserId = -1;
    boolean canChange = false;
    /**
     * Photo grid entries. Server images carry an id, picked images carry a local path, and the
     * entry with isAddBtn set is kept last as the tap target for picking more.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Executor grid entries, with portraitInfoAdd kept as the last entry; only the entries before
     * it are real executors.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    private static final int REQUEST_PHOTO_IMAGE = 2;
    /**
     * Paths from the most recent image selection only; each selection is copied into lstPhoto as
     * it arrives.
     */
    private ArrayList<String> lstPhotoPath;
    /**
     * Server ids of the images to attach. uploadFiles rebuilds this on each save from the existing
     * ids plus the ids returned by the upload.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    /**
     * onActivityResult and onRequestPermissionsResult use these codes to tell which request is
     * answering, so the three activity request codes must stay distinct.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private final static int REQUEST_NOTIFLY = 1;
    private static final int REQUEST_CODE_CUSTOMER = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail_create);
        // Injection must come before loadView, which uses the injected views. loadIntent must also
        // run before loadView, because loadView starts the detail request that sends taskId.
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadIntent() {
        taskId = getIntent().getLongExtra("TASK_ID", 0L);
    }

    private void loadView() {

        setTitleBarText("任务编辑");

        // The grid starts with only the add tile, so it can be shown and tapped before the detail
        // response arrives.
        ImageIcon lastImageIcon = new ImageIcon();
        lastImageIcon.isAddBtn = true;
        lstPhoto.add(lastImageIcon);

        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();

        portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(TaskDetailCreateActivity.this, lstPortraitInfo, R.layout.view_image_text) {
            @Override
            public void convert(ViewATAHolder helper, PortraitInfo item, int position) {
                // The placeholder shows the add icon with a blank name; real executors load their
                // photo from item.url.
                if (item.isAdd) {
                    ImageView iv_portrait = (ImageView) helper.getView(R.id.iv_portrait);
                    iv_portrait.setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));
                    helper.setText(R.id.tv_name, "");
                } else {
                    ImageView iv_portrait = (ImageView) helper.getView(R.id.iv_portrait);
                    // Photos are drawn as circles, and a failed load falls back to the default
                    // portrait drawable.
                    ImageOptions options = new ImageOptions.Builder()
                            .setCircular(true)
                            .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))//失败图片
                            .build();

                    x.image().bind(iv_portrait, item.url, options);
                    helper.setText(R.id.tv_name, item.name);
                }
            }
        };
        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);

        portraitInfoAdd = new PortraitInfo();
        portraitInfoAdd.isAdd = true;

        customerAdapter = new CommonATAAdapter<ReimbursementCustomerList.Customer>(TaskDetailCreateActivity.this, lstCustomer, R.layout.view_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder helper, final ReimbursementCustomerList.Customer item, int position) {

                helper.setText(R.id.tv_cust_name, item.custName);
                helper.setText(R.id.tv_addr, item.addr);
                // The money field of the shared row layout is hidden; the edit request sends only
                // each customer's id and type.
                helper.setViewVisible(R.id.et_money, View.GONE);

                helper.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row taps are ignored unless isClicked is set. custType picks the target
                        // screen: 1 goes through CustomerSimpleDetailView, 2 passes the id as
                        // AFTER_CUSTOMER_REPAIRID and 3 passes it as DEPART_ID. Any other type
                        // does nothing.
                        if (isClicked) {
                            switch (item.custType) {
                                case 1:
                                    CustomerSimpleDetailView.goInfoActivity(TaskDetailCreateActivity.this, ddzCache, item.custId, 0, 0);
                                    break;
                                case 2:
                                    Intent intent1 = new Intent(TaskDetailCreateActivity.this, AfterDispatchContentActivity.class);
                                    intent1.putExtra("AFTER_CUSTOMER_REPAIRID", item.custId);
                                    startActivity(intent1);
                                    break;
                                case 3:
                                    Intent intent = new Intent(TaskDetailCreateActivity.this, WholesaleCustomerDetailActivity.class);
                                    intent.putExtra("DEPART_ID", item.custId);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    }
                });

            }
        };
        lv_cust.setAdapter(customerAdapter);
        lv_cust.setEnabled(false);

        // Detail loading starts only after all three adapters exist, because the response handler
        // notifies them.
        loadInfo();

    }


    private void loadEvent() {
        rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePick();
            }
        });

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile reacts here; taps on photos are not handled by this listener.
                ImageIcon imageIcon = lstPhoto.get(position);
                if (imageIcon.isAddBtn) {
                    pickImage(REQUEST_PHOTO_IMAGE);
                }
            }
        });
        gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                ///点击选择联系人.
                if (lstPortraitInfo.get(position).isAdd) {
                    Intent intent = new Intent(TaskDetailCreateActivity.this, SelectContactsActivity.class);
                    // The placeholder is taken out while the current executors are put into the
                    // intent and the selector is launched. It is then put back so the grid still
                    // shows the add tile. The selection returns under REQUEST_NOTIFLY.
                    RemovePortraitAdd();

                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(intent, REQUEST_NOTIFLY);

                    AddPortraitAdd();

                } else {
                    // Tapping a real executor asks for confirmation and then removes that entry.
                    new DeleteLogUtil(TaskDetailCreateActivity.this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {

                            // position is the one captured at tap time. Removing a real entry
                            // leaves the placeholder last, and AddPortraitAdd appends it only if
                            // it is absent.
                            lstPortraitInfo.remove(position);

                            AddPortraitAdd();

                            portraitInfoCommonATAAdapter.notifyDataSetChanged();


                        }
                    }).showDialog("确定删除？");
                }

            }
        });

        rl_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current customers are sent along with the picker launch; its result replaces
                // the whole list under REQUEST_CODE_CUSTOMER.
                Intent intent = new Intent(TaskDetailCreateActivity.this, ReimbursementCustomerListActivity.class);
                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstCustomer);
                startActivityForResult(intent, REQUEST_CODE_CUSTOMER);
            }
        });

    }

    private void pickImage(int requestCode) {
        // 申请动态权限.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            String rationale = getString(R.string.mis_permission_rationale);
            requestPermission(permission, rationale, REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // Pick Image
            MultiImageSelector.create(this)
                    .showCamera(true)
                    .multi()
                    .start(this, requestCode);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system reports that a rationale should be shown, the request is made only after
        // the user confirms the explanation dialog, and cancelling makes no request. Otherwise the
        // system prompt is shown directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(
                                    TaskDetailCreateActivity.this,
                                    new String[]{permission},
                                    requestCode);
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
        // Only the storage request code is handled here; any other code is passed to the
        // superclass.
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                // Only one permission is ever requested under this code, so the first result is
                // the one that matters. An interrupted request delivers no result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showDatePick() {
        // The picker opens at the current time. Its callback stores both the displayed text and
        // the value derived from it, so tv_time and reqTime change together.
        DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", ATADateUtils.getDateLongs(new Date()), 2, 0, new DialogUIDateTimeSaveListener() {
            @Override
            public void onSaveSelectedDate(int thisTag, String string) {
                tv_time.setText(string);
                // The text is read with the same pattern that getTaskDetail uses to display the
                // loaded time.
                reqTime = ATADateUtils.str2long(string, "yyyy-MM-dd HH:mm");
            }

            @Override
            public void onCancelSelectedDate() {

            }
        }).show();
    }

    private void loadInfo() {
        getTaskDetail();
    }

    @Event({R.id.btn_save, R.id.btn_delete})
    private void OnClick(View v) {
        // Both buttons are bound through the Event annotation during injection. Delete asks for
        // confirmation first, and save goes through the checks in doSave.
        switch (v.getId()) {
            case R.id.btn_delete:
                new DeleteLogUtil(TaskDetailCreateActivity.this, new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        doDelete();
                    }
                }).showDialog("确认删除?");
                break;

            case R.id.btn_save:
                doSave();
                break;
        }

    }

    private void getTaskDetail() {

        TaskDetailSend taskDetailSend = new TaskDetailSend();
        taskDetailSend.userId = ddzCache.getAccountEncryId();
        taskDetailSend.taskId = taskId;
        // Requests the task with isRead 0. The response fills the screen only when rc is 0 and a
        // task is present; otherwise nothing on screen changes.
        taskDetailSend.isRead = (0);
        String js = taskDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/task/detailnew", js
                , new IGetJason() {
                    @Override
                    public void onSuccess(String jasonString) {
                        Gson gson = new Gson();
                        TaskDetailNew taskDetailNew = gson.fromJson(jasonString, TaskDetailNew.class);
                        if (taskDetailNew.rc == (0) && taskDetailNew.task != null) {
                            et_task.setText(taskDetailNew.task.content);
                            tv_time.setText(ATADateUtils.getStrTime(new Date(taskDetailNew.task.reqTime), "yyyy-MM-dd HH:mm"));
                            reqTime = taskDetailNew.task.reqTime;

                            // Server customers are copied into the picker's customer type, so one
                            // list can be shown, passed to the picker and sent in the edit
                            // request. They are appended to lstCustomer, not replacing it.
                            for (TaskDetailNew.Task.Customer customer : taskDetailNew.task.customer) {
                                ReimbursementCustomerList.Customer temp = new ReimbursementCustomerList.Customer();
                                temp.custId = customer.id;
                                temp.custType = customer.custType;
                                temp.custName = customer.name;
                                temp.addr = customer.addr;
                                temp.phoneNo = customer.phoneNo;
                                lstCustomer.add(temp);
                            }

                            refreshCust();

                            // The add tile is dropped, server images are appended with their ids,
                            // and a fresh add tile goes back at the end. Keeping each id lets
                            // uploadFiles send it directly instead of uploading that image again.
                            for (int i = 0; i < lstPhoto.size(); i++) {
                                if (lstPhoto.get(i).isAddBtn)
                                    lstPhoto.remove(i);
                            }
                            for (TaskDetailNew.Task.Image image : taskDetailNew.task.images) {
                                ImageIcon temp = new ImageIcon();
                                temp.url = image.url;
                                temp.id = image.id;
                                temp.showDelete = true;
                                lstPhoto.add(temp);
                            }

                            ImageIcon lastImageIcon = new ImageIcon();
                            lastImageIcon.isAddBtn = true;
                            lstPhoto.add(lastImageIcon);
                            photoCommonATAAdapter.notifyDataSetChanged();

                            lstPortraitInfo.clear();
                            RemovePortraitAdd();
                            // Each detail maps to one executor, and contains skips an entry equal
                            // to one already added. An executor who appears in several details is
                            // therefore listed once.
                            for (TaskDetailNew.Task.Detail detailNew : taskDetailNew.task.details) {
                                PortraitInfo temp = new PortraitInfo();
                                temp.id = detailNew.exeUserId;
                                temp.name = detailNew.exeUserName;
                                temp.url = detailNew.photoUrl;
                                if (!lstPortraitInfo.contains(temp))
                                    lstPortraitInfo.add(temp);
                            }

                            AddPortraitAdd();

                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                        }

                    }
                });

    }

    /**
     * Together these keep at most one placeholder in the list. AddPortraitAdd appends at the end,
     * so calling Remove before refilling and Add afterwards keeps the placeholder last.
     */
    private void RemovePortraitAdd() {
        if (lstPortraitInfo.contains(portraitInfoAdd))
            lstPortraitInfo.remove(portraitInfoAdd);
    }

    private void AddPortraitAdd() {
        if (!lstPortraitInfo.contains(portraitInfoAdd))
            lstPortraitInfo.add(portraitInfoAdd);
    }

    private void doSave() {

        // The content check applies only while canChange is true; the time and executor checks
        // always run.
        if (canChange && et_task.getText().toString().length() == 0) {
            Toast.makeText(TaskDetailCreateActivity.this, "请输入任务内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (reqTime == -1) {
            Toast.makeText(TaskDetailCreateActivity.this, "请输入要求完成日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // only the "add" placeholder is left, so no executor was chosen
        if (lstPortraitInfo.size() == 1) {
            Toast.makeText(TaskDetailCreateActivity.this, "请选择执行人", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The checks have passed. The edit request is sent from the upload callback, not from
            // here.
            uploadFiles();
        }

    }

    public void uploadFinish() {
        // Builds the edit request from the current screen state. It depends on uploadFiles having
        // filled lstPhotoId first.
        TaskEditSend taskEditSend = new TaskEditSend();
        taskEditSend.userId = ddzCache.getAccountEncryId();
        taskEditSend.task = new TaskEditSend.Task();
        taskEditSend.task.id = taskId;
        taskEditSend.task.content = et_task.getText().toString();
        taskEditSend.task.reqTime = (reqTime);
        taskEditSend.task.exeUserId = (exeUserId);
        // The image list holds exactly the ids in lstPhotoId; an image whose id is not there is
        // not sent.
        taskEditSend.task.images.clear();
        for (int i = 0; i < lstPhotoId.size(); i++) {
            TaskEditSend.Task.Image image = new TaskEditSend.Task.Image();
            image.id = (lstPhotoId.get(i));
            taskEditSend.task.images.add(image);
        }


        taskEditSend.task.exeUserIds.clear();
        // The placeholder is skipped. Each id is turned into text and then parsed as an int, which
        // throws NumberFormatException if the text is not a valid int.
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if (!lstPortraitInfo.get(i).isAdd)
                taskEditSend.task.exeUserIds.add(Integer.parseInt(String.valueOf(lstPortraitInfo.get(i).id)));
        }

        // Only id and custType are sent for each customer.
        for (ReimbursementCustomerList.Customer customer : lstCustomer) {
            TaskEditSend.Task.Customer temp = new TaskEditSend.Task.Customer();
            temp.id = customer.custId;
            temp.custType = customer.custType;
            taskEditSend.task.customer.add(temp);
        }


        String js = taskEditSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/task/edit", js
                , new IGetJason() {
                    @Override
                    public void onSuccess(String jasonString) {
                        Gson gson = new Gson();
                        TaskEdit taskEdit = gson.fromJson(jasonString, TaskEdit.class);
                        // On rc 0 the screen closes. Otherwise the message for the code is shown
                        // and the screen stays open.
                        if (taskEdit.rc == (0)) {
                            Toast.makeText(TaskDetailCreateActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(TaskDetailCreateActivity.this, DDZResponseUtils.GetReCode(taskEdit), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    private void doDelete() {
        TaskDeleteSend taskDeleteSend = new TaskDeleteSend();
        taskDeleteSend.userId = ddzCache.getAccountEncryId();
        taskDeleteSend.taskId = taskId;

        String js = taskDeleteSend.getJsonString();
        // This runs only after the confirm dialog in OnClick. Like the edit call, it closes the
        // screen only when rc is 0.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/task/delete", js
                , new IGetJason() {
                    @Override
                    public void onSuccess(String jasonString) {
                        Gson gson = new Gson();
                        TaskDelete taskDelete = gson.fromJson(jasonString, TaskDelete.class);
                        if (taskDelete.rc == (0)) {
                            Toast.makeText(TaskDetailCreateActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(TaskDetailCreateActivity.this, DDZResponseUtils.GetReCode(taskDelete), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch acts only on RESULT_OK, so a cancelled picker leaves the lists unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                lstPhotoPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                // The add tile is taken out so that newly picked paths go after the existing
                // photos, and a fresh add tile is appended last. Picked entries get no id here,
                // which is how uploadFiles recognises them as files to upload.
                for (int i = 0; i < lstPhoto.size(); i++) {
                    if (lstPhoto.get(i).isAddBtn)
                        lstPhoto.remove(i);
                }
                for (String path : lstPhotoPath) {
                    ImageIcon temp = new ImageIcon();
                    temp.url = path;
                    temp.tag = "";
                    temp.showDelete = true;
                    lstPhoto.add(temp);
                    sb.append(path).append("\n");
                }
                Log.i("DDZTAG", sb.toString());

                ImageIcon lastImageIcon = new ImageIcon();
                lastImageIcon.isAddBtn = true;
                lstPhoto.add(lastImageIcon);

                photoCommonATAAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_NOTIFLY) {
            if (resultCode == RESULT_OK) {
                // The returned list replaces the current executors in its own order, with equal
                // entries dropped and the placeholder added back at the end.
                ArrayList<PortraitInfo> lstPortraitInfoChanged = data.getParcelableArrayListExtra("PARCELABLE");
                if (lstPortraitInfo != null) {
                    RemovePortraitAdd();
                    lstPortraitInfo.clear();

                    for (PortraitInfo temp : lstPortraitInfoChanged) {
                        if (!lstPortraitInfo.contains(temp))
                            lstPortraitInfo.add(temp);
                    }

                    AddPortraitAdd();

                    portraitInfoCommonATAAdapter.notifyDataSetChanged();
                }

            }
        } else if (requestCode == REQUEST_CODE_CUSTOMER) {
            if (resultCode == RESULT_OK) {
                lstCustomer.clear();
                // The picker's list fully replaces the customers, and refreshCust then resizes the
                // list view to match.
                lstCustomer.addAll(data.<ReimbursementCustomerList.Customer>getParcelableArrayListExtra("PARCELABLE"));
                refreshCust();
            }
        }
    }

    private void refreshCust() {
        ViewGroup.LayoutParams layoutParams = lv_cust.getLayoutParams();
        // Height grows with the count: 3 customers give 3 × (50 + 11) = 183, which dip2px converts
        // to pixels. With no customers the height becomes dip2px(0).
        layoutParams.height = DensityUtil.dip2px(this, lstCustomer.size() * (50 + 11));
        lv_cust.setLayoutParams(layoutParams);
        customerAdapter.notifyDataSetChanged();
    }

    public void uploadFiles() {
        // Cleared first so that repeated saves do not add the same ids twice.
        lstPhotoId.clear();
        final ArrayList<String> filePaths = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon iconFile = lstPhoto.get(i);
            // An entry is uploaded when it is not the add tile, is marked isImg, has a url and has
            // id 0. An entry with a non-zero id contributes that id directly. For example, two
            // loaded photos and one newly picked photo marked isImg give two ids here and one path
            // to upload.
            if (!iconFile.isAddBtn && iconFile.isImg && !ATAStringUtils.isNullOrEmpty(iconFile.url) && iconFile.id == 0) {
                filePaths.add(iconFile.url);
            } else if (iconFile.id != 0) {
                lstPhotoId.add(iconFile.id);
            }
        }

        // The upload call is made even when filePaths is empty.
        DDZGetJason.uploadFiles(this, filePaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                Gson gSon = new Gson();
                CommonUploadmultifile commonUploadmultifile = gSon.fromJson(jasonString, CommonUploadmultifile.class);
                // Returned file ids are appended after the ids of images already on the server.
                if (commonUploadmultifile != null && commonUploadmultifile.rc == (0)) {
                    for (CommonUploadmultifile.File file : commonUploadmultifile.files) {
                        lstPhotoId.add(file.id);
                    }
                } else if (!filePaths.isEmpty()) {
                    Toast.makeText(TaskDetailCreateActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This runs after a successful upload, or after any upload response when no new
                // images were picked, even when rc is not 0. In that case only the ids of images
                // that were already on the server go into the edit request.
                uploadFinish();
            }
        });
    }
}
