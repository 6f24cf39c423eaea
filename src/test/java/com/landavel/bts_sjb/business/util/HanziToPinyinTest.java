/*
 * Pins HanziToPinyin.getLetter, the index letter for a name. A leading Chinese character gives its
 * pinyin initial in upper case, a Latin name gives its upper-cased initial despite leading spaces,
 * and anything else, including empty or null, gives #.
 */
package com.landavel.bts_sjb.business.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HanziToPinyinTest {

    @Test
    public void chineseNameGivesFirstPinyinLetter() {
        assertEquals("Z", HanziToPinyin.getLetter("张三"));
        assertEquals("A", HanziToPinyin.getLetter("阿明"));
        // 吕 reads lü, yet it still files under L.
        assertEquals("L", HanziToPinyin.getLetter("吕布"));
    }

    @Test
    public void latinNameGivesItsUpperCaseInitial() {
        assertEquals("J", HanziToPinyin.getLetter(" jack"));
    }

    @Test
    public void digitsSymbolsAndEmptyNamesGoUnderHash() {
        // The leading digit decides the result, even though Chinese characters follow.
        assertEquals("#", HanziToPinyin.getLetter("3号机"));
        assertEquals("#", HanziToPinyin.getLetter("@"));
        assertEquals("#", HanziToPinyin.getLetter(""));
        assertEquals("#", HanziToPinyin.getLetter(null));
    }
}
