/*
 * Shows a repair-detail product as read-only text. refresh copies the product's name, brand,
 * model, quantity and price into injected text views, adding a multiplication sign before the
 * quantity and 元 after the price.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.RepairDetailNew;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterSaleProductView extends FrameLayout {
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_bland_name)
    TextView tv_bland_name;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_count)
    TextView tv_count;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    Context mContext;
    RepairDetailNew.Repair.Handle.Product product;

    public AfterSaleProductView(Context context) {
        super(context);
        init(context, null);
    }

    public AfterSaleProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AfterSaleProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_after_sale_product, this, true);
        // Injection must complete before refresh, since refresh writes to these fields.
        x.view().inject(view);

    }

    public void refresh(RepairDetailNew.Repair.Handle.Product product) {
        this.product = product;
        tv_name.setText(product.name);
        tv_bland_name.setText(product.brandName);
        tv_type.setText(product.model);
        // The quantity is prefixed with ×, so a num of 3 shows as "×3".
        tv_count.setText("×" + product.num);
        // The price's string form is followed by 元.
        tv_price.setText(product.price + "元");
    }
}
