/*
 * Shows one product's name, type, brand and model as text, with editable count, price, warranty
 * and remark fields. refreshProduct binds a Product and fills the fields. It also adds watchers
 * that notify the OnPriceNumChangeListener after each later count or price edit.
 * refreshProductOnlyShow fills the same fields, disables them and hides the delete row.
 * checkCompleteness validates the bound product and the count and price text, and getProduct
 * writes the edited text back into that same Product. A delete click goes to the IButtonCallback
 * registered through setOnClickCallBack.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.FeedbackPackage;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.util.DDZCheckUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑产品的视图，可填写数量，备注与价格
 */
public class EditeProductView extends FrameLayout{

    Context mContext;
    /**
     * Set only by refreshProduct. checkCompleteness reports an error while it is null, and
     * getProduct writes into it, so refreshProduct must run before either is used.
     */
    Product product;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_brand)
    TextView tv_brand;
    @ViewInject(R.id.tv_model)
    TextView tv_model;
    @ViewInject(R.id.et_count)
    EditText et_count;
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.et_remark)
    EditText et_remark;

    @ViewInject(R.id.rl_delete)
    RelativeLayout rl_delete;
    @ViewInject(R.id.ll_delete)
    LinearLayout ll_delete;


    @ViewInject(R.id.et_product_bzq)
    EditText et_bzq;

    @ViewInject(R.id.rl_warranty)
    RelativeLayout rl_warranty;

    @ViewInject(R.id.line_show1)
    View line_show1;


    /**
     * Receives delete-row clicks; while it is null, clicks do nothing.
     */
    IButtonCallback icallBack = null;
    private OnPriceNumChangeListener onPriceNumChangeListener;

    public EditeProductView(Context context) {
        super(context);
        init(context, null);
    }

    public EditeProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditeProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_product_edit, this, true);
        x.view().inject(view);


        // All three fields get a decimal number keyboard, although getProduct later cuts the
        // warranty to a whole int.
        et_count.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_bzq.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * 刷新产品信息
     * @param product
     */
    public void refreshProduct(Product product){
        this.product = product;
        tv_type.setText(product.type.name);
        tv_name.setText(product.name);
        tv_brand.setText(product.bland.name);
        tv_model.setText(product.model);
        // product.num is a float, so a zero count prints as "0.0". A zero count is shown as 1
        // instead: num 2.5 shows "2.5", but num 0 shows "1".
        if(String.valueOf(product.num).equals("0.0")) {
            et_count.setText("1");
        }else {
            et_count.setText(String.valueOf(product.num));
        }
        // A zero price leaves the field empty with a hint rather than showing "0.0".
        if (product.price==0){
            et_price.setHint("待输入");
        }else {
            et_price.setText(String.valueOf(product.price));
        }
        et_bzq.setText(""+product.warranty);
        et_remark.setText(product.remark);

        // The watchers are added after the fields are filled, so filling them does not notify the
        // listener; only later edits do.
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onPriceNumChangeListener!=null){
                    onPriceNumChangeListener.onchange();
                }
            }
        });

        // The price watcher works the same way as the count watcher: it notifies only after the
        // edit has been applied.
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onPriceNumChangeListener!=null){
                    onPriceNumChangeListener.onchange();
                }
            }
        });


        loadEvent();
    }
    /**
     * Display-only fill. It does not set the product field, so checkCompleteness returns its
     * failure package if only this method ran. Zero values show as "0.0" here, unlike in
     * refreshProduct.
     */
    public void refreshProductOnlyShow(Product product){
        tv_type.setText(product.type.name);
        tv_name.setText(product.name);
        tv_brand.setText(product.bland.name);
        tv_model.setText(product.model);
        et_count.setText(String.valueOf(product.num));
        et_price.setText(String.valueOf(product.price));
        et_remark.setText(product.remark);
        et_bzq.setText(""+product.warranty);


        et_count.setEnabled(false);
        et_price.setEnabled(false);
        et_remark.setEnabled(false);
        et_bzq.setEnabled(false);

        // When the remark is empty, the hint is also cleared, so the disabled field shows nothing.
        if(product.remark.equals("")){
            et_remark.setHint("");
        }

        // Removes the delete row, so the delete callback cannot be reached in display mode.
        rl_delete.setVisibility(GONE);
    }

    private void loadEvent() {
        ll_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(icallBack != null){
                    icallBack.onDeleteClick();
                }
            }
        });
    }

    /**
     * Runs its checks in order: bound product, count present, count numeric, price present, price
     * numeric. The first check that fails returns its message with false. For example, count "3"
     * with an empty price returns "价格未输入". When every check passes, the result is an empty message
     * with true.
     */
    public FeedbackPackage checkCompleteness(){
        if(product != null){
            String count = et_count.getText().toString();
            if(count != null && count.length() > 0){
                if(DDZCheckUtils.strIsNumber(count)){
                    String price = et_price.getText().toString();
                    if(price != null && price.length() > 0){
                        if(DDZCheckUtils.strIsNumber(price)){
                            return new FeedbackPackage("",true);
                        }else{
                            return new FeedbackPackage("价格必须为数字",false);
                        }
                    }else{
                        return new FeedbackPackage("价格未输入",false);
                    }
                }else{
                    return new FeedbackPackage("产品数量必须为数字",false);
                }
            }else{
                return new FeedbackPackage("产品数量未输入",false);
            }
        }else{
            return new FeedbackPackage("录入信息异常",false);
        }
    }

    /**
     * Writes into the bound Product and returns that same object. Count or price text that
     * strIsNumber rejects becomes 0; for example, an empty price field sets price to 0.
     */
    public Product getProduct(){
        //防止为""
        if (DDZCheckUtils.strIsNumber(et_count.getText().toString())) {
            product.num = Float.parseFloat(et_count.getText().toString());
        }else {
            product.num=0;
        }
        if (DDZCheckUtils.strIsNumber(et_price.getText().toString())) {
            product.price = Float.parseFloat(et_price.getText().toString());
        }else {
            product.price=0;
        }
        // A decimal such as "1.5", which the decimal input type allows, is cut to its whole part.
        if (!DDZCheckUtils.strIsNumber(et_bzq.getText().toString())){
            product.warranty=0;
        }else {
            product.warranty = (int) Float.parseFloat(et_bzq.getText().toString());//保质期

        }
        // The remark is copied as typed, so an empty field stores an empty string.
        product.remark = et_remark.getText().toString();
        return product;
    }

    public interface IButtonCallback{
        void onDeleteClick();
    }

    public void setOnClickCallBack(IButtonCallback callBack){
        this.icallBack = callBack;
    }

    /**
     * Replaces the price text with a dash placeholder. If refreshProduct has already added its
     * watcher, this change notifies the listener.
     */
    public void setPriceNull (){
        et_price.setText("——");
    }

    //隐藏保质期
    public void hiddenWarranty(){
        // Hides the warranty row together with its divider line.
        rl_warranty.setVisibility(View.GONE);
        line_show1.setVisibility(View.GONE);
    }

    /**
     * 价格或数量发生改变的监听
     */
    public interface OnPriceNumChangeListener{
        void onchange();
    }

    /**
     * The listener is called after each count or price edit made after refreshProduct; passing
     * null turns notifications off.
     */
    public void setOnPriceNumChangeListener(OnPriceNumChangeListener onPriceNumChangeListener) {
        this.onPriceNumChangeListener = onPriceNumChangeListener;
    }
}
