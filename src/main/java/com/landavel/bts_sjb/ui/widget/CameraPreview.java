/*
 * Shows a given Camera's preview on this SurfaceView. When the surface is created or resized, any
 * running preview is stopped. The surface is then set as the preview display, rotated 90 degrees,
 * and the preview is started again.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览：把相机画面显示在SurfaceView上（竖屏，旋转90度）；相机的释放由打开它的界面负责
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // No surface yet, so there is nothing to attach the preview to.
        if (holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before it is restarted on the changed surface.
            mCamera.stopPreview();
        } catch (Exception e) {
            // 预览未开始
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e("DDZTAG", "相机预览失败", e);
        }
    }
}
