/*
 * Measures and empties the app's internal and external cache directories: getTotalCacheSize sums
 * both trees recursively and formats the byte count, and clearAllCache deletes everything inside
 * them. The two cache roots themselves are kept, and a null external cache counts as zero and is
 * skipped.
 */
package com.landavel.bts_sjb.business.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部与外部 cache 目录）的大小和清理
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    // 如 512 → "0K"，1536 → "1.50KB"，3 * 1024 * 1024 → "3.00MB"
    static String getFormatSize(long size) {
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kiloByte;
        int unit = 0;
        // Divides until the value is below 1024 or the last unit is reached, so huge sizes stay in
        // TB. Example: 1073741824 bytes is 1048576 KB, then 1024 MB, then 1 GB, giving "1.00GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // new BigDecimal(double) keeps the exact binary value, so half-up rounding to two places
        // applies to that value, not to its decimal text.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles returns null for a regular file and for a directory it cannot read, so this is
        // the leaf case and adds the entry's own length.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children go first because File.delete fails on a non-empty directory; each folder is
            // emptied before it is removed, and failed deletes are ignored.
            deleteContents(child);
            child.delete();
        }
    }
}
