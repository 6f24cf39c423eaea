/*
 * Stamps a template view onto a landscape JPEG frame, using real native graphics so that pixels
 * are truly encoded and decoded. It then rotates the result by 90° as the camera screen does, and
 * checks that the black template lands in the bottom-left corner while the rest stays white.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Camera2ActivityTest {

    @Test
    public void templateLandsBottomLeftOnceThePhotoIsTurnedUpright() {
        // 相机给的横向画面：宽 80、高 40，全白
        Bitmap frame = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // The template takes whatever width it is measured with but is always 20 tall, so its
        // stamped width depends on the spec that stampTemplate passes.
        View template = new View(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 20);
            }
        };
        template.setBackgroundColor(Color.BLACK);

        byte[] stamped = Camera2Activity.stampTemplate(jpeg.toByteArray(), template);

        // 和 CameraActivity 一样顺时针转 90°：竖向宽 40、高 80，模板宽 20、高 20 在左下角
        Bitmap raw = BitmapFactory.decodeByteArray(stamped, 0, stamped.length);
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        // Rotating the 80 by 40 frame by 90° swaps the sides, giving 40 by 80.
        Bitmap upright = Bitmap.createBitmap(raw, 0, 0, raw.getWidth(), raw.getHeight(), matrix, false);
        assertEquals(40, upright.getWidth());
        assertEquals(80, upright.getHeight());
        // JPEG blurs colour, so thresholds are used instead of exact values. Point (5, 75) lies
        // inside the bottom-left template, while (35, 75) and (5, 5) lie outside it and stay
        // white.
        assertEquals(true, Color.red(upright.getPixel(5, 75)) < 60);
        assertEquals(true, Color.red(upright.getPixel(35, 75)) > 200);
        assertEquals(true, Color.red(upright.getPixel(5, 5)) > 200);
    }
}
