/*
 * Runs the screen for creating a new task, where the user enters content, picks a due date and
 * time, attaches photos, chooses executors and links customers. The selections live in lstPhoto,
 * lstPortraitInfo and lstCustomer, each shown through its own adapter, and onActivityResult
 * refreshes them from the picker screens. The photo grid and the executor grid each end with a
 * placeholder tile that opens a picker when tapped. Submitting checks the input, uploads any new
 * photos, collects image ids and posts the task to "/task/edit", finishing with RESULT_OK when the
 * server accepts it.
 */
package com.landavel.bts_sjb.ui.form;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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
import com.elberio.platform.ui.widget.BarTitleATAView;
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
import com.landavel.bts_sjb.business.jasondata.TaskEdit;
import com.landavel.bts_sjb.business.jasondata.TaskEditSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TaskAddActivity extends DDZTitleActivity {

    @ViewInject(R.id.et_task)
    EditText et_task;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.rl_time)
    RelativeLayout rl_time;
    @ViewInject(R.id.rl_person)
    RelativeLayout rl_person;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;
    @ViewInject(R.id.lv_cust)
    ListView lv_cust;

    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;
    /**
     * The one placeholder "add" tile for the executor grid; RemovePortraitAdd and AddPortraitAdd
     * find it with contains, so this same instance is reused for the life of the screen.
     */
    PortraitInfo portraitInfoAdd;

    /**
     * Request body kept across submit attempts; doSubmitAfterUploadFiles gives it a fresh task on
     * every attempt.
     */
    TaskEditSend taskEditSend = new TaskEditSend();
    private ArrayList<String> lstPhotoPath;
    private final static int REQUEST_PHOTO_IMAGE = 2;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;

    private boolean isUpload = false;
    /**
     * -1 means no date has been picked yet, and doSubmit will not submit while it holds -1.
     */
    long reqTime = -1;
    /**
     * Chosen photos, followed by one add-button tile that is kept last.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    /**
     * Image ids for the request, rebuilt by each uploadFiles call: first the photos that already
     * carry a server id, then the ids the upload returns.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer = new ArrayList<>();

    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    /**
     * The request codes tell apart the three picker results handled in onActivityResult.
     */
    private final static int REQUEST_NOTIFLY = 1;
    private final static int REQUEST_CODE_CUSTOMER = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_add);
        // Injection must follow setContentView so the annotated views can be found, and must come
        // before loadView, which uses them.
        x.view().inject(this);
        loadView();
        loadEvent();
    }

    private void loadView() {
        this.setTitleBarText("添加任务");
        this.setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });

        // The photo grid starts with only the add tile, so it always has a tap target.
        ImageIcon addImage = new ImageIcon();
        addImage.isAddBtn = true;
        lstPhoto.add(addImage);

        customerAdapter = new CommonATAAdapter<ReimbursementCustomerList.Customer>(this, lstCustomer, R.layout.view_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder holder, ReimbursementCustomerList.Customer item, int position) {
                holder.setText(R.id.tv_cust_name, item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                holder.setViewVisible(R.id.et_money, View.GONE);
            }
        };
        lv_cust.setAdapter(customerAdapter);
        // Rows do not respond to taps; customers are changed only through rl_person.
        lv_cust.setEnabled(false);

        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();

        portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(this, lstPortraitInfo, R.layout.view_image_text) {
            @Override
            public void convert(ViewATAHolder holder, PortraitInfo item, int position) {
                if (item.isAdd) {
                    ImageView iv_portrait = (ImageView) holder.getView(R.id.iv_portrait);
                    Drawable drawable = TaskAddActivity.this.getResources().getDrawable(R.drawable.ic_daily_addportrait);
                    iv_portrait.setImageDrawable(drawable);
                    holder.setText(R.id.tv_name, "");
                } else {
                    ImageView iv_portrait = (ImageView) holder.getView(R.id.iv_portrait);
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setCircular(true)
                            .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))
                            .build();
                    x.image().bind(iv_portrait, item.url, imageOptions);
                    holder.setText(R.id.tv_name, item.name);
                }
            }
        };
        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);

        // Created after the adapter is set; the grid then starts with just this tile, which
        // doSubmit relies on when it treats a list of size 1 as having no executor.
        portraitInfoAdd = new PortraitInfo();
        portraitInfoAdd.isAdd = true;
        AddPortraitAdd();
    }

    private void loadEvent() {
        rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUIDateTimeSaveListener dateTimeSaveListener = new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String strDate) {
                        tv_time.setText(strDate);
                        // The parsed value, not the label, is what gets submitted and what
                        // doSubmit checks, so the pattern must match the format the picker
                        // returns.
                        reqTime = ATADateUtils.str2long(strDate, "yyyy-MM-dd HH:mm");
                    }

                    @Override
                    public void onCancelSelectedDate() {
                    }
                };
                // date type 2: year-month-day hour:minute picker
                DialogUIUtils.showDatePick(TaskAddActivity.this, Gravity.CENTER, "选择日期", ATADateUtils.getDateLongs(new Date()), 2, 0, dateTimeSaveListener).show();
            }
        });

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile opens the picker; tapping an existing photo does nothing here.
                if (lstPhoto.get(position).isAddBtn) {
                    pickImage(REQUEST_PHOTO_IMAGE);
                }
            }
        });

        gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (lstPortraitInfo.get(position).isAdd) {
                    Intent intent = new Intent(TaskAddActivity.this, SelectContactsActivity.class);
                    // The placeholder is taken out before the list is put into the intent, so the
                    // contacts screen gets only real executors, and it is put back once the
                    // activity has started.
                    RemovePortraitAdd();
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(intent, REQUEST_NOTIFLY);
                    AddPortraitAdd();
                } else {
                    // Deleting a real executor needs confirmation; the placeholder is still in the
                    // list then, so AddPortraitAdd does nothing and the grid just refreshes.
                    new DeleteLogUtil(TaskAddActivity.this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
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
                Intent intent = new Intent(TaskAddActivity.this, ReimbursementCustomerListActivity.class);
                // The current selection is sent along, and the result replaces lstCustomer
                // completely.
                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstCustomer);
                startActivityForResult(intent, REQUEST_CODE_CUSTOMER);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO_IMAGE) {
            if (resultCode == RESULT_OK) {
                lstPhotoPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();

                // Takes the trailing add tile out so the new photos go before it; they are added
                // to the existing photos, not in place of them.
                for (int i = 0; i < lstPhoto.size(); i++) {
                    if (lstPhoto.get(i).isAddBtn) {
                        lstPhoto.remove(i);
                    }
                }

                for (String path : lstPhotoPath) {
                    ImageIcon tmp = new ImageIcon();
                    tmp.url = path;
                    tmp.tag = "";
                    tmp.showDelete = true;
                    lstPhoto.add(tmp);
                    sb.append(path).append("\n");
                }
                Log.i("DDZTAG", sb.toString());

                // Puts the add tile back last, so for example [A, add] plus picked p1 and p2
                // becomes [A, p1, p2, add].
                ImageIcon addImage = new ImageIcon();
                addImage.isAddBtn = true;
                lstPhoto.add(addImage);
                photoCommonATAAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_NOTIFLY) {
            if (resultCode == RESULT_OK) {
                ArrayList<PortraitInfo> arrayList = data.getParcelableArrayListExtra("PARCELABLE");
                if (lstPortraitInfo == null) {
                    return;
                }
                // The returned list replaces the current executors; contains drops repeats, so a
                // result [u1, u2, u1] becomes [u1, u2, add].
                RemovePortraitAdd();
                lstPortraitInfo.clear();

                for (PortraitInfo item : arrayList) {
                    if (!lstPortraitInfo.contains(item)) {
                        lstPortraitInfo.add(item);
                    }
                }
                AddPortraitAdd();
                portraitInfoCommonATAAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CODE_CUSTOMER) {
            if (resultCode == RESULT_OK) {
                // The returned customers replace the old ones, and refreshCust then resizes the
                // list to fit them.
                lstCustomer.clear();
                ArrayList<ReimbursementCustomerList.Customer> tmp = data.getParcelableArrayListExtra("PARCELABLE");
                lstCustomer.addAll(tmp);
                refreshCust();
            }
        }
    }

    private void refreshCust() {
        // The height is fixed at 61 dp per row so every row fits at once, for example 3 customers
        // give 183 dp converted to pixels; with no customers the height is 0.
        ViewGroup.LayoutParams layoutParams = lv_cust.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(TaskAddActivity.this, 61 * lstCustomer.size());
        lv_cust.setLayoutParams(layoutParams);
        customerAdapter.notifyDataSetChanged();
    }

    /**
     * Runs after doSubmit has shown progress.
     */
    public void uploadFiles() {
        lstPhotoId.clear();
        final ArrayList<String> arrayList = new ArrayList<>();
        // Local photos with no server id (id 0) and a non-empty url are queued for upload, photos
        // that already have an id keep that id, and the add tile is skipped.
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon tmp = lstPhoto.get(i);
            if (!tmp.isAddBtn && tmp.isImg && !ATAStringUtils.isNullOrEmpty(tmp.url) && tmp.id == 0) {
                arrayList.add(tmp.url);
            } else if (tmp.id != 0) {
                lstPhotoId.add(tmp.id);
            }
        }
        // The upload call is made even when nothing is queued.
        DDZGetJason.uploadFiles(this, arrayList, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                CommonUploadmultifile tmp = new Gson().fromJson(jason, CommonUploadmultifile.class);
                if (tmp != null && tmp.rc == 0) {
                    // Ids from the upload are added after the ids already kept, so the request
                    // lists existing images first.
                    for (CommonUploadmultifile.File f : tmp.files) {
                        lstPhotoId.add(f.id);
                        isUpload = true;
                    }
                } else if (!arrayList.isEmpty()) {
                    Toast.makeText(TaskAddActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A failed upload of new photos is reported and the task is not sent. With no new
                // photos the task is sent whatever the upload answered.
                doSubmitAfterUploadFiles();
            }
        });
    }

    private void doSubmitAfterUploadFiles() {
        taskEditSend.userId = ddzCache.getAccountEncryId();
        taskEditSend.task = new TaskEditSend.Task();
        // An id of 0 asks the edit endpoint to create a new task.
        taskEditSend.task.id = 0;
        taskEditSend.task.content = et_task.getText().toString();
        taskEditSend.task.reqTime = reqTime;

        taskEditSend.task.images.clear();
        for (int i = 0; i < lstPhotoId.size(); i++) {
            TaskEditSend.Task.Image image = new TaskEditSend.Task.Image();
            image.id = lstPhotoId.get(i);
            taskEditSend.task.images.add(image);
        }

        taskEditSend.task.exeUserIds.clear();
        // The placeholder is skipped; each executor id goes through its string form and parseInt,
        // so it must fit in an int or a NumberFormatException is thrown.
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if (!lstPortraitInfo.get(i).isAdd) {
                taskEditSend.task.exeUserIds.add(Integer.parseInt(String.valueOf(lstPortraitInfo.get(i).id)));
            }
        }

        for (ReimbursementCustomerList.Customer item : lstCustomer) {
            TaskEditSend.Task.Customer tmp = new TaskEditSend.Task.Customer();
            tmp.id = item.custId;
            tmp.custType = item.custType;
            taskEditSend.task.customer.add(tmp);
        }

        String jason = taskEditSend.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/task/edit", jason, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                // On rc 0 the screen finishes with RESULT_OK; any other code shows the message
                // from DDZResponseUtils.GetReCode and keeps the screen open so the user can try
                // again.
                TaskEdit tmp = new Gson().fromJson(jason, TaskEdit.class);
                if (tmp.rc == 0) {
                    Toast.makeText(TaskAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK, null);
                    finish();
                } else {
                    Toast.makeText(TaskAddActivity.this, DDZResponseUtils.GetReCode(tmp), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void pickImage(int requestCode) {
        // From API 16 on, a missing READ_EXTERNAL_STORAGE grant leads to a permission request
        // instead of opening the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // Start image picker activity with request code
            MultiImageSelector selector = MultiImageSelector.create();
            selector.showCamera(true);
            // Multi-select mode with a camera option; the chosen paths come back in
            // onActivityResult under "select_result" with the given requestCode.
            selector.multi();
            selector.start(this, requestCode);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // If the system asks for a rationale, a dialog shows it first and only its OK button sends
        // the request; Cancel just closes the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this).setTitle(R.string.mis_permission_dialog_title).setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(TaskAddActivity.this, new String[]{permission}, requestCode);
                        }
                    }).setNegativeButton(R.string.mis_permission_dialog_cancel, null).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Matched in onRequestPermissionsResult so that only the storage request is handled here.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // The result is read but not acted on, so after a grant the user has to tap the add
            // tile again. An empty grantResults is treated as denied.
            int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Together with AddPortraitAdd, keeps at most one placeholder in the list.
     */
    private void RemovePortraitAdd() {
        if (lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.remove(portraitInfoAdd);
        }
    }

    private void AddPortraitAdd() {
        // The placeholder is added at the end, so it is last only if the real executors are
        // already in place when this runs.
        if (!lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.add(portraitInfoAdd);
        }
    }

    /**
     * Checks run in order (content, due date, executor), and the first one that fails shows a
     * toast and stops; content made only of spaces still passes the length check.
     */
    private void doSubmit() {
        if (et_task.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入任务内容", Toast.LENGTH_SHORT).show();
            return;
        }

        if (reqTime == -1) {
            Toast.makeText(this, "请输入要求完成日期", Toast.LENGTH_SHORT).show();
            return;
        }

        // only the "add" placeholder is left: no executor chosen
        if (lstPortraitInfo.size() == 1) {
            Toast.makeText(this, "请选择执行人", Toast.LENGTH_SHORT).show();
            return;
        }

        // Progress is shown here, before uploadFiles starts the upload and then the task request.
        DDZGetJason.showShowProgress(this);
        uploadFiles();
    }
}
