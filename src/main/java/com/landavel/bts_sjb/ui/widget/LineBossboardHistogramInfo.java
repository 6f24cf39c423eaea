/*
 * One legend row with a title, a number and a small round colour marker. The three-argument
 * refreshInfo tints the marker, and the two-argument one hides it instead. Neither form makes the
 * marker visible again, so a row hidden once stays without a marker.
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

public class LineBossboardHistogramInfo extends FrameLayout {
    private Context mContext;//context
    View id_icon;
    TextView tv_title;
    TextView tv_num;

    public LineBossboardHistogramInfo(Context context) {
        super(context);
        init(context, null);

    }

    // 通过layout xml声明会调用
    public LineBossboardHistogramInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public LineBossboardHistogramInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    /**
     * 加载布局并查找子控件
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_bossboardhistogram_info, this, true);
        // Views are found by id here rather than injected. A missing id leaves its field null, and
        // refreshInfo then throws.
        id_icon = view.findViewById(R.id.id_icon);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
    }

    /**
     * icColor is an ARGB colour int such as 0xFFFF0000, not a resource id. An R.color id passed
     * here would tint the marker with that id's raw number.
     */
    public void refreshInfo(String title, String num, int icColor){
        tv_title.setText(title);
        tv_num.setText(num);
        // The shape drawable is set first so that getBackground returns a GradientDrawable for the
        // cast below; mutate gives this row its own copy, so setColor does not recolor other rows.
        id_icon.setBackgroundResource(R.drawable.shape_circle8_background);

        GradientDrawable gd = (GradientDrawable)id_icon.getBackground().mutate();
        gd.setColor(icColor);
    }

    public void refreshInfo(String title, String num){
        tv_title.setText(title);
        tv_num.setText(num);
        id_icon.setVisibility(GONE);
    }

}
