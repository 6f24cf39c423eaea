/*
 * Returns an uppercase index letter for a name. A leading A–Z letter is used as is. A leading
 * Chinese character goes through the ICU transliterator where the platform has it. Everything
 * else, including null or blank names, is grouped under #.
 */
package com.landavel.bts_sjb.business.util;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * 姓名首字母（通讯录按字母排序用）：汉字取拼音首字母，英文取首字母，其余为 "#"
 */
public class HanziToPinyin {
    private static Transliterator transliterator;

    public static String getLetter(String name) {
        if (name == null || name.trim().length() == 0) {
            return "#";
        }
        // Only the first UTF-16 char after trimming is checked, e.g. " li" gives L.
        String first = name.trim().substring(0, 1);
        char c = first.toUpperCase(Locale.ENGLISH).charAt(0);
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        // 汉字转拼音需要 ICU 的转写（Android 10 起）
        if (Build.VERSION.SDK_INT >= 29) {
            // The "Han-Latin; Latin-ASCII" chain turns a Han character into toneless pinyin, e.g.
            // 张 becomes zhang and then Z; a result that does not start with A–Z still falls
            // through to #.
            String latin = getTransliterator().transliterate(first).trim();
            if (latin.length() > 0) {
                c = latin.toUpperCase(Locale.ENGLISH).charAt(0);
                if (c >= 'A' && c <= 'Z') {
                    return String.valueOf(c);
                }
            }
        }
        return "#";
    }

    /**
     * Built lazily on the first non-Latin name and reused; synchronized stops two threads from
     * both creating it.
     */
    private static synchronized Transliterator getTransliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }
}
