/*
 * One editable product row with name, brand, model, a fixed price label, an editable count and
 * price, and a delete button. refreshData binds a Product, fills the fields, then adds watchers. A
 * count edit sends the change in amount, (new count − old count) × bound price, to
 * CountChangeCallBack, while a price edit sends 0. countBefore carries the old count from
 * beforeTextChanged to onTextChanged. getProduct writes the edited text back into the same
 * Product, and a delete click passes it to IdRemoveCallBack.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

/**
 * 这个类中 是删除框，数量跟价格也变成了可编辑的
 */
public class HaveDeleteProductView extends FrameLayout {


    Context mContext;
    @ViewInject(R.id.tv_product_name)
    TextView tv_product_name;
    @ViewInject(R.id.tv_bland)
    TextView tv_bland;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.et_count)
    EditText et_count;
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.fl_delete)
    FrameLayout fl_delete;
    @ViewInject(R.id.tv_price)
    TextView tv_price;


    IdRemoveCallBack idRemoveCallBack;
    CountChangeCallBack countChangeCallBack;


    /**
     * Count text as it was before the current edit: parsed in beforeTextChanged and read in
     * onTextChanged.
     */
    private float countBefore;
    private Product product;
    /**
     * Both watchers are kept so refreshData can remove them; the setText calls below then do not
     * fire the callback, and watchers do not pile up.
     */
    private TextWatcher priceWatcher;
    private TextWatcher countWatcher;

    public HaveDeleteProductView(Context context) {
        super(context);
        init(context, null);
    }

    public HaveDeleteProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HaveDeleteProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_havedelete_product, this, true);
        x.view().inject(view);
        initEvent();
    }

    private void initEvent() {
        fl_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idRemoveCallBack != null) {
                    idRemoveCallBack.sendInfo(product);
                }
            }
        });
    }


    public void refreshData(Product product) {
        this.product = product;
        if (priceWatcher != null) {
            et_price.removeTextChangedListener(priceWatcher);
            et_count.removeTextChangedListener(countWatcher);
        }
        tv_product_name.setText(product.name);
        tv_bland.setText(product.bland.name);
        tv_type.setText(product.model);
        // Shows the price at bind time with a "元" unit; edits to the price field do not update
        // this label.
        tv_price.setText(product.price + "元");
        // A zero count is shown as 1, but product.num stays 0 until getProduct reads the field.
        if (product.num != 0) {
            et_count.setText("" + product.num);
        } else {
            et_count.setText("" + 1);
        }
        if (product.price != 0) {
            et_price.setText("" + product.price);
        } else {
            et_price.setText("" + 0);
        }

        et_price.addTextChangedListener(priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // A price edit always sends 0. The count delta uses product.price, which changes only
            // when getProduct runs.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (countChangeCallBack != null) {
                    countChangeCallBack.sendCount(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        et_count.addTextChangedListener(countWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (TextUtils.isEmpty(s)) {
                    countBefore = 0;
                } else {
                    try {
                        countBefore = Float.parseFloat(s.toString());
                    } catch (NumberFormatException e) {
                        // Partial text like "." or "-" counts as zero, as an empty field does.
                        countBefore = 0;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (countChangeCallBack != null) {
                    if (TextUtils.isEmpty(s)) {
                        // The delta uses the bound product.price, not the price field. With price
                        // 10, changing the count from "2" to "5" sends 30, and then clearing "5"
                        // sends −50.
                        countChangeCallBack.sendCount((0 - countBefore) * product.price);
                    } else {
                        float now;
                        try {
                            // By this point the field already holds the new text, the same as s.
                            now = Float.parseFloat(et_count.getText().toString());
                        } catch (NumberFormatException e) {
                            now = 0;
                        }
                        countChangeCallBack.sendCount((now - countBefore) * product.price);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * 设置删除回调函数
     *
     * @param callBack
     */
    public void setIdRemoveCallBack(IdRemoveCallBack callBack) {
        this.idRemoveCallBack = callBack;
    }


    public Product getProduct() {
        // getCount turns an empty count into "0"; unreadable text keeps the previous num.
        try {
            product.num = Float.parseFloat(getCount());
        } catch (NumberFormatException e) {
        }
        // An empty price or the prompt text "请输入价格" stores 0; any other text is parsed as a float.
        if (TextUtils.isEmpty(et_price.getText().toString()) || "请输入价格".equals(et_price.getText().toString())) {
            product.price = 0;
        } else {
            product.price = Float.parseFloat(et_price.getText().toString());


        }

        return product;
    }

    /**
     * 获取此条信息的总金额值
     */
    public float getTotalMoney() {
        // Both fields are parsed as floats: "1.5" × "20" gives 30.
        if (!TextUtils.isEmpty(et_count.getText().toString()) && !TextUtils.isEmpty(et_price.getText().toString())) {
            try {
                return Float.parseFloat(et_count.getText().toString()) * Float.parseFloat(et_price.getText().toString());
            } catch (NumberFormatException e) {
                // Partial text like "." or "-" counts as zero, as an empty field does.
                return 0f;
            }
        } else {
            return 0f;
        }

    }

    /**
     * Turns an empty field into "0", so getProduct always gets text to parse.
     */
    public String getCount() {
        if (TextUtils.isEmpty(et_count.getText().toString())) {
            return "0";
        } else {
            return et_count.getText().toString();
        }
    }

    /**
     * Reads from the bound product, so refreshData must have run first.
     */
    public String getCode() {
        return product.code;
    }

    public interface IdRemoveCallBack {
        void sendInfo(Product pro);
    }


    public void setCountChangeCallBack(CountChangeCallBack callBack) {
        this.countChangeCallBack = callBack;
    }

    public interface CountChangeCallBack {
        void sendCount(float amountChange);
    }

}
