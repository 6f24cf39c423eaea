/*
 * Shrinks a picture file for upload in two passes. A power-of-two sample size first cuts the
 * decoded dimensions, then JPEG quality steps down until the encoded bytes fit the limit, and the
 * result is returned as an in-memory stream.
 */
package com.elberio.platform.business.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 图片压缩工具类：上传前缩小图片尺寸和大小
 */
public class ATACompressUtils {

    private static final int MAX_SIDE = 1280;          //长边最多像素
    private static final int MAX_BYTES = 300 * 1024;   //压缩后最多字节

    /**
     * 读取路径上的图片，缩放到长边不超过1280像素，再按JPEG质量压到300KB以内；
     * 不能解码成图片的文件原样返回
     */
    public static InputStream getimage(String srcPath) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the dimensions and no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles the sample until the long side fits. For 4000x3000, 4000/2=2000 is still too
        // big, and 4000/4=1000 fits, so sample 4 gives about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return new FileInputStream(srcPath);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Starts at 90 and drops by 10 on each pass, ending at quality 10 even if the result is
        // still over 300 KB.
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The pixels are not needed once their encoded bytes are in out.
        bitmap.recycle();
        return new ByteArrayInputStream(out.toByteArray());
    }
}
