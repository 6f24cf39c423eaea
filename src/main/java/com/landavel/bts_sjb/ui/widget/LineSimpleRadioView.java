/*
 * Selectable list row showing a serial label, a title and a selected or unselected icon.
 * setSources fills the texts and draws the icon. setSelectRadio redraws the icon and also records
 * the state that isBolSelected returns.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LineSimpleRadioView extends FrameLayout {

    @ViewInject(R.id.tv_serial)
    TextView tv_serial;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.iv_selected)
    ImageView iv_selected;

    /**
     * Returns only the value stored by setSelectRadio. setSources does not update it, so after a
     * lone setSources(..., true) this still returns false.
     */
    public boolean isBolSelected() {
        return bolSelected;
    }

    private boolean bolSelected;
    public LineSimpleRadioView(Context context) {
        super(context);
        init(context,null);
    }

    public LineSimpleRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,null);
    }

    public LineSimpleRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,null);
    }

    void init(Context context,AttributeSet attrs){
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_simpleradio, this,true);
        x.view().inject(view);
    }

    public void setSources(String serial,String title,boolean bolSelected){
        tv_serial.setText(serial);
        tv_title.setText(title);
        if(!bolSelected){
            //未选中
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
        }else {
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
        }

    }


    /**
     * The Boolean is unboxed, so null throws NullPointerException. The icon is updated before the
     * field is stored.
     */
    public void setSelectRadio(Boolean bolSelected){
        if(bolSelected){
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
        }else{
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
        }
        this.bolSelected=bolSelected;
    }
}
