/*
 * Shows a quality-period entry as its type name and start date, and lets the user change the date.
 * refreshData stores the Common it receives and wires the date row to a DatePicUtil picker. The
 * picker's result is written straight into that same object, and getCommon returns it with any
 * edits applied.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.ContractGetProductExpiryTime;
import com.landavel.bts_sjb.business.util.DatePicUtil;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QualityCommonView extends FrameLayout {

    /**
     * Entry last given to refreshData; the date picker changes it in place.
     */
    private ContractGetProductExpiryTime.Common common;
    private Context mContext;
    @ViewInject(R.id.tv_name)
    TextView tv_name;

    @ViewInject(R.id.ll_time)
    LinearLayout ll_time;
    @ViewInject(R.id.tv_time)
    TextView tv_time;


    public QualityCommonView(@NonNull Context context) {
        super(context);
        init(context,null);
    }

    public QualityCommonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public QualityCommonView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_quality_common,this,true);
        x.view().inject(view);
    }

    public void refreshData(ContractGetProductExpiryTime.Common common){
        this.common=common;
        tv_name.setText(common.type.name);
        // startTime is in epoch milliseconds, as java.util.Date takes it, and is shown in
        // yyyy-MM-dd form.
        tv_time.setText(ATADateUtils.getStrTime(new Date(common.startTime),"yyyy-MM-dd"));
        // Each refreshData call replaces the listener, so the picker always edits the Common
        // passed in the latest call.
        ll_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePicUtil(mContext, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        if (date!=null){
                            tv_time.setText(ATADateUtils.getStrTime(date,"yyyy-MM-dd"));
                            // The new value is parsed back from the displayed yyyy-MM-dd text
                            // instead of being taken from date itself, so startTime follows the
                            // day shown.
                            common.startTime = ATADateUtils.str2long(tv_time.getText().toString(),"yyyy-MM-dd");
                        }else {
                            // A null pick empties the label and sets startTime to 0.
                            tv_time.setText("");
                            common.startTime = 0;
                        }
                    }
                });
            }
        });
    }

    public ContractGetProductExpiryTime.Common getCommon() {
        return common;
    }
}
