/*
 * Edits the product attached to a repair and its guarantee state, then saves both to the server.
 * The caller supplies the product, a guarantee code and the repair id. initView copies these into
 * the edit fields and the two tick images. repairEditProductSend is one request object kept for
 * the screen's whole life: its guarantee is set in initView and toggled by the image taps, and its
 * product fields are filled from the edit texts only when saving. Scanning a barcode fills the
 * barcode field and looks up the name, brand and model. A successful save returns the edited
 * product to the caller.
 */
package com.landavel.bts_sjb.ui.form;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairDetailNew;
import com.landavel.bts_sjb.business.jasondata.RepairEditProduct;
import com.landavel.bts_sjb.business.jasondata.RepairEditProductSend;
import com.landavel.bts_sjb.business.jasondata.RepairGetProduct;
import com.landavel.bts_sjb.business.jasondata.RepairGetProductSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述:修改产品，保内、保外
 */

public class AfterProductChangeActivity extends DDZTitleActivity {


    private long repairId;
    private int guarantee;
    /**
     * May be null. In that case the fields start empty and no product is returned on save.
     */
    private RepairDetailNew.Repair.Product product;

    @ViewInject(R.id.iv_notbao)
    ImageView iv_notbao;
    @ViewInject(R.id.iv_bao)
    ImageView iv_bao;
    @ViewInject(R.id.et_product_name)
    EditText et_product_name;
    @ViewInject(R.id.et_product_bland)
    EditText et_product_bland;
    @ViewInject(R.id.et_product_type)
    EditText et_product_type;
    @ViewInject(R.id.et_product_tm)
    EditText et_product_tm;

    /**
     * Fields are set at different times: guarantee by initView and the tick taps, the rest by
     * changeProduct.
     */
    private RepairEditProductSend repairEditProductSend = new RepairEditProductSend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_productchange);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        product = getIntent().getParcelableExtra("PARCELABLE");
        // Codes used here: 0 means neither image is ticked, 1 means iv_bao is ticked, 2 means
        // iv_notbao is ticked. The default is 0.
        guarantee = getIntent().getIntExtra("AFTER_GUARANTEE", 0);
        repairId = getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        setTitleBarText("修改产品");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                changeProduct();
            }

        });
        if (product != null) {
            et_product_name.setText(product.name);
            et_product_bland.setText(product.blandName);
            et_product_type.setText(product.model);
            et_product_tm.setText(product.barCode);
        }
        // Any code other than 0, 1 or 2 leaves the images as the layout draws them and keeps the
        // request's initial guarantee.
        switch (guarantee) {
            case 0:
                iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                repairEditProductSend.guarantee = 0;
                break;
            case 1:
                iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                repairEditProductSend.guarantee = 1;
                break;
            case 2:
                iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                repairEditProductSend.guarantee = 2;
                break;
        }

    }

    /**
     * The fields are read at save time, so values filled in by a scan lookup are included.
     */
    private void changeProduct() {
        repairEditProductSend.userId = ddzCache.getAccountEncryId();
        repairEditProductSend.repairId = repairId;
        repairEditProductSend.product.barCode = et_product_tm.getText().toString();
        repairEditProductSend.product.model = et_product_type.getText().toString();
        repairEditProductSend.product.blandName = et_product_bland.getText().toString();
        repairEditProductSend.product.name = et_product_name.getText().toString();
        String string = repairEditProductSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/editproduct", string, new IGetJason() {
            @Override
            public void onSuccess(String result) {

                RepairEditProduct repairEditProduct = new Gson().fromJson(result, RepairEditProduct.class);
                if (repairEditProduct.rc == 0) {
                    Toast.makeText(AfterProductChangeActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // The caller's product is updated with the saved text and returned under the
                    // same key. The guarantee choice is sent to the server but is not put in the
                    // result.
                    if (product != null) {
                        product.barCode = et_product_tm.getText().toString();
                        product.blandName = et_product_bland.getText().toString();
                        product.model = et_product_type.getText().toString();
                        product.name = et_product_name.getText().toString();
                        intent.putExtra("PARCELABLE", product);
                    }
                    // RESULT_OK is set even when there is no product, in which case the intent is
                    // empty.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(AfterProductChangeActivity.this, DDZResponseUtils.GetReCode(repairEditProduct), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Event({R.id.iv_notbao,
            R.id.iv_bao,
            R.id.iv_scan})
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onClick(View v) {
        int id = v.getId();
        // Each image toggles between ticked and cleared. Example: with state 1, tapping iv_notbao
        // gives 2, and tapping it again gives 0. The two images are never ticked together.
        switch (id) {
            case R.id.iv_notbao:
                if (repairEditProductSend.guarantee == 0 || repairEditProductSend.guarantee == 1) {
                    iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                    iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                    repairEditProductSend.guarantee = 2;
                } else {
                    iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                    iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                    repairEditProductSend.guarantee = 0;
                }
                break;
            case R.id.iv_bao:
                if (repairEditProductSend.guarantee == 0 || repairEditProductSend.guarantee == 2) {
                    iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                    iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                    repairEditProductSend.guarantee = 1;
                } else {
                    iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                    iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                    repairEditProductSend.guarantee = 0;
                }
                break;
            case R.id.iv_scan:
                // Request code 100 is the one matched in onActivityResult.
                startActivityForResult(new Intent(AfterProductChangeActivity.this, CaptureActivity.class), 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The scanner returns the decoded text under codedContent.
            String barcode = data.getStringExtra("codedContent");
            et_product_tm.setText(barcode);
            // The lookup overwrites whatever the user has typed in the fields.
            getProductInfo(barcode);
        }
    }

    /**
     * 获取产品名称等信息
     */
    private void getProductInfo(String barcode) {
        RepairGetProductSend repairGetProductSend = new RepairGetProductSend();
        repairGetProductSend.barCode = barcode;
        repairGetProductSend.userId = ddzCache.getAccountEncryId();
        String string = repairGetProductSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getproduct", string, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                RepairGetProduct repairGetProduct = new Gson().fromJson(result, RepairGetProduct.class);
                if (repairGetProduct.rc == 0) {
                    // When no product is found, name, brand and model are cleared but the scanned
                    // barcode is kept.
                    if (repairGetProduct.product != null) {
                        et_product_name.setText(repairGetProduct.product.name);
                        et_product_bland.setText(repairGetProduct.product.blandName);
                        et_product_type.setText(repairGetProduct.product.model);
                        et_product_tm.setText(repairGetProduct.product.barCode);
                    } else {
                        et_product_name.setText("");
                        et_product_bland.setText("");
                        et_product_type.setText("");
                    }
                } else {
                    Toast.makeText(AfterProductChangeActivity.this, DDZResponseUtils.GetReCode(repairGetProduct), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
