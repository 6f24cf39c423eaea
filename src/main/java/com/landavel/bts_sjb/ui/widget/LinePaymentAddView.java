/*
 * Inline form for adding a payment: a title, an amount and a date picked from a dialog. The shown
 * date and timePoint are kept in step, starting at the moment the view is built and moving to a
 * picked day. OK checks the title and amount and hands all three to the IButtonCallback, while
 * Cancel only notifies it; neither clears the form.
 */
package com.landavel.bts_sjb.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADataUtils;
import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts_sjb.R;

import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LinePaymentAddView extends FrameLayout {
    Context mContext;

    @ViewInject(R.id.et_title)
    EditText et_title;

    @ViewInject(R.id.et_money)
    EditText et_money;

    @ViewInject(R.id.tv_time)
    TextView tv_time;

    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;

    @ViewInject(R.id.btn_ok)
    Button btn_ok;

    /**
     * Milliseconds since the epoch. It is public, so callers may read or set it directly, but
     * tv_time does not change when they set it.
     */
    public long timePoint;

    public LinePaymentAddView(Context context) {
        super(context);
        init(context, null);
    }

    public LinePaymentAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LinePaymentAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_payment_add, this, true);
        x.view().inject(view);

        // The first timePoint keeps the current time of day until the user picks a date. Every
        // dialog gets this same final date, so the picker always opens on the day the view was
        // built, not on the last day chosen.
        final Date date = new Date();
        tv_time.setText(ATADateUtils.getStrTime(date,"yyyy-MM-dd"));
        this.timePoint = date.getTime();
        tv_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputTime(date);
            }
        });

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null){
                    icallBack.onCancelClick();
                }
            }
        });
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, a tap does nothing: neither check runs and no message
                // appears.
                if (icallBack != null){
                    String strTitle = et_title.getText().toString();
                    Float money = ATADataUtils.getFloatFromString(et_money.getText().toString());
                    // An empty title is refused first, so a form with both fields bad shows only
                    // the title message.
                    if (strTitle==null || strTitle.length() == 0){
                        Toast.makeText(context, "名称不能为空", Toast.LENGTH_SHORT).show();
                        return ;
                    } else if(money == null){
                        Toast.makeText(context, "金额格式出错", Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    icallBack.onOKClick(strTitle, timePoint, money);
                }
            }
        });
    }

    //选择时间
    private void inputTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        new DatePickerDialog(mContext, onAddTimeDateSetListener, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
    }

    DatePickerDialog.OnDateSetListener onAddTimeDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            // Month is zero-based in both the listener and Calendar, so it passes through as is:
            // picking 5 March gives month 2. The time of day is set to 00:00:00, while
            // milliseconds stay as getInstance left them.
            cal.set(year,month,dayOfMonth,0,0,0);
            tv_time.setText(ATADateUtils.getStrTime(cal.getTime(), "yyyy-MM-dd"));
            timePoint = ATADateUtils.getDateStartLongs(cal);
        }
    };

    IButtonCallback icallBack = null;

    public void setOnClickCallBack(IButtonCallback callBack) {
        icallBack = callBack;
    }

    public interface IButtonCallback {
        void onCancelClick();
        void onOKClick(String title, long timePoint, float money);
    }

}
