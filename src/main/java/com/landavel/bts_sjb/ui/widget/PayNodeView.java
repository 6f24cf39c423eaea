/*
 * Edits one payment node: a name, an amount and an optional date, all backed by a PaysType that
 * the view writes into. refreshPaysType fills the fields, showing hints for unset values, and
 * attaches the date-picker and delete listeners. refreshPaysTypeOnlyShow instead shows the values
 * read-only and attaches neither listener. Before reading, checkCompleteness validates the name
 * and amount; getPaysType then copies the typed text back into the same PaysType object. Delete
 * taps are passed to IButtonCallback.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.FeedbackPackage;
import com.landavel.bts_sjb.business.bean.PaysType;
import com.landavel.bts_sjb.business.util.DDZCheckUtils;
import com.landavel.bts_sjb.business.util.DatePicUtil;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayNodeView extends FrameLayout {

    @ViewInject(R.id.ll_delete)
    LinearLayout ll_delete;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.et_title)
    EditText et_title;
    @ViewInject(R.id.et_money)
    EditText et_money;
    Context mContext = null;
    PaysType paysType = null;

    IButtonCallback icallBack = null;
    @ViewInject(R.id.rl_delete)
    RelativeLayout rl_delete;//删除按钮
    @ViewInject(R.id.tv_time_sign)
    TextView tv_time_sign;

    public PayNodeView(Context context) {
        super(context);
        init(context, null);
    }

    public PayNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PayNodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_paynode_zdy, this, true);
        x.view().inject(view);
        // Label text with the optional note in orange, rendered from HTML.
        tv_time_sign.setText(Html.fromHtml("时间点<font color=\"#ff6900\">(可不输入)</font>"));
        // The amount field uses the phone keypad, which also allows non-digit symbols; this is why
        // checkCompleteness tests that the amount is a number.
        et_money.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void refreshPaysType(PaysType paysType) {
        this.paysType = paysType;
        Log.e("DDZTAG", "refreshPaysType: " + paysType.name + "      " + paysType.money);
        // A money value of zero is treated as unset and shown as a hint.
        if (paysType.money == 0) {
            et_money.setHint("待输入");
        } else {
            et_money.setText(String.valueOf(paysType.money));
        }

        // A time that formats to 1970-01-01, such as 0, counts as no date.
        if (!"1970-01-01".equals(ATADateUtils.getStrTime(new Date(paysType.time), "yyyy-MM-dd"))) {
            tv_time.setText(ATADateUtils.getStrTime(new Date(paysType.time), "yyyy-MM-dd"));
        } else {
            tv_time.setHint("待输入");
        }

        if (paysType.name == null) {
            et_title.setHint("待输入");
        } else {
            et_title.setText(paysType.name);
        }
        // Only this editable path wires the date and delete listeners.
        loadEvent();
    }

    /**
     * Uses a different date pattern from the editable path and disables the name and amount
     * fields. The delete area is removed from the layout entirely.
     */
    public void refreshPaysTypeOnlyShow(PaysType paysType) {
        et_money.setText(String.valueOf(paysType.money));
        tv_time.setText(ATADateUtils.getStrTime(new Date(paysType.time),"yyyy年MM月dd"));
        et_title.setText(paysType.name);
        et_money.setEnabled(false);
        et_title.setEnabled(false);
        rl_delete.setVisibility(GONE);
    }

    private void loadEvent() {
        tv_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePicUtil(mContext, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        if (date != null) {
                            tv_time.setText(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                            // The stored time is parsed back from the displayed text, so it keeps
                            // only the day and drops any time of day.
                            paysType.time = ATADateUtils.str2long(tv_time.getText().toString(), "yyyy-MM-dd");
                        } else {
                            tv_time.setText("");
                            // Clearing stores 0, which a later refreshPaysType shows as the empty
                            // hint.
                            paysType.time = 0L;
                        }
                    }
                });

            }
        });

        ll_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null) {
                    icallBack.onDeleteClick();
                }
            }
        });
    }

    /**
     * Checks in order: a bound PaysType, a non-empty name, a non-empty amount, then a numeric
     * amount. The first failure's message is returned. The date is not checked, since it is
     * optional.
     */
    public FeedbackPackage checkCompleteness() {
        if (paysType != null) {
            if (et_title.getText().toString().equals("")) {
                return new FeedbackPackage("付款名称未录入", false);
            }
            String str = et_money.getText().toString();
            if (str == null || str.length() <= 0) {
                return new FeedbackPackage("价格未输入", false);
            } else {
                if (DDZCheckUtils.strIsNumber(str)) {
                    return new FeedbackPackage("", true);
                } else {
                    return new FeedbackPackage("价格必须为数字", false);
                }
            }

        } else {
            return new FeedbackPackage("录入信息异常", false);
        }
    }

    /**
     * Call only after checkCompleteness succeeds, since parseFloat needs numeric amount text. This
     * mutates and returns the PaysType passed to refreshPaysType.
     */
    public PaysType getPaysType() {
        paysType.name = et_title.getText().toString();
        paysType.money = Float.parseFloat(et_money.getText().toString());
        return paysType;
    }

    public void setOnClickCallBack(IButtonCallback callBack) {
        this.icallBack = callBack;

    }

    public interface IButtonCallback {
        void onDeleteClick();
    }

}
