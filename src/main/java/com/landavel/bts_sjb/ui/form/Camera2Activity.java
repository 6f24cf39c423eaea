/*
 * Extends the watermark camera by optionally stamping a construction-info view onto each photo.
 * When CAMERA_TEMPLATE_TYPE is 1 and a template was set through the static setter, onPictureTaken
 * rewrites the JPEG bytes with stampTemplate. The bytes then go to CameraActivity's own handling.
 */
package com.landavel.bts_sjb.ui.form;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * 水印相机：与 CameraActivity 相同（拍照、加地址时间水印、写字，按 file 返回照片），
 * CAMERA_TEMPLATE_TYPE 为 1 时再把施工进度页给的施工信息模板印在照片左下角
 */
public class Camera2Activity extends CameraActivity {

    /** 施工信息模板，由施工步骤页在打开相机前给出，用最后给的一个 */
    private static View constructionInfoTemplateView;

    /**
     * Read before super.onCreate so it is already set when the parent's setup starts.
     */
    private int templateType;

    public static void setConstructionInfoTemplateView(View view) {
        constructionInfoTemplateView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        templateType = getIntent().getIntExtra("CAMERA_TEMPLATE_TYPE", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Without a template set, or for any other type, the photo passes through unchanged.
        if (templateType == 1 && constructionInfoTemplateView != null) {
            data = stampTemplate(data, constructionInfoTemplateView);
        }
        super.onPictureTaken(data, camera);
    }

    /**
     * 把模板印在照片左下角。相机给的是横向画面，CameraActivity 会再顺时针转 90°，
     * 所以这里按转正后的方向画：模板宽为转正后宽度的一半
     */
    static byte[] stampTemplate(byte[] jpeg, View template) {
        // Bytes that cannot be decoded are returned as they came.
        Bitmap raw = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (raw == null) {
            return jpeg;
        }
        // Width and height are swapped because the raw frame is landscape: a 4000×3000 frame is
        // upright 3000 wide and 4000 high, so the template is 1500 wide.
        int uprightWidth = raw.getHeight();
        int uprightHeight = raw.getWidth();
        template.measure(View.MeasureSpec.makeMeasureSpec(uprightWidth / 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(uprightHeight, View.MeasureSpec.AT_MOST));
        template.layout(0, 0, template.getMeasuredWidth(), template.getMeasuredHeight());

        Bitmap stamped = raw.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(stamped);
        // 转正后的 (u, v) 对应横向画面的 (v, 高 - u)
        canvas.translate(0, raw.getHeight());
        // After this rotation, upright coordinates map onto the landscape frame; the next
        // translate moves down by the upright height minus the template height, so the template's
        // bottom edge sits on the upright bottom and its left edge on the upright left.
        canvas.rotate(-90);
        canvas.translate(0, uprightHeight - template.getMeasuredHeight());
        template.draw(canvas);
        raw.recycle();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Re-encoded at quality 100, so the stamped photo replaces the original bytes passed on to
        // CameraActivity.
        stamped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        stamped.recycle();
        return out.toByteArray();
    }
}
