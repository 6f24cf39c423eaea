/*
 * Shows one product's type, name, brand and model above an editable list of bar code rows, and
 * gathers the edited rows back into a small object holding a code and a bar code list. refreshData
 * must run before any method that reads the product. It stores the product, fills the labels,
 * rebuilds the rows from the product's bar codes and wires the delete, scan and add buttons.
 * Delete and scan are handed to the ICallBackOpe owner, while add and each row's own delete change
 * the row list here. getOtherProduct1 then reads the rows in their on-screen order.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.ContractGetProductExpiryTime;
import com.landavel.bts_sjb.ui.form.BarCodeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QualityProductView extends FrameLayout {
    /**
     * The object returned by getOtherProduct1 is the same instance each time. Its code is set by
     * refreshData and its bar code list is rebuilt on every read.
     */
    public OtherProduct otherProduct1 = new OtherProduct();
    public Context mContext;

    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_brand)
    TextView tv_brand;
    @ViewInject(R.id.tv_model)
    TextView tv_model;

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.ll_add)
    LinearLayout ll_add;
    @ViewInject(R.id.ll_scan)
    LinearLayout ll_scan;
    @ViewInject(R.id.ll_delete)
    LinearLayout ll_delete;
    private ContractGetProductExpiryTime.OtherProduct otherProduct;

    public QualityProductView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public QualityProductView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QualityProductView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_quality_product, this, true);
        x.view().inject(v);
    }

    /**
     * Calling this again replaces the three click listeners and removes all current rows,
     * including rows added by hand since the last call.
     */
    public void refreshData(final ContractGetProductExpiryTime.OtherProduct otherProduct) {
        this.otherProduct = otherProduct;
        otherProduct1.code = otherProduct.code;
        tv_type.setText(otherProduct.type.name);
        tv_name.setText(otherProduct.name);
        tv_brand.setText(otherProduct.bland.name);
        tv_model.setText(otherProduct.model);

        ll_container.removeAllViews();
        // Each entry becomes one row. An empty list leaves the container empty until the add
        // button is used.
        if (otherProduct.productBarCode.size() > 0) {
            for (int i = 0; i < otherProduct.productBarCode.size(); i++) {
                addBarCode(otherProduct.productBarCode.get(i).barCode, otherProduct.productBarCode.get(i).expiryTime);
            }
        }

        ll_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCallBackOpe != null) {
                    // Passes back the product given to this refreshData call, which the listener
                    // captures.
                    iCallBackOpe.delete(otherProduct);
                }
            }
        });

        ll_scan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCallBackOpe != null) {
                    iCallBackOpe.scan();
                }
            }
        });

        ll_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row starts with an empty bar code and expiry time 0.
                addBarCode("", 0);
            }
        });
    }

    /**
     * Rows are appended at the end, so their order is the order getOtherProduct1 reports.
     */
    public void addBarCode(String barCode, long expiryTime) {
        final BarCodeView barCodeView = new BarCodeView(mContext);
        barCodeView.refreshData(barCode, expiryTime);
        barCodeView.setiDeleteCallback(new BarCodeView.IDeleteCallback() {
            @Override
            public void delete() {
                // The row removes only itself, so the other rows keep their values and order.
                ll_container.removeView(barCodeView);
            }

        });

        ll_container.addView(barCodeView);
    }

    public ICallBackOpe iCallBackOpe;

    public void setiCallBackOpe(ICallBackOpe iCallBackOpe) {
        this.iCallBackOpe = iCallBackOpe;
    }

    /**
     * Reads the stored product, so it works only after refreshData has run.
     */
    public String getCode() {
        return otherProduct.code;
    }

    /**
     * The list is cleared first so repeated calls do not pile up entries. With three rows on
     * screen the list holds exactly three bar codes, in row order.
     */
    public OtherProduct getOtherProduct1() {
        if (otherProduct1.barCodes.size() > 0) {
            otherProduct1.barCodes.clear();
        }
        ll_container.getChildCount();
        for (int i = 0; i < ll_container.getChildCount(); i++) {
            // The cast holds because addBarCode is the only code here that adds children to the
            // container.
            BarCodeView barCodeView = (BarCodeView) ll_container.getChildAt(i);
            otherProduct1.barCodes.add(barCodeView.getBarCode());
        }
        return otherProduct1;
    }

    public interface ICallBackOpe {
        void delete(ContractGetProductExpiryTime.OtherProduct otherProduct);

        void scan();
    }

    /**
     * 设备
     */
    public static class OtherProduct {
        public String code;
        /**
         * Filled only by getOtherProduct1, from the rows present at that moment.
         */
        public ArrayList<BarCodeView.BarCode> barCodes = new ArrayList<>();
    }
}
