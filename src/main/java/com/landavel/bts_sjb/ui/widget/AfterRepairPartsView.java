/*
 * Shows one repair part in an editable row. refreshData binds a Product and fills name, brand,
 * model, price, count and unit. The price field is made non-focusable, while the count stays
 * editable. The delete button hands the bound Product to IdRemoveCallBack. getProduct writes the
 * edited count and price back into that same Product, so refreshData must be called before it or
 * before a delete tap.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

public class AfterRepairPartsView extends FrameLayout {
    @ViewInject(R.id.tv_product_name)
    TextView tv_product_name;
    @ViewInject(R.id.tv_pinpai)
    TextView tv_pinpai;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.et_count)
    EditText et_count;
    @ViewInject(R.id.tv_unit)
    TextView tv_unit;

    @ViewInject(R.id.fl_delete)
    FrameLayout fl_delete;
    private Context mContext;
    private Product product;
    IdRemoveCallBack idRemoveCallBack;


    public AfterRepairPartsView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public AfterRepairPartsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AfterRepairPartsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_after_repairparts, this, true);
        x.view().inject(view);
        // Runs after injection because the listener is attached to the injected fl_delete.
        initEvent();
    }

    public void refreshData(Product product) {
        this.product = product;
        tv_product_name.setText(product.name);
        // product.bland must not be null, or this line throws.
        tv_pinpai.setText(product.bland.name);
        tv_type.setText(product.model);
        // String concatenation gives the number's string form, so a float price of 12 shows as
        // "12.0".
        et_price.setText("" + product.price);
        // Without focus, the keyboard cannot target this field. Its text was set just above.
        et_price.setFocusable(false);

        et_count.setText("" + product.num);
        tv_unit.setText(product.unitName);
    }

    private void initEvent() {
        fl_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idRemoveCallBack != null) {
                    // Passes the bound Product itself, which is null if refreshData has not run
                    // yet.
                    idRemoveCallBack.sendInfo(product);
                }
            }
        });
    }

    public void setIdRemoveCallBack(IdRemoveCallBack idRemoveCallBack) {
        this.idRemoveCallBack = idRemoveCallBack;
    }

    public interface IdRemoveCallBack {
        void sendInfo(Product product);
    }

    /**
     * Updates and returns the same Product instance given to refreshData, so any holder of that
     * object sees the new values.
     */
    public Product getProduct() {
        // parseFloat throws NumberFormatException on text that is not a number. A count of "2"
        // becomes 2.0f, and an empty field becomes 0.0f through getCount.
        product.num = Float.parseFloat(getCount());
        product.price = Float.parseFloat(getPrice());
        return product;
    }

    public String getPrice() {

        // Returning "0" for an empty field keeps parseFloat in getProduct from failing on empty
        // text.
        if (TextUtils.isEmpty(et_price.getText().toString())) {
            return "0";
        }
        return et_price.getText().toString();
    }

    public String getCount() {

        if (TextUtils.isEmpty(et_count.getText().toString())) {
            return "0";
        }
        return et_count.getText().toString();
    }
}
