/*
 * Collects a self-purchased material entry (name, brand, model, count, cost price, optional sale
 * price), optional photos, and a customer and supplier picked in other screens, then posts it to
 * "/repairparts/addpart". The right title-bar button runs doSubmit, which validates the fields. It
 * then calls uploadFiles, which uploads newly picked local photos and gathers photo ids in
 * lstPhotoId. Only inside that upload callback does submit build the request and send it; a
 * response with rc 0 sets RESULT_OK and closes the screen. lstPhoto is shared by the grid adapter,
 * the picker result handler and uploadFiles, and always ends with an add-button tile. repairId and
 * supplierId are filled in only by onActivityResult.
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.RepairPartsAddPart;
import com.landavel.bts_sjb.business.jasondata.RepairPartsAddPartSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 售后服务添加自购材料界面
 **/
public class AfterAddProductActivity extends DDZTitleActivity {

    /**
     * Request code for the storage-read permission request made in pickImage;
     * onRequestPermissionsResult handles only this code and passes every other code to super.
     */
    private final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * These view fields are filled by x.view().inject in onCreate and are null until then.
     */
    @ViewInject(R.id.et_product_name)
    EditText et_product_name;
    @ViewInject(R.id.et_product_bland)
    EditText et_product_bland;
    @ViewInject(R.id.et_product_type)
    EditText et_product_type;
    @ViewInject(R.id.et_product_count)
    EditText et_product_count;
    @ViewInject(R.id.et_product_price)
    EditText et_product_price;
    @ViewInject(R.id.et_product_sale_price)
    EditText et_product_sale_price;

    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.ll_person)
    LinearLayout ll_person;
    @ViewInject(R.id.tv_person)
    TextView tv_person;
    @ViewInject(R.id.ll_supplier)
    LinearLayout ll_supplier;
    @ViewInject(R.id.tv_supplier)
    TextView tv_supplier;

    @ViewInject(R.id.tv_product_name_sign)
    TextView tv_product_name_sign;
    @ViewInject(R.id.tv_count)
    TextView tv_count;
    @ViewInject(R.id.tv_price)
    TextView tv_price;

    /**
     * Passed through pickImage to the image selector, so onActivityResult can tell photo results
     * apart from the customer (3) and supplier (4) picker results.
     */
    private final int REQUEST_PHOTO_IMAGE = 2;
    /**
     * Holds the paths from the most recent selector result only; each new result replaces it.
     */
    private ArrayList<String> lstPhotoPath;
    /**
     * The same list instance is given to the grid adapter, so every change here needs
     * notifyDataSetChanged to show. Entries with isAddBtn set are the tappable add tile, not
     * photos.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<ImageIcon>();
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Server ids of the photos sent with the part; uploadFiles clears and rebuilds it on each
     * submit.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<Long>();

    private static int REQUEST_CODE_CUSTOMER = 3;
    private static int REQUEST_CODE_SUPPLIER = 4;
    /**
     * repairId comes from the customer picker's "CUSTOMER_ID" extra and supplierId from the
     * supplier picker's "AFTER_SUPPLIER_ID" extra. Each stays 0 if nothing was picked, or becomes
     * -1 if the picker returned RESULT_OK without that extra.
     */
    private long repairId;
    private long supplierId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_productadd);
        // Injection must run before initView and initEvent, because both use the injected views
        // right away.
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initView() {
        setTitleBarText("添加自购材料");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
        // Each label gets a coloured asterisk that marks it as required; these three fields are
        // the ones doSubmit refuses to skip.
        tv_product_name_sign.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>产品名称："));
        tv_count.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>产品数量："));
        tv_price.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>成本单价："));

        // Seeds the list with one add tile, so the grid shows something to tap before any photo
        // exists.
        ImageIcon addImage = new ImageIcon();
        addImage.isAddBtn = true;
        lstPhoto.add(addImage);
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(AfterAddProductActivity.this, lstPhoto, R.layout.view_image_icon,
                gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();
    }

    private void initEvent() {
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile opens the picker; taps on photo tiles are ignored here.
                if (lstPhoto.get(position).isAddBtn) {
                    pickImage(REQUEST_PHOTO_IMAGE);
                }
            }
        });
        ll_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AfterAddProductActivity.this, AfterCustomerListActivity.class);
                // The chosen customer comes back through onActivityResult under
                // REQUEST_CODE_CUSTOMER.
                startActivityForResult(intent, REQUEST_CODE_CUSTOMER);
            }
        });
        ll_supplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AfterAddProductActivity.this, AfterSupplierListActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SUPPLIER);
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with a toast, so at most one message shows
     * per tap. For example, count "abc" fails isFloat, and nothing is uploaded or sent. The sale
     * price is checked only when some text was typed.
     */
    private void doSubmit() {
        if (TextUtils.isEmpty(et_product_name.getText().toString())) {
            Toast.makeText(this, "请输入产品名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et_product_count.getText().toString()) || !isFloat(et_product_count.getText().toString())) {
            Toast.makeText(this, "请输入产品数量", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et_product_price.getText().toString()) || !isFloat(et_product_price.getText().toString())) {
            Toast.makeText(this, "请输入成本单价", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_product_sale_price.getText().length() > 0 && !isFloat(et_product_sale_price.getText().toString())) {
            Toast.makeText(this, "请输入销售单价", Toast.LENGTH_SHORT).show();
            return;
        }
        // The count and cost price must be non-empty text that Float.parseFloat can read, and so
        // must a sale price that was entered.
        uploadFiles();
    }

    /**
     * Accepts anything Float.parseFloat accepts, not just plain decimals. "2.5", "1e3" and "NaN"
     * pass; "2,5" and "" throw NumberFormatException and return false.
     */
    private boolean isFloat(String s) {
        try {
            Float.parseFloat(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Splits lstPhoto into two groups. Images with id 0 that are not the add tile, are flagged
     * isImg and have a non-empty url are queued for upload. Images with a non-zero id already
     * exist on the server and are kept by id only.
     */
    public void uploadFiles() {
        // Clearing first keeps a second submit, for example after a server error, from adding the
        // same ids twice.
        lstPhotoId.clear();
        ArrayList<String> lstFiles = new ArrayList<String>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon imageIcon = lstPhoto.get(i);
            if (!imageIcon.isAddBtn && imageIcon.isImg && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0) {
                lstFiles.add(imageIcon.url);
            } else if (imageIcon.id != 0) { //已经是网络请求获取到的图片
                lstPhotoId.add(imageIcon.id);
            }
        }
        // The upload request is made even when lstFiles is empty. In that case the callback goes
        // on to submit() whatever the response holds, because the failure branch applies only when
        // files were sent.
        DDZGetJason.uploadFiles(AfterAddProductActivity.this, lstFiles, this.ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String resultString) {
                Gson gson = new Gson();
                CommonUploadmultifile upload = gson.fromJson(resultString, CommonUploadmultifile.class);
                // If new photos were sent and the response is null or has a non-zero rc, the part
                // is not saved and the user is told the photos were not uploaded.
                if (upload != null && upload.rc == 0) {
                    // Newly uploaded ids go after the kept ids. For example, one kept photo with
                    // id 7 plus two new uploads gives [7, new1, new2].
                    for (CommonUploadmultifile.File file : upload.files) {
                        lstPhotoId.add(file.id);
                    }
                } else if (!lstFiles.isEmpty()) {
                    Toast.makeText(AfterAddProductActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // submit runs only from this callback, so lstPhotoId already holds the kept and
                // the newly uploaded ids.
                submit();
            }
        });
    }

    /**
     * Builds the add-part request from the form fields, the collected photo ids and the picked
     * customer and supplier ids, then posts it.
     */
    private void submit() {
        RepairPartsAddPartSend repairPartsAddPartSend = new RepairPartsAddPartSend();
        repairPartsAddPartSend.userId = this.ddzCache.getAccountEncryId();
        //产品信息
        repairPartsAddPartSend.product.name = et_product_name.getText().toString();
        repairPartsAddPartSend.product.blandName = et_product_bland.getText().toString();
        repairPartsAddPartSend.product.model = et_product_type.getText().toString();
        // The count and cost price were checked in doSubmit to be readable as floats.
        repairPartsAddPartSend.product.num = Float.parseFloat(et_product_count.getText().toString());
        repairPartsAddPartSend.product.price = Float.parseFloat(et_product_price.getText().toString());
        // The sale price is optional. When the text is empty, product.salePrice is left unset.
        String productSalePrice = et_product_sale_price.getText().toString();
        if (productSalePrice != null && productSalePrice.length() != 0) {
            repairPartsAddPartSend.product.salePrice = Float.parseFloat(productSalePrice);
        }
        repairPartsAddPartSend.product.photos = lstPhotoId;
        repairPartsAddPartSend.product.repairId = repairId;
        repairPartsAddPartSend.product.supplierId = supplierId;
        // Serialized only after every field is assigned, so all the values above go into the
        // request.
        String paramString = repairPartsAddPartSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AfterAddProductActivity.this, this.ddzCache.getEnterpriseUrl(), "/repairparts/addpart", paramString, new IGetJason() {
            @Override
            public void onSuccess(String resultString) {
                Gson gson = new Gson();
                RepairPartsAddPart responseMyAfterAdd = gson.fromJson(resultString, RepairPartsAddPart.class);
                // On rc 0, RESULT_OK tells the calling screen a part was added before this one
                // closes. Otherwise the screen stays open with the server's error text, and the
                // user can submit again.
                if (responseMyAfterAdd.rc == 0) {
                    Toast.makeText(AfterAddProductActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String str = DDZResponseUtils.GetReCode(responseMyAfterAdd);
                    Toast.makeText(AfterAddProductActivity.this, str, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //region 选图片相关**************************************  [START] *****************************************
    private void pickImage(int requestCode) {
        // Below API 16 READ_EXTERNAL_STORAGE was not a separate permission, so the selector opens
        // with no check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(true);
            selector.multi();
            selector.start(this, requestCode);
        } else {
            int readStoragePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readStoragePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                // This branch only asks for the permission and does not open the selector itself.
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                        REQUEST_STORAGE_READ_ACCESS_PERMISSION);
            } else {
                MultiImageSelector selector = MultiImageSelector.create(this);
                selector.showCamera(true);
                selector.multi();
                selector.start(this, requestCode);
            }
        }
    }

    /**
     * If the system reports that a rationale should be shown, a dialog explains first and requests
     * only when the positive button is pressed. The negative button just closes the dialog.
     * Otherwise the request is made at once.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(AfterAddProductActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Only the storage request code is handled here; every other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int grantResult = 0;
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            grantResult = grantResults[0];

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Adds the selected photos to the grid. The add tile is removed first and added back after
        // them, so it stays the last tile.
        if (requestCode == REQUEST_PHOTO_IMAGE && resultCode == RESULT_OK) {
            //获取选择器返回的数据
            lstPhotoPath = resultIntent.getStringArrayListExtra("select_result");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lstPhoto.size(); i++) {
                if (lstPhoto.get(i).isAddBtn) {
                    lstPhoto.remove(i);
                }
            }
            // Each selected path becomes a deletable tile. No id is set here, so uploadFiles
            // treats these as new files to upload when their flags match.
            for (String p : lstPhotoPath) {
                ImageIcon image = new ImageIcon();
                image.url = p;
                image.tag = "";
                image.showDelete = true;
                lstPhoto.add(image);
                sb.append(p);
                sb.append("\n");
            }
            // Logs the selected paths, one per line.
            Log.i("DDZTAG", sb.toString());
            ImageIcon image = new ImageIcon();
            image.isAddBtn = true;
            lstPhoto.add(image);
            photoCommonATAAdapter.notifyDataSetChanged();
        }
        // Shows the chosen customer's name and keeps its id for submit().
        if (requestCode == REQUEST_CODE_CUSTOMER && resultCode == RESULT_OK) {
            String customerName = resultIntent.getStringExtra("AFTER_CUSTOMER_NAME");
            tv_person.setText(customerName);
            repairId = resultIntent.getLongExtra("CUSTOMER_ID", -1);
        }
        // Shows the chosen supplier's name and keeps its id for submit().
        if (requestCode == REQUEST_CODE_SUPPLIER && resultCode == RESULT_OK) {
            String supplierName = resultIntent.getStringExtra("AFTER_SUPPLIER_NAME");
            tv_supplier.setText(supplierName);
            supplierId = resultIntent.getLongExtra("AFTER_SUPPLIER_ID", -1);
        }
    }
    //endregion 选图片相关**************************************  [END] *****************************************
}
