/*
 * Row showing one payment step's name, time and amount, with a delete control. A tap on the
 * control goes to the IPayStepCallback given through setOnClickCallBack. The row removes nothing
 * itself, so the callback owner must drop both the step and the row.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LinePayStepDetailView extends FrameLayout {
    @ViewInject(R.id.tudav_name)
    TextUpDownATAView tudav_name;

    @ViewInject(R.id.tudav_time)
    TextUpDownATAView tudav_time;

    @ViewInject(R.id.tudav_money)
    TextUpDownATAView tudav_money;

    @ViewInject(R.id.ll_paystepdelete)
    LinearLayout ll_paystepdelete;

    /**
     * Null until setOnClickCallBack is called, and a tap before then is ignored.
     */
    IPayStepCallback icallBack = null;

    public LinePayStepDetailView(Context context) {
        super(context);
        init(context, null);
    }

    public LinePayStepDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public LinePayStepDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_paystep_detail, this, true);
        x.view().inject(view);

        // The listener reads icallBack at tap time, so a callback set after init still gets
        // clicks, and setting null again turns them off.
        ll_paystepdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null) {
                    icallBack.onDeleteClick();
                }
            }
        });

    }

    /**
     * Strings are shown as passed, with no formatting of the time or the amount.
     */
    public void setPayStepInfo(String name, String time, String money){
        tudav_name.setTv_content(name);
        tudav_time.setTv_content(time);
        tudav_money.setTv_content(money);
    }

    public void setOnClickCallBack(IPayStepCallback callBack) {
        icallBack = callBack;
    }

    public interface IPayStepCallback {
        void onDeleteClick();
    }
}
