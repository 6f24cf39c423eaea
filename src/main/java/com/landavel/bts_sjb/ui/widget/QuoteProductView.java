/*
 * Shows one product row with brand, model, a capacity label chosen by product kind, and editable
 * price and quantity fields. refreshProduct fills the row for a given productdef and attaches a
 * quantity watcher that signals the ICallBackChange owner on every edit. getNum and getPrice read
 * the two fields back, with defaults for empty input.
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

import java.text.DecimalFormat;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QuoteProductView extends FrameLayout {
    Context mContext;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_bland)
    TextView tv_bland;
    @ViewInject(R.id.tv_zong_sign)
    TextView tv_zong_sign;
    @ViewInject(R.id.tv_zong)
    TextView tv_zong;
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.et_num)
    EditText et_num;

    Product product;
    /**
     * Kept so the next refreshProduct can detach it. Without that, each call would add another
     * watcher and one edit would fire changed() several times.
     */
    private TextWatcher numWatcher;

    public QuoteProductView(Context context) {
        super(context);
        init(context, null);
    }

    public QuoteProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QuoteProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_quoteproduct_item, this, true);
        x.view().inject(v);
    }

    public void refreshProduct(long productdef, Product product) {
        this.product = product;
        if (numWatcher != null) {
            et_num.removeTextChangedListener(numWatcher);
        }
        tv_bland.setText(this.product.bland.name);
        tv_type.setText(this.product.model);
        // Capacity is stored in units that are divided by 1000 for display, e.g. coolKw 3500 gives
        // "3.5". Any productdef other than 1 to 4 leaves capacity at 0 and the capacity labels blank.
        float capacity = 0;
        if (productdef == 1) {
            capacity = this.product.coolKw / 1000f;
        } else if (productdef == 2 || productdef == 3) {
            capacity = this.product.warmKw / 1000f;
        } else if (productdef == 4) {
            capacity = this.product.windNum / 1000f;
        }
        // Shows one decimal place, rounding half to even, so 2250 gives 2.25, shown as "2.2".
        DecimalFormat df = new DecimalFormat("0.0");
        String capacityText = df.format(capacity);

        // The price is written before the watcher is attached, and the watcher only listens to the
        // quantity field, so this never triggers changed().
        et_price.setText("" + this.product.price);
        // A productdef of 1 gets a cooling label and 2 or 3 a heating label, both in KW. A
        // productdef of 4 gets an air volume label in m³/h.
        if (productdef == 1) {
            tv_zong_sign.setText("冷量：");
            tv_zong.setText(capacityText + "KW");
        } else if (productdef == 2 || productdef == 3) {
            tv_zong_sign.setText("热量：");
            tv_zong.setText(capacityText + "KW");
        } else if (productdef == 4) {
            tv_zong_sign.setText("风量：");
            tv_zong.setText(capacityText + "m³/h");
        }
        et_num.addTextChangedListener(numWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change to the quantity text, including one that leaves it empty.
                // The owner can then read the new value through getNum.
                if (iCallBackChange != null) {
                    iCallBackChange.changed();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public Product getProduct() {
        return product;
    }

    /**
     * An empty field counts as 1. Other text goes through Integer.parseInt, which throws
     * NumberFormatException for anything that is not a whole number, such as "2.5".
     */
    public int getNum() {
        if (!TextUtils.isEmpty(et_num.getText().toString())) {
            return Integer.parseInt(et_num.getText().toString());
        } else {
            return 1;
        }
    }

    /**
     * An empty field gives 0. Otherwise Float.parseFloat is used, so "199.9" gives 199.9 and
     * non-numeric text throws NumberFormatException.
     */
    public float getPrice() {
        if (!TextUtils.isEmpty(et_price.getText().toString())) {
            return Float.parseFloat(et_price.getText().toString());
        } else {
            return 0f;
        }
    }

    /**
     * This callback is optional. With none set, quantity edits are not reported.
     */
    public ICallBackChange iCallBackChange;

    public void setiCallBackChange(ICallBackChange iCallBackChange) {
        this.iCallBackChange = iCallBackChange;
    }

    public interface ICallBackChange {
        void changed();
    }
}
