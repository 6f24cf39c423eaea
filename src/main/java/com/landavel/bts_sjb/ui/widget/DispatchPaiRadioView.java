/*
 * Inflates one selectable row for an employee, showing name, code and department next to a
 * selected or unselected icon. setSources fills the text and the icon, while setSelectRadio and
 * changeSelectRadio also keep bolSelected in step with the icon, which isBolSelected reports.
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
import com.landavel.bts_sjb.business.jasondata.BasedataGetroleman;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DispatchPaiRadioView extends FrameLayout {
    @ViewInject(R.id.iv_selected)
    ImageView iv_selected;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_no)
    TextView tv_no;
    @ViewInject(R.id.tv_dept)
    TextView tv_dept;

    /**
     * Changed only by setSelectRadio and changeSelectRadio; setSources draws the icon from its own
     * argument without updating this flag.
     */
    private boolean bolSelected = false;

    public boolean isBolSelected() {
        return bolSelected;
    }

    public DispatchPaiRadioView(Context context) {
        super(context);
        init(context, null);
    }

    public DispatchPaiRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All constructors pass null attrs to init, which does not use them.
        init(context, null);
    }

    public DispatchPaiRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    void init(Context context, AttributeSet attrs) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_line_dispatchpai_radio, this, true);
        x.view().inject(v);
    }

    public void setSources(BasedataGetroleman.Employ bean, boolean bolSelect) {
        tv_name.setText(bean.name);
        tv_no.setText(bean.code);
        tv_dept.setText(bean.deptName);
        if (!bolSelect) {
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
        } else {
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
        }
    }

    /**
     * Sets the icon and the flag together; a null Boolean throws on unboxing.
     */
    public void setSelectRadio(Boolean bolIsSelected) {
        if (bolIsSelected) {
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
        } else {
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
        }
        bolSelected = bolIsSelected;
    }

    /**
     * Flips the flag first, then redraws the icon from the new value; for example, false becomes
     * true and shows the selected drawable.
     */
    public void changeSelectRadio() {
        if (bolSelected) {
            bolSelected = false;
        } else {
            bolSelected = true;
        }
        if (bolSelected) {
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
        } else {
            iv_selected.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
        }
    }

}
