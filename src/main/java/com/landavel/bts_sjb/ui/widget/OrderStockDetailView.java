/*
 * Displays one record of a stock-out detail. The layout is inflated into this FrameLayout and its
 * three text views are bound by xUtils. refresh then copies the user, the formatted time and the
 * content into them.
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
import com.landavel.bts_sjb.business.jasondata.OrderDemand.DemandStockOutDetail;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 出库单详情中的一条记录：操作人、时间和内容
 */
public class OrderStockDetailView extends FrameLayout {
    @ViewInject(R.id.tv_record_user)
    TextView tv_record_user;
    @ViewInject(R.id.tv_record_time)
    TextView tv_record_time;
    @ViewInject(R.id.tv_record_content)
    TextView tv_record_content;

    public OrderStockDetailView(Context context) {
        super(context);
        init(context);
    }

    public OrderStockDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_stock_detail, this, true);
        x.view().inject(view);
    }

    public void refresh(DemandStockOutDetail.Detail.Record record) {
        tv_record_user.setText(record.userName);
        // A time of 0 or below shows as empty text instead of being formatted. Any other time is
        // shown as yyyy-MM-dd HH:mm.
        tv_record_time.setText(record.time > 0 ? ATADateUtils.getStrTime(new Date(record.time), "yyyy-MM-dd HH:mm") : "");
        tv_record_content.setText(record.content);
    }
}
