/*
 * Records an MP4 clip with Camera.open(), the first back-facing camera, into a folder under the
 * app's storage root. surfaceCreated opens the camera and starts the preview, and the record
 * button toggles between startRecord and stopRecord. stopRecord always finishes the activity, so
 * each launch records at most one clip. During recording the camera is unlocked and handed to
 * MediaRecorder, and it is locked again on release. Surface loss or onDestroy releases the camera.
 * With VIDEO_FROM=UPLOAD, the saved path goes to the IsendPictures registered with
 * SendPicturesManager.
 */
package com.landavel.bts_sjb.ui.form;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IsendPictures;
import com.landavel.bts_sjb.business.interfaces.SendPicturesManager;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录像：视频存进工地相册 GALLERY_FILENAME 的目录；VIDEO_FROM 为 UPLOAD 时录完把视频交给等着上传附件的页面
 */
public class MyRecordVideoActivity extends DDZBaseActivity implements SurfaceHolder.Callback {

    SurfaceView sv_preview;
    TextView tv_time;
    TextView tv_record;

    private Camera camera;
    private MediaRecorder recorder;
    /**
     * True only between a successful start and the matching stop; it drives the record button
     * toggle.
     */
    private boolean recording;
    /**
     * Album subdirectory name, defaulting to CacheVideo, which the album list hides because of its
     * Cache prefix.
     */
    private String folder;
    private boolean upload;
    /**
     * Path of the clip being recorded; it is handed to the upload receiver after stopping.
     */
    private String videoPath;
    private long startTime;
    private final Handler handler = new Handler();

    /** 每秒刷新录制时长 */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since start; for example, 125 s is shown as "02:05".
            long seconds = (System.currentTimeMillis() - startTime) / 1000;
            tv_time.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
            // Re-posts itself every second until removeCallbacks is called in stopRecord or
            // onDestroy.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record_video);
        sv_preview = (SurfaceView) findViewById(R.id.sv_preview);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_record = (TextView) findViewById(R.id.tv_record);
        folder = getIntent().getStringExtra("GALLERY_FILENAME");
        if (folder == null) {
            folder = "CacheVideo";
        }
        // Comparing against the literal handles a missing extra, which simply turns upload off.
        upload = "UPLOAD".equals(getIntent().getStringExtra("VIDEO_FROM"));
        sv_preview.getHolder().addCallback(this);
        tv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecord();
                } else {
                    startRecord();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // The preview is rotated 90°, matched by setOrientationHint(90), so the saved file
            // plays upright in portrait.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            ToastUtils.makeText(this, "无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released whenever the preview surface goes away, for example when the
        // screen is left.
        releaseCamera();
    }

    private void startRecord() {
        File dir = new File(Environment.getExternalStorageDirectory() + LocalPicOperateActivity.APP_SD_ROOT_DIR, folder);
        // mkdirs also creates the storage root if it is missing.
        if (!dir.exists() && !dir.mkdirs()) {
            ToastUtils.makeText(this, "无法保存视频");
            return;
        }
        // File names carry a timestamp down to the second, plus the .mp4 extension.
        videoPath = new File(dir, "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4").getAbsolutePath();
        recorder = new MediaRecorder();
        if (camera != null) {
            // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks
            // it again.
            camera.unlock();
            recorder.setCamera(camera);
        }
        // MediaRecorder needs this order: sources, then output format, then encoders and output
        // file. Calling them out of order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOrientationHint(90);
        recorder.setOutputFile(videoPath);
        recorder.setPreviewDisplay(sv_preview.getHolder().getSurface());
        try {
            // prepare must come before start. Either call can fail, and the failure path releases
            // the recorder and relocks the camera.
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            ToastUtils.makeText(this, "无法录像");
            releaseRecorder();
            return;
        }
        // Set only after start succeeds, so a failed start leaves the button as it was.
        recording = true;
        tv_record.setText("停止");
        startTime = System.currentTimeMillis();
        // The timer shows 00:00 immediately and then updates every second.
        handler.post(tick);
    }

    private void stopRecord() {
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // 刚开始就停止时没有可用的画面
        }
        // Always releases the recorder and relocks the camera, even when stop threw an exception.
        releaseRecorder();
        recording = false;
        handler.removeCallbacks(tick);
        if (upload) {
            IsendPictures isendPictures = SendPicturesManager.getInstance().getIsendPictures();
            if (isendPictures != null) {
                isendPictures.sendVideo(videoPath);
            }
            // RESULT_OK is set in upload mode even when no receiver is registered.
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Nulling recorder makes repeated calls harmless, and camera.lock hands the camera back to
     * this activity after recording.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    /**
     * Called from both surfaceDestroyed and onDestroy; nulling camera turns the second call into a
     * no-op.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        // The recorder is released only while a clip is in progress; otherwise it was already
        // released by stopRecord or by the failed start.
        if (recording) {
            releaseRecorder();
        }
        releaseCamera();
        super.onDestroy();
    }
}
