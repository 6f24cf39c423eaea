// Stand-in for the DateScroller library's date-range dialog: two dates picked with android DatePickerDialogs, returned as milliseconds.
package org.wangchenlong.datescroller.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.wangchenlong.datescroller.widget.data.Type;
import org.wangchenlong.datescroller.widget.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the start and the end date; tapping either picks it anew. OK hands the callback the start
 * day's first millisecond and the end day's last one.
 */
public class DateScrollerDialog extends DialogFragment {
    private Type type = Type.YEAR_MONTH_DAY;
    private String title;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private OnDateSetListener callback;

    public static class Builder {
        private final DateScrollerDialog dialog = new DateScrollerDialog();

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        /** 0 for either end means today. */
        public Builder setCurMilliseconds(long startMillis, long endMillis) {
            if (startMillis != 0) {
                dialog.start.setTimeInMillis(startMillis);
            }
            if (endMillis != 0) {
                dialog.end.setTimeInMillis(endMillis);
            }
            return this;
        }

        public Builder setCallback(OnDateSetListener callback) {
            dialog.callback = callback;
            return this;
        }

        public DateScrollerDialog build() {
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        final TextView tvStart = row(layout, "开始日期：", start);
        final TextView tvEnd = row(layout, "结束日期：", end);
        View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Calendar day = v == tvStart ? start : end;
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        day.set(year, month, dayOfMonth);
                        show((TextView) v, v == tvStart ? "开始日期：" : "结束日期：", day);
                    }
                }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
            }
        };
        tvStart.setOnClickListener(pick);
        tvEnd.setOnClickListener(pick);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onDateSet(DateScrollerDialog.this, dayEdge(start, false), dayEdge(end, true));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    private TextView row(LinearLayout layout, String label, Calendar day) {
        TextView tv = new TextView(getActivity());
        tv.setTextSize(18);
        tv.setPadding(0, 12, 0, 12);
        show(tv, label, day);
        layout.addView(tv);
        return tv;
    }

    private static void show(TextView tv, String label, Calendar day) {
        tv.setText(label + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime()));
    }

    /** The first (or last) millisecond of day. */
    private static long dayEdge(Calendar day, boolean last) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, last ? 23 : 0);
        c.set(Calendar.MINUTE, last ? 59 : 0);
        c.set(Calendar.SECOND, last ? 59 : 0);
        c.set(Calendar.MILLISECOND, last ? 999 : 0);
        return c.getTimeInMillis();
    }
}
