/*
 * Vertical block with a fixed title and a container of approval steps, all built in code.
 * setProcesses appends one inflated row per step and shows the block once it holds any row.
 * clearProcesses empties the container and hides the block again. The connecting line of each row
 * depends on how many rows already exist, so later appends keep only the very first row without a
 * visible line.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.util.DensityUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 审批流程：按顺序一行一个审批步骤（审批人和结果、时间、意见），第一行上方不画连接线；没有步骤时整块隐藏
 */
public class ApprovalProcessView extends LinearLayout {

    /**
     * Holds only the step rows; the title stays outside, so clearing removes steps only.
     */
    private LinearLayout ll_steps;

    public ApprovalProcessView(Context context) {
        super(context);
        init(context);
    }

    public ApprovalProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        TextView tv_title = new TextView(context);
        // 10dp of title padding converted to pixels.
        int p = DensityUtil.dip2px(context, 10);
        tv_title.setPadding(p, p, p, p);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_title.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
        tv_title.setText("审批流程");
        addView(tv_title);
        ll_steps = new LinearLayout(context);
        ll_steps.setOrientation(VERTICAL);
        addView(ll_steps);
        // Hidden until setProcesses adds at least one step.
        setVisibility(GONE);
    }

    /**
     * 追加审批步骤；要替换已显示的步骤先调clearProcesses
     */
    public void setProcesses(ArrayList<AuditProcedureGet.Process> processes) {
        // A null list changes nothing, including visibility.
        if (processes == null) {
            return;
        }
        for (AuditProcedureGet.Process process : processes) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.view_approval_process_item, ll_steps, false);
            ((TextView) v.findViewById(R.id.tv_name)).setText(process.userName + " " + getStatusName(process.status));
            ((TextView) v.findViewById(R.id.tv_time)).setText(process.time > 0
                    ? ATADateUtils.getStrTime(new Date(process.time), "yyyy-MM-dd HH:mm") : "");
            ((TextView) v.findViewById(R.id.tv_remark)).setText(process.opinion == null ? "" : process.opinion);
            // INVISIBLE rather than GONE keeps the first row's layout the same as the rest while
            // hiding its line.
            v.findViewById(R.id.line1).setVisibility(ll_steps.getChildCount() == 0 ? INVISIBLE : VISIBLE);
            ll_steps.addView(v);
        }
        // An empty list on an empty container leaves the block hidden.
        setVisibility(ll_steps.getChildCount() > 0 ? VISIBLE : GONE);
    }

    public void clearProcesses() {
        ll_steps.removeAllViews();
        setVisibility(GONE);
    }

    /**
     * 步骤结果：1通过，-1驳回，其余待审批
     */
    private static String getStatusName(int status) {
        switch (status) {
            case 1:
                return "已通过";
            case -1:
                return "已驳回";
            default:
                return "待审批";
        }
    }
}
