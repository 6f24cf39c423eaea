/*
 * Displays a product's type, name, brand and model along with an editable count. refreshProduct
 * keeps the Product it shows, and getProduct writes the typed count back into that same object, so
 * refreshProduct must be called first. refreshProductOnlyShow is a read-only variant that disables
 * the count field and stores nothing.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.Product;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductShowView extends FrameLayout {

    Context mContext;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_brand)
    TextView tv_brand;
    @ViewInject(R.id.tv_model)
    TextView tv_model;
    @ViewInject(R.id.et_count)
    EditText et_count;

    /**
     * Set only by refreshProduct; getProduct changes and returns this same instance.
     */
    Product product;

    IButtonCallback icallBack = null;

    public ProductShowView(Context context) {
        super(context);
        init(context,null);
    }
    public ProductShowView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context,attrs);
    }

    public ProductShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs){
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_product_show,this,true);
        x.view().inject(view);
        // Phone input type gives a numeric keypad but still allows characters such as '+' or '#',
        // which getProduct does not take as a count.
        et_count.setInputType(InputType.TYPE_CLASS_PHONE);
    }



    /**
     * A count whose string form is "0.0" shows only the hint. Any other value is shown cut at its
     * last '.', so 12.5 displays as 12 and 3.0 as 3. Requires product, its type and its bland to
     * be non-null.
     */
    public void refreshProduct(Product product){
        this.product=product;
        tv_type.setText(product.type.name);
        tv_name.setText(product.name);
        tv_brand.setText(product.bland.name);
        tv_model.setText(product.model);
        if (String.valueOf(product.num).equals("0.0")){
            et_count.setHint("待输入");
        }else {
            // show the count without its fractional part
            et_count.setText(String.valueOf(product.num).substring(0, String.valueOf(product.num).lastIndexOf(".")));
        }
    }

    /**
     * Unlike refreshProduct, this does not store product, so getProduct still returns whatever
     * refreshProduct set. A zero count is displayed as 0 instead of the hint.
     */
    public void refreshProductOnlyShow(Product product){
        tv_type.setText(product.type.name);
        tv_name.setText(product.name);
        tv_brand.setText(product.bland.name);
        tv_model.setText(product.model);
        et_count.setEnabled(false);
        et_count.setText(String.valueOf(product.num).substring(0, String.valueOf(product.num).lastIndexOf(".")));
    }

    /**
     * Blank or unparseable input keeps the previous num; otherwise the parsed count replaces it.
     */
    public Product getProduct(){
        if (!"".equals(et_count.getText().toString())){
            try {
                // Example: typing 8 sets num to 8.0, which refreshProduct would later show as 8.
                product.num=Float.parseFloat(et_count.getText().toString());
            } catch (NumberFormatException e) {
                // keep the previous num
            }
        }
        return product;
    }

    public void setOnClickCallBack(IButtonCallback icallBack){
        this.icallBack = icallBack;
    }

    public interface IButtonCallback{
        void onDeleteClick();
    }

}
