/*
 * Produces marked photo bitmaps; every drawing method copies its source into a mutable ARGB_8888
 * bitmap and draws on the copy, leaving the input untouched. bitmapWithWaterMarkLogo decodes the
 * photo with its long side capped near 1920 px and stamps album name, time and address with
 * drawMark. It recycles the decoded source and writes a JPEG at quality 90, then recycles the
 * marked bitmap, so the caller only gets an ImageIcon path back. getOutputMediaFileString supplies
 * distinct paths for new photos in landavel/Cache.
 */
package com.landavel.bts_sjb.business.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片处理：dp 换算、拍照水印（时间、地址、企业 logo）、居中叠加图标和拍照保存路径
 */
public class ImageUtil {

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    // 在 src 中央叠加 mark（如视频播放图标），返回新图
    public static Bitmap createWaterMaskCenter(Context context, Bitmap src, Bitmap mark) {
        // Canvas cannot draw on an immutable bitmap, hence the mutable copy.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        if (mark != null) {
            Canvas canvas = new Canvas(result);
            // Offsets are half the size difference; a mark larger than src gets a negative offset
            // and is clipped at the edges.
            canvas.drawBitmap(mark, (result.getWidth() - mark.getWidth()) / 2f,
                    (result.getHeight() - mark.getHeight()) / 2f, null);
        }
        return result;
    }

    // 拍照水印：左下角写时间和地址，logo（可为 null）画在左上角，返回新图
    public static Bitmap addWaterMark(Context context, Bitmap src, String address, long time, Bitmap logo) {
        String timeText = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
        // drawMark draws from the last line upward, so the address sits at the bottom with the
        // time above it.
        return drawMark(src, logo, timeText, address);
    }

    // 给拍好的照片加水印（时间、地址和相册名），存进相册 fileName 的目录（fileName 为 null 时写回原文件），返回存好的照片
    public static ImageIcon bitmapWithWaterMarkLogo(Context context, String path, String address, Bitmap logo, String fileName) {
        ImageIcon imageIcon = new ImageIcon();
        imageIcon.url = path;
        imageIcon.isImg = true;
        // Decoding fails for an unreadable or non-image file; the icon is then returned pointing
        // at the unchanged original path.
        Bitmap src = decodeSampled(path, 1920);
        if (src == null) {
            return imageIcon;
        }
        // The stamp uses the file's last-modified time, i.e. when the photo was written, not the
        // current time.
        String timeText = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(new File(path).lastModified()));
        // Address is drawn lowest, time above it, fileName on top; a null fileName is skipped
        // without leaving a gap.
        Bitmap marked = drawMark(src, logo, fileName, timeText, address);
        // drawMark has already copied src, so its pixels are freed before the JPEG encode.
        src.recycle();
        File saved = new File(path);
        if (fileName != null) {
            File album = new File(Environment.getExternalStorageDirectory() + File.separator + "landavel" + File.separator + fileName);
            album.mkdirs();
            // Keeps the original file name inside the album folder; the file at path stays where
            // it is.
            saved = new File(album, saved.getName());
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(saved);
            marked.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Reached only if opening the stream and compressing raised no IOException; otherwise
            // the icon keeps the original path.
            imageIcon.url = saved.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // marked is recycled on every path, so it must never be returned or reused after this
            // method.
            marked.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return imageIcon;
    }

    // 拍照保存的文件路径（目录不存在时创建）
    public static String getOutputMediaFileString() {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "landavel" + File.separator + "Cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp keeps names distinct for photos taken in quick succession.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date());
        return new File(dir, "IMG_" + timeStamp + ".jpg").getAbsolutePath();
    }

    private static Bitmap drawMark(Bitmap src, Bitmap logo, String... lines) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int width = result.getWidth();
        // Text scales with image width, e.g. width 1000 gives 35.7 px text, a 17.9 px margin and
        // 46.4 px between lines; narrow images still get 12 px text.
        float textSize = Math.max(12, width / 28f);
        float margin = textSize / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        float y = result.getHeight() - margin;
        // Starts at the bottom margin and walks the lines backwards, so the last argument is drawn
        // lowest; null or empty lines are skipped without using a row.
        for (int i = lines.length - 1; i >= 0; i--) {
            if (lines[i] == null || lines[i].length() == 0) {
                continue;
            }
            canvas.drawText(lines[i], margin, y, paint);
            y -= textSize * 1.3f;
        }
        if (logo != null) {
            int logoWidth = width / 5;
            // Scales the logo to one fifth of the image width, keeping its aspect ratio: width
            // 1000 and a 300x150 logo give 200x100. Multiplying before the integer division keeps
            // precision, and Math.max avoids dividing by zero for a zero-width logo.
            int logoHeight = logo.getHeight() * logoWidth / Math.max(1, logo.getWidth());
            canvas.drawBitmap(logo, null, new Rect((int) margin, (int) margin,
                    (int) margin + logoWidth, (int) margin + logoHeight), null);
        }
        return result;
    }

    private static Bitmap decodeSampled(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until the long side fits: 4000x3000 checks 4000, then 2000, then
        // 1000 at sample 4, decoding to 1000x750. If the bounds pass failed, both sizes are -1,
        // the loop never runs and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
