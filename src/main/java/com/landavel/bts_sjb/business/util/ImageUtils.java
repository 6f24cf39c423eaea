/*
 * Makes video thumbnails and downloads pictures into local albums. Both thumbnail getters return
 * the bitmap they produced and also pass it to saveThumbnail. saveThumbnail writes a JPEG under
 * landavel/PicCache and records video path or URL → file path in the preferences given to
 * setSharePreferences. Until that call, thumbnails are returned but nothing is saved.
 * saveBitmapFromUrl downloads on a new thread and reports back through the handler.
 */
package com.landavel.bts_sjb.business.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 视频缩略图（保存到 PicCache 并记入调用方给出的 SharedPreferences：视频地址 → 缩略图路径）和网络图片保存到本地相册
 */
public class ImageUtils {
    /**
     * Message.what of download results, so a handler can tell these messages apart from its
     * others.
     */
    public static final int MSG_SAVED = 187;
    /**
     * Static and shared by every caller; the last preferences passed in receive all later
     * thumbnail entries.
     */
    private static SharedPreferences sharePreferences;

    public static void setSharePreferences(SharedPreferences preferences) {
        sharePreferences = preferences;
    }

    // 本地视频的缩略图
    public static Bitmap getVideoThumbnail(String path) {
        // Null when the file cannot be read as video; saveThumbnail then writes nothing.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        saveThumbnail(path, bitmap);
        return bitmap;
    }

    // 网络视频的缩略图（取第一帧）
    public static Bitmap getVideoThumbnailUrl(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            // Reads from the remote source on the calling thread, so this blocks until a frame
            // arrives and should run off the UI thread.
            retriever.setDataSource(url, new HashMap<String, String>());
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Released on every path to free the retriever's native resources; errors from
                // release are ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        saveThumbnail(url, bitmap);
        return bitmap;
    }

    // 后台下载图片到本地相册的 folder 目录，完成后向 handler 发送 MSG_SAVED，obj 为保存路径（失败为 null）
    public static void saveBitmapFromUrl(Context context, final String url, final Handler handler, final String folder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    File dir = new File(root(), folder);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The name is the text after the last '/', e.g. .../img/a.png gives a.png; a
                    // URL ending in '/' gets a millisecond-time .jpg name. An existing file of
                    // that name is overwritten.
                    String name = url.substring(url.lastIndexOf('/') + 1);
                    if (name.length() == 0) {
                        name = System.currentTimeMillis() + ".jpg";
                    }
                    File file = new File(dir, name);
                    download(url, file);
                    path = file.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Also sent after an IOException, with obj null; Message.obtain targets handler,
                // so handler must not be null.
                Message msg = Message.obtain(handler, MSG_SAVED, path);
                handler.sendMessage(msg);
            }
        }).start();
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Only connecting is limited to 10 seconds.
        connection.setConnectTimeout(10000);
        // An HTTP error status makes getInputStream throw an IOException here, before the output
        // file is created.
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Output is closed first so the written bytes are flushed, then the input and the
            // connection are released.
            out.close();
            in.close();
            connection.disconnect();
        }
    }

    private static File root() {
        return new File(Environment.getExternalStorageDirectory(), "landavel");
    }

    private static void saveThumbnail(String key, Bitmap bitmap) {
        if (bitmap == null || sharePreferences == null) {
            return;
        }
        File dir = new File(root(), "PicCache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the key's hashCode in hex, e.g. a hash of -1 gives ffffffff.jpg, so the
        // same key always maps to the same file and a newer thumbnail replaces the old one.
        File file = new File(dir, Integer.toHexString(key.hashCode()) + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            // Runs only if opening the file raised no exception, mapping the video path or URL to
            // the saved file path.
            sharePreferences.edit().putString(key, file.getAbsolutePath()).apply();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
