/*
 * Parses numbers from text, returning null instead of throwing when the input is null or not a
 * number.
 */
package com.elberio.platform.business.util;

/**
 * 数据转换工具类
 */
public class ATADataUtils {

    /**
     * 把字符串转成Float，不是数字（或为null）时返回null
     */
    public static Float getFloatFromString(String str) {
        if (str == null) {
            return null;
        }
        try {
            // trim allows surrounding spaces, so " 3.5 " gives 3.5.
            return Float.valueOf(str.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
