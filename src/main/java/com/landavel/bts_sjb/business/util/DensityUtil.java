/*
 * Converts dp to whole pixels using the display density.
 */
package com.landavel.bts_sjb.business.util;

import android.content.Context;

/**
 * dp 与像素换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to nearest: 3dp at density 1.5 is
        // 4.5 + 0.5 = 5.0, giving 5 rather than 4.
        return (int) (dpValue * scale + 0.5f);
    }
}
