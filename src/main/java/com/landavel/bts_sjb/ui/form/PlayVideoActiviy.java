/*
 * Plays the video named by the file_path extra in a VideoView with standard media controls. A
 * missing or empty path shows a toast and closes the screen.
 */
package com.landavel.bts_sjb.ui.form;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.ToastUtils;

/**
 * 播放视频：file_path 是本地文件或网络地址
 */
public class PlayVideoActiviy extends DDZBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        String path = getIntent().getStringExtra("file_path");
        if (path == null || path.length() == 0) {
            ToastUtils.makeText(this, "视频地址为空");
            finish();
            return;
        }
        VideoView vv_video = (VideoView) findViewById(R.id.vv_video);
        vv_video.setMediaController(new MediaController(this));
        // Any path starting with "http", including https, is treated as a URI. Anything else is
        // used as a local file path.
        if (path.startsWith("http")) {
            vv_video.setVideoURI(Uri.parse(path));
        } else {
            vv_video.setVideoPath(path);
        }
        // Starts playback straight away without waiting for a user action.
        vv_video.start();
    }
}
