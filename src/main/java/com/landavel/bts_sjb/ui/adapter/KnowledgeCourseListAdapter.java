/*
 * Binds knowledge-course rows into a swipeable recycler list and handles taps on them. Video rows
 * show a thumbnail and open an image detail screen. Icon rows play audio, open a quote page or
 * pass the attachment to a reader. Remote http media is downloaded on the application's thread
 * pool into external storage, and the URL-to-file mapping is kept in the "video_cache" preferences
 * so later binds and taps reuse the local copy. One Handler brings results back to its own thread:
 * downloaded audio starts playing, and playback start and stop drive a three-frame icon animation
 * on a Timer.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.bumptech.glide.Glide;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.jasondata.KnowledgeCourse;
import com.landavel.bts_sjb.business.util.AudioRecoderUtils;
import com.landavel.bts_sjb.business.util.DDZHardwareInfo;
import com.landavel.bts_sjb.business.util.DDZReadFiles;
import com.landavel.bts_sjb.business.util.ImageUtils;
import com.landavel.bts_sjb.ui.form.ImageIconDetailActivity;
import com.landavel.bts_sjb.ui.form.QuoteGenerateSuccessActivity;
import com.landavel.bts_sjb.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class KnowledgeCourseListAdapter extends CommonSwipeRecycleViewAdapter<KnowledgeCourse> {
    /**
     * Player from the latest playerAudio call, kept so that the next call can stop it first.
     */
    AudioRecoderUtils mAudioRecoderUtils;
    /**
     * Timer that drives the playback icon animation. At most one is held, and it is dropped when
     * playback stops.
     */
    private Timer mTimer;
    /**
     * Animation counter. It is reset to 3 on each start and raised by one on each tick.
     */
    private int mTimeCount;
    GridView gridView;
    ArrayList<String> allPic = new ArrayList<>();
    /**
     * Scratch path shared by every bind, every tap and the download threads. Each of them
     * overwrites it before reading it.
     */
    String localPath;
    private String localPathPic = null;
    boolean fixColumn = false;
    int heighPixel = 200;
    /**
     * Handler shared by downloads and playback, created without a Looper so it runs on the thread
     * that builds the adapter. Its what codes mean: 111 plays a downloaded file, 555 sets one
     * animation frame, and 883 starts or stops the animation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    ImageView imageView = (ImageView) msg.obj;
                    Bundle bundle = msg.getData();
                    // The local path of the saved file arrives in the bundle under "url", and the
                    // target ImageView arrives in obj.
                    String path = bundle.getString("url");
                    playerAudio(imageView, path);
                    break;
                case 555:
                    // Frames 0, 1 and 2 pick the three finish icons. Any other index shows the
                    // resting icon.
                    int index = msg.arg1;
                    ImageView iv = (ImageView) msg.obj;
                    if (index == 0) {
                        iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish0));
                    } else if (index == 1) {
                        iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish1));
                    } else if (index == 2) {
                        iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish2));
                        iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish));
                    } else {
                        iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish));
                    }
                    break;
                case 883:
                    int is = msg.arg1;
                    final ImageView iv_show = (ImageView) msg.obj;
                    if (is == 1) {
                        // Counting restarts at 3, so the ticks every 500 ms send 4%3=1, 5%3=2,
                        // 6%3=0, then 1 again, cycling the frames until playback stops. The first
                        // tick fires at once because the delay is 0.
                        mTimeCount = 3;
                        if (mTimer == null)
                            mTimer = new Timer();
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mTimeCount = mTimeCount + 1;
                                Message msg = Message.obtain();
                                msg.what = 555;
                                msg.arg1 = (mTimeCount) % 3;
                                msg.obj = iv_show;
                                handler.sendMessage(msg);
                            }
                        }, 0, 500);
                    } else {
                        // Stopping cancels the timer and drops it, so the next start creates a
                        // fresh one.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        // arg1 9 is none of 0, 1 or 2, so case 555 falls to its last branch and
                        // shows the resting icon.
                        Message m = Message.obtain();
                        m.what = 555;
                        m.arg1 = 9;
                        m.obj = iv_show;
                        handler.sendMessage(m);
                    }
                    break;
            }
        }
    };
    private boolean showUserName = false;
    private onEventListener onEventListener;

    /**
     * Set this before rows can be tapped, because both click handlers call onDetail directly.
     */
    public void setOnEventListener(KnowledgeCourseListAdapter.onEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    public interface onEventListener {
        void onDetail(KnowledgeCourse item);
    }

    /**
     * showUserName decides whether each row shows the publisher line. The application object
     * supplies the thread pool used for downloads and thumbnails.
     */
    public KnowledgeCourseListAdapter(Context context, List<KnowledgeCourse> mDatas, int layoutId, boolean showUserName) {
        super(context, mDatas, layoutId);
        this.showUserName = showUserName;
        sharedPreferences = context.getSharedPreferences("video_cache", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        sharedPreferencesPic = context.getSharedPreferences("video_pic", Context.MODE_PRIVATE);
        editorPic = sharedPreferences.edit();
        ddzApplication = (DDZApplication) context.getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
    }

    @Override
    public void convert(ViewHolder holder, final KnowledgeCourse item, int position) {
        ImageView iv_image = holder.getView(R.id.iv_localpic_file);
        // Clearing the tag makes a thumbnail still loading for this recycled row's previous item
        // fail the match, so it is dropped. The video branch sets a new tag in asyncloadImage.
        iv_image.setTag(R.id.iv_localpic_file, null);
        final FrameLayout flVideoSign = holder.getView(R.id.fl_video_sign);
        RelativeLayout rlContent = holder.getView(R.id.rl_content);
        holder.setText(R.id.tv_filename, item.title);
        holder.setText(R.id.tv_num, item.num + "人已看");
        // item.time is taken as epoch milliseconds by the Date constructor.
        holder.setText(R.id.tv_time, "发布时间:" + ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd"));
        TextView tv = holder.getView(R.id.tv_userName);
        if (showUserName) {
            tv.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_userName, "发布人:" + (item.userName == null ? "" : item.userName));
        } else {
            tv.setVisibility(View.GONE);
        }
        // Rows are recycled, so the old click handler is cleared first. Branches that set no new
        // handler leave the row unclickable.
        rlContent.setOnClickListener(null);
        // src 0 means there is no drawable, so media is shown from file.url. A non-zero src is a
        // drawable id shown as a fixed icon. With src 0 and a null or empty url, the row gets
        // neither a picture nor a click handler.
        if (item.file.src == 0) {
            if (item.file.url != null && item.file.url.length() > 0) {
                if (checkIsVideoFile(item.file.url)) {
                    // Only http URLs are downloaded and cached. Other paths are treated as local
                    // files and thumbnailed directly.
                    if (item.file.url.startsWith("http")) {
                        // A cached entry with an empty path, written when the cached file went
                        // missing, has no file, so it is blanked again and downloaded again.
                        if (sharedPreferences.contains(item.file.url)) {
                            localPath = sharedPreferences.getString(item.file.url, null);

                            if (localPath != null) {
                                File file = new File(localPath);
                                if (file.exists()) {
                                    // With a local copy present, the thumbnail is built from the
                                    // local file, so the thumbnail lookup is keyed by that path
                                    // rather than by the URL.
                                    asyncloadImage(iv_image, localPath);
                                    flVideoSign.setVisibility(View.VISIBLE);
                                } else {
                                    editor.putString(item.file.url, "");
                                    editor.commit();
                                    asyncloadImage(iv_image, item.file.url);
                                    flVideoSign.setVisibility(View.VISIBLE);
                                    downAndShowVideo(iv_image, item.file.url);
                                }
                            }
                        } else {
                            asyncloadImage(iv_image, item.file.url);
                            flVideoSign.setVisibility(View.VISIBLE);
                            downAndShowVideo(iv_image, item.file.url);
                        }
                    } else {
                        asyncloadImage(iv_image, item.file.url);
                        flVideoSign.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other extension is treated as a picture and loaded by Glide.
                    flVideoSign.setVisibility(View.GONE);
                    Glide.with(context).load(item.file.url).into(iv_image);
                }
                iv_image.setVisibility(View.VISIBLE);
                // The tap reports the item to the listener first. It then opens the detail screen
                // with a one-element list whose single entry is also passed as the selected one.
                // That entry is flagged as an image even for video rows.
                rlContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEventListener.onDetail(item);
                        ArrayList<ImageIcon> localImgUrls = new ArrayList<>();
                        ImageIcon icon = new ImageIcon();
                        icon.isImg = true;
                        icon.url = item.file.url;
                        localImgUrls.add(icon);
                        Intent i_img = new Intent(context, ImageIconDetailActivity.class);
                        i_img.putExtra("PARCELABLE_ARRAYLIST", localImgUrls);
                        i_img.putExtra("PARCELABLE", icon);
                        context.startActivity(i_img);
                    }
                });
            }
        } else if (item.file.src != 0) {
            iv_image.setImageDrawable(context.getResources().getDrawable(item.file.src));
            // Without an extension, the icon is shown but the row gets no click handler.
            if (item.file.ext != null && item.file.ext.length() > 0) {
                rlContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEventListener.onDetail(item);
                        // Audio taps follow the same cache rule as video binds: a local copy plays
                        // at once. Otherwise the file is downloaded, and because its name ends in
                        // an audio extension, downAndShowVideo posts message 111 to play it once
                        // it is saved.
                        if (checkIsAudioFile(item.file.url)) {
                            if (item.file.url.startsWith("http")) {
                                if (sharedPreferences.contains(item.file.url)) {
                                    localPath = sharedPreferences.getString(item.file.url, null);
                                    if (localPath != null) {
                                        File file = new File(localPath);
                                        if (file.exists()) {
                                            playerAudio(iv_image, localPath);
                                        } else {
                                            editor.putString(item.file.url, "");
                                            editor.commit();
                                            downAndShowVideo(iv_image, item.file.url);
                                        }
                                    }
                                } else {
                                    downAndShowVideo(iv_image, item.file.url);
                                }
                            } else {
                                playerAudio(iv_image, item.file.url);
                            }
                        } else {
                            // For files that are not audio, the extension "ksbj" opens the quote
                            // screen with the URL and a fixed title. Any other extension goes to
                            // DDZReadFiles with the extension, URL and name.
                            if ("ksbj".equals(item.file.ext)) {
                                Intent intent = new Intent(context, QuoteGenerateSuccessActivity.class);
                                intent.putExtra("SEND_QUOTEURL", item.file.url);
                                intent.putExtra("FRAGMENT_TITLE", "报价详情");
                                context.startActivity(intent);
                            } else {
                                DDZReadFiles readFiles = new DDZReadFiles();
                                readFiles.showAttachment(context, item.file.ext, item.file.url, item.file.name);
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Divides by 1024 for each unit until the value drops below 1024, then rounds half-up to two
     * decimals. Example: 1536 gives 1.5 KB, printed as "1.50KB". 500 stays below a kilobyte and,
     * being a double, prints as "500.0Byte".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // Every size of 1024 GB or more is reported in TB, since no larger unit is tried.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }


    //sharedPreferences
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferencesPic;
    SharedPreferences.Editor editorPic;
    DDZApplication ddzApplication;
    DDZHardwareInfo ddzHardwareInfo;

    /**
     * Compares the lower-cased text after the last dot. With no dot, lastIndexOf gives -1, so the
     * whole string is compared. Example: "clip.MP4" gives "mp4" and returns true. The only caller
     * passes non-empty URLs.
     */
    private boolean checkIsVideoFile(String path) {
        String substr = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        if (substr.equals("mp4") || substr.equals("3gp")) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same extension test for mp3, aac and wav, but a null or empty path returns false
     * instead of being parsed.
     */
    private boolean checkIsAudioFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            String substr = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
            if (substr.equals("mp3") || substr.equals("aac") || substr.equals("wav")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the path from the latest playerAudio call. It is not cleared when playback ends.
     */
    public String isPlayingPath = null;//当前播放的

    /**
     * Only one clip plays at a time. The previous player is stopped before the shared
     * AudioRecoderUtils instance is reused with a listener tied to the new ImageView.
     */
    public void playerAudio(final ImageView iv_show, final String path) {
        isPlayingPath = path;
        //停止播放上一次的
        if (mAudioRecoderUtils != null) {
            mAudioRecoderUtils.stopPlayer();
        }
        //调用AudioRecoderUtils类完成播放
        mAudioRecoderUtils = AudioRecoderUtils.getInstance();
        // Each callback posts message 883 instead of touching the view, so the icon changes on the
        // handler's thread whichever thread calls back. Start sends 1 to begin the animation; stop
        // and errors send 0 to end it.
        mAudioRecoderUtils.setPlayerListener(new AudioRecoderUtils.OnPlayerListener() {
            @Override
            public void startPlayer() {
                Log.e("DDZTAG", "startPlayer:开始播放了");
                Message m = Message.obtain();
                m.what = 883;
                m.arg1 = 1;
                m.obj = iv_show;
                handler.sendMessage(m);
            }

            @Override
            public void stopPlayer() {
                Log.e("DDZTAG", "startPlayer:停止播放了");
                Message m = Message.obtain();
                m.what = 883;
                m.arg1 = 0;
                m.obj = iv_show;
                handler.sendMessage(m);
            }

            @Override
            public void onException() {
                Log.e("DDZTAG", "startPlayer:播放出异常了");
                Message m = Message.obtain();
                m.what = 883;
                m.arg1 = 0;
                m.obj = iv_show;
                handler.sendMessage(m);
            }
        });
        mAudioRecoderUtils.openPlayer(path);
        // The completion listener is set on the MediaPlayer fetched after openPlayer. A clip that
        // ends on its own is therefore stopped the same way as a manual stop.
        mAudioRecoderUtils.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mAudioRecoderUtils.stopPlayer();
            }
        });
    }

    /**
     * Fetches itemUrl on the application's thread pool and buffers the whole body in memory. It
     * then writes the body to external storage and records the URL-to-path mapping in video_cache,
     * so the next bind or tap finds the local copy.
     */
    public void downAndShowVideo(final ImageView image, final String itemUrl) {
        Runnable downAndShowVideo = new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(itemUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    // 设置允许输入
                    conn.setDoInput(true);
                    // 设置不使用缓存
                    conn.setUseCaches(false);
                    // Connect and read timeouts are two seconds each. A timeout throws an
                    // IOException, which is only printed, so nothing is recorded and a later bind
                    // tries again.
                    conn.setConnectTimeout(2000);
                    conn.setReadTimeout(2000);
                    conn.connect();
                    // Any other status code leaves the cache unchanged, and nothing is played.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        byte[] bytes = new byte[1];
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                                bos);
                        // read returns -1 at end of stream, which ends the loop. With the one-byte
                        // buffer, each pass copies a single byte.
                        while (0 < is.read(bytes)) {
                            bufferedOutputStream.write(bytes);
                        }
                        bufferedOutputStream.close();
                        // Files go under download/btsCache on external storage, and the folder is
                        // created on first use.
                        File filePath = new File(Environment
                                .getExternalStorageDirectory()
                                + File.separator
                                + "download"
                                + File.separator
                                + "btsCache");
                        if (!filePath.exists()) {
                            filePath.mkdirs();
                        }
                        String path = filePath.getAbsolutePath();
                        // The file is named by the last path segment of the URL. For example, a
                        // URL ending in /course/a.mp3 is saved as btsCache/a.mp3.
                        String[] values = itemUrl.split("/");
                        String fileDestinationName = path + File.separator
                                + values[values.length - 1];
                        File file = new File(fileDestinationName);
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(bos.toByteArray());
                        fos.close();
                        conn.disconnect();
                        // The mapping is stored only after the bytes are written and the stream is
                        // closed, so a write that throws leaves no mapping.
                        editor.putString(itemUrl, fileDestinationName);
                        editor.commit();
                        localPath = fileDestinationName;
                        // Only audio extensions trigger playback. Downloaded videos are just
                        // cached for the next bind.
                        if (localPath.endsWith("mp3") || localPath.endsWith("aac") || localPath.endsWith("wav")) {
                            Message message = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", localPath);
                            message.what = 111;
                            message.obj = image;
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        // The work runs on the pool from DDZApplication, so the caller returns at once.
        ddzApplication.getPoolExecutor().execute(downAndShowVideo);
    }

    /**
     * Shows a video thumbnail for uri. If video_pic names an existing thumbnail file, that file is
     * decoded at once on the calling thread. Otherwise ImageUtils builds a thumbnail on the pool,
     * and the result comes back through a handler.
     */
    private void asyncloadImage(final ImageView imageView, final String uri) {
        // Tagging the view with uri lets the late result check that the row still shows the same
        // item.
        imageView.setTag(R.id.iv_localpic_file, uri);
        // A new Handler is made for each call on the calling thread, so the bitmap is set on that
        // thread.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    Bitmap bitFinalUrl = (Bitmap) msg.obj;
                    // The ImageView is captured at bind time. A late result for a row that was
                    // recycled meanwhile is dropped.
                    if (imageView != null && uri != null && uri.equals(imageView.getTag(R.id.iv_localpic_file))) {
                        imageView.setImageBitmap(bitFinalUrl);
                    }
                }
            }
        };
        if (sharedPreferencesPic.contains(uri)) {
            localPathPic = sharedPreferencesPic.getString(uri, null);
            // A stored empty path skips both branches and leaves the image as it was.
            if (localPathPic != null && localPathPic.length() > 0) {
                File file = new File(localPathPic);
                if (file.exists()) {
                    Bitmap bit = BitmapFactory.decodeFile(localPathPic);
                    imageView.setImageBitmap(bit);
                } else {
                    // The recorded thumbnail file is gone, so it is regenerated in the background.
                    Runnable mLoadImageRunable = new Runnable() {
                        public void run() {
                            try {
                                if (uri != null) {
                                    Bitmap bitFinalUrl = null;
                                    // http sources go through getVideoThumbnailUrl and local files
                                    // through getVideoThumbnail, each after ImageUtils is handed
                                    // the video_pic preferences.
                                    if (uri.startsWith("http")) {
                                        ImageUtils.setSharePreferences(sharedPreferencesPic);
                                        bitFinalUrl = ImageUtils.getVideoThumbnailUrl(uri);
                                    } else {
                                        ImageUtils.setSharePreferences(sharedPreferencesPic);
                                        bitFinalUrl = ImageUtils.getVideoThumbnail(uri);
                                    }
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = bitFinalUrl;
                                    mHandler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    ddzApplication.getPoolExecutor().execute(mLoadImageRunable);
                }
            }
        } else {
            // No thumbnail is recorded for uri, so one is generated in the background exactly as
            // in the missing-file case.
            Runnable mLoadImageRunable = new Runnable() {
                public void run() {
                    try {
                        if (uri != null) {
                            Bitmap bitFinalUrl = null;
                            if (uri.startsWith("http")) {
                                ImageUtils.setSharePreferences(sharedPreferencesPic);
                                bitFinalUrl = ImageUtils.getVideoThumbnailUrl(uri);
                            } else {
                                ImageUtils.setSharePreferences(sharedPreferencesPic);
                                bitFinalUrl = ImageUtils.getVideoThumbnail(uri);
                            }
                            Message message = new Message();
                            message.what = 1;
                            message.obj = bitFinalUrl;
                            mHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            ddzApplication.getPoolExecutor().execute(mLoadImageRunable);
        }
    }
}
