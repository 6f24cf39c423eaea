/*
 * Draws a row with an icon, an upper title and a lower text line. The icon and title can come from
 * XML attributes of the LineReportView styleable. setInfo sets all three at runtime, and
 * setDownTxt changes only the lower line.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;

public class LineReportView extends FrameLayout {

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_report, this,true);
        // In the layout editor the child lookups are skipped, so the fields stay null there and
        // only the inflated layout is drawn.
        if(!view.isInEditMode()){
            iv_icon= (ImageView) view.findViewById(R.id.iv_icon);
            tv_up= (TextView) view.findViewById(R.id.tv_up);
            tv_down= (TextView) view.findViewById(R.id.tv_down);
            // The one-argument constructor passes null here, so only instances created with
            // attributes read icon_src and title_text.
            if(attrs!=null){
                TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.LineReportView);
                // When icon_src is absent, the resource id passed on is 0.
                iv_icon.setImageResource(ta.getResourceId(R.styleable.LineReportView_icon_src,0));
                tv_up.setText(ta.getText(R.styleable.LineReportView_title_text));
            }

        }

    }

    private ImageView iv_icon;
    private TextView tv_up;
    private TextView tv_down;
    private Context mContext;
    public LineReportView(Context context) {
        super(context);
        init(context,null);
    }

    public LineReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public LineReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public void setInfo(int icon, String up,String down){
        // icon must be a drawable resource id. It is resolved through this view's Resources.
        iv_icon.setImageDrawable(getResources().getDrawable(icon));
        tv_up.setText(up);
        tv_down.setText(down);
    }

    public void setDownTxt(String down){
        tv_down.setText(down);
    }
}
