/*
 * Binds customer file rows in a swipeable list: media items with no drawable resource show an
 * image or video thumbnail, and the rest show a resource icon that opens audio, a quote page or an
 * attachment when tapped. convert picks the branch per item, and asyncloadImage and
 * downAndShowVideo do their work on the application's pool executor. They send results back
 * through Handlers, so views are only touched from the looper thread. Two SharedPreferences files
 * act as caches that map a remote URL to a downloaded file and a URI to a thumbnail file. Audio
 * playback goes through AudioRecoderUtils, which reports start and stop to the handler that
 * animates the speaker icon.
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
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elberio.platform.business.util.ATADateUtils;
import com.bumptech.glide.Glide;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.util.AudioRecoderUtils;
import com.landavel.bts_sjb.business.util.DDZHardwareInfo;
import com.landavel.bts_sjb.business.util.DDZReadFiles;
import com.landavel.bts_sjb.business.util.ImageUtils;
import com.landavel.bts_sjb.ui.form.CustomerFolderRemarkListGet;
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

/**
 * Each row is a CustomerFolderRemarkListGet.File. The inherited list field holds all rows and is
 * read when the viewer is opened.
 */
public class CustomerFileEditAndRemarkAdapter extends CommonSwipeRecycleViewAdapter<CustomerFolderRemarkListGet.File> {

    /**
     * Receives delete and edit taps. It must be set before a user taps those buttons, because the
     * click handlers call it without a null check.
     */
    private onEventListener onEventListener;
    GridView gridView;
    /**
     * Thumbnail path last read from the video_pic cache. It is a field rather than a local, so it
     * holds whatever the most recent asyncloadImage call read.
     */
    private String localPathPic = null;
    /**
     * status 4 hides the delete and edit row when mode is 5, and mode 5 is the only mode that
     * shows the info and operation rows.
     */
    private int status;
    private int mode;
    /**
     * The video_cache preferences map a remote http URL to the local file path written by
     * downAndShowVideo.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * The video_pic preferences map a video URI to a thumbnail file path. They are also handed to
     * ImageUtils before each thumbnail call.
     */
    SharedPreferences sharedPreferencesPic;
    SharedPreferences.Editor editorPic;
    DDZApplication ddzApplication;


