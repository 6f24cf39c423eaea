/*
 * Shows one storage voucher handed over through the launching Intent, lets the user attach
 * barcodes to each of its products by typing them or by camera scan, and posts the products with
 * their comma-joined barcodes to the enterprise server's /storage/confirm path. onCreate injects
 * the views, then initIntent reads the extras and then initView fills the header, builds the list
 * adapter and wires the title-bar confirm button. Each product's barCodeList is the shared state:
 * the row listeners, onActivityResult and doSubmit all read or change it, and every change calls
 * notifyDataSetChanged so the rows redraw from it. A reply with rc 0 sets RESULT_OK and closes the
 * screen.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.StorageIntoOrExitList;
import com.landavel.bts_sjb.business.jasondata.StorageScanConfirmSend;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ScanZxingUtil;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Read-only voucher header plus an editable barcode list per product, confirmed as one request.
 */
public class StorageScanConfirmActivity extends DDZTitleActivity {
    /**入库单类型*/
    public static final int INTO_STORAGE = 111;
    /**
     * Any TYPE value other than INTO_STORAGE is handled as an exit voucher, so this value only
     * matters to callers.
     */
    public static final int EXIT_STORAGE = 222;
    /**
     * Request code for the barcode scanner, matched again in onActivityResult.
     */
    public static final int SCAN = 333;

