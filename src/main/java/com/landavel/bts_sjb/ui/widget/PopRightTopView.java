/*
 * Menu panel for the top-right pop-up that holds MenuItemView entries added through addItem inside
 * the menu-bar layout. addItem returns the view so calls can be chained, and getViewCount reports
 * how many children the bar holds.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PopRightTopView extends FrameLayout {

    @ViewInject(R.id.ll_menubar)
    LinearLayout ll_menubar;

    public PopRightTopView(Context context) {
        super(context);
        initView(context);
    }

    public PopRightTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PopRightTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.pop_menubar_right_top,this,true);
        // Injecting this root works because the layout was attached to it on the line above.
        x.view().inject(this);
    }

    public PopRightTopView addItem(MenuItemView view){
        ll_menubar.addView(view);
        return this;
    }

    /**
     * Counts every child of the bar, which includes each item added.
     */
    public int getViewCount(){
        return ll_menubar.getChildCount();
    }

}
