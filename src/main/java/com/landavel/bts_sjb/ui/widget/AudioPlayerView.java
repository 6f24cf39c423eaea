/*
 * A tappable text label that plays one audio clip from url. The selected state serves as the
 * playing flag: a tap while selected pauses, any other tap plays. The MediaPlayer is created on
 * the first play and prepared asynchronously. onPrepared then shows the length and starts only if
 * the view is still selected. Later plays restart the prepared player from the beginning, while
 * release or an error drops it so the next play builds a new one. The listener is told on every
 * play.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.DensityUtil;

/**
 * 语音条：点一下播放url（网络地址或本地录音），再点停止；开始播放时通知监听者（同一时间只播一条由监听者控制）
 */
public class AudioPlayerView extends TextView {

    private String url;
    private MediaPlayer mediaPlayer;
    private OnPlayingListener onPlayingListener;
    /**
     * True only once the current player has finished preparing; release resets it together with
     * the player.
     */
    private boolean prepared;

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int p = DensityUtil.dip2px(context, 8);
        setPadding(p, p, p, p);
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablePadding(p);
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.widget_audio_state, 0, 0, 0);
        setText("语音");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelected()) {
                    stop();
                } else {
                    play();
                }
            }
        });
    }

    /**
     * Only replaces the url; an existing player keeps its old source until release or resetUrl.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 换一段语音（如重新录音后），先释放正在播放的
     */
    public void resetUrl(String url) {
        release();
        this.url = url;
    }

    public void setOnPlayingListener(OnPlayingListener onPlayingListener) {
        this.onPlayingListener = onPlayingListener;
    }

    private void play() {
        // Without a source a tap does nothing.
        if (url == null || url.length() == 0) {
            return;
        }
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(url);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        setSelected(false);
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Ignores callbacks from a player that release has already dropped.
                        if (mp != mediaPlayer) {
                            return;
                        }
                        prepared = true;
                        // Duration in milliseconds shown as whole seconds; 12500 ms shows 12".
                        setText(mp.getDuration() / 1000 + "\"");
                        // If the user tapped stop while preparing, the clip is ready but not
                        // started.
                        if (isSelected()) {
                            mp.start();
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (mp == mediaPlayer) {
                            Log.e("DDZTAG", "语音播放失败:" + url);
                            release();
                        }
                        // Returning true marks the error handled, so the completion callback does
                        // not follow it.
                        return true;
                    }
                });
                mediaPlayer.prepareAsync();
            } else if (prepared) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
            // Set before preparation finishes so onPrepared knows playback is still wanted.
            setSelected(true);
            if (onPlayingListener != null) {
                onPlayingListener.startPlaying(this);
            }
        } catch (Exception e) {
            Log.e("DDZTAG", "语音播放失败:" + url, e);
            release();
        }
    }

    public void stop() {
        // Pausing keeps the player and its prepared state, so the next play seeks to 0 and
        // restarts.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        setSelected(false);
    }

    public void release() {
        // With no player this only resets selection and the label.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
        setSelected(false);
        setText("语音");
    }

    public interface OnPlayingListener {
        void startPlaying(AudioPlayerView view);
    }
}
