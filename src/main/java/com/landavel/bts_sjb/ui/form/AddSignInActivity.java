/*
 * Records a field check-in at the location passed in by the caller, with an optional customer,
 * photos and a remark. The photo grid is backed by `lstPhoto`, whose last entry is a placeholder
 * that opens the file picker. Customer and photo results come back through `onActivityResult`.
 * Submitting first uploads any new local images and merges the returned ids with ids of photos
 * already on the server. Only then does it post the check-in through `outsideSign`, so the photo
 * ids must exist before the sign request is built.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.OutsideSignGet;
import com.landavel.bts_sjb.business.jasondata.OutsideSignSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddSignInActivity extends DDZTitleActivity {

    /**
     * Request codes that tell apart the results handled in `onActivityResult` and
     * `onRequestPermissionsResult`.
     */
    private final int REQUEST_PHOTO_IMAGE = 2;
    protected final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private final int SELECT_CUSTOMER = 100;
    /**
     * Location fields filled from intent extras and sent unchanged in the check-in. The
     * coordinates default to 0 when an extra is absent.
     */
    double lat;
    double lon;
    String addr;
    String placeName;
    /**
     * A value of 0 means no customer is linked. It is sent in the check-in either way.
     */
    private long custId;
    /**
     * Grid model. The entry with `isAddBtn` set is kept last so the add tile always follows the
     * photos.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Ids of photos already stored on the server. The list is rebuilt on every `uploadFiles` call.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;

    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_place)
    TextView tv_place;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;
    @ViewInject(R.id.rl_cust)
    RelativeLayout rl_cust;
    @ViewInject(R.id.tv_custname)
    TextView tv_custname;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_signin);
        x.view().inject(this);

        loadIntent();
        initView();
        initEvent();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        lat = intent.getDoubleExtra("LATITUDE", 0);
        lon = intent.getDoubleExtra("LONGITUDE", 0);
        addr = intent.getStringExtra("ADDRESS");
        placeName = intent.getStringExtra("PLACENAME");

        // Shows the device time when the screen opens; the request built in `outsideSign` does not
        // include it.
        tv_time.setText(ATADateUtils.getCurrentTime("HH:mm:ss"));

        custId = intent.getLongExtra("CUSTOM_ID", 0);
        // The customer section appears only when the intent carries a nonzero customer id.
        if (custId != 0) {
            rl_cust.setVisibility(View.VISIBLE);
            String custName = intent.getStringExtra("CUSTOM_NAME");
            String custAddr = intent.getStringExtra("CUSTOM_ADDR");
            tv_custname.setText("客户名称：" + custName);
            tv_addr.setText(custAddr);
        }
    }

    @Event({R.id.rl_selectCust, R.id.tv_submit})
    private void OnClick(View v) {
        switch (v.getId()) {
            // 选择客户
            case R.id.rl_selectCust:
                Intent intent1 = new Intent(this, CustomerSelectActivity.class);
                intent1.putExtra("PROGRAM_ID", 19);
                startActivityForResult(intent1, SELECT_CUSTOMER);
                break;
            // 提交
            case R.id.tv_submit:
                // `haveFile` is true when any item besides the add tile exists, including photos
                // that already have a server id. With only the add tile, the check-in is sent with
                // `photos` null.
                boolean haveFile = false;
                for (ImageIcon icon : lstPhoto) {
                    if (!icon.isAddBtn)
                        haveFile = true;
                }

                // The progress indicator starts here. The upload-failure branch in `uploadFiles`
                // hides it explicitly.
                DDZGetJason.showShowProgress(this);
                if (haveFile)
                    uploadFiles();
                else
                    outsideSign(null);// 外勤签到
                break;
        }
    }

    public void initView() {

        setTitleBarText("签到");


    /************************************************** 图片九宫格 *************************************************/
        final ImageIcon AddFileIcon = new ImageIcon();
        // The list starts with just the add tile, so an empty selection still shows one cell.
        AddFileIcon.isAddBtn = true;
        lstPhoto.add(AddFileIcon);

        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(AddSignInActivity.this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();
    /************************************************** 图片九宫格 *************************************************/


        tv_place.setText(addr + "," + placeName);
    }


    public void initEvent() {

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 最后一张为添加按钮
                if (lstPhoto.get(position).isAddBtn) {
                    Intent intent = new Intent(AddSignInActivity.this, FileTypeSelectActivity.class);
                    intent.putExtra("TYPE", 5);
                    startActivityForResult(intent, REQUEST_PHOTO_IMAGE);
                }
            }
        });
    }

    public void uploadFiles() {
        // Cleared so that repeated submits do not accumulate ids from earlier attempts.
        lstPhotoId.clear();

        ArrayList<String> lstFileUrl = new ArrayList<>();

        //取出本地URL地址
        for (int i = 0; i < lstPhoto.size(); i++) {// 过滤掉最后一个添加图标和网络图片
            ImageIcon photoItem = lstPhoto.get(i);
            // A local image (not the add tile, an image, with a non-empty url and id 0) is queued
            // for upload. Any item with a nonzero id is reused by id, and other items are dropped.
            // Example: [server photo id 7, local a.jpg, add tile] gives urls [a.jpg] and ids [7].
            if (!photoItem.isAddBtn && photoItem.isImg && !ATAStringUtils.isNullOrEmpty(photoItem.url) && photoItem.id == 0) {
                lstFileUrl.add(photoItem.url);
            } else if (photoItem.id != 0) {
                lstPhotoId.add(photoItem.id);
            }
        }

        DDZGetJason.uploadFiles(this, lstFileUrl, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String s) {
                CommonUploadmultifile get = new Gson().fromJson(s, CommonUploadmultifile.class);
                // If new photos were sent and the upload response is null or failed, the check-in
                // stops and the user is told the photos were not uploaded.
                if (get != null && get.rc == 0) {
                    // Newly uploaded ids are appended after the ids of existing server photos.
                    for (CommonUploadmultifile.File f : get.files) {
                        lstPhotoId.add(f.id);
                    }
                } else if (!lstFileUrl.isEmpty()) {
                    DDZGetJason.hideShowProgress();
                    Toast.makeText(AddSignInActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 此处只上传图片
                List<Integer> lst = new ArrayList<Integer>();
                // The ids are narrowed from `Long` to `int` with `intValue`, so values beyond the
                // `int` range wrap.
                for (int i = 0; i < lstPhotoId.size(); i++) {
                    lst.add(lstPhotoId.get(i).intValue());
                }
                outsideSign(lst);// 外勤签到
            }
        });

    }


    /**
     * 外勤签到
     */

    public void outsideSign(List<Integer> lstPhotoId) {
        // Builds the check-in from the stored location, the customer id and the photo ids.
        OutsideSignSend send = new OutsideSignSend();
        send.userId = ddzCache.getAccountEncryId();
        send.latitude = lat;
        send.longitude = lon;
        send.addr = addr;
        send.placeName = placeName;

        send.photos = lstPhotoId;
        send.custId = custId;
        // The remark is set only when it contains non-whitespace text, and then the untrimmed text
        // is sent.
        if (et_remark.getText().toString().trim().length() > 0) {
            send.remark = et_remark.getText().toString();
        }

        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/employee/thefieldsign", json, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                OutsideSignGet get = new Gson().fromJson(s, OutsideSignGet.class);
                // On `rc` 0 the user is told the check-in succeeded and the screen closes;
                // otherwise the server message is shown and the form stays open.
                if (get.rc == 0) {
                    Toast.makeText(AddSignInActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(AddSignInActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * From API 16, where `READ_EXTERNAL_STORAGE` applies, a missing grant leads to a permission
     * request and no picker opens on that call. Otherwise the multi-select picker opens with the
     * camera option and reports back under `requestPhotoImage`.
     */
    private void pickImage(final int requestPhotoImage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
            } else {
                MultiImageSelector creator = MultiImageSelector.create(AddSignInActivity.this);
                creator.showCamera(true);
                creator.multi();
                creator.start(AddSignInActivity.this, requestPhotoImage);
            }
        } else {
            MultiImageSelector creator = MultiImageSelector.create(AddSignInActivity.this);
            creator.showCamera(true);
            creator.multi();
            creator.start(AddSignInActivity.this, requestPhotoImage);
        }

    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // Shows the explanation dialog first when the system asks for one; only its positive
        // button requests the permission, and cancel does nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this).setTitle(R.string.mis_permission_dialog_title).setMessage(rationale).setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(AddSignInActivity.this, new String[]{permission}, requestCode);
                }
            }).setNegativeButton(R.string.mis_permission_dialog_cancel, (DialogInterface.OnClickListener) null).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
                break;
            default:
                // Request codes other than the storage permission are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Removes the add tile, appends the returned icons, then adds a fresh add tile so it ends
        // up last again.
        if (requestCode == REQUEST_PHOTO_IMAGE && resultCode == RESULT_OK) {
            ArrayList<ImageIcon> lstPhotoTemp = data.getParcelableArrayListExtra("PARCELABLE");

            for (int i = 0; i < lstPhoto.size(); i++) {
                if (lstPhoto.get(i).isAddBtn)
                    lstPhoto.remove(i);
            }
            if (lstPhotoTemp != null) {
                lstPhoto.addAll(lstPhotoTemp);
            }

            final ImageIcon AddFileIcon = new ImageIcon();
            AddFileIcon.isAddBtn = true;
            lstPhoto.add(AddFileIcon);
            photoCommonATAAdapter.notifyDataSetChanged();
        }

        // A customer chosen here replaces any customer from the intent. A missing id extra falls
        // back to 0.
        if (requestCode == SELECT_CUSTOMER && resultCode == RESULT_OK) {
            rl_cust.setVisibility(View.VISIBLE);
            String custName = data.getStringExtra("CUSTOM_NAME");
            String custAddr = data.getStringExtra("CUSTOM_ADDR");
            tv_custname.setText("客户名称：" + custName);
            tv_addr.setText(custAddr);
            custId = data.getLongExtra("CUSTOM_ID", 0);
        }
    }
}
