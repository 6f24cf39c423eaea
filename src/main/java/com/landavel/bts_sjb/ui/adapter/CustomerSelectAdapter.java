/*
 * Binds one customer row: the fixed fields first, then an info line joined from the salesman and
 * payment text, then an extra block whose content depends on from. The extra TextView is hidden
 * when that block ends up empty, which always happens when from is neither 2 nor 3.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;

/**
 * 选择客户的列表：名称、类型、电话、地址、业务员和收款情况；from为2（施工计划）时列出施工阶段，为3（巡检）时显示巡检次数
 */
public class CustomerSelectAdapter extends CommonATAAdapter<Customer> {

    private static final int FROM_WORKPLAN = 2;
    private static final int FROM_INSPECTION = 3;

    private int from;

    public CustomerSelectAdapter(Context context, ArrayList<Customer> lstCustomer, int from) {
        super(context, lstCustomer, R.layout.item_customer_select);
        this.from = from;
    }

    @Override
    public void convert(ViewATAHolder holder, Customer item, int position) {
        holder.setText(R.id.tv_cust_name, item.custName);
        holder.setText(R.id.tv_cust_type, DDZTypes.getStrCustomerType(item.custType));
        holder.setText(R.id.tv_cust_phone, item.phoneNo == null ? "" : item.phoneNo);
        holder.setText(R.id.tv_cust_addr, item.addr == null ? "" : item.addr);
        StringBuilder info = new StringBuilder();
        if (item.salesman != null && item.salesman.length() > 0) {
            info.append("业务员：").append(item.salesman);
        }
        if (item.paymentInfo != null && item.paymentInfo.length() > 0) {
            // The two-space separator is added only when the salesman part is already present, so
            // the line is either 业务员：name, then two spaces, then the payment text, or the payment
            // text alone.
            info.append(info.length() > 0 ? "  " : "").append(item.paymentInfo);
        }
        holder.setText(R.id.tv_cust_info, info);

        StringBuilder extra = new StringBuilder();
        if (from == FROM_WORKPLAN) {
            if (item.processInfo != null && item.processInfo.length() > 0) {
                extra.append(item.processInfo);
            }
            // Each stage goes on its own line after processInfo, and dates are formatted from
            // epoch milliseconds; a time of 0 or less prints --, so a stage with only a start date
            // ends in 至--.
            for (Customer.Process process : item.process) {
                extra.append(extra.length() > 0 ? "\n" : "").append(process.name);
                if (process.startTime > 0 || process.endTime > 0) {
                    extra.append("  ").append(process.startTime > 0 ? ATADateUtils.getStrTime(new Date(process.startTime), "yyyy-MM-dd") : "--")
                            .append("至").append(process.endTime > 0 ? ATADateUtils.getStrTime(new Date(process.endTime), "yyyy-MM-dd") : "--");
                }
                if (process.manager != null && process.manager.length() > 0) {
                    extra.append("  ").append(process.manager);
                }
            }
        } else if (from == FROM_INSPECTION) {
            // For example, rowNum 3 and failNum 1 give 巡检3次，不合格1次.
            extra.append("巡检").append(item.rowNum).append("次，不合格").append(item.failNum).append("次");
        }
        TextView tv_cust_extra = holder.getView(R.id.tv_cust_extra);
        tv_cust_extra.setText(extra);
        // GONE rather than INVISIBLE, so a hidden block takes up no height in the row.
        tv_cust_extra.setVisibility(extra.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
