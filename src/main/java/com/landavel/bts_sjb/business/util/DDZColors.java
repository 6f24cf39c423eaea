/*
 * Maps a series index to a fixed chart colour, wrapping around the eight-entry palette.
 */
package com.landavel.bts_sjb.business.util;

import android.graphics.Color;

/**
 * 图表配色：第 0 色标示不合格/投诉，第 1 色标示合格，之后依次取色，超出后循环
 */
public class DDZColors {
    private static final int[] PIE_CHART_COLORS = {
            Color.rgb(0xF2, 0x5A, 0x4E),    //红
            Color.rgb(0x3C, 0xB3, 0x71),    //绿
            Color.rgb(0x3A, 0x8E, 0xE6),    //蓝
            Color.rgb(0xFF, 0x9F, 0x1A),    //橙
            Color.rgb(0x8E, 0x6B, 0xD8),    //紫
            Color.rgb(0x1F, 0xC2, 0xC2),    //青
            Color.rgb(0xE8, 0x6A, 0xB5),    //粉
            Color.rgb(0x9B, 0xA5, 0xB0),    //灰
    };

    public static int getPieChartColor(int index) {
        // Index 9 gives 9 % 8 = 1, the same colour as index 1; a negative index such as -2 uses
        // its absolute value and gets entry 2.
        return PIE_CHART_COLORS[Math.abs(index) % PIE_CHART_COLORS.length];
    }
}
