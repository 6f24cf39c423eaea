/*
 * Shows one customer-track entry and lets the user pick reply images for it. onCreate reads the
 * track and customer ids from the intent and registers a reply callback on the track view. It then
 * loads the customer summary and asks /customertrack/detail for the track, which the track view
 * draws. The reply callback opens the multi-image picker and first asks for storage read
 * permission if needed. The chosen paths come back through onActivityResult, are added to lstPhoto
 * and are handed to the track view.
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
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomertrackDetail;
import com.landavel.bts_sjb.business.jasondata.CustomertrackDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts_sjb.ui.widget.ListLineCustomerTrackView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户沟通、工作日志 详情
 */
public class CustomerTrackDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.csdv_customer)
    CustomerSimpleDetailView csdv_customer;
    @ViewInject(R.id.llctv_view)
    ListLineCustomerTrackView llctv_view;
    /**
     * Read from the "ITEM_NAME" extra and sent as trackId in the detail request; it defaults to 0
     * if the extra is missing.
     */
    long trackId;
    /**
     * Read from the "CUSTOM_ID" extra (default 0) and passed to the customer summary view.
     */
    long custId;
    private CustomertrackDetail.Track track;

    private static final int REQUEST_PHOTO_IMAGE = 2;
    private ArrayList<String> lstPhotoPath;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Starts empty and only grows: each confirmed pick appends its images, and the whole list goes
     * to refreshImages.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_track_detail);
        x.view().inject(this);
        loadIntent();
        // loadView registers the reply callback before loadInfo starts the server request.
        loadView();
        loadInfo();
        loadEvent();
    }


    private void loadIntent() {
        Intent intent = getIntent();
        trackId = intent.getLongExtra("ITEM_NAME", 0);
        custId = intent.getLongExtra("CUSTOM_ID", 0);
    }

    private void loadView() {
        setTitleBarText("沟通详情");
        // A reply tap in the track view leads to pickImage with the photo request code.
        llctv_view.setCallBack(new ListLineCustomerTrackView.ICallback() {
            @Override
            public void onDoReplyClick() {
                pickImage(REQUEST_PHOTO_IMAGE);
            }
        });
    }

    private void loadInfo() {
        getCustomertrackDetail();
        // The summary loads separately from the detail request, so it does not wait for the track
        // response.
        csdv_customer.loadInfo(CustomerTrackDetailActivity.this, ddzCache, custId);
    }

    private void getCustomertrackDetail() {
        CustomertrackDetailSend item = new CustomertrackDetailSend();
        item.userId = ddzCache.getAccountEncryId();
        item.trackId = trackId;
        String sendJsonString = item.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customertrack/detail", sendJsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CustomertrackDetail response = new Gson().fromJson(result, CustomertrackDetail.class);
                if (response.rc == 0) {
                    // On rc 0 the returned track is handed to the view together with ddzCache; any
                    // other rc is shown as a toast.
                    llctv_view.refreshTracks(response.track , ddzCache);
                } else {
                    Toast.makeText(CustomerTrackDetailActivity.this, DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadEvent() {

    }


    /**
     * 选择图片
     */
    private void pickImage(int requestId) {
        // From API 16 on, the picker opens only if storage read is already granted; otherwise only
        // the permission request happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(CustomerTrackDetailActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            MultiImageSelector selector = MultiImageSelector.create(CustomerTrackDetailActivity.this);
            selector.showCamera(true);
            selector.multi();
            selector.start(CustomerTrackDetailActivity.this, requestId);
        }
    }

    /**
     * A rationale dialog comes first when the system asks for one; its OK button makes the
     * request, and Cancel just closes it.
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
                                    CustomerTrackDetailActivity.this,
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
        // A grant does not reopen the picker; the user taps reply again.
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
        switch (requestCode) {
            case REQUEST_PHOTO_IMAGE:
                if (resultCode == RESULT_OK) {
                    // Get the result list of select image paths
                    lstPhotoPath = data.getStringArrayListExtra("select_result");
                    StringBuilder sb = new StringBuilder();
                    // Any add-button entries are dropped before the picked images are appended.
                    for (int i = 0; i < lstPhoto.size(); i++) {
                        if (lstPhoto.get(i).isAddBtn){
                            lstPhoto.remove(i);
                        }
                    }
                    // Each path becomes a deletable ImageIcon with an empty tag.
                    for (String item : lstPhotoPath) {
                        ImageIcon icon = new ImageIcon();
                        icon.url = item;
                        icon.tag = "";
                        icon.showDelete = true;
                        lstPhoto.add(icon);
                        sb.append(item);
                        sb.append("\n");
                    }
                    // The view gets the full list, including images from earlier picks.
                    llctv_view.refreshImages(lstPhoto);
                }
                break;
        }
    }


}
