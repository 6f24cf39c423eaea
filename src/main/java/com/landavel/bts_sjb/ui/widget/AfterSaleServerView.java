/*
 * Shows after-sale service details as label/value rows. refresh fills the first name/data pair
 * without changing visibility. refresh0, refresh2, refresh3 and refresh4 each hide rl_1 and show
 * one other row. refresh2 and refresh3 also set that row's name and data, and refresh4 sets only
 * the data. No method hides rl_0, rl_2, rl_3 or rl_4, so calling several variants leaves all of
 * their rows visible. Initial visibility comes from the layout.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterSaleServerView extends FrameLayout {
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_data)
    TextView tv_data;
    @ViewInject(R.id.tv_name_2)
    TextView tv_name_2;
    @ViewInject(R.id.tv_data_2)
    TextView tv_data_2;
    @ViewInject(R.id.tv_name_3)
    TextView tv_name_3;
    @ViewInject(R.id.tv_data_3)
    TextView tv_data_3;
    @ViewInject(R.id.tv_data_4)
    TextView tv_data_4;

    @ViewInject(R.id.rl_0)
    RelativeLayout rl_0;
    @ViewInject(R.id.rl_1)
    RelativeLayout rl_1;
    @ViewInject(R.id.rl_2)
    RelativeLayout rl_2;
    @ViewInject(R.id.rl_3)
    RelativeLayout rl_3;
    @ViewInject(R.id.rl_4)
    RelativeLayout rl_4;

    Context mContext;


    public AfterSaleServerView(Context context) {
        super(context);
        init(context, null);
    }

    public AfterSaleServerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AfterSaleServerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_after_sale_server, this, true);
        x.view().inject(view);
    }

    /**
     * tv_name and tv_data are written whatever rows are currently shown.
     */
    public void refresh(String name, String data) {
        tv_name.setText(name);
        tv_data.setText(data);
    }

    public void refresh0(){
        // Shows rl_0 in place of rl_1 and sets no text.
        rl_1.setVisibility(GONE);
        rl_0.setVisibility(VISIBLE);
    }

    public void refresh4(String data){
        rl_1.setVisibility(GONE);
        // rl_4 has only a data view, so no name is shown for this variant.
        rl_4.setVisibility(VISIBLE);

        tv_data_4.setText(data);
    }

    public void refresh2(String name,String data){
        rl_1.setVisibility(GONE);
        rl_2.setVisibility(VISIBLE);
        tv_name_2.setText(name);
        tv_data_2.setText(data);
    }

    public void refresh3(String name,String data){
        rl_1.setVisibility(GONE);
        rl_3.setVisibility(VISIBLE);
        tv_name_3.setText(name);
        tv_data_3.setText(data);

    }
}
