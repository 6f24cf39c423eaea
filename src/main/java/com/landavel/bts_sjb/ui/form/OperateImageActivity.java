/*
 * Lets the user keep, add and remove up to five images, then uploads the new local ones and
 * returns every image's id and url to the caller. Comma-separated ids and urls from the intent
 * become ImageIcon entries in one grid view, which is placed as the first child of
 * ll_pic_contianer. The grid's add click copies its current images into lstPhoto and lstPhotoPath
 * and opens MultiImageSelector, asking for storage permission first if needed. onActivityResult
 * merges the picked paths back into lstPhoto and redraws the grid. The title-bar confirm reads the
 * grid's images and calls uploadFiles, which finishes the activity with id and url arrays once the
 * server answers.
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
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @类功能说明：图片选择
 */

public class OperateImageActivity extends DDZTitleActivity {
    /**
     * Request code for the selector, checked in onActivityResult so only selector results are
     * merged.
     */
    private static final int REQUEST_PHOTO_IMAGE = 2;
    /**
     * Raw comma-separated url and id lists from the extras; entries are paired by position, so the
     * n-th id belongs to the n-th url.
     */
    String imgUrls;
    String imgIds;
    /**
     * 权限管理
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * initView adds the grid as child 0, and both the confirm click and onActivityResult cast that
     * child back to the grid.
     */
    @ViewInject(R.id.ll_pic_contianer)
    LinearLayout ll_pic_contianer;
    /**
     * Handed to the selector as its origin so these paths come up already ticked; onActivityResult
     * replaces it with the selector's result list.
     */
    private ArrayList<String> lstPhotoPath = new ArrayList<String>();// 当前已选择的图片
    /**
     * Working list shared by the grid, onActivityResult and uploadFiles; an id of 0 marks a local
     * file not yet uploaded, while a non-zero id marks an image the server already knows.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Parallel to lstPhotoUrl: index i in both lists describes the same image, and uploadFiles
     * rebuilds both on each call.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    private ArrayList<String> lstPhotoUrl = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operate_image);
        x.view().inject(this);
        // initIntent calls initView itself, so the extras are read before the grid is built from
        // them.
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            imgIds = intent.getStringExtra("CUSTOMER_IMGID");
            imgUrls=intent.getStringExtra("CUSTOMER_IMGURL");
        }
        initView();
    }

    private void initView() {
        setTitleBarText("图片选择");
        setTitleBarRightText("确认提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The grid's current result, which includes the user's deletions, becomes the list
                // that uploadFiles sends.
                if (ll_pic_contianer.getChildCount() > 0) {
                    LineTextTitleAndImageIconGridView ltiv_gv = (LineTextTitleAndImageIconGridView) ll_pic_contianer.getChildAt(0);
                    lstPhoto=ltiv_gv.getImageIconResult();
                    uploadFiles();
                }
            }
        });
        // Example: imgIds "11,12" with imgUrls "a,b" gives icons (11, a) and (12, b), both
        // deletable; imgUrls needs at least as many entries as imgIds.
        if (!TextUtils.isEmpty(imgIds)) {
            String[] split = imgIds.split(",");
            String[] urlSpit=imgUrls.split(",");
            for (int i = 0; i < split.length; i++) {
                ImageIcon imageIcon = new ImageIcon();
                // Long.parseLong throws NumberFormatException on a non-numeric entry.
                imageIcon.id = Long.parseLong(split[i]);
                imageIcon.url = urlSpit[i];
                imageIcon.tag = "";
                imageIcon.showDelete = true;
                lstPhoto.add(imageIcon);
            }
        }
        final LineTextTitleAndImageIconGridView ltiv_gv = new LineTextTitleAndImageIconGridView(this);
        ltiv_gv.showTitle(false);
        ltiv_gv.addImages(lstPhoto, true, true);
        ltiv_gv.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long id) {
                // The limit of five matches selector.count(5); at five images a toast is shown and
                // the picker stays closed.
                if (ltiv_gv.getImageIconResult().size() < 5) {
                    // Resync from the grid so deletions made there carry into the picker; server
                    // images' urls are put into lstPhotoPath as well.
                    lstPhotoPath.clear();
                    lstPhoto.clear();
                    lstPhoto=ltiv_gv.getImageIconResult();
                    for (int i = 0; i < ltiv_gv.getImageIconResult().size(); i++) {
                        lstPhotoPath.add(ltiv_gv.getImageIconResult().get(i).url);
                    }
                    pickImage(REQUEST_PHOTO_IMAGE);
                } else {
                    Toast.makeText(OperateImageActivity.this, "图片已经达到上限啦", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLongClick(long id) {
            }
        });
        ll_pic_contianer.addView(ltiv_gv);
    }

    private void pickImage(int request) {
        // If storage read permission is missing, only the request is made and the picker is not
        // opened; it opens on a later add click once permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.mis_permission_rationale),
                        REQUEST_STORAGE_READ_ACCESS_PERMISSION);
            } else {
                // Camera entry on, multi-select capped at five, current paths preselected; the
                // selection comes back through onActivityResult under the given request code.
                MultiImageSelector selector = MultiImageSelector.create(this);
                selector.showCamera(true);
                selector.count(5);
                selector.multi();
                selector.origin(lstPhotoPath);
                selector.start(this, request);
            }
        } else {
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(true);
            selector.count(5);
            selector.multi();
            selector.origin(lstPhotoPath);
            selector.start(this, request);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system asks for a rationale, a dialog is shown first; only its positive button
        // sends the request, and the negative button just closes it.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(OperateImageActivity.this, new String[]{permission}, requestCode);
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
        // Other request codes go to the superclass.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            int results = grantResults[0];
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves lstPhoto unchanged.
        if (requestCode == REQUEST_PHOTO_IMAGE && resultCode == RESULT_OK) {
            lstPhotoPath.clear();
            // The result holds the whole selection, including preselected paths that are still
            // ticked.
            lstPhotoPath = data.getStringArrayListExtra("select_result");
            StringBuilder sb = new StringBuilder();
            // Drops the grid's add-button entry so it is not counted or saved as an image.
            for (int i = 0; i < lstPhoto.size(); i++) {
                if (lstPhoto.get(i).isAddBtn) {
                    lstPhoto.remove(i);
                }
            }
            // Local images missing from the selector result are dropped, and result paths not yet
            // in lstPhoto are appended as new images.
            for (int i = lstPhoto.size() - 1; i >= 0; i--) {
                // Only entries with id 0 are matched against the result; images with a server id
                // stay even though the selector may list their urls.
                if (lstPhoto.get(i).id == 0 && !lstPhotoPath.contains(lstPhoto.get(i).url)) {
                    lstPhoto.remove(i);
                }
            }
            // Example: lstPhoto holds (11, "a") and local "/p1", and the result is ["/p1", "/p2"];
            // "/p1" is kept without duplication and "/p2" is added with id 0.
            for (int i = 0; i < lstPhotoPath.size(); i++) {
                boolean exists = false;
                for (ImageIcon icon : lstPhoto) {
                    if (lstPhotoPath.get(i).equals(icon.url)) {
                        exists = true;
                        break;
                    }
                }
                if (exists) {
                    continue;
                }
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = lstPhotoPath.get(i);
                imageIcon.tag = "";
                lstPhoto.add(imageIcon);
                sb.append(lstPhotoPath.get(i));
                sb.append("\n");
            }
            // The grid is cleared with refreshGridView and refilled from the merged list.
            LineTextTitleAndImageIconGridView ltiv_gv = (LineTextTitleAndImageIconGridView) ll_pic_contianer.getChildAt(0);
            ltiv_gv.refreshGridView();
            ltiv_gv.addImages(lstPhoto, true, true);
        }
    }

    public void uploadFiles() {
        // Cleared first so a second confirm after a failed upload does not repeat ids.
        lstPhotoId.clear();
        lstPhotoUrl.clear();
        final ArrayList<String> toUploadFileUrls = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon icon = lstPhoto.get(i);
            // An icon counts as local only when it is not the add button, is an image, has a url
            // and has id 0; non-zero ids are kept as they are, and other id-0 icons are left out.
            if (!icon.isAddBtn && icon.isImg && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {
                toUploadFileUrls.add(icon.url);
            } else if (icon.id != 0) {
                lstPhotoId.add(icon.id);
                lstPhotoUrl.add(icon.url);
            }
        }
        Log.e("DDZTAG", "uploadFiles: "+lstPhotoId.size() );
        // Called even when nothing needs uploading; the branches below handle that case.
        DDZGetJason.uploadFiles(this, toUploadFileUrls, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String response) {
                CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(response, CommonUploadmultifile.class);
                if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                    // Uploaded files are appended after the existing ids, e.g. existing [11] plus
                    // returned [21, 22] gives picids [11, 21, 22].
                    for (CommonUploadmultifile.File file : commonUploadmultifile.files) {
                        lstPhotoId.add(file.id);
                        lstPhotoUrl.add(file.url);
                    }
                    long[] picids = new long[lstPhotoId.size()];//图片id
                    String[] picUrls = new String[lstPhotoUrl.size()];//图片地址
                    for (int i = 0; i < lstPhotoUrl.size(); i++) {
                        picids[i]=lstPhotoId.get(i);
                        picUrls[i]=lstPhotoUrl.get(i);
                    }
                    Intent intent = new Intent();
                    // The extras reuse the input keys, but the values are now arrays rather than
                    // comma-separated strings.
                    intent.putExtra("CUSTOMER_IMGURL", picUrls);
                    intent.putExtra("CUSTOMER_IMGID", picids);
                    setResult(RESULT_OK, intent);
                    finish();
                }else if (!toUploadFileUrls.isEmpty()) {
                    Toast.makeText(OperateImageActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                }else{
                    // When there was nothing new to upload, the activity finishes with RESULT_OK,
                    // returning the images that already had ids.
                    long[] picids = new long[lstPhotoId.size()];//图片id
                    String[] picUrls = new String[lstPhotoUrl.size()];//图片地址
                    for (int i = 0; i < lstPhotoUrl.size(); i++) {
                        picids[i]=lstPhotoId.get(i);
                        picUrls[i]=lstPhotoUrl.get(i);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("CUSTOMER_IMGURL", picUrls);
                    intent.putExtra("CUSTOMER_IMGID", picids);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
