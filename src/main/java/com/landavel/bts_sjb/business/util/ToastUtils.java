/*
 * Thin wrappers over Toast that show either a short toast or a toast centred on screen.
 */
package com.landavel.bts_sjb.business.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtils {

    public static void makeText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // 屏幕中间显示；duration 大于 LENGTH_LONG 的值（如毫秒数）按长提示显示
    public static void showTextInCenter(Context context, String text, int duration) {
        // Only LENGTH_SHORT stays short; any other value, for example 3000, becomes LENGTH_LONG.
        Toast toast = Toast.makeText(context, text,
                duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
