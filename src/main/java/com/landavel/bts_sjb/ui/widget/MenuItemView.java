/*
 * TextView with fixed menu styling applied at construction: 16dp side padding, 12dp top and bottom
 * padding, and vertically centered 15sp text in one color. setName and setOnclick return this, so
 * an item can be built in one expression.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.DensityUtil;

/**
 * 右上角弹出菜单（PopRightTopView）中的一项：名称和点击事件可链式设置
 */
public class MenuItemView extends TextView {

    public MenuItemView(Context context) {
        super(context);
        init(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int h = DensityUtil.dip2px(context, 16);
        int v = DensityUtil.dip2px(context, 12);
        setPadding(h, v, h, v);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
    }

    public MenuItemView setName(String name) {
        setText(name);
        return this;
    }

    public MenuItemView setOnclick(OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }
}
