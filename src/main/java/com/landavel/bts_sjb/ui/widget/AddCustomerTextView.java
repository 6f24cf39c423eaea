/*
 * Binds a customer-entry field, built from an inflated layout and xUtils-injected child views.
 * Every constructor calls init, which must run before any injected field is read.
 * refreshAddCustomerView stores the column and the hosting activity. inputBirthday opens a date
 * picker, and its listener writes the chosen date into lscav_option.
 */
package com.landavel.bts_sjb.ui.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.CustomerGetColInfo;
import com.landavel.bts_sjb.ui.form.CustomerAddActivity;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddCustomerTextView extends FrameLayout {
    @ViewInject(R.id.lecav_text)
    LineEditCommonATAView lecav_text;
    @ViewInject(R.id.lscav_option)
    LineShowCommonATAView lscav_option;
    @ViewInject(R.id.ll_image)
    LinearLayout ll_image;
    Context mContext;
    CustomerAddActivity customerAddActivity;
    CustomerGetColInfo.Column column;


    public AddCustomerTextView(Context context) {
        super(context);
        init(context, null);
    }

    public AddCustomerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AddCustomerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        // With attachToRoot true, the layout's views become children of this FrameLayout and the
        // call returns this view, so the next line scans the whole inflated tree.
        View view = LayoutInflater.from(context).inflate(R.layout.view_addcustomer_text, this, true);
        // Fills each @ViewInject field by looking up its id. Until this runs, lecav_text,
        // lscav_option and ll_image are null.
        x.view().inject(view);
    }

    public void refreshAddCustomerView(CustomerGetColInfo.Column column, LinearLayout ll_image, Activity activity) {
        Log.e("DDZTAG", "refreshAddCustomerView: 走几次啊");
        this.column = column;
        // The cast throws ClassCastException when the widget is hosted by any activity other than
        // CustomerAddActivity.
        customerAddActivity = (CustomerAddActivity) activity;
    }

    private void inputBirthday() {
        // DatePickerDialog months are zero-based, so the arguments 1990, 2, 1 open the picker on 1
        // March 1990.
        new DatePickerDialog(mContext, onDateSetListener, 1990, 2, 1).show();
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The listener also reports a zero-based month, so 1 is added before display: picking
            // March gives month 2, shown as 1990年3月1日.
            lscav_option.setTv_content(year + "年" + (month + 1) + "月" + dayOfMonth + "日");
            Log.i("DDZTAG", new Date(year, month, dayOfMonth).toString());
        }
    };
}
