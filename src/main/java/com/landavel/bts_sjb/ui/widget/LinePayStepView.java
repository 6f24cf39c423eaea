/*
 * Read-only row for a payment step's name, time and amount. setPaymentInfo fills all three, and
 * setPriceNull replaces only the amount with a dash placeholder.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LinePayStepView extends FrameLayout {

    @ViewInject(R.id.tudav_name)
    TextUpDownATAView tudav_name;

    @ViewInject(R.id.tudav_time)
    TextUpDownATAView tudav_time;

    @ViewInject(R.id.tudav_money)
    TextUpDownATAView tudav_money;

    public LinePayStepView(Context context) {
        super(context);
        init(context, null);
    }

    public LinePayStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public LinePayStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_paystep, this, true);
        x.view().inject(view);
    }

    public void setPaymentInfo(String name, String time, String money){
        tudav_name.setTv_content(name);
        // A time of "1970-01-01", the epoch's first day, is shown as blank instead of as a date. A
        // null time throws here, while name and money are passed on unchecked.
        if(time.equals("1970-01-01")){
            tudav_time.setTv_content("");
        }else{
            tudav_time.setTv_content(time);
        }

        tudav_money.setTv_content(money);
    }

    /**
     * Changes only the amount. Call it after setPaymentInfo, since a later setPaymentInfo writes
     * over the dash.
     */
    public void setPriceNull(){
        tudav_money.setTv_content("——");
    }
}
