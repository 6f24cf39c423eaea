/*
 * Lets the user add a communication or work-log entry for one customer, with a track type, text,
 * people to notify and optional photos. onCreate reads the customer id, builds the three adapters,
 * asks the server for the type list and the notify-user list, then wires the tap handlers. The
 * title bar's confirm button checks the input and calls uploadFiles. uploadFiles sends the new
 * local photos and gathers the photo ids into lstPhotoId, then calls onSubmit. onSubmit posts the
 * entry to /customertrack/add and, on success, returns to CustomerTrackActivity. Picked photos
 * come back through onActivityResult and are kept in lstPhoto, with the add-button cell after
 * them.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetSend;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.CustomertrackAdd;
import com.landavel.bts_sjb.business.jasondata.CustomertrackAddSend;
import com.landavel.bts_sjb.business.jasondata.CustomertrackNotifyusers;
import com.landavel.bts_sjb.business.jasondata.CustomertrackNotifyusersSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.CustomerTrackTypeAdapter;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.adapter.TrackType;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户沟通、工作日志 新增
 */
public class CustomerTrackAddActivity extends DDZTitleActivity {
    /**
     * These views are filled by x.view().inject in onCreate, so they are null until that call has
     * run.
     */
    @ViewInject(R.id.csdv_customer)
    CustomerSimpleDetailView csdv_customer;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.gv_tracktype)
    GridView gv_tracktype;
    @ViewInject(R.id.lv_notifyuser)
    ListView lv_notifyuser;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    /**
     * Comes from the "CUSTOM_ID" extra, which defaults to 0; with 0, loadInfo fetches nothing and
     * both lists stay empty.
     */
    Long customId;
    CustomerTrackTypeAdapter customerTrackTypeAdapter;
    CommonATAAdapter<CustomertrackNotifyusers.User> userCommonATAAdapter;
    ArrayList<TrackType> lstData;
    ArrayList<CustomertrackNotifyusers.User> lstUser;
    /**
     * Set by the confirm handler to the code of the first selected type; the empty string means no
     * type has been chosen.
     */
    String trackType="";
    /**
     * Rebuilt from the checked notify users on each confirm and sent as pushUserIds in onSubmit.
     */
    ArrayList<Long> customIds;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Backs the photo grid; loadView seeds it with one add-button entry, and onActivityResult
     * re-appends that entry after the picked photos.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * The same request code starts the image picker in pickImage and is matched again in
     * onActivityResult.
     */
    private static final int REQUEST_PHOTO_IMAGE = 2;
    private ArrayList<String> lstPhotoPath;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Cleared at the start of each uploadFiles, then filled with ids of photos that already have
     * one plus the ids the upload returns; onSubmit sends it as photoUrls.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_track_add);
        // Injection must come before loadView, which sets adapters on the injected views.
        x.view().inject(this);
        // loadIntent must run before loadInfo, which reads customId, and loadView before loadInfo,
        // because the server callbacks add to lstData and lstUser and notify adapters that
        // loadView creates.
        loadIntent();
        loadView();
        loadInfo();
        loadEvent();
    }


    private void loadIntent() {
        customId = getIntent().getLongExtra("CUSTOM_ID", 0);
    }

    private void loadView() {
        lstData = new ArrayList<>();
        customerTrackTypeAdapter = new CustomerTrackTypeAdapter(CustomerTrackAddActivity.this, lstData);
        gv_tracktype.setAdapter(customerTrackTypeAdapter);

        setTitleBarText("新增");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The loop stops at the first item whose selected flag is set, so only that type's
                // code is used.
                for (TrackType item : lstData){
                    if (item.selected){
                        trackType = item.code;
                        break;
                    }
                }

                if (trackType.equals("")){
                    Toast.makeText(CustomerTrackAddActivity.this, "请选择类型", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (et_content.getText().toString().equals("")){
                    Toast.makeText(CustomerTrackAddActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                //提醒用户Id组装
                customIds = new ArrayList<>();
                for (CustomertrackNotifyusers.User item : lstUser){
                    if (item.selected){
                        customIds.add(item.userId);
                    }
                }
                // Nothing is sent unless at least one user is checked; otherwise the chain runs
                // uploadFiles, then its callback, then onSubmit.
                if (customIds.size() <= 0) {
                    Toast.makeText(CustomerTrackAddActivity.this, "请选择提醒谁查看", Toast.LENGTH_SHORT).show();
                } else {
                    //图片地址上传，并返回ID
                    uploadFiles();
                }
            }
        });

        lstUser = new ArrayList<>();
        // Each row's icon follows item.selected, which the list tap handler in loadEvent flips.
        userCommonATAAdapter = new CommonATAAdapter<CustomertrackNotifyusers.User>(this, lstUser , R.layout.view_listline_notifyuser) {
            @Override
            public void convert(ViewATAHolder holder, CustomertrackNotifyusers.User item, int position) {
                holder.setText(R.id.tv_name , item.userName);
                holder.setText(R.id.tv_orgname , item.orgName);
                if (item.selected) {
                    holder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_selected);
                } else {
                    holder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_unselected);
                }
            }
        };
        lv_notifyuser.setAdapter(userCommonATAAdapter);

        // The add-button entry sits in the grid like a photo; tapping it opens the picker through
        // loadEvent.
        ImageIcon btn = new ImageIcon();
        btn.isAddBtn = true;
        lstPhoto.add(btn);
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(CustomerTrackAddActivity.this, lstPhoto, R.layout.view_image_icon , gv_pic , false , 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();
    }


    private void loadEvent() {
        gv_tracktype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter records the tapped position; the confirm handler later reads each
                // TrackType's selected flag.
                customerTrackTypeAdapter.setSelection(i);
                customerTrackTypeAdapter.notifyDataSetChanged();
            }
        });

        lv_notifyuser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Toggling lets any number of users be checked or unchecked; redrawing updates
                // their icons.
                lstUser.get(i).selected = !lstUser.get(i).selected;
                userCommonATAAdapter.notifyDataSetChanged();
            }
        });

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the add-button cell reacts; taps on photo cells do nothing here.
                if (lstPhoto.get(i).isAddBtn) {
                    pickImage(REQUEST_PHOTO_IMAGE);
                }
            }
        });
    }

    private void loadInfo() {
        // With no customer id (0), the type list, the user list and the customer summary are all
        // left unloaded.
        if (customId != null && customId.equals(0L)==false){
            getBasedataGetDD();
            getCustomertrackNotifyusers();
            csdv_customer.loadInfo(CustomerTrackAddActivity.this, ddzCache, customId);
        }
    }

    private void getBasedataGetDD() {
        BasedataGetSend item = new BasedataGetSend();
        item.userId = ddzCache.getAccountEncryId();
        // The /basedata/get request carries this type code; every entry in the response's datas
        // becomes a TrackType with its name and code.
        item.type = 507;
        String sendJsonString = item.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", sendJsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGet response = new Gson().fromJson(result, BasedataGet.class);
                if (response.rc == 0) {
                    ArrayList<TrackType> lst = new ArrayList<>();
                    for (BasedataGet.Data item : response.datas){
                        TrackType trackType = new TrackType();
                        trackType.name = item.name;
                        trackType.code = item.code;
                        lst.add(trackType);
                    }
                    // Entries are appended to lstData, so any earlier contents are kept.
                    lstData.addAll(lst);
                    customerTrackTypeAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(CustomerTrackAddActivity.this, DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getCustomertrackNotifyusers() {
        CustomertrackNotifyusersSend item = new CustomertrackNotifyusersSend();
        item.custId = customId;
        item.userId = ddzCache.getAccountEncryId();
        String sendJsonString = item.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customertrack/notifyusers", sendJsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CustomertrackNotifyusers response = new Gson().fromJson(result, CustomertrackNotifyusers.class);
                if (response.rc == 0) {
                    // Users are appended as returned, with whatever selected state the response
                    // gives them.
                    lstUser.addAll(response.users);
                    userCommonATAAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(CustomerTrackAddActivity.this, DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onSubmit() {
        try {
            CustomertrackAddSend item = new CustomertrackAddSend();
            item.userId = ddzCache.getAccountEncryId();
            item.custId = customId;
            item.trackType = trackType;
            // The field carries photo ids from lstPhotoId, not paths.
            item.photoUrls = lstPhotoId;
            item.content = et_content.getText().toString();
            item.pushUserIds = new ArrayList<>();
            item.pushUserIds = customIds;
            String sendJsonString = item.getJsonString();
            DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customertrack/add", sendJsonString, new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    CustomertrackAdd response = new Gson().fromJson(result, CustomertrackAdd.class);
                    if (response.rc == 0) {
                        Intent intent = new Intent(CustomerTrackAddActivity.this, CustomerTrackActivity.class);
                        // The current screen is finished after the start, so the user lands on the
                        // track list and cannot go back to this form.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //这样就可以保证栈中只有一个ActivityType
                        startActivity(intent);
                        CustomerTrackAddActivity.this.finish();
                    } else {
                        Toast.makeText(CustomerTrackAddActivity.this, DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception ex) {
            Toast.makeText(CustomerTrackAddActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 选择图片
     */
    private void pickImage(int requestId) {
        // From API 16 on, the picker opens only if storage read is already granted; otherwise the
        // permission is requested and this call does not open the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(CustomerTrackAddActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            MultiImageSelector selector = MultiImageSelector.create(CustomerTrackAddActivity.this);
            selector.showCamera(true);
            selector.multi();
            selector.start(CustomerTrackAddActivity.this, requestId);
        }
    }

    /**
     * When the system asks for a rationale, a dialog explains first and its OK button makes the
     * request; Cancel just closes the dialog.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(
                                    CustomerTrackAddActivity.this,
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
        // A grant does not open the picker by itself; the user taps the add cell again.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the photo request code is handled; other results are passed only to super.
        switch (requestCode) {
            case REQUEST_PHOTO_IMAGE:
                if (resultCode == RESULT_OK) {
                    // Get the result list of select image paths
                    lstPhotoPath = data.getStringArrayListExtra("select_result");
                    StringBuilder sb = new StringBuilder();
                    // The add-button entry is taken out first so that it can be re-added after the
                    // new photos.
                    for (int i = 0; i < lstPhoto.size(); i++) {
                        if (lstPhoto.get(i).isAddBtn){
                            lstPhoto.remove(i);
                        }
                    }
                    // Each picked path becomes a deletable ImageIcon; the paths are also joined
                    // with newlines for the log line.
                    for (String item : lstPhotoPath) {
                        ImageIcon icon = new ImageIcon();
                        icon.url = item;
                        icon.tag = "";
                        icon.showDelete = true;
                        lstPhoto.add(icon);
                        sb.append(item);
                        sb.append("\n");
                    }
                    Log.i("DDZTAG", sb.toString());
                    // The add-button entry is appended again so it stays the last cell of the
                    // grid.
                    ImageIcon btn = new ImageIcon();
                    btn.isAddBtn = true;
                    lstPhoto.add(btn);
                    photoCommonATAAdapter.notifyDataSetChanged();
                }
                break;
        }
    }



    /**
     * 上传图片
     */
    public void uploadFiles() {
        // Clearing first keeps ids from a previous confirm from being sent twice.
        lstPhotoId.clear();
        ArrayList<String> lst = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon item = lstPhoto.get(i);
            // A cell is uploaded only if it is not the add button, is flagged as an image, has a
            // non-empty url and has id 0. Any cell with a non-zero id keeps that id instead.
            if (item.isAddBtn == false && item.isImg == true && ATAStringUtils.isNullOrEmpty(item.url) == false && item.id == 0) {
                lst.add(item.url);
            } else {
                if(item.id != 0) {
                    lstPhotoId.add(item.id);
                }
            }
        }

        // onSubmit runs after any parsed response. If the upload's rc is not 0, the entry is
        // submitted with only the ids gathered before the upload.
        DDZGetJason.uploadFiles(this, lst, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CommonUploadmultifile response = new Gson().fromJson(result, CommonUploadmultifile.class);
                if (response != null && response.rc == 0) {
                    for (CommonUploadmultifile.File item : response.files) {
                        if (item.id != 0) {
                            lstPhotoId.add(item.id);
                        }
                    }
                }
                onSubmit();
            }
        });
    }

}
