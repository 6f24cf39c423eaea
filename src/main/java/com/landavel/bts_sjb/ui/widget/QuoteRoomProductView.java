/*
 * Shows one product line of a room quote and lets the user change its quantity. refreshProduct
 * stores the Product and fills in the name, capacity and count. The minus and plus buttons then
 * edit product.num directly on that shared object, redraw the count and notify the listener, so
 * the owner can recompute from its own reference. Both buttons do nothing until refreshProduct has
 * supplied a product.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.Product;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 报价房间中的一个产品：品牌型号、按类别显示的冷量/热量/风量，数量可加减（至少1），数量变了就回调
 */
public class QuoteRoomProductView extends FrameLayout {
    @ViewInject(R.id.tv_product_name)
    TextView tv_product_name;
    @ViewInject(R.id.tv_product_capacity)
    TextView tv_product_capacity;
    @ViewInject(R.id.tv_num_minus)
    TextView tv_num_minus;
    @ViewInject(R.id.tv_num)
    TextView tv_num;
    @ViewInject(R.id.tv_num_plus)
    TextView tv_num_plus;

    private Product product;
    private NumChangeLisListener numChangeLisListener;

    public QuoteRoomProductView(Context context) {
        super(context);
        init(context);
    }

    public QuoteRoomProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_quote_room_product, this, true);
        x.view().inject(view);
        tv_num_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus applies only while num is above 1, so from whole counts it stops at 1; a
                // tap at 1 changes nothing and sends no callback.
                if (product != null && product.num > 1) {
                    changeNum(product.num - 1);
                }
            }
        });
        tv_num_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product != null) {
                    changeNum(product.num + 1);
                }
            }
        });
    }

    public void setNumChangeLisListener(NumChangeLisListener numChangeLisListener) {
        this.numChangeLisListener = numChangeLisListener;
    }

    /**
     * typeId：1冷量 2、3热量 4风量，容量按千分之一显示（如coolKw 3500 显示 3.5KW）
     */
    public void refreshProduct(long typeId, Product product) {
        this.product = product;
        // A null brand name drops both the brand and its trailing space, leaving only the model.
        tv_product_name.setText((product.bland.name == null ? "" : product.bland.name + " ") + product.model);
        String capacity;
        // Formats to one decimal place: coolKw 3500 becomes 3.5 and 3560 becomes 3.6.
        DecimalFormat df = new DecimalFormat("0.0");
        if (typeId == 1) {
            capacity = "冷量：" + df.format(product.coolKw / 1000f) + "KW";
        } else if (typeId == 2 || typeId == 3) {
            capacity = "热量：" + df.format(product.warmKw / 1000f) + "KW";
        } else if (typeId == 4) {
            capacity = "风量：" + df.format(product.windNum / 1000f) + "m³/h";
        } else {
            // Any other typeId sets the capacity line to empty, so a reused view never keeps the
            // previous product's value.
            capacity = "";
        }
        tv_product_capacity.setText(capacity);
        showNum();
    }

    private void changeNum(float num) {
        // Writes into the caller's Product object itself, so whoever holds that object sees the
        // new quantity when numChange arrives.
        product.num = num;
        showNum();
        if (numChangeLisListener != null) {
            numChangeLisListener.numChange();
        }
    }

    private void showNum() {
        // Trailing zeros are dropped: 2.0 shows as 2 and 1.5 shows as 1.5.
        tv_num.setText(new DecimalFormat("0.##").format(product.num));
    }

    public interface NumChangeLisListener {
        void numChange();
    }
}
