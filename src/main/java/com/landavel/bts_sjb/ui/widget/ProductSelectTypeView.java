/*
 * Displays one product type as a title with a checkbox whose state mirrors the type's isChecked
 * flag; init inflates the layout and binds its views, and this must happen before
 * refreshProductType can be called.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ProductType;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductSelectTypeView extends FrameLayout {

    Context mContext;
    @ViewInject(R.id.tv_product_type)
    TextView tv_product_type;
    @ViewInject(R.id.cb_checked)
    CheckBox cb_checked;

    ProductType productType =null;
    public ProductSelectTypeView(Context context) {
        super(context);
        init(context,null);
    }
    public ProductSelectTypeView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context,attrs);
    }

    public ProductSelectTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs){
        this.mContext = context;
        // The inflate must come before inject, which fills the two @ViewInject fields from the
        // attached layout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_product_selecttype,this,true);
        x.view().inject(view);
    }

    /**
     * Expects a non-null productType. The checkbox only reflects isChecked, and nothing here
     * writes a later change of the checkbox back into productType.
     */
    public void refreshProductType(ProductType productType){
        tv_product_type.setText(productType.title);
        if (productType.isChecked){
            cb_checked.setChecked(true);
        }else {
            cb_checked.setChecked(false);
        }
    }
}