    private String title;
    /**
     * Read from the "TYPE" extra, falling back to INTO_STORAGE when the extra is absent.
     */
    private int storageType;//入库单类型

    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_voucher)
    TextView tv_voucher;
    @ViewInject(R.id.tv_storeName)
    TextView tv_storeName;
    @ViewInject(R.id.tv_agentName)
    TextView tv_agentName;
    @ViewInject(R.id.tv_contactsName)
    TextView tv_contactsName;
    @ViewInject(R.id.tv_opertionTime)
    TextView tv_opertionTime;

    /**
     * These two views are hidden for INTO_STORAGE vouchers and shown for every other type.
     */
    @ViewInject(R.id.tv_salesmanTitle)
    TextView tv_salesmanTitle;
    @ViewInject(R.id.tv_salesmanName)
    TextView tv_salesmanName;

    /**单据信息*/
    private long id;
    private String code;
    private int voucher;
    private String storeName;
    private String agentName;
    private String salesmanName;
    private String contactsName;
    private long opertionTime;
    /**
     * initView and onActivityResult loop over this list without a null check, so the launching
     * Intent must supply the "PRODUCTS" extra.
     */
    private ArrayList<StorageIntoOrExitList.Product> products;

    @ViewInject(R.id.lv_products)
    ListView lv_products;
    CommonATAAdapter<StorageIntoOrExitList.Product> adapter;

    /**
     * Set just before the scanner starts, so that onActivityResult can tell which product the
     * scanned code belongs to.
     */
    private String scanProductCode;//记录扫码的产品编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_storage_scan_confirm);
        // Must run before initIntent, which already sets the visibility of the injected salesman
        // views.
        x.view().inject(this);

        // initIntent fills title, the voucher fields and products, and initView then reads all of
        // them.
        initIntent();
        initView();
    }

    private void initIntent(){
        Intent intent = getIntent();
        storageType = intent.getIntExtra("TYPE", INTO_STORAGE);
        title = storageType == INTO_STORAGE ? "入库" : "出库";

        // Sent back as the voucher id in doSubmit; 0 when the extra is missing.
        id = intent.getLongExtra("ID", 0);
        code = intent.getStringExtra("CODE");
        voucher = intent.getIntExtra("voucher", 0);

        storeName = intent.getStringExtra("storeName");

        salesmanName = intent.getStringExtra("salesmanName");

        contactsName = intent.getStringExtra("contactsName");
        agentName = intent.getStringExtra("agentName");

        // Epoch milliseconds; a missing extra gives 0, which initView formats as the epoch date.
        opertionTime = intent.getLongExtra("opertionTime", 0);

        products = intent.getParcelableArrayListExtra("PRODUCTS");

        // Only the into-storage type hides the salesman row; exit vouchers show it.
        if(storageType == INTO_STORAGE){
            tv_salesmanTitle.setVisibility(View.GONE);
            tv_salesmanName.setVisibility(View.GONE);
        }else{
            tv_salesmanTitle.setVisibility(View.VISIBLE);
            tv_salesmanName.setVisibility(View.VISIBLE);
        }

    }

    private void initView(){
        setTitleBarText(title + "单信息");

        // The title-bar button only opens a confirm dialog; the request goes out only after OK,
        // with the progress indicator shown first, and cancel does nothing.
        setTitleBarRightText("确认" + title, new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                AlertOpeUtil util = new AlertOpeUtil(StorageScanConfirmActivity.this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        DDZGetJason.showShowProgress(StorageScanConfirmActivity.this);
                        doSubmit();
                    }

                    @Override
                    public void onCancelBack() {

                    }
                });
                util.showDialog("提示", "确认该单据的产品已" + title + "完成吗？");
            }
        });

        tv_code.setText(code);
        tv_storeName.setText(storeName);

        tv_agentName.setText(agentName);
        tv_contactsName.setText(contactsName);
        // Shown as a date only; the time of day is dropped by the pattern.
        tv_opertionTime.setText(ATADateUtils.getStrTime(new Date(opertionTime), "yyyy-MM-dd"));

        tv_salesmanName.setText(salesmanName);

        // Maps the numeric voucher code to its label and color; any other code leaves the layout's
        // default text in place.
        switch (voucher) {
            case 1:
                tv_voucher.setText("采购入库单");
                tv_voucher.setTextColor(getResources().getColor(R.color.assist_green3));
                break;
            case 2:
                tv_voucher.setText("销售退货单");
                tv_voucher.setTextColor(getResources().getColor(R.color.text_red));
                break;
            case 3:
                tv_voucher.setText("退料入库单");
                tv_voucher.setTextColor(getResources().getColor(R.color.type_dd));
                break;
            case 5:
                tv_voucher.setText("销售出库单");
                tv_voucher.setTextColor(getResources().getColor(R.color.assist_green3));
                break;
            case 7:
                tv_voucher.setText("领料出库单");
                tv_voucher.setTextColor(getResources().getColor(R.color.assist_blue));
                break;
            case 8:
                tv_voucher.setText("采购退货单");
                tv_voucher.setTextColor(getResources().getColor(R.color.text_red));
                break;
            case 10:
                tv_voucher.setText("调拨单");
                tv_voucher.setTextColor(getResources().getColor(R.color.assist_blue));
                break;
            case 15:
                tv_voucher.setText("配件申请单");
                tv_voucher.setTextColor(getResources().getColor(R.color.actionsheet_blue));
                break;
        }

        // Each product starts expanded, and barCodeList is seeded from the comma-separated
        // barCodes string, e.g. "A1,B2" gives [A1, B2], while null or empty gives an empty list.
        for(StorageIntoOrExitList.Product product : products){
            product.showBarCode = true;
            product.barCodeList = new ArrayList<String>();
            if(!ATAStringUtils.isNullOrEmpty(product.barCodes)){
                product.barCodeList.addAll(Arrays.asList(product.barCodes.split(",")));
            }
        }

        // convert runs for each visible row on every redraw, so the listeners below are rebuilt
        // each time and always act on that row's current item.
        adapter = new CommonATAAdapter<StorageIntoOrExitList.Product>(this, products, R.layout.item_storage_scan_confirm_product) {
            @Override
            public void convert(ViewATAHolder holder, final StorageIntoOrExitList.Product item, int position) {
                holder.setText(R.id.tv_productName, item.productName);
                holder.setText(R.id.tv_productCode, item.productCode);
                holder.setText(R.id.tv_productModel, item.productModel);
                holder.setText(R.id.tv_brandName, item.brandName);
                holder.setText(R.id.tv_unitName, item.unitName);
                holder.setText(R.id.tv_num, "" + item.num);

                final EditText et_barcode = (EditText) holder.getView(R.id.et_barcode);
                TextView tvSure = (TextView) holder.getView(R.id.tv_sure);
                ImageView ivScan = (ImageView) holder.getView(R.id.iv_scan);

                // Manual entry is rejected when the field is empty or the product already holds
                // num barcodes, e.g. num 3 with 3 codes gives 3 - 3 = 0 < 1. An accepted code goes
                // to index 0 so the newest shows first, and the field is cleared only on success.
                tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String barcode = et_barcode.getText().toString();
                        if(ATAStringUtils.isNullOrEmpty(barcode)){
                            Toast.makeText(StorageScanConfirmActivity.this, "请输入条码",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if(item.num - item.barCodeList.size() < 1){
                            Toast.makeText(StorageScanConfirmActivity.this, "条码数量 不能超过 产品数量",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        et_barcode.setText("");
                        item.barCodeList.add(0, barcode);
                        adapter.notifyDataSetChanged();
                    }
                });

                ivScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isClicked gates the scanner so repeated taps start only one
                        // CaptureActivity; it stays false until something sets it back to true.
                        if(isClicked){
                            scanProductCode = item.productCode;
                            Intent intent = new Intent(StorageScanConfirmActivity.this, CaptureActivity.class);
                            intent.putExtra("zxingConfig", ScanZxingUtil.getZxingConfig());
                            startActivityForResult(intent, SCAN);
                            isClicked = false;
                        }
                    }
                });

                // 条码 列表 箭头提示
                LinearLayout llArrow = (LinearLayout) holder.getView(R.id.ll_arrow);
                final ImageView ivArrow = (ImageView) holder.getView(R.id.iv_arrow);

                // 条码 显示 列表
                final LinearLayout llBarcodes = (LinearLayout) holder.getView(R.id.ll_barcodes);
                // With no barcodes, the arrow is hidden and any rows left from an earlier draw of
                // this recycled view are removed.
                if(item.barCodeList.size() <= 0){
                    holder.setViewVisible(R.id.ll_arrow, View.GONE);
                    llBarcodes.removeAllViews();
                }else {
                    holder.setViewVisible(R.id.ll_arrow, View.VISIBLE);

                    llArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Flips this product's expanded state and lets the redraw show or hide
                            // its barcode rows.
                            item.showBarCode = !item.showBarCode;
                            adapter.notifyDataSetChanged();
                        }
                    });

                    // When expanded, the arrow points at 0 degrees and the barcode rows are
                    // rebuilt from scratch, so they always match barCodeList.
                    if(item.showBarCode){
                        ivArrow.setRotation(0);
                        llBarcodes.setVisibility(View.VISIBLE);
                        llBarcodes.removeAllViews();// 绘制当前的
                        for(final String barcode: item.barCodeList){
                            View view = View.inflate(StorageScanConfirmActivity.this, R.layout.item_storage_scan_product_barcode,null);
                            TextView tvBarcode = (TextView) view.findViewById(R.id.tv_barcode);
                            ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
                            tvBarcode.setText(barcode);
                            ivDelete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // remove(Object) drops only the first equal string, so if a
                                    // code was added twice one copy stays.
                                    item.barCodeList.remove(barcode);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            llBarcodes.addView(view);
                        }
                    }else {
                        // When collapsed, the arrow turns to 270 degrees and the rows stay hidden
                        // but are not cleared.
                        ivArrow.setRotation(270);
                        llBarcodes.setVisibility(View.GONE);
                    }
                }
            }
        };
        lv_products.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the SCAN request is handled; a cancelled scan changes
        // nothing.
        if (resultCode == RESULT_OK && requestCode == SCAN) {
            String barcode = data.getStringExtra("codedContent");

            for(StorageIntoOrExitList.Product product : products){
                // The scanned code goes to the first product whose productCode matches, under the
                // same limit of num barcodes as manual entry; break stops after that product.
                if(scanProductCode.equals(product.productCode)){
                    if(product.num - product.barCodeList.size() < 1){
                        Toast.makeText(StorageScanConfirmActivity.this, "条码数量 不能超过 产品数量",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    product.barCodeList.add(0, barcode);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Builds the confirm request from the current products and barcode lists and sends it.
     */
    private void doSubmit(){
        StorageScanConfirmSend requestData = new StorageScanConfirmSend();
        // The user is identified by the encrypted account id from the cache, not by a plain id.
        requestData.userId = ddzCache.getAccountEncryId();
        requestData.id = id;
        requestData.vocherType = voucher;
        StorageScanConfirmSend.Product tempProduct;

        for(StorageIntoOrExitList.Product product : products){
            tempProduct = new StorageScanConfirmSend.Product();
            tempProduct.productCode = product.productCode;

            // Joins the barcodes with commas and drops the trailing one, e.g. [A1, B2] gives
            // "A1,B2," and then "A1,B2"; an empty list sends "".
            StringBuilder sb = new StringBuilder();
            for (String barcode : product.barCodeList) {
                sb.append(barcode + ",");
            }
            if(sb.length() == 0){
                tempProduct.barCodes ="";
            }else{
                sb.deleteCharAt(sb.length() - 1);
                tempProduct.barCodes = sb.toString();
            }

            // num is the product's full quantity from the voucher, not the number of barcodes
            // attached.
            tempProduct.num = product.num;
            requestData.products.add(tempProduct);
        }

        String subTemp = requestData.getJsonString();
        // The JSON body is posted to the enterprise URL held in the cache, with "/storage/confirm"
        // as the path.
        DDZGetJason.getEnterpriseJasonDataHideProgress(StorageScanConfirmActivity.this, ddzCache.getEnterpriseUrl(),
                "/storage/confirm", subTemp,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        BaseGet baseGet = gson.fromJson(result, BaseGet.class);
                        // rc 0 means success and returns RESULT_OK to the caller; any other code
                        // shows the message DDZResponseUtils gives for it, and the screen stays
                        // open.
                        if (baseGet.rc == 0) {
                            Toast.makeText(StorageScanConfirmActivity.this, "仓库确认成功！", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(StorageScanConfirmActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

}
