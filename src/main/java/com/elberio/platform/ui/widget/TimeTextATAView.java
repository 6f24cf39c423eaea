/*
 * Shows a date as yyyy-MM-dd text and lets a tap change it through a DatePickerDialog. init sets
 * the starting value from ATADateUtils.getTodayZero and installs the click listener. The dialog
 * opens on the date held in timePoint, and a picked date goes back through setTimePoint, which
 * keeps the stored millis and the shown text in step. Callers read the choice with getTimePoint.
 */
package com.elberio.platform.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期文字控件：显示所选日期（默认今天），点击弹出日期选择框
 */
public class TimeTextATAView extends TextView {

    /**
     * 所选日期0点的毫秒数
     */
    private long timePoint;

    public TimeTextATAView(Context context) {
        super(context);
        init();
    }

    public TimeTextATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeTextATAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTimePoint(ATADateUtils.getTodayZero());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(timePoint);
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar picked = Calendar.getInstance();
                        // Calendar.set(year, month, day) keeps the current time of day in the
                        // other fields. DatePicker and Calendar both count months from 0, so month
                        // passes through unchanged.
                        picked.set(year, month, dayOfMonth);
                        setTimePoint(ATADateUtils.getDateStartLongs(picked));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    private void setTimePoint(long time) {
        timePoint = time;
        setText(ATADateUtils.getStrTime(new Date(time), "yyyy-MM-dd"));
    }

    public long getTimePoint() {
        return timePoint;
    }
}
