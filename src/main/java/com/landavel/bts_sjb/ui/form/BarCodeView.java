/*
 * A custom view holding one barcode row: an editable code, a date label and a delete button,
 * inflated from a layout and bound by xUtils. refreshData fills the row and wires its click
 * handlers. The date label opens a date picker that rewrites both the label and the stored time.
 * getBarCode reads the current code text into the BarCode bean that this view keeps, and returns
 * it. A delete tap is passed on to the registered IDeleteCallback.
 */
package com.landavel.bts_sjb.ui.form;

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

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.DatePicUtil;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 条码视图
 */

public class BarCodeView extends FrameLayout {
    @ViewInject(R.id.et_barcode)
    EditText et_barcode;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.fl_delete)
    FrameLayout fl_delete;
    private Context mContext;
    /**
     * One instance per view. getBarCode returns this same object each time, so callers share and
     * see later edits.
     */
    private BarCode barCode = new BarCode();
    /**
     * May be null; the delete tap then does nothing.
     */
    public IDeleteCallback iDeleteCallback;


    public BarCodeView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public BarCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BarCodeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Attaches the inflated layout to this view, then injects the fields from it. Every
     * constructor calls it, so the fields are bound once construction ends.
     */
    public void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_bar_code, this, true);
        x.view().inject(view);
    }

    /**
     * 刷新view中数据
     *
     * @param code 条码
     * @param time 时间，为0时取当前时间
     */
    public void refreshData(String code, long time) {
        // The click listeners are set only here, so the delete button and the date label do not
        // respond until refreshData has run once.
        et_barcode.setText(code);
        if (time == 0) {
            tv_time.setText(ATADateUtils.getStrTime(new Date(),"yyyy-MM-dd"));
            // Both branches keep the full millisecond time, while the label shows only the day.
            barCode.time = new Date().getTime();
        } else {
            tv_time.setText(ATADateUtils.getStrTime(new Date(time),"yyyy-MM-dd"));
            barCode.time = time;
        }
        fl_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iDeleteCallback != null) {
                    iDeleteCallback.delete();
                }
            }
        });
        tv_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePicUtil(mContext, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        if (date != null) {
                            tv_time.setText(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                            // The time is parsed back from the yyyy-MM-dd label text, not taken
                            // from date directly.
                            barCode.time = ATADateUtils.str2long(tv_time.getText().toString(), "yyyy-MM-dd");
                        } else {
                            tv_time.setText("");
                            // A null date clears the label and sets the time to 0.
                            barCode.time = 0;

                        }


                    }

                });

            }
        });

    }


    /**
     * 获取数据保存
     */
    public BarCode getBarCode() {
        // Empty input is stored as "" rather than kept as it was before.
        if (TextUtils.isEmpty(et_barcode.getText().toString())) {
            barCode.code = "";
        } else {
            barCode.code = et_barcode.getText().toString();
        }

        return barCode;
    }


    /**
     * bean条码实体
     */
    public static class BarCode {
        public String code;
        public long time;

    }

    public void setiDeleteCallback(IDeleteCallback iDeleteCallback) {
        this.iDeleteCallback = iDeleteCallback;
    }

    public interface IDeleteCallback {

        void delete();
    }

}
