/*
 * Customer summary panel for a map screen that shows a name and an address and wires three taps.
 * loadInfo fills in the text and notifies the remark callback at once. It then makes both the hide
 * strip and the name ask the owner to hide the panel, and makes the detail button open the
 * customer detail screen with the given id. The hide callback is looked up when the tap happens,
 * so it can be set at any time, but the remark callback has to be set before loadInfo to be
 * notified.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.form.CustomerDetailSlideActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerSimpleDetailMapView2 extends FrameLayout{


    @ViewInject(R.id.tv_customer)
    TextView tv_customer;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_customerdetail)
    Button tv_customerdetail;
    @ViewInject(R.id.ll_hiden)
    LinearLayout ll_hiden;
    private IRemarkGet iCallback;

    public CustomerSimpleDetailMapView2(Context context) {
        super(context);
        init(context,null);
    }

    public CustomerSimpleDetailMapView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,null);
    }

    public CustomerSimpleDetailMapView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,null);
    }

    private void init(Context context, Object o) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_customer_simpledetailmap,this,true);
        x.view().inject(view);
    }

    /**
     * Listeners are replaced on every call, so taps use the context and customer id from the
     * latest call.
     */
    public void loadInfo(final Context context, final long custId, String name, String addr) {
        tv_customer.setText("客户名称:" + name);
        tv_address.setText(addr);
        // Runs synchronously inside loadInfo and passes no data, only the signal that the info has
        // been loaded.
        if(iCallback!=null)iCallback.onRemarkGet();
        ll_hiden.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked when the tap happens, so a hide callback set after loadInfo still takes
                // effect.
                if(iHidden!=null)iHidden.onHidden();
            }
        });
        tv_customer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iHidden!=null)iHidden.onHidden();
            }
        });
        tv_customerdetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomerDetailSlideActivity.class);
                // custId is captured from this call, and the target screen reads it under the
                // CUSTOM_ID key.
                intent.putExtra("CUSTOM_ID", custId);
                context.startActivity(intent);
            }
        });
    }

    public void setIRemarkGet(IRemarkGet callBack){
        this.iCallback = callBack;
    }
    public IHidden iHidden;
    public void setiHidden(IHidden hidden) {
        this.iHidden = hidden;
    }

    public interface IRemarkGet{
        void onRemarkGet();
    }

    public interface IHidden{
        void onHidden();
    }
}
