// Stand-in for the DialogUI library's DialogUIUtils: a number-wheel date picker and a bottom sheet, built on android dialogs.
package com.dou361.dialogui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DialogUIUtils {

    /** dateType values: the picked date comes back in the matching pattern. */
    private static final int TYPE_YYYY = -1;
    private static final int TYPE_YYYYMM = 0;
    private static final int TYPE_YYYYMMDD = 1;
    private static final int TYPE_YYYYMMDDHHMM = 2;

    /** The dialogs here need no global set-up. */
    public static void init(Context context) {
    }

    /**
     * A dialog of number wheels (year; then month, day, hour, minute as dateType asks) starting at
     * dateMillis. OK hands the picked date to listener.onSaveSelectedDate(tag, text), cancel or back
     * calls onCancelSelectedDate().
     */
    public static BuildBean showDatePick(Context context, int gravity, String title, long dateMillis,
                                         final int dateType, final int tag,
                                         final DialogUIDateTimeSaveListener listener) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateMillis);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        final NumberPicker year = wheel(context, wheels, "year", 1900, 2100, c.get(Calendar.YEAR));
        final NumberPicker month = dateType >= TYPE_YYYYMM
                ? wheel(context, wheels, "month", 1, 12, c.get(Calendar.MONTH) + 1) : null;
        final NumberPicker day = dateType >= TYPE_YYYYMMDD
                ? wheel(context, wheels, "day", 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_MONTH)) : null;
        final NumberPicker hour = dateType >= TYPE_YYYYMMDDHHMM
                ? wheel(context, wheels, "hour", 0, 23, c.get(Calendar.HOUR_OF_DAY)) : null;
        final NumberPicker minute = dateType >= TYPE_YYYYMMDDHHMM
                ? wheel(context, wheels, "minute", 0, 59, c.get(Calendar.MINUTE)) : null;
        if (day != null) {
            // 月份或年份变化时，日的上限跟着变
            NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Calendar m = Calendar.getInstance();
                    m.clear();
                    m.set(year.getValue(), month.getValue() - 1, 1);
                    day.setMaxValue(m.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            };
            year.setOnValueChangedListener(fitDays);
            month.setOnValueChangedListener(fitDays);
        }
        final boolean[] saved = {false};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheels)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        saved[0] = true;
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(year.getValue(), month == null ? 0 : month.getValue() - 1,
                                day == null ? 1 : day.getValue(), hour == null ? 0 : hour.getValue(),
                                minute == null ? 0 : minute.getValue());
                        listener.onSaveSelectedDate(tag, new SimpleDateFormat(pattern(dateType), Locale.getDefault())
                                .format(picked.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!saved[0]) {
                    listener.onCancelSelectedDate();
                }
            }
        });
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(gravity);
        }
        return new BuildBean(dialog);
    }

    /** A dialog at the bottom of the screen, full width, showing contentView. */
    public static BuildBean showCustomBottomAlert(Context context, View contentView) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return new BuildBean(dialog);
    }

    public static void dismiss(BuildBean buildBean) {
        if (buildBean != null && buildBean.dialog.isShowing()) {
            buildBean.dialog.dismiss();
        }
    }

    private static String pattern(int dateType) {
        switch (dateType) {
            case TYPE_YYYY: return "yyyy";
            case TYPE_YYYYMM: return "yyyy-MM";
            case TYPE_YYYYMMDD: return "yyyy-MM-dd";
            default: return "yyyy-MM-dd HH:mm";
        }
    }

    private static NumberPicker wheel(Context context, LinearLayout parent, String name, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setTag(name);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }
}
