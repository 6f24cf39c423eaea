/*
 * Edits a customer contract's warranty start dates. One set applies per common type, and one per
 * barcode of each other product. getExpiryTime loads /contract/getproductexpirytime and stores
 * contractId. showExpiryTime adds a QualityCommonView to ll_common and a QualityProductView to
 * ll_product for each entry, and records each view in commonViews or productViews. doSave reads
 * the current values back from those two lists and posts them to /contract/setproductexpirytime.
 * Scanning flows from a product view's scan callback, through scanningView and CaptureActivity, to
 * onActivityResult, which adds the code to that same view.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ContractGetProductExpiryTime;
import com.landavel.bts_sjb.business.jasondata.ContractGetProductExpiryTimeSend;
import com.landavel.bts_sjb.business.jasondata.ContractSetProductExpiryTime;
import com.landavel.bts_sjb.business.jasondata.ContractSetProductExpiryTimeSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ScanZxingUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.widget.QualityCommonView;
import com.landavel.bts_sjb.ui.widget.QualityProductView;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 产品质保期（010）：合同的通用质保（开始日期）和各设备按条码的质保开始日期，
 * 取自 /contract/getproductexpirytime，保存到 /contract/setproductexpirytime；设备条码可扫码添加
 */
public class QualitySetActivity extends DDZCustomerTitleActivity {
    /**
     * Request code that onActivityResult matches to recognise a scanner result.
     */
    private static final int REQUEST_SCAN = 1;

    @ViewInject(R.id.ll_common)
    LinearLayout ll_common;
    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;

    /**
     * Stays 0 until the load succeeds; doSave sends whatever value it holds.
     */
    private long contractId;
    /**
     * Only views still present in these two lists are read by doSave.
     */
    private ArrayList<QualityCommonView> commonViews = new ArrayList<>();
    private ArrayList<QualityProductView> productViews = new ArrayList<>();
    /**
     * Set just before the scanner is launched, so the result can be added to the view that asked
     * for it.
     */
    private QualityProductView scanningView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_set);
        x.view().inject(this);
        setTitleBarText("产品质保期");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSave();
            }
        });
        getExpiryTime();
    }

    private void getExpiryTime() {
        ContractGetProductExpiryTimeSend send = new ContractGetProductExpiryTimeSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contract/getproductexpirytime", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ContractGetProductExpiryTime get = new Gson().fromJson(result, ContractGetProductExpiryTime.class);
                if (get.rc == 0) {
                    contractId = get.contractId;
                    showExpiryTime(get);
                } else {
                    ToastUtils.makeText(QualitySetActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }

    private void showExpiryTime(ContractGetProductExpiryTime get) {
        // The common list may be absent, in which case no common views are built.
        if (get.common != null) {
            for (ContractGetProductExpiryTime.Common common : get.common) {
                QualityCommonView view = new QualityCommonView(this);
                view.refreshData(common);
                ll_common.addView(view);
                commonViews.add(view);
            }
        }
        for (ContractGetProductExpiryTime.OtherProduct product : get.otherProduct) {
            // Declared final so the callbacks can refer to the view they belong to.
            final QualityProductView view = new QualityProductView(this);
            view.refreshData(product);
            view.setiCallBackOpe(new QualityProductView.ICallBackOpe() {
                @Override
                public void delete(ContractGetProductExpiryTime.OtherProduct otherProduct) {
                    // The view is removed from both the layout and productViews, so the deleted
                    // product is no longer sent on save.
                    ll_product.removeView(view);
                    productViews.remove(view);
                }

                @Override
                public void scan() {
                    // The scanner result arrives later in onActivityResult without any reference
                    // to the row, so the requesting view is remembered here first.
                    scanningView = view;
                    Intent intent = new Intent(QualitySetActivity.this, CaptureActivity.class);
                    intent.putExtra("zxingConfig", ScanZxingUtil.getZxingConfig());
                    startActivityForResult(intent, REQUEST_SCAN);
                }
            });
            ll_product.addView(view);
            productViews.add(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, a missing intent, or no pending view leaves everything unchanged.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null && scanningView != null) {
            // The scanned text is read from the "codedContent" extra; an empty or missing value is
            // ignored.
            String code = data.getStringExtra("codedContent");
            if (code != null && code.length() > 0) {
                scanningView.addBarCode(code, 0);
            }
        }
    }

    private void doSave() {
        ContractSetProductExpiryTimeSend send = new ContractSetProductExpiryTimeSend();
        send.userId = ddzCache.getAccountEncryId();
        send.contractId = contractId;
        send.custId = customId;
        for (QualityCommonView view : commonViews) {
            ContractSetProductExpiryTimeSend.Common common = new ContractSetProductExpiryTimeSend.Common();
            // Each common entry is sent as its type code plus its current start time, read from
            // the view at save time.
            common.code = view.getCommon().type.code;
            common.startTime = view.getCommon().startTime;
            send.common.add(common);
        }
        for (QualityProductView view : productViews) {
            QualityProductView.OtherProduct product = view.getOtherProduct1();
            ContractSetProductExpiryTimeSend.OtherProduct other = new ContractSetProductExpiryTimeSend.OtherProduct();
            other.code = product.code;
            for (BarCodeView.BarCode barCode : product.barCodes) {
                // Barcode rows with no code are skipped, but the product itself is still sent,
                // possibly with an empty barcode list.
                if (barCode.code == null || barCode.code.length() == 0) {
                    continue;
                }
                ContractSetProductExpiryTimeSend.OtherProduct.ProductBarCode productBarCode = new ContractSetProductExpiryTimeSend.OtherProduct.ProductBarCode();
                productBarCode.barCode = barCode.code;
                productBarCode.startTime = barCode.time;
                other.productBarCode.add(productBarCode);
            }
            send.otherProduct.add(other);
        }
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contract/setproductexpirytime", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ContractSetProductExpiryTime get = new Gson().fromJson(result, ContractSetProductExpiryTime.class);
                // On success a toast is shown and the screen closes; on failure the edits stay on
                // screen so the save can be retried.
                if (get.rc == 0) {
                    ToastUtils.makeText(QualitySetActivity.this, "保存成功");
                    finish();
                } else {
                    ToastUtils.makeText(QualitySetActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }
}
