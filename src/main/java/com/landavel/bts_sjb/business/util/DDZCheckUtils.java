/*
 * Validates typed numbers with two regexes; matches() requires the whole string to fit, so leading
 * or trailing spaces fail.
 */
package com.landavel.bts_sjb.business.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验：数字（可带小数）和整数
 */
public class DDZCheckUtils {
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
    /**
     * Nine digits at most keeps every match inside int range: 999999999 passes, the ten-digit
     * 1000000000 is rejected, so Integer.parseInt on a match cannot overflow.
     */
    private static final Pattern INTEGER = Pattern.compile("-?\\d{1,9}");

    // 是否为数字，如 "12"、"-3.5"；空串、"1."、"1e3" 不是
    public static boolean strIsNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    // 是否为 int 范围内的整数（最多 9 位）
    public static boolean strIsInteger(String str) {
        return str != null && INTEGER.matcher(str).matches();
    }
}
