/*
 * Glide bitmap transformation that draws the whole source image through a clamped shader into a
 * rounded rectangle of the same size.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.landavel.bts_sjb.business.util.DensityUtil;

/**
 * Glide 变换：把图片画成圆角矩形，圆角半径以dp给出（广告图用）
 */
public class GlideRoundTransform extends BitmapTransformation {

    private float radius;

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // The radius is converted to pixels once here and reused for every transform and for the
        // cache id.
        this.radius = DensityUtil.dip2px(context, dp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output uses the source's own size. outWidth and outHeight are not read.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Reuses a pooled bitmap when one is available and allocates one otherwise. Either way
        // ARGB_8888 keeps the corners outside the rounded rectangle transparent.
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The rounded radius is part of the id so that transforms with different radii do not
        // share cache entries. Example: a 15.4 px radius gives the class name followed by 15.
        return getClass().getName() + Math.round(radius);
    }
}
