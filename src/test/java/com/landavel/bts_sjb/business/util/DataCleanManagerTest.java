/*
 * Pins getFormatSize: below 1024 bytes it gives 0K, otherwise two decimals in the largest unit
 * reached, e.g. 1536 bytes is 1536 / 1024 = 1.50KB.
 */
package com.landavel.bts_sjb.business.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataCleanManagerTest {

    @Test
    public void cacheSizeIsShownInTheLargestWholeUnit() {
        assertEquals("0K", DataCleanManager.getFormatSize(1023));
        assertEquals("1.50KB", DataCleanManager.getFormatSize(1536));
        assertEquals("3.00MB", DataCleanManager.getFormatSize(3L * 1024 * 1024));
        assertEquals("2.00GB", DataCleanManager.getFormatSize(2L * 1024 * 1024 * 1024));
    }
}
