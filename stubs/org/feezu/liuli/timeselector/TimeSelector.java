// Stand-in for the TimeSelector library's date-time picker: an android date dialog then a time dialog, kept within the given range.
package org.feezu.liuli.timeselector;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import org.feezu.liuli.timeselector.Utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeSelector {
    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    public interface ResultHandler {
        /** time is written "yyyy-MM-dd HH:mm". */
        void handle(String time);
    }

    private final Context context;
    private final ResultHandler handler;
    private final Date start;
    private final Date end;

    /** startDate and endDate, written "yyyy-MM-dd HH:mm", bound the times that can be picked. */
    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        this.start = DateUtil.parse(startDate, PATTERN);
        this.end = DateUtil.parse(endDate, PATTERN);
    }

    public void show() {
        final Calendar picked = Calendar.getInstance();
        if (start != null) {
            picked.setTime(start);
        }
        DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                picked.set(year, month, dayOfMonth);
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        picked.set(Calendar.MINUTE, minute);
                        Date time = picked.getTime();
                        // 超出范围时取最近的边界
                        if (start != null && time.before(start)) {
                            time = start;
                        } else if (end != null && time.after(end)) {
                            time = end;
                        }
                        handler.handle(new SimpleDateFormat(PATTERN, Locale.getDefault()).format(time));
                    }
                }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true).show();
            }
        }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        if (start != null) {
            dateDialog.getDatePicker().setMinDate(start.getTime());
        }
        if (end != null) {
            dateDialog.getDatePicker().setMaxDate(end.getTime());
        }
        dateDialog.show();
    }
}
