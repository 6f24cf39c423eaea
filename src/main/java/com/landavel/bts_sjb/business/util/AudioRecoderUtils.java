/*
 * Wraps one MediaRecorder and one MediaPlayer behind a lazily created singleton. startRecord opens
 * a new file and starts a main-thread loop that reports level and elapsed time. stopRecord ends
 * that loop, releases the recorder and hands the file path to the listener. Playback reuses one
 * player, which is reset before each source and prepared asynchronously. Listeners are told when
 * playback starts, stops or fails.
 */
package com.landavel.bts_sjb.business.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 录音（aac 文件存到外部存储的 record 目录，录音中回报分贝和时长）和语音播放，全应用一个实例
 */
public class AudioRecoderUtils {
    /**
     * Milliseconds between status updates while recording.
     */
    private static final int UPDATE_INTERVAL = 100;
    private static AudioRecoderUtils instance;

    /**
     * Bound to the main looper, so onUpdate runs on the UI thread no matter which thread starts
     * recording.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    private String filePath;
    private long startTime;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    private OnPlayerListener playerListener;

    /**
     * Polls getMaxAmplitude, which returns the peak since the previous call, then reschedules
     * itself; the loop ends when stopRecord removes it or no recorder exists.
     */
    private final Runnable updateStatus = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder == null) {
                return;
            }
            int amplitude = mediaRecorder.getMaxAmplitude();
            // Computes 20·log10 of the peak: 32767 gives about 90.3 and 100 gives 40. Values of 0
            // or 1 map to 0, which avoids taking the log of zero.
            double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onUpdate(db, System.currentTimeMillis() - startTime);
            }
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    /**
     * synchronized so two threads cannot create two instances; the static instance is never
     * cleared once made.
     */
    public static synchronized AudioRecoderUtils getInstance() {
        if (instance == null) {
            instance = new AudioRecoderUtils();
        }
        return instance;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.audioStatusUpdateListener = listener;
    }

    public void setPlayerListener(OnPlayerListener listener) {
        this.playerListener = listener;
    }

    public void startRecord() {
        // Stops any running recording first so only one recorder exists; this also fires onStop
        // for the previous file.
        stopRecord();
        File dir = new File(Environment.getExternalStorageDirectory(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Named by the current time in milliseconds, so each recording gets a new file; nothing
        // here deletes old files.
        filePath = new File(dir, System.currentTimeMillis() + ".aac").getAbsolutePath();
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, output format, encoder, output file, then
            // prepare and start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Set only after start succeeds, so the elapsed time excludes setup.
            startTime = System.currentTimeMillis();
            handler.post(updateStatus);
        } catch (IOException | RuntimeException e) {
            Log.e("DDZTAG", "startRecord: " + e.getMessage());
            mediaRecorder.release();
            mediaRecorder = null;
            filePath = null;
        }
    }

    // 停止录音，立即以文件路径回调 onStop
    public void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        // Removing the callback first stops further onUpdate calls before the recorder goes away.
        handler.removeCallbacks(updateStatus);
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录音过短时没有数据
            Log.e("DDZTAG", "stopRecord: " + e.getMessage());
        }
        // Release runs even if stop threw, so the native recorder is always freed.
        mediaRecorder.release();
        mediaRecorder = null;
        if (audioStatusUpdateListener != null) {
            // filePath is not cleared here, so the path passed names the file just written; if
            // stop threw, that file may hold no usable audio.
            audioStatusUpdateListener.onStop(filePath);
        }
    }

    /**
     * Creates the player on first use and returns the same one afterwards.
     */
    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    // 播放本地文件或网络地址，先停掉正在播放的
    public void openPlayer(String path) {
        MediaPlayer player = getMediaPlayer();
        // reset stops any current playback and returns the player to the idle state that
        // setDataSource requires.
        player.reset();
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback begins only after asynchronous preparation, so startPlayer fires
                    // here rather than when openPlayer returns.
                    mp.start();
                    if (playerListener != null) {
                        playerListener.startPlayer();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("DDZTAG", "openPlayer: " + what + ", " + extra);
                    mp.reset();
                    if (playerListener != null) {
                        playerListener.onException();
                    }
                    // Returning true marks the error as handled, so the completion listener is not
                    // also invoked.
                    return true;
                }
            });
            // prepareAsync returns at once, so a network source does not block the calling thread.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e("DDZTAG", "openPlayer: " + e.getMessage());
            // Resetting after a bad path or state leaves the shared player reusable by the next
            // openPlayer.
            player.reset();
            if (playerListener != null) {
                playerListener.onException();
            }
        }
    }

    public void stopPlayer() {
        if (mediaPlayer != null) {
            // reset, not release, keeps the player for reuse; stopPlayer is reported to the
            // listener even when no player exists.
            mediaPlayer.reset();
        }
        if (playerListener != null) {
            playerListener.stopPlayer();
        }
    }

    public interface OnAudioStatusUpdateListener {
        // db：分贝，time：已录时长（毫秒）
        void onUpdate(double db, long time);

        void onStop(String filePath);
    }

    public interface OnPlayerListener {
        void startPlayer();

        void stopPlayer();

        void onException();
    }
}
