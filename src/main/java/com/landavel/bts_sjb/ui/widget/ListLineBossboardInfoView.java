/*
 * Draws one legend row: a coloured dot beside a title, a percentage and a count, inflated from
 * view_listline_bossboard_info. init inflates the layout and, outside the layout editor, injects
 * the four child views; refreshItem then fills them, so it only works once injection has run.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ListLineBossboardInfoView extends FrameLayout {
    Context mContext;
    @ViewInject(R.id.id_icon)
    View id_icon;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_percent)
    TextView tv_percent;
    @ViewInject(R.id.tv_num)
    TextView tv_num;
    public ListLineBossboardInfoView(Context context) {
        super(context);
        init(context,null);
    }

    public ListLineBossboardInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ListLineBossboardInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_listline_bossboard_info,this,true);
        // In the layout editor the method stops after inflating, so the injected fields stay null
        // and refreshItem cannot be used in that mode.
        if(isInEditMode())return;
        x.view().inject(view);
    }

    public void refreshItem(int color,String title,String percent,String num){
        // The shape resource is set again on every call so that each refresh starts from the
        // circle drawable.
        id_icon.setBackgroundResource(R.drawable.shape_circle8_background);
        // mutate() gives this view's drawable its own state, so setting the colour does not change
        // other drawables loaded from the same resource; the cast requires the resource to inflate
        // to a GradientDrawable.
        GradientDrawable mGradientDrawable = (GradientDrawable)id_icon.getBackground().mutate();
        // color is a packed ARGB int, not a colour resource id.
        mGradientDrawable.setColor(color);
        tv_title.setText(title);
        tv_percent.setText(percent);
        tv_num.setText(num);
    }
}
