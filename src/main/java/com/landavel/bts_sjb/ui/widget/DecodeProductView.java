/*
 * Displays one product's type, name, brand and model with an editable quantity, a read-only price
 * and a remark, and reports edits to listeners. refreshProduct fills the fields from a Product and
 * then wires the delete and text-change listeners, so it must run before getProduct and before any
 * events can fire. checkCompleteness validates the entered text, getTotalMoney multiplies quantity
 * by price, and getProduct copies the text back into the same Product object it was given.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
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

public class DecodeProductView extends FrameLayout {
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
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.ll_delete)
    LinearLayout ll_delete;
    @ViewInject(R.id.rl_delete)
    RelativeLayout rl_delete;


    /**
     * Product passed to refreshProduct; getProduct changes and returns this same instance, and
     * checkCompleteness reports an error while it is still null.
     */
    Product product;
    Context mContext;

    /**
     * Called with no arguments whenever the quantity or price text changes; the field is read at
     * change time, so it can be set before or after refreshProduct.
     */
    CountChangeCallBack countChangeCallBack;

    /**
     * Stores the callback the delete area invokes; with none set, delete taps do nothing.
     */
    public void setOnClickCallBack(EditeProductView.IButtonCallback iButtonCallback) {
        this.icallBack = iButtonCallback;
    }

    EditeProductView.IButtonCallback icallBack = null;

    public DecodeProductView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public DecodeProductView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DecodeProductView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View mContentView = LayoutInflater.from(context).inflate(R.layout.view_order_product_edit, this, true);
        x.view().inject(mContentView);
        // Both numeric fields use the phone-style keypad input type.
        et_count.setInputType(InputType.TYPE_CLASS_PHONE);
        et_price.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * 填充信息
     */
    public void refreshProduct(Product product) {
        this.product = product;
        tv_type.setText(product.type.name);
        tv_name.setText(product.name);
        tv_brand.setText(product.bland.name);
        tv_model.setText(product.model);
        // A quantity whose text form is "0.0", that is a zero value, is shown as 1; any other
        // value is shown as stored, e.g. 2.0 appears as "2.0".
        if (String.valueOf(product.num).equals("0.0")) {
            et_count.setText("1");
        } else {
            et_count.setText(String.valueOf(product.num));
        }
        et_price.setText(String.valueOf(product.price));
        // Price is display-only here, so only quantity and remark are editable by the user.
        et_price.setEnabled(false);
        et_remark.setText(product.remark);
        // Listeners are attached after the fields are filled, so filling them on the first call
        // does not fire sendCount.
        loadEvent();
    }

    private void loadEvent() {
        ll_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null) {
                    icallBack.onDeleteClick();
                }
            }
        });
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (countChangeCallBack != null) {
                    countChangeCallBack.sendCount();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (countChangeCallBack != null) {
                    countChangeCallBack.sendCount();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks run in order and the first failure returns its message with false: missing product,
     * non-numeric quantity, quantity not above zero, empty price, non-numeric price. Success
     * returns an empty message with true. For example, a quantity of "0" that passes the number
     * check still fails the positive check.
     */
    public FeedbackPackage checkCompleteness() {

        if (product == null) {
            return new FeedbackPackage("录入信息异常", false);
        }

        String count = et_count.getText().toString();
        if (!DDZCheckUtils.strIsNumber(count)) {
            return new FeedbackPackage("产品数量未输入", false);
        }

        if (count == null || count.length() <= 0 || Float.parseFloat(count) <= 0) {
            return new FeedbackPackage("产品数量不能为0或负数", false);
        }

        String price = et_price.getText().toString();
        if (price == null || price.length() <= 0) {
            return new FeedbackPackage("价格未输入", false);
        }

        if (!DDZCheckUtils.strIsNumber(price)) {
            return new FeedbackPackage("价格必须为数字", false);
        }

        return new FeedbackPackage("", true);

    }

    /**
     * 获取每一行的总价（数量 × 价格）
     */
    public float getTotalMoney() {
        // Empty fields count as zero, and so does partial text like "." or "-" that parseFloat
        // cannot read.
        if (TextUtils.isEmpty(et_count.getText().toString()) || TextUtils.isEmpty(et_price.getText().toString())) {
            return 0;
        } else {
            try {
                // For example, count "2" and price "3.5" give 7.0.
                return Float.parseFloat(et_count.getText().toString()) * Float.parseFloat(et_price.getText().toString());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * 把当前输入的备注、价格、数量写回产品
     */
    public Product getProduct() {
        // Empty fields leave the product's previous num or price untouched, while the remark is
        // always overwritten, even with an empty string. The product must already be set by
        // refreshProduct.
        if (!"".equals(et_count.getText().toString())) {
            product.num = Float.parseFloat(et_count.getText().toString());
        }
        if (!"".equals(et_price.getText().toString())) {
            product.price = Float.parseFloat(et_price.getText().toString());
        }
        product.remark = et_remark.getText().toString();
        return product;
    }

    public void setCountChangeCallBack(CountChangeCallBack countChangeCallBack) {
        this.countChangeCallBack = countChangeCallBack;
    }

    /**
     * Carries no values, so a listener that needs the figures reads them back from this view, for
     * instance through getTotalMoney.
     */
    public interface CountChangeCallBack {
        public void sendCount();
    }

    public interface IButtonCallback {
        public void onDeleteClick();
    }
}
