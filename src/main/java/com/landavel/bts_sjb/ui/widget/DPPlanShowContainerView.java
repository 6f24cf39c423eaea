/*
 * Titled section that inflates a title and an empty container. refreshPlanShowContainer sets the
 * title, and getContainer hands the container out so callers can add their own child views.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DPPlanShowContainerView extends FrameLayout {
    Context mContext;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    public DPPlanShowContainerView(Context context) {
        super(context);
        init(context,null);
    }

    public DPPlanShowContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public DPPlanShowContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_dispatch_plan_container,this,true);
        x.view().inject(view);
    }

    public void refreshPlanShowContainer(String title){
        tv_title.setText(title);
    }

    /**
     * Returns the container itself, so any views a caller adds to it appear inside this section.
     */
    public LinearLayout getContainer(){
        return ll_container;
    }
}
