/*
 * Appends each report to crash.log in the app's private files directory and also sends it to
 * Logcat. An entry is a header of local time and baseUrl, then the stack trace, and ends with a
 * newline. It is logged before the file write, so it is still seen if the write fails.
 */
package com.landavel.bts_sjb.business.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常记录：把网络请求等异常的堆栈追加到应用目录下的 crash.log
 */
public class CrashHandler {
    public static final String LOG_FILE = "crash.log";

    public static void reportException(Context context, String baseUrl, String stackTrace) {
        // Formats the timestamp with the device's current time zone and the CHINA locale.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        String report = time + " " + baseUrl + "\n" + stackTrace + "\n";
        Log.e("DDZTAG", report);
        FileWriter writer = null;
        try {
            // true opens the file in append mode, so earlier entries are kept and the file only
            // grows.
            writer = new FileWriter(new File(context.getFilesDir(), LOG_FILE), true);
            writer.write(report);
        } catch (IOException e) {
            Log.e("DDZTAG", "crash.log: " + e.getMessage());
        } finally {
            // close runs in finally so the file handle is freed even when write throws.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