    /**
     * status and mode are fixed for the adapter's lifetime. Both preference files are opened once
     * here and shared by every bind.
     */
    public CustomerFileEditAndRemarkAdapter(Context context, List<CustomerFolderRemarkListGet.File> data, int layoutId, int status, int mode) {
        super(context, data, layoutId);
        this.status = status;
        this.mode = mode;
        sharedPreferences = context.getSharedPreferences("video_cache", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        sharedPreferencesPic = context.getSharedPreferences("video_pic", Context.MODE_PRIVATE);
        editorPic = sharedPreferences.edit();

        // The cast requires the application class to be DDZApplication. Its pool executor runs all
        // downloads and thumbnail work.
        ddzApplication = (DDZApplication) context.getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
    }


    public void setOnEventListener(onEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * Called for each bound row, including recycled ones, so every view state that one branch sets
     * must be reset or overwritten before another item reuses the holder.
     */
    @Override
    public void convert(ViewHolder holder, final CustomerFolderRemarkListGet.File item, final int position) {
        ImageView iv_localpic_file = holder.getView(R.id.iv_localpic_file);
        // Clearing the tag means a late thumbnail from an earlier bind of this recycled view no
        // longer matches and is dropped by asyncloadImage's handler.
        iv_localpic_file.setTag(R.id.iv_localpic_file, null);
        FrameLayout fl_video_sign = holder.getView(R.id.fl_video_sign);
        RelativeLayout rl_content = holder.getView(R.id.rl_content);

        // Only mode 5 fills in tag, name, date, size and remark. Every other mode hides both the
        // info row and the operation row.
        if (mode == 5) {
            holder.setText(R.id.tv_tag, item.tag);
            holder.setText(R.id.tv_localpic_filename, item.name);
            holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd"));
            holder.setText(R.id.tv_numandsize, getFormatSize(item.size));
            holder.setText(R.id.tv_remark, "备注：" + (item.remarks == null ? "" : item.remarks));

            // With status 4 the operation row is hidden and no click handlers are attached, so
            // rows cannot be deleted or edited.
            if (status == 4) {
                holder.getView(R.id.rl_ope).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEventListener.onDetele(item);

                    }
                });
                holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEventListener.onEdit(item);
                    }
                });

            }
        } else {
            holder.getView(R.id.rl_info).setVisibility(View.GONE);
            holder.getView(R.id.rl_ope).setVisibility(View.GONE);
        }

        // Removes any listener from a previous bind, so a row with no URL or no extension is not
        // left clickable.
        rl_content.setOnClickListener(null);
        // src == 0 marks a media item shown by its picture. Any other value is used as a drawable
        // resource id for an icon.
        if (item.src == 0) {
            if (item.url != null && item.url.length() > 0) {

                // Videos are recognised only by an mp4 or 3gp extension. Every other URL is handed
                // to Glide as an image.
                if (checkIsVideoFile(item.url)) {// 判断是否是 视频文件
                    if (item.url.startsWith("http")) {
                        // Cache hit: if the stored file still exists, the thumbnail is made from
                        // the local copy and no download starts.
                        if (sharedPreferences.contains(item.url)) {
                            localPath = sharedPreferences.getString(item.url, null);
                            if (localPath != null) {
                                if (new File(localPath).exists()) {
                                    asyncloadImage(iv_localpic_file, localPath);
                                    fl_video_sign.setVisibility(View.VISIBLE);
                                } else {
                                    // The cached file is gone, so the entry is blanked. The
                                    // thumbnail comes from the remote URL while the video is
                                    // fetched again.
                                    editor.putString(item.url, "");
                                    editor.commit();
                                    asyncloadImage(iv_localpic_file, item.url);
                                    fl_video_sign.setVisibility(View.VISIBLE);
                                    downAndShowVideo(iv_localpic_file, item.url);
                                }
                            }
                        } else {
                            // With no cache entry, every bind of this row starts a download until
                            // downAndShowVideo has stored a path.
                            asyncloadImage(iv_localpic_file, item.url);
                            fl_video_sign.setVisibility(View.VISIBLE);
                            downAndShowVideo(iv_localpic_file, item.url);
                        }

                    } else {
                        // A URL not starting with http is treated as a local path, so its
                        // thumbnail is made directly and nothing is downloaded.
                        asyncloadImage(iv_localpic_file, item.url);
                        fl_video_sign.setVisibility(View.VISIBLE);
                    }

                } else {
                    // The video badge is hidden explicitly because a recycled holder may still
                    // show it from a previous video row.
                    fl_video_sign.setVisibility(View.GONE);
                    Glide.with(context).load(item.url).into(iv_localpic_file);
                }


                iv_localpic_file.setVisibility(View.VISIBLE);
                // A tap opens the full-screen viewer at the tapped item's URL.
                rl_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.isImg = true;
                        imageIcon.url = item.url;

                        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
                        // The viewer gets every row, and isImg is set only for src == 0 rows, so
                        // icon entries are passed along but flagged as not images.
                        for (CustomerFolderRemarkListGet.File file : list) {
                            ImageIcon imageIcon1 = new ImageIcon();
                            if (file.src == 0) {
                                imageIcon1.isImg = true;
                            } else {
                                imageIcon1.isImg = false;
                            }
                            imageIcon1.url = file.url;
                            imageIcons.add(imageIcon1);
                        }

                        Intent intent = new Intent(context, ImageIconDetailActivity.class);
                        intent.putExtra("PARCELABLE_ARRAYLIST", imageIcons);
                        intent.putExtra("PARCELABLE", imageIcon);
                        context.startActivity(intent);
                    }
                });
            }

        } else {
            // Icon rows always show their resource drawable. They get a click handler only when an
            // extension is present.
            if (item.src != 0) {
                iv_localpic_file.setImageDrawable(ContextCompat.getDrawable(context, item.src));

                if (item.ext != null && item.ext.length() > 0) {
                    rl_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The check runs at tap time, so a null or empty URL falls through to
                            // the extension branch instead of the audio branch.
                            if (checkIsAudioFile(item.url)) {   // 如果是音频文件

                                // Remote audio plays from the cached file when present. Otherwise
                                // it is downloaded, and downAndShowVideo starts playback through
                                // message 111.
                                if (item.url.startsWith("http")) {
                                    if (sharedPreferences.contains(item.url)) {
                                        localPath = sharedPreferences.getString(item.url, null);
                                        // As with videos, an entry that exists but holds an empty
                                        // path has no file, so it is blanked again and downloaded
                                        // again, like a missing key or a vanished file.
                                        if (localPath != null) {
                                            if (new File(localPath).exists()) {
                                                playerAudio(iv_localpic_file, localPath);
                                            } else {
                                                editor.putString(item.url, "");
                                                editor.commit();
                                                downAndShowVideo(iv_localpic_file, item.url);
                                            }
                                        }
                                    } else {
                                        // No cache entry yet: the download plays the file once it
                                        // is saved, because its path ends in an audio extension.
                                        downAndShowVideo(iv_localpic_file, item.url);
                                    }
                                } else {
                                    // A non-http URL is played straight from its path.
                                    playerAudio(iv_localpic_file, item.url);
                                }
                            } else {
                                // The extension ksbj opens the quote page with the URL. Any other
                                // extension is passed to DDZReadFiles.showAttachment with the
                                // name.
                                if ("ksbj".equals(item.ext)) {
                                    Intent intent = new Intent(context, QuoteGenerateSuccessActivity.class);
                                    intent.putExtra("SEND_QUOTEURL", item.url);
                                    intent.putExtra("FRAGMENT_TITLE", "报价详情");
                                    context.startActivity(intent);
                                } else {
                                    DDZReadFiles ddzReadFiles = new DDZReadFiles();
                                    ddzReadFiles.showAttachment(context, item.ext, item.url, item.name);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    boolean fixColumn = false;
    int heighPixel = 200;


    /**
     * Implemented by the host screen to act on the delete and edit buttons of a row.
     */
    public interface onEventListener {
        void onDetele(CustomerFolderRemarkListGet.File file);

        void onEdit(CustomerFolderRemarkListGet.File file);
    }

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructs the
     * adapter. Messages posted from timer and pool threads therefore update views on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by downAndShowVideo after an audio file is saved, so playback starts from
                // the new local path.
                case 111: {
                    ImageView imageView = (ImageView) msg.obj;
                    Bundle b = msg.getData();
                    String url = b.getString("url");
                    playerAudio(imageView, url);
                    break;
                }
                // arg1 picks the speaker frame: 0, 1 and 2 cycle while playing, and any other
                // value shows the resting icon.
                case 555: { // 播放动画帧
                    int frame = msg.arg1;
                    ImageView iv_voice = (ImageView) msg.obj;
                    switch (frame) {
                        case 0: {
                            iv_voice.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_record_finish0));
                            break;
                        }
                        case 1: {
                            iv_voice.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_record_finish1));
                            break;
                        }
                        // The second setImageDrawable replaces the first, so frame 2 ends up
                        // showing ic_record_finish.
                        case 2: {
                            iv_voice.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_record_finish2));
                            iv_voice.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_record_finish));
                            break;
                        }
                        // Reached with arg1 9 when playback stops, which leaves the icon in its
                        // resting state.
                        default: {

                            iv_voice.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_record_finish));
                            break;
                        }
                    }

                    break;
                }

                // arg1 1 starts the speaker animation and 0 stops it. obj is the icon to animate.
                case 883: {
                    int type = msg.arg1;
                    final ImageView iv_show = (ImageView) msg.obj;
                    if (type == 1) {
                        // Starting at 3, the first tick makes it 4, so frames run 1, 2, 0, 1 and
                        // so on.
                        mTimeCount = 3;
                        if (mTimer == null) {
                            mTimer = new Timer();
                        }
                        // The task fires at once and then every 500 ms. It posts frames until the
                        // stop branch cancels the timer.
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mTimeCount++;
                                Message message = Message.obtain();
                                message.what = 555;
                                message.arg1 = mTimeCount % 3;
                                message.obj = iv_show;
                                handler.sendMessage(message);
                            }
                        }, 0, 500);
                    } else {
                        // Cancelling and clearing the timer stops the frame ticks. The final frame
                        // 9 message then resets the icon.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        Message message = Message.obtain();
                        message.what = 555;
                        message.arg1 = 9;
                        message.obj = iv_show;
                        handler.sendMessage(message);
                    }
                    break;
                }
            }
        }

    };
    /**
     * Tick counter for the speaker animation. Only its value modulo 3 is used as a frame.
     */
    private int mTimeCount;

    // 单位换算
    public static String getFormatSize(double size) {
        // Each step divides by 1024 and returns at the first unit below 1. For example, 1536 gives
        // kiloByte 1.5, megaByte below 1, and the result is 1.50KB. 500 returns 500.0Byte because
        // the double is concatenated as is.
        double kiloByte = size / 1024;
        if (kiloByte < 1)
            return size + "Byte";
        double megaByte = kiloByte / 1024;
        if (megaByte < 1)
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1)
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1)
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        // Values of 1024 GB and above are given in terabytes, rounded half up to two decimals.
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * Takes the text after the last dot, or the whole string if there is none, and lowercases it,
     * so clip.MP4 counts as a video. A null path would throw.
     */
    private boolean checkIsVideoFile(String filePath) {
        String end = filePath.substring(
                filePath.lastIndexOf(".") + 1,
                filePath.length()).toLowerCase();
        if (end.equals("mp4") || end.equals("3gp")) {
            return true;
        } else {
            return false;
        }
    }

    // 判断是否是音频
    private boolean checkIsAudioFile(String filePath) {
        // Empty or null paths are not audio, so icon rows without a URL fall through to the
        // attachment branch.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // The same extension rule as checkIsVideoFile: a.WAV gives wav and counts as audio.
        String end = filePath.substring(
                filePath.lastIndexOf(".") + 1,
                filePath.length()).toLowerCase();
        if (end.equals("mp3") || end.equals("aac") || end.equals("wav")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drives the speaker animation. It is created on start and cancelled and set to null on stop.
     */
    private Timer mTimer;

    /**
     * The helper for the current playback. It is kept so the next playerAudio call can stop what
     * is already playing.
     */
    AudioRecoderUtils mAudioRecoderUtils;
    /**
     * Records the last URL or path passed to playerAudio.
     */
    public String isPlayingPath = null;

    /**
     * Plays one audio source, stopping any earlier playback first. The icon animation is driven by
     * messages to the handler.
     */
    public void playerAudio(final ImageView iv_show, final String url) {
        isPlayingPath = url;
        if (mAudioRecoderUtils != null) {
            mAudioRecoderUtils.stopPlayer();
        }
        // The helper comes from AudioRecoderUtils.getInstance, and a new listener tied to this
        // icon replaces the previous one.
        mAudioRecoderUtils = AudioRecoderUtils.getInstance();
        // Each callback may arrive off the looper thread, so it only posts message 883 with arg1 1
        // for start or 0 for stop and error.
        mAudioRecoderUtils.setPlayerListener(new AudioRecoderUtils.OnPlayerListener() {
            @Override
            public void startPlayer() {

                Log.e("DDZTAG", "startPlayer:开始播放了");
                Message message = Message.obtain();
                message.what = 883;
                message.arg1 = 1;
                message.obj = iv_show;
                handler.sendMessage(message);
            }

            @Override
            public void stopPlayer() {
                Log.e("DDZTAG", "startPlayer:停止播放了");
                Message message = Message.obtain();
                message.what = 883;
                message.arg1 = 0;
                message.obj = iv_show;
                handler.sendMessage(message);
            }

            @Override
            public void onException() {
                Log.e("DDZTAG", "startPlayer:播放出异常了");
                Message message = Message.obtain();
                message.what = 883;
                message.arg1 = 0;
                message.obj = iv_show;
                handler.sendMessage(message);
            }
        });
        // The completion listener is attached after openPlayer, to the player getMediaPlayer
        // returns at that point.
        mAudioRecoderUtils.openPlayer(url);
        mAudioRecoderUtils.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // End of playback calls stopPlayer on the helper, the same call used when another
                // track is started.
                mAudioRecoderUtils.stopPlayer();
            }
        });


    }


    /**
     * Shared by convert's cache lookups and the download task, so it holds the path last read or
     * written by either.
     */
    String localPath;
    /**
     * Taken from the application in the constructor.
     */
    DDZHardwareInfo ddzHardwareInfo;

    /**
     * Downloads a remote file on the pool executor into external storage and records it in
     * video_cache. If the saved path ends in mp3, aac or wav, it asks the handler to play it.
     */
    public void downAndShowVideo(final ImageView image, final String itemUrl) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = null;
                    url = new URL(itemUrl);
                    HttpURLConnection con = null;
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setDoInput(true);
                    con.setUseCaches(false);
                    // Both timeouts are 2 seconds. A slow server ends in an IOException that is
                    // logged, and the cache entry is removed so a later bind or tap downloads again.
                    con.setConnectTimeout(2000);
                    con.setReadTimeout(2000);
                    con.connect();
                    int responseCode = con.getResponseCode();
                    // Only a 200 response saves anything. Other codes leave the cache as it was,
                    // with no file written.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputstream = con.getInputStream();
                        // The body is read one byte at a time into memory, then written to disk in
                        // one call, so the whole file is held in memory first.
                        byte[] data = new byte[1];
                        ByteArrayOutputStream bo = new ByteArrayOutputStream();
                        BufferedOutputStream bos = new BufferedOutputStream(bo);
                        while (inputstream.read(data) > 0) {
                            bos.write(data);
                        }
                        bos.close();
                        // Files go to download/btsCache under external storage, and the folder is
                        // created on first use.
                        File f = new File(Environment.getExternalStorageDirectory()
                                + File.separator + "download" + File.separator + "btsCache");
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                        String path = f.getAbsolutePath();
                        // The file name is the URL's last path segment, so two URLs ending in the
                        // same segment write to the same file.
                        String[] ss = itemUrl.split("/");
                        String localFile = path + File.separator + ss[ss.length - 1];
                        File f1 = new File(localFile);
                        FileOutputStream fos = new FileOutputStream(f1);
                        fos.write(bo.toByteArray());
                        fos.close();
                        con.disconnect();
                        // Stored before the audio check, so later binds and taps find the local
                        // copy whether it is a video or audio.
                        editor.putString(itemUrl, localFile);
                        editor.commit();
                        localPath = localFile;
                        // This suffix test is case-sensitive, unlike checkIsAudioFile. Video files
                        // are only cached and never auto-played.
                        if (localPath.endsWith("mp3") || localPath.endsWith("aac") || localPath.endsWith("wav")) {
                            Message message = Message.obtain();
                            Bundle b = new Bundle();
                            b.putString("url", localPath);
                            message.what = 111;
                            message.obj = image;
                            message.setData(b);
                            handler.sendMessage(message);
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();

                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only an IOException removes the entry. A bad URL or protocol error leaves
                    // the cache untouched.
                    editor.remove(itemUrl);
                    editor.commit();
                }
            }
        };
        // Runs off the calling thread because network and file access would block the looper.
        ddzApplication.getPoolExecutor().execute(runnable);
    }


    /**
     * Shows a video thumbnail for uri, from the cached thumbnail file when present, or else
     * generated by ImageUtils on the pool executor.
     */
    private void asyncloadImage(final ImageView imageView, final String uri) {
        // The uri is tagged on the view before any async work, so the handler can tell whether the
        // view still belongs to this uri.
        imageView.setTag(R.id.iv_localpic_file, uri);
        // A new Handler per call, tied to this view and uri, and running on the calling thread's
        // looper.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // A recycled view now tagged with another uri, or with null, ignores the
                    // bitmap, so a slow load cannot overwrite a newer row.
                    if (imageView != null
                            && uri != null && uri.equals(imageView.getTag(R.id.iv_localpic_file))) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        };

        // A cache entry whose value is null or empty loads nothing, and the view keeps its current
        // image.
        if (sharedPreferencesPic.contains(uri)) {
            localPathPic = sharedPreferencesPic.getString(uri, null);
            if (localPathPic != null && localPathPic.length() > 0) {
                if (new File(localPathPic).exists()) {
                    // A cached file is decoded synchronously on the calling thread, without going
                    // through the tag check.
                    imageView.setImageBitmap(BitmapFactory.decodeFile(localPathPic));
                } else {
                    // The cached file has vanished, so the thumbnail is made again: from the
                    // remote URL for http, otherwise from the local path.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (uri != null) {
                                    Bitmap bitmap = null;
                                    if (uri.startsWith("http")) {
                                        ImageUtils.setSharePreferences(sharedPreferencesPic);
                                        bitmap = ImageUtils.getVideoThumbnailUrl(uri);
                                    } else {
                                        ImageUtils.setSharePreferences(sharedPreferencesPic);
                                        bitmap = ImageUtils.getVideoThumbnail(uri);
                                    }
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = bitmap;
                                    mHandler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    ddzApplication.getPoolExecutor().execute(runnable);
                }
            }
        } else {
            // No cache entry: the same generation as above runs, choosing the remote or local call
            // by the http prefix.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (uri != null) {
                            Bitmap bitmap = null;
                            if (uri.startsWith("http")) {
                                ImageUtils.setSharePreferences(sharedPreferencesPic);
                                bitmap = ImageUtils.getVideoThumbnailUrl(uri);
                            } else {
                                ImageUtils.setSharePreferences(sharedPreferencesPic);
                                bitmap = ImageUtils.getVideoThumbnail(uri);
                            }
                            Message message = new Message();
                            message.what = 1;
                            message.obj = bitmap;
                            mHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            ddzApplication.getPoolExecutor().execute(runnable);
        }

    }

}
