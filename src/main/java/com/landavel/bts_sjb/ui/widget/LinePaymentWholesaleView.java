/*
 * Displays one wholesale payment detail as plain text rows: code, total amount, agent, notice date
 * and store. init inflates the layout and injects the five TextViews, and setProceedsInfo copies
 * the detail's fields into them.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.PaymentWholesaleGetlist;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LinePaymentWholesaleView extends FrameLayout {
    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_agent_name)
    TextView tv_agent_name;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_store_name)
    TextView tv_store_name;


    public LinePaymentWholesaleView(Context context) {
        super(context);
        init(context,null);
    }

    public LinePaymentWholesaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,null);
    }

    public LinePaymentWholesaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,null);
    }

    private Context mContext;
    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_payment_wholesale, this,true);
        x.view().inject(view);
    }

    public void setProceedsInfo(PaymentWholesaleGetlist.Payment.Detail detail) {
        // detail and its totalMoney must be non-null, since the amount is turned into text with
        // toString.
        tv_code.setText(detail.code);
        tv_money.setText(detail.totalMoney.toString());
        tv_agent_name.setText(detail.agentName);
        // informTime is read as milliseconds since the epoch, as Date(long) expects. It is passed
        // with the pattern yyyy-MM-dd, so only the day is shown and the time of day is dropped.
        tv_time.setText(ATADateUtils.getStrTime(new Date(detail.informTime),"yyyy-MM-dd"));
        tv_store_name.setText(detail.storeName);

    }
}
