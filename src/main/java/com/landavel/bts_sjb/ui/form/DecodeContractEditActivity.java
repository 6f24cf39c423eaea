/*
 * Shows a contract-signing form for the project whose id arrives as the DEPART_ID extra. The FROM
 * extra picks the layout. With FROM == 0 the form loads decoration info, builds product rows from
 * DecodeProductListActivity and derives the total from them. Any other value, including the
 * default -1, loads programme info, hides the product section and needs a typed total and brand.
 * Saving runs doSave, then uploadFiles, then doSubmit, which posts signcontract and on success
 * returns RESULT_OK and finishes; time, lstPhoto, orderProductViews/ll_products, list and
 * lstPhotoId carry state between these steps.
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
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.FeedbackPackage;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.ProductGet;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.DecorationInfo;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.DecorationInfoSend;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.ProgrameeInfo;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.ProgrameeInfoSend;
import com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager.SignContractSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DatePicUtil;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.DecodeProductView;
import com.landavel.bts_sjb.ui.widget.EditeProductView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DecodeContractEditActivity extends DDZTitleActivity {

    @ViewInject(R.id.lscav_name)
    LineShowCommonATAView lscav_name;//客户名称
    @ViewInject(R.id.lscav_addr)
    LineShowCommonATAView lscav_addr;//地址
    @ViewInject(R.id.lscav_linkman)
    LineShowCommonATAView lscav_linkman;//联系人
    @ViewInject(R.id.lscav_linkmanaddr)
    LineShowCommonATAView lscav_linkmanaddr;//联系人地址
    @ViewInject(R.id.lscav_linkphone)
    LineShowCommonATAView lscav_linkphone;//联系方式
    @ViewInject(R.id.ll_products)
    LinearLayout ll_products;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;//签约时间
    @ViewInject(R.id.lecav_totalmoney)
    LineEditCommonATAView lecav_totalmoney;//合同金额
    @ViewInject(R.id.lecav_install_fee)
    LineEditCommonATAView lecav_install_fee;//安装费
    @ViewInject(R.id.lecav_bland)
    LineEditCommonATAView lecav_bland;//产品品牌
    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;
    @ViewInject(R.id.rl_product)
    RelativeLayout rl_product;



    /**
     * Project id from the DEPART_ID extra, -1 when the extra is absent; it is sent as projectId in
     * every request.
     */
    private long id;
    /**
     * Mode from the FROM extra; 0 selects the product-driven flow and every other value, including
     * the default -1, the typed flow; it is also sent as decorationeType.
     */
    private int from;
    /**
     * Sign date in epoch milliseconds; 0 means no date is chosen, which doSave rejects.
     */
    private long time = 0;
    /**
     * Last product list returned by the product picker.
     */
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Product rows, kept in the same order as the children of ll_products because addProductView
     * appends to both.
     */
    ArrayList<DecodeProductView> orderProductViews = new ArrayList<>();
    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;
    /**
     * Products gathered from the rows at save time; doSubmit turns each into a
     * SignContractSend.Product.
     */
    ArrayList<Product> list = new ArrayList<>();
    /**
     * Grid items: picked images plus one add-button entry kept at the end.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    private ArrayList<String> lstPhotoPath;
    /**
     * Photo ids for the submit request; uploadFiles refills it on each save.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the form opens, even though it has editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_decode_contractedit);
        x.view().inject(this);
        // Must run before initView, which reads from to enable or disable the total field.
        initIntent();
        initView();
        initEvent();
    }

    private void initEvent() {
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the add-button entry opens the image picker; taps on photo items do nothing
                // here.
                if (lstPhoto.get(position).isAddBtn) {
                    pickImage(REQUEST_PHOTO_IMAGE);
                }
            }
        });

    }

    private void initView() {
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>签约时间"));
        lecav_totalmoney.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>合同金额"));
        lecav_bland.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>产品品牌"));
        lecav_install_fee.setInputTypeNum();
        lecav_totalmoney.setInputTypeNum();
        lecav_totalmoney.setEnable(from != 0);
        setTitleBarText("签约成功");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSave();
            }
        });


        // The grid starts with just the add-button entry, so the user's first tap can only add
        // photos.
        ImageIcon icon = new ImageIcon();
        icon.isAddBtn = true;
        lstPhoto.add(icon);
        bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_photos, false, 130);
        gv_photos.setAdapter(bitmapTagCommonATAAdapter);
        bitmapTagCommonATAAdapter.notifyDataSetChanged();
    }

    /**
     * Validates in order: sign date, then total (set by picking products when FROM == 0, typed
     * otherwise), then the brand outside the FROM == 0 flow, then every product row. The first
     * failure shows a toast and stops the save.
     */
    private void doSave() {
        if (time == 0){
            Toast.makeText(this,"请先选择签约时间",Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(lecav_totalmoney.getEt_ContentForStr())){
            Toast.makeText(this,"请先选择合同产品",Toast.LENGTH_SHORT).show();
            return;
        }

        if (from != 0){
            if (TextUtils.isEmpty(lecav_bland.getEt_ContentForStr())){
                Toast.makeText(this,"请先输入品牌",Toast.LENGTH_SHORT).show();
                return;
            }
        }


        // The list is cleared before rebuilding, so repeated save attempts after a failed check do
        // not send duplicate products.
        if (orderProductViews.size() > 0) {
            if(list.size() > 0){
                list.clear();
            }
            for (int i = 0; i < orderProductViews.size(); i++) {
                DecodeProductView editeProductView = orderProductViews.get(i);
                // Rows are checked in view order and the first incomplete row's prompt is shown,
                // so later rows are not checked until it is fixed.
                FeedbackPackage feedbackPackage = editeProductView.checkCompleteness();
                if (!feedbackPackage.success){
                    Toast.makeText(this,feedbackPackage.promptInfo,Toast.LENGTH_SHORT).show();
                    return;
                }
                Product product = editeProductView.getProduct();
                list.add(product);
            }
        }
        uploadFiles();
    }

    private void initIntent() {
        Intent intent = getIntent();
        id = intent.getLongExtra("DEPART_ID", -1);
        from = intent.getIntExtra("FROM",-1);
        // In the product flow the linkman and phone rows are retitled as customer name and phone
        // number, and getHomeDetail fills them.
        if (from == 0){
            getHomeDetail();
            lscav_name.setVisibility(View.GONE);
            lscav_addr.setVisibility(View.GONE);
            lecav_bland.setVisibility(View.GONE);
            lscav_linkman.setTv_title("客户名称");
            lscav_linkphone.setTv_title("电话号码");
        }else {
            // In the typed flow the product section is hidden, so list stays empty and no products
            // are sent.
            getOtherDetail();
            lscav_linkmanaddr.setVisibility(View.GONE);
            rl_product.setVisibility(View.GONE);
            ll_products.setVisibility(View.GONE);
        }
    }

    private void getOtherDetail() {
        ProgrameeInfoSend send = new ProgrameeInfoSend();
        send.userId = ddzCache.getAccountEncryId();
        send.projectId = id;
        // The mode value is passed to the server as the decoration type.
        send.decorationeType = from;
        String s = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/programmeinfo", s, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                Gson gson = new Gson();
                ProgrameeInfo programeInfo = gson.fromJson(jsonString,ProgrameeInfo.class);
                // rc == 0 means success; any other code is turned into a message by
                // DDZResponseUtils.GetReCode and shown as a toast.
                if (programeInfo.rc == 0){
                    lscav_name.setTv_content(programeInfo.detail.name);
                    lscav_addr.setTv_content(programeInfo.detail.addr);
                    lscav_linkman.setTv_content(programeInfo.detail.linkName);
                    lscav_linkphone.setTv_content(programeInfo.detail.tellNo);
                }else {
                    Toast.makeText(DecodeContractEditActivity.this, DDZResponseUtils.GetReCode(programeInfo),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getHomeDetail() {
        DecorationInfoSend send = new DecorationInfoSend();
        send.projectId = id;
        send.userId = ddzCache.getAccountEncryId();

        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/decorationeinfo", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                Gson gson = new Gson();
                DecorationInfo decorationInfo = gson.fromJson(jsonString, DecorationInfo.class);
                if (decorationInfo.rc == 0){
                    // The decoration's name goes into the linkman row, which initIntent retitled
                    // as customer name for this flow.
                    lscav_linkman.setTv_content(decorationInfo.detail.name);
                    lscav_linkphone.setTv_content(decorationInfo.detail.tellNo);
                    lscav_linkmanaddr.setTv_content(decorationInfo.detail.addr);
                }else {
                    Toast.makeText(DecodeContractEditActivity.this, DDZResponseUtils.GetReCode(decorationInfo),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * xUtils binds this handler to clicks on the sign-time row and the product header.
     */
    @Event({R.id.lscav_time,R.id.rl_product})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.lscav_time:
                new DatePicUtil(this, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        if (date != null){
                            // The date is shown as yyyy-MM-dd, but time keeps full epoch
                            // milliseconds for the request.
                            lscav_time.setTv_content(ATADateUtils.getStrTime(date,"yyyy-MM-dd"));
                            time = date.getTime();
                        }else {
                            // A null date clears both the display and time, so doSave blocks again
                            // until a date is picked.
                            lscav_time.setTv_content("");
                            time = 0;
                        }
                    }
                });
                break;
            case R.id.rl_product:
                // isClicked is set to false once the picker is launched, so more taps open nothing
                // while it stays false.
                if (isClicked) {
                    ArrayList<Product> productViews = new ArrayList<>();
                    // The current rows' products are passed to the picker under PRODUCES.
                    if (orderProductViews.size() != 0){
                        for (int i = 0; i < orderProductViews.size(); i++) {
                            Product product = orderProductViews.get(i).getProduct();
                            ProductGet.Product product2 = new ProductGet.Product();
                            product2.typeName = product.type.name;
                            product2.code = product.code;
                            product2.name = product.name;
                            product2.blandCode = product.bland.code;
                            product2.blandName = product.bland.name;
                            product2.model = product.model;
                            product2.price = product.price;
                            productViews.add(product);
                        }
                    }

                    Intent intent = new Intent(this, DecodeProductListActivity.class);
                    intent.putExtra("PRODUCES",productViews);
                    // The result comes back to onActivityResult under REQUEST_CODE.
                    startActivityForResult(intent,REQUEST_CODE);
                    isClicked = false;
                }
                break;
        }
    }

    public static final int REQUEST_CODE = 110;

    private static final int REQUEST_PHOTO_IMAGE = 0x02;
    private void pickImage(int requestCode) {
        // On API 16 and later, READ_EXTERNAL_STORAGE is checked first; if it is missing, the
        // request is made and the method returns without opening the picker, so the user must tap
        // add again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                return;
            }
        }
        MultiImageSelector multiImageSelector = MultiImageSelector.create(this);
        // Enables the camera entry and multi-select mode; the chosen paths return to
        // onActivityResult under "select_result".
        multiImageSelector.showCamera(true);
        multiImageSelector.multi();
        multiImageSelector.start(this, requestCode);
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // If Android advises a rationale, a dialog is shown first and only its positive button
        // triggers the request; cancel just closes it.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(DecodeContractEditActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request code is handled here; other codes go to the superclass.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            int mGrantResult = grantResults[0];
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void uploadFiles() {
        lstPhotoId.clear();
        ArrayList<String> filesNoUp = new ArrayList<String>();
        // Each item is sorted into one of two groups: an image with a url and id 0 is queued for
        // upload, and an item with a nonzero id is reused by id. For example, items with id 7, a
        // new path /a.jpg with id 0, and the add button give lstPhotoId [7] and filesNoUp
        // [/a.jpg].
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon icon = lstPhoto.get(i);
            if (!icon.isAddBtn && icon.isImg && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {
                filesNoUp.add(icon.url);
            } else if (icon.id != 0) {
                lstPhotoId.add(icon.id);
            }
        }
        DDZGetJason.uploadFiles(this, filesNoUp, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                Gson gson = new Gson();
                CommonUploadmultifile uploadmultifile = gson.fromJson(jsonString, CommonUploadmultifile.class);
                if (uploadmultifile != null && uploadmultifile.rc == 0) {
                    // Ids from the server are appended after the reused ones.
                    for (CommonUploadmultifile.File file : uploadmultifile.files) {
                        lstPhotoId.add(file.id);
                    }
                }
                // doSubmit runs whatever rc is, so a null or failed upload response submits only
                // the ids collected from the loop above.
                doSubmit();
            }
        });
    }

    private void doSubmit() {
        SignContractSend send = new SignContractSend();
        send.userId = ddzCache.getAccountEncryId();
        send.projectId = id;
        send.decorationeType = from;
        send.photoIds = lstPhotoId;
        // With FROM == 0 the total is filled only by setTotalMoney from the product rows, because
        // initView disables the field there; otherwise it is typed.
        send.totalMoney = Float.parseFloat(lecav_totalmoney.getEt_ContentForStr());
        // Install fee is optional and is parsed only when the field holds text.
        if (!TextUtils.isEmpty(lecav_install_fee.getEt_ContentForStr())){
            send.installFee = Float.parseFloat(lecav_install_fee.getEt_ContentForStr());
        }
        send.signTime = time;
        // The brand text is sent in both flows, even though the field is hidden when FROM == 0.
        send.brandName = lecav_bland.getEt_ContentForStr();
        // Only code, num, price and remark of each product go into the request.
        for (int i = 0; i < list.size(); i++) {
            SignContractSend.Product product = new SignContractSend.Product();
            product.code = list.get(i).code;
            product.num = list.get(i).num;
            product.price = list.get(i).price;
            product.remark = list.get(i).remark;
            send.products.add(product);
        }
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/signcontract",json,new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                Gson gson = new Gson();
                OnlyRc onlyRc = gson.fromJson(jsonString, OnlyRc.class);
                // On success the caller receives RESULT_OK and the form closes; on failure it
                // stays open so the user can save again.
                if (onlyRc.rc == 0){
                    Toast.makeText(DecodeContractEditActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }else {
                    Toast.makeText(DecodeContractEditActivity.this,DDZResponseUtils.GetReCode(onlyRc),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void addProductView(Product product) {
        // Each product gets its own row view, with callbacks for delete and for count changes.
        final DecodeProductView editeProductView = new DecodeProductView(this);
        editeProductView.refreshProduct(product);
        editeProductView.setOnClickCallBack(new EditeProductView.IButtonCallback() {
            @Override
            public void onDeleteClick() {
                //判断下是否真的要删除
                judgeProductDelete(product, editeProductView);
            }
        });
        editeProductView.setCountChangeCallBack(new DecodeProductView.CountChangeCallBack() {
            @Override
            public void sendCount() {
                // A count change recomputes the total from all rows, which keeps the disabled
                // total field in step with the products.
                setTotalMoney();
            }
        });
        // The row is added to orderProductViews and to ll_products together, so both stay in the
        // same order.
        orderProductViews.add(editeProductView);
        ll_products.addView(editeProductView);
    }

    private void judgeProductDelete(final Product product, final DecodeProductView editeProductView) {
        // Nothing changes until the user confirms; on confirm the product, its row and its view
        // are all removed and the total is recomputed.
        final DeleteLogUtil deleteLogUtil = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                products.remove(product);
                orderProductViews.remove(editeProductView);
                ll_products.removeView(editeProductView);
                setTotalMoney();
            }
        });
        deleteLogUtil.showDialog("确认删除？");
    }

    /**
     * Sums the row totals in view order. With no rows the field is cleared, not set to "0.0".
     */
    private void setTotalMoney() {
        float totalMoney = 0;
        if(ll_products.getChildCount() > 0){
            for (int i = 0; i < ll_products.getChildCount(); i++) {
                // The cast needs every child of ll_products to be a DecodeProductView, which holds
                // because only addProductView adds to it.
                DecodeProductView editeProductView = (DecodeProductView) ll_products.getChildAt(i);
                totalMoney += editeProductView.getTotalMoney();
            }
        }
        // Float concatenation gives the text; for example, rows totalling 120.5 and 30 set
        // "150.5".
        lecav_totalmoney.setEt_content(ll_products.getChildCount() > 0 ? totalMoney + "" : "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO_IMAGE) {
            if (resultCode == RESULT_OK) {
                lstPhotoPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                // The add-button entry is taken out before new photos are appended and put back
                // afterwards, so it stays last in the grid.
                for (int i = 0; i < lstPhoto.size(); i++) {
                    if (lstPhoto.get(i).isAddBtn) {
                        lstPhoto.remove(i);
                    }
                }
                for (String path : lstPhotoPath) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = path;
                    icon.tag = "";
                    // New photos are deletable and have id 0, so uploadFiles queues them for
                    // upload.
                    icon.showDelete = true;
                    lstPhoto.add(icon);
                    sb.append(path).append("\n");
                }

                // Logs the picked paths, one per line.
                Log.i("DDZTAG", sb.toString());
                ImageIcon addimg = new ImageIcon();
                addimg.isAddBtn = true;
                lstPhoto.add(addimg);
                bitmapTagCommonATAAdapter.notifyDataSetChanged();
            }
        }else if (requestCode == REQUEST_CODE){
            if (resultCode == RESULT_OK){
                if (data != null){
                    // The returned list replaces products, and every row view is rebuilt from it,
                    // so the rows match exactly what the picker returned.
                    products.clear();
                    products = data.getParcelableArrayListExtra("PRODUCES");
                    if (orderProductViews.size() > 0){
                        orderProductViews.clear();
                    }
                    if (ll_products.getChildCount() > 0){
                        ll_products.removeAllViews();
                    }
                    // With products the total is recomputed from the new rows; with an empty list
                    // the total field is cleared, and doSave then asks for products.
                    if (products.size() != 0){
                        for (int i = 0; i < products.size(); i++) {
                            addProductView(products.get(i));
                        }
                        setTotalMoney();
                    }else {
                        lecav_totalmoney.setEt_content("");
                    }

                }
            }
        }
    }
}
