/*
 * Deletes a file or a whole tree depth-first, emptying each directory before deleting it, and asks
 * the media scanner to rescan each regular file it removed so galleries drop it.
 */
package com.landavel.bts_sjb.business.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 文件操作：删除文件或整个文件夹，并通知媒体库
 */
public class FileOperateUtils {

    public static void doDeleteFile(File file, Context context) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                doDeleteFile(child, context);
            }
        }
        // Read before deleting because isFile is false once the file is gone; only regular files
        // that were actually deleted are broadcast, directories never.
        boolean isFile = file.isFile();
        if (file.delete() && isFile) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }
}
