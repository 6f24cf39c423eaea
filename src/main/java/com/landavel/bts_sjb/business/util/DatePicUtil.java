/*
 * Wraps DatePickerDialog. Every constructor shows the dialog at once. Both the date listener and
 * the neutral 清除 button report through callBack, which reads dateCallBack when the user taps. A
 * callback set with setDateCallBack after construction, but before the tap, still gets the result;
 * with no callback the choice is dropped.
 */
package com.landavel.bts_sjb.business.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择：创建即弹出，选定后回调所选日期（带选择时的时刻），“清除”回调 null
 */
public class DatePicUtil {
    private DateCallBack dateCallBack;

    public DatePicUtil(Context context) {
        this(context, 0, null);
    }

    public DatePicUtil(Context context, DateCallBack dateCallBack) {
        this(context, 0, dateCallBack);
    }

    // date：初始日期（毫秒），不大于 0 时为今天
    public DatePicUtil(Context context, long date, DateCallBack dateCallBack) {
        this.dateCallBack = dateCallBack;
        Calendar calendar = Calendar.getInstance();
        // 0 or a negative value means no start date, leaving the picker on today's date.
        if (date > 0) {
            calendar.setTimeInMillis(date);
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar selected = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so they pass straight through
                // without adjustment.
                selected.set(year, month, dayOfMonth);
                callBack(selected.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // null tells the receiver to clear its date, so selectedDate implementations must
                // accept null.
                callBack(null);
            }
        });
        dialog.show();
    }

    public void setDateCallBack(DateCallBack dateCallBack) {
        this.dateCallBack = dateCallBack;
    }

    private void callBack(Date date) {
        if (dateCallBack != null) {
            dateCallBack.selectedDate(date);
        }
    }

    public interface DateCallBack {
        void selectedDate(Date date);
    }
}
