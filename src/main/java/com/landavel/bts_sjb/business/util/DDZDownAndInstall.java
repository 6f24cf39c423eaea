/*
 * Runs an in-app update: getVersionCode reports the installed versionCode for comparison, and
 * downFile shows a non-cancelable progress dialog, downloads the package with xUtils into
 * download/bts_sjb.apk on external storage and, on success, hands the file to the system
 * installer. xUtils calls onFinished after success, error or cancellation alike, so the dialog is
 * always closed there. Because a ProgressDialog is shown on the given context, downFile needs an
 * Activity context and the UI thread.
 */
package com.landavel.bts_sjb.business.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 版本升级：读取本应用的版本号，下载新版安装包（显示进度）并打开安装
 */
public class DDZDownAndInstall {
    /**
     * Authority passed to FileProvider.getUriForFile; it has to equal the authority of a
     * FileProvider declared for this app, otherwise getUriForFile throws IllegalArgumentException.
     */
    public static final String FILE_PROVIDER = "com.landavel.bts_sjb.bobo";
    private final Context context;

    public DDZDownAndInstall(Context context) {
        this.context = context;
    }

    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is below any positive versionCode, so a comparison against a newer server version
            // still treats this install as older.
            return 0;
        }
    }

    public void downFile(String url) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        // The user cannot dismiss it during the download; only onFinished closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        File dir = new File(Environment.getExternalStorageDirectory(), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(new File(dir, "bts_sjb.apk").getAbsolutePath());
        // Keeps the fixed name bts_sjb.apk instead of a name taken from the server response, so
        // install always receives that one path.
        params.setAutoRename(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // A total of 0 or less means the server sent no length; the guard avoids dividing
                // by zero. Example: current 512000 of total 2048000 gives 512000 * 100 / 2048000 =
                // 25, computed in long before the int cast.
                if (total > 0) {
                    progressDialog.setMax(100);
                    progressDialog.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(File file) {
                // Runs before onFinished, so the installer is launched while the dialog is still
                // up, and the dialog is dismissed right after.
                install(file);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // onFinished still follows the toast and closes the dialog.
                ToastUtils.makeText(context, "下载失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The context need not be an Activity; starting an activity from a non-Activity context
        // without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
