/*
 * Renders each grid cell for an ImageIcon list as one of three kinds: an add button, an image or
 * video thumbnail, or a file-type icon chosen from the item's extension. Clicks open an image
 * detail screen, play audio, open a quote screen or open an attachment. Remote audio and video are
 * downloaded on the application's pool executor into a cache directory, and the local path is
 * stored in the "video_cache" preferences under the URL. Playback callbacks post message 883 to
 * the handler, which starts or stops a Timer that posts 555 frames every 500 ms to animate the
 * tapped icon. Video thumbnails load off the main thread and are applied only if the ImageView's
 * tag still holds the same URL.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.bumptech.glide.Glide;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.util.AudioRecoderUtils;
import com.landavel.bts_sjb.business.util.DDZHardwareInfo;
import com.landavel.bts_sjb.business.util.DDZReadFiles;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.ImageUtils;
import com.landavel.bts_sjb.ui.form.ImageIconDetailActivity;
import com.landavel.bts_sjb.ui.form.QuoteGenerateSuccessActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adapter bound to one GridView; the constructor attaches itself as that grid's adapter, so
 * callers need not call setAdapter themselves.
 */
public class ImageIconGridViewDynAdapter extends CommonATAAdapterNoMult<ImageIcon> {

    /**
     * When non-empty, a click on an image builds the detail screen's list from these URLs instead
     * of from the adapter's own items.
     */
    ArrayList<String> allPic = new ArrayList<>();
    private OnDeteleItemListener deteleItemListener;
    /**
     * Scratch path shared by convert, the click handlers and the download thread, each of which
     * overwrites it before reading it.
     */
    String localPath;

    /**
     * Holds the singleton player from the last playerAudio call, so the next call can stop it
     * before reusing it.
     */
    AudioRecoderUtils mAudioRecoderUtils; //播放语音
    private Timer mTimer;//时间
    /**
     * Counter the animation task advances on each tick; its value modulo 3 picks the frame.
     */
    private int mTimeCount;

    /**
     * Last thumbnail path read from the "video_pic" preferences in asyncloadImage.
     */
    private String localPathPic = null; //缩略图本地路径
    boolean fixColumn = false;

    GridView gridView;
    /**
     * Pixel height given to every cell's image frame: 200 unless the constructor derives it from
     * the screen width.
     */
    int heighPixel = 200;

    /**
     * prl is the horizontal space subtracted from the screen width before it is split into five
     * columns.
     */
    public ImageIconGridViewDynAdapter(Context context, List<ImageIcon> data, int layoutId, GridView gridView, boolean fixColumn, int prl) {
        super(context, data, layoutId);
        this.gridView = gridView;
        gridView.setAdapter(this);
        this.fixColumn = fixColumn;

        // Must be set here because asyncloadImage and downAndShowVideo take their pool executor
        // from ddzApplication.
        ddzApplication = (DDZApplication) mContext.getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
        // Five columns are forced only when fixColumn is false and the screen size is known.
        // Example: screen width 1080 and prl 80 give (1080 - 80) / 5 = 200 px per cell; integer
        // division drops any remainder.
        if (!fixColumn && ddzApplication.getDdzHardwareInfo().isHasScreenSize()) {
            heighPixel = (ddzHardwareInfo.getScreenWidth() - prl) / 5;
            gridView.setNumColumns(5);
            Log.i("DDZTAG", "设置GridView列数为:5");
        }
    }

    public void setAllPic(ArrayList<String> allPic) {
        this.allPic = allPic;
    }


    /**
     * Fills one recycled cell view. Every visibility, listener and tag is set on each path, so
     * nothing carries over from the item the view showed before.
     */
    @Override
    public void convert(ViewATAHolder holder, final ImageIcon item, int position) {
        FrameLayout fl_imageicon = (FrameLayout) holder.getView(R.id.fl_imageicon);
        FrameLayout fl_griditem = (FrameLayout) holder.getView(R.id.fl_griditem);
        ImageView iv_image = (ImageView) holder.getView(R.id.iv_image);
        // Clearing the tag makes any pending thumbnail callback for this view's previous item fail
        // its tag check in asyncloadImage.
        iv_image.setTag(R.id.iv_image, null);
        TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
        LinearLayout ll_stork = (LinearLayout) holder.getView(R.id.ll_stork);
        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
        FrameLayout fl_delete = (FrameLayout) holder.getView(R.id.fl_delete);
        FrameLayout fl_video_sign = (FrameLayout) holder.getView(R.id.fl_video_sign);

        // Applies heighPixel to the image frame on every bind, so cells keep the same height
        // whatever the content.
        ViewGroup.LayoutParams layoutParams = fl_imageicon.getLayoutParams();
        layoutParams.height = heighPixel;
        fl_imageicon.setLayoutParams(layoutParams);

        //判断数据是：
        // 1、fl_griditem 图片  或 音乐等图标  2、ll_stork 添加按钮图标
        if (item.isAddBtn) {
            fl_griditem.setVisibility(View.GONE);
            ll_stork.setVisibility(View.VISIBLE);
            fl_delete.setVisibility(View.GONE);
            fl_video_sign.setVisibility(View.GONE);
            tv_title.setText(item.addTitle);
        } else {
            fl_griditem.setVisibility(View.VISIBLE);
            ll_stork.setVisibility(View.GONE);

            if ((item.ext == null || item.ext.length() == 0) && item.url != null) {
                String[] urlSplit = item.url.split("\\.");
                if (urlSplit.length > 0) {
                    item.ext = urlSplit[urlSplit.length - 1];
                }
            }

            // A zero icon resource means the extension has no file icon, so the item is shown as a
            // picture or video.
            item.icRes = DDZTypes.getExtIc(item.ext);
            if (item.icRes == 0) {
                item.isImg = true;
            } else {
                item.isImg = false;
            }

            // Clears the previous item's click listener before a new one is attached; cells
            // without an image or extension stay unclickable.
            fl_griditem.setOnClickListener(null);
            if (item.isImg) {//图片格式
                if (item.url != null && item.url.length() > 0) {

                    // Videos are recognised by the URL suffix, not by item.ext, so the suffix must
                    // be "mp4" or "3gp" in any case.
                    if (checkIsVideoFile(item.url)) {
                        //网络视屏
                        if (item.url.startsWith("http")) {
                            //存在记录
                            if (!TextUtils.isEmpty(sharedPreferences.getString(item.url, null))) {
                                // The "video_cache" preferences map a remote URL to the local file
                                // downloaded for it.
                                localPath = sharedPreferences.getString(item.url, null);
                                if (localPath != null && localPath.length() > 0) {
                                    //如果本地文件未被删除，直接加载本地文件缩略图
                                    if (new File(localPath).exists()) {
                                        asyncloadImage(iv_image, localPath);
                                        fl_video_sign.setVisibility(View.VISIBLE);
                                    } else {
                                        //文件被删除了，就删除记录
                                        editor.putString(item.url, "");
                                        editor.commit();
                                        // Shows a thumbnail from the remote URL while the download
                                        // runs. The downloaded copy is used on a later bind, once
                                        // its record exists.
                                        asyncloadImage(iv_image, item.url);
                                        fl_video_sign.setVisibility(View.VISIBLE);
                                        //从网络下载文件到本地
                                        downAndShowVideo(iv_image, item.url);
                                    }
                                }
                            } else {
                                //没有记录
                                asyncloadImage(iv_image, item.url);
                                fl_video_sign.setVisibility(View.VISIBLE);
                                //从网络下载文件到本地
                                downAndShowVideo(iv_image, item.url);
                            }
                        } else {
                            // A non-http video path is treated as a local file and only its
                            // thumbnail is loaded.
                            asyncloadImage(iv_image, item.url);
                            fl_video_sign.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Plain images are loaded by Glide directly from the URL with no local
                        // cache record.
                        fl_video_sign.setVisibility(View.GONE);
                        //图片加载
                        Glide.with(mContext).load(item.url).into(iv_image);
                    }
                    holder.setViewVisible(R.id.iv_image, View.VISIBLE);

                    // Opens the detail screen with the full list and the tapped item, so the
                    // screen can start at the tapped one.
                    fl_griditem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<ImageIcon> items = new ArrayList<>();
                            if (allPic.size() != 0) {
                                for (int i = 0; i < allPic.size(); i++) {
                                    ImageIcon imageIcon = new ImageIcon();
                                    imageIcon.isImg = true;
                                    imageIcon.url = allPic.get(i);
                                    items.add(imageIcon);
                                }
                            } else {
                                // With no allPic list, the adapter's own items are passed, which
                                // may include add-button and non-image entries.
                                items = (ArrayList<ImageIcon>) mDatas;
                            }

                            Intent in = new Intent(mContext, ImageIconDetailActivity.class);
                            in.putExtra("PARCELABLE_ARRAYLIST", items);
                            in.putExtra("PARCELABLE", item);
                            mContext.startActivity(in);
                        }
                    });
                } else {
                    holder.setViewVisible(R.id.iv_image, View.GONE);
                }
            } else if (item.icRes != 0) {
                //显示icon
                iv_image.setImageDrawable(mContext.getResources().getDrawable(item.icRes));
                holder.setViewVisible(R.id.iv_image, View.VISIBLE);

                //有扩展名时设置点击事件：播放语音、查看报价或打开文件
                if (item.ext != null && item.ext.length() > 0) {
                    fl_griditem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Audio is recognised by an mp3, aac or wav suffix in any case; a null
                            // or empty URL is not audio.
                            if (checkIsAudioFile(item.url)) {

                                //网络音频
                                if (item.url.startsWith("http")) {
                                    //存在记录
                                    if (!TextUtils.isEmpty(sharedPreferences.getString(item.url, null))) {
                                        localPath = sharedPreferences.getString(item.url, null);
                                        if (localPath != null && localPath.length() > 0) {
                                            //如果本地文件未被删除，直接播放本地文件
                                            if (new File(localPath).exists()) {
                                                // A cached local copy is played at once, with no
                                                // network access.
                                                playerAudio(iv_image, localPath);
                                            } else {
                                                //文件被删除了，就删除记录
                                                editor.putString(item.url, "");
                                                editor.commit();
                                                //从网络下载文件到本地
                                                downAndShowVideo(iv_image, item.url);
                                            }
                                        }
                                    } else {
                                        //第一次点击
                                        //从网络下载文件到本地
                                        downAndShowVideo(iv_image, item.url);
                                    }
                                } else {
                                    // A non-http audio path is passed straight to the player as a
                                    // local file.
                                    playerAudio(iv_image, item.url);
                                }

                                //查看报价
                            } else if ("ksbj".equals(item.ext)) {
                                Intent intent = new Intent(mContext, QuoteGenerateSuccessActivity.class);
                                intent.putExtra("SEND_QUOTEURL", item.url);
                                intent.putExtra("FRAGMENT_TITLE", "报价详情");
                                mContext.startActivity(intent);
                            } else {
                                //打开其它文件
                                DDZReadFiles ddzReadFiles = new DDZReadFiles();
                                // Any other extension is passed with its URL and name to
                                // DDZReadFiles to show as an attachment.
                                ddzReadFiles.showAttachment(mContext, item.ext, item.url, item.name);
                            }
                        }
                    });
                }
            } else {
                holder.setViewVisible(R.id.iv_image, View.GONE);
            }

            // Without a tag the tag view is hidden, so a recycled view keeps no earlier item's tag.
            if (item.tag != null && item.tag.length() > 0) {
                tv_tag.setVisibility(View.VISIBLE);
                tv_tag.setText(item.tag);
            } else {
                tv_tag.setVisibility(View.GONE);
            }

            if (item.showDelete) {
                fl_delete.setVisibility(View.VISIBLE);
                // Deleting stops playback first when this item's URL is the path being played, so
                // the animation's stop callback still reaches the handler.
                fl_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //判断要删除的时候是否在播放
                        String itemUrl = item.url;
                        if (itemUrl.equals(isPlayingPath)) {
                            //判断是否正在播放，正在播放，就暂停
                            if (AudioRecoderUtils.getInstance().getMediaPlayer().isPlaying()) {
                                AudioRecoderUtils.getInstance().stopPlayer();
                            }
                        }

                        // The item leaves mDatas before the listener runs, so the listener sees
                        // the list without it; notifyDataSetChanged then rebinds the grid.
                        mDatas.remove(item);
                        if (deteleItemListener != null) {
                            deteleItemListener.deteleItem(item);
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                fl_delete.setVisibility(View.GONE);
            }
        }
    }

    //检查是否为视屏文件（mp4 3gp）
    private boolean checkIsVideoFile(String filePath) {
        // Compares the text after the last dot, lower-cased. Example: "a/b.MP4" gives "mp4" and
        // returns true; with no dot the whole path is compared.
        boolean b = false;
        String substring = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length()).toLowerCase();
        if (substring.equals("mp4")
                || substring.equals("3gp")) {
            b = true;
        }

        return b;
    }

    //检查是否为音频文件（mp3 aac wav）
    private boolean checkIsAudioFile(String filePath) {
        // Same suffix rule as the video check, but null or empty input returns false before the
        // substring is taken.
        boolean b = false;
        if (!TextUtils.isEmpty(filePath)) {
            String substring = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length()).toLowerCase();
            if (substring.equals("mp3")
                    || substring.equals("aac")
                    || substring.equals("wav")) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Set by playerAudio to the path handed to the player; the delete handler compares it against
     * the item URL.
     */
    public String isPlayingPath = null; // 正在正播放的文件路径

    /**
     * 播放音乐
     */
    public void playerAudio(final ImageView iv_show, final String url) {

        //记录正在播放的文件路径
        isPlayingPath = url;

        // Only one clip plays at a time: the previous player is stopped before the shared instance
        // gets a new listener.
        if (mAudioRecoderUtils != null) {
            mAudioRecoderUtils.stopPlayer();
        }

        mAudioRecoderUtils = AudioRecoderUtils.getInstance();
        // Each callback posts message 883 to the handler rather than touching the view, so the
        // animation starts and stops on the handler's thread. arg1 is 1 for start and 0 for stop
        // or error.
        mAudioRecoderUtils.setPlayerListener(new AudioRecoderUtils.OnPlayerListener() {
            @Override
            public void startPlayer() {
                Log.e("DDZTAG", "startPlayer:开始播放了");
                Message msg = Message.obtain();
                msg.what = 883;
                msg.arg1 = 1; //开始播放监听
                msg.obj = iv_show;
                handler.sendMessage(msg);
            }

            @Override
            public void stopPlayer() {
                Log.e("DDZTAG", "startPlayer:停止播放了");
                Message msg = Message.obtain();
                msg.what = 883;
                msg.arg1 = 0; //停止播放
                msg.obj = iv_show;
                handler.sendMessage(msg);
            }

            @Override
            public void onException() {
                Log.e("DDZTAG", "startPlayer:播放出异常了");
                Message msg = Message.obtain();
                msg.what = 883;
                msg.arg1 = 0; //停止播放
                msg.obj = iv_show;
                handler.sendMessage(msg);
            }
        });
        // The completion listener is set after openPlayer, so it goes to the player that call set
        // up; completion stops the player.
        mAudioRecoderUtils.openPlayer(url);
        mAudioRecoderUtils.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mAudioRecoderUtils.stopPlayer();
            }
        });
    }

    //主线程处理播放动画和下载完成后的播放
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //播放动画的每一帧
                case 555:
                    // arg1 picks the frame. The values 0 to 2 come from the timer ticks, and any
                    // other value, such as 9 on stop, shows the plain finished icon.
                    int msgArg1 = msg.arg1;
                    ImageView iv_show = (ImageView) msg.obj;
                    switch (msgArg1) {
                        case 0:
                            iv_show.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_finish0));
                            break;
                        case 1:
                            iv_show.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_finish1));
                            break;
                        case 2:
                            iv_show.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_finish2));
                            iv_show.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_finish));
                            break;
                        default:
                            iv_show.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_finish));
                            break;
                    }
                    break;
                //音频下载完成后播放
                case 111:
                    // The downloaded file's path comes in the message's Bundle under "url"; the
                    // target ImageView comes as msg.obj.
                    ImageView iv_show_msg = (ImageView) msg.obj;
                    String play_url = msg.getData().getString("url");
                    playerAudio(iv_show_msg, play_url);
                    break;
                //播放和停止时会调用这个
                case 883:
                    int arg1 = msg.arg1;
                    final ImageView iv_show1 = (ImageView) msg.obj;
                    //开始播放时，执行动画效果
                    if (arg1 == 1) {
                        // The count starts at 3, so ticks give 4 % 3 = 1, 5 % 3 = 2, 6 % 3 = 0 and
                        // then repeat 1, 2, 0.
                        mTimeCount = 3;//时间计数
                        // 修改图片的定时器
                        if (mTimer == null) {
                            mTimer = new Timer();
                        }
                        //发射器 每500毫秒发射一次
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                //执行播放时的动画
                                mTimeCount++;
                                Message msg = Message.obtain();
                                msg.what = 555;
                                msg.arg1 = mTimeCount % 3;
                                msg.obj = iv_show1;
                                handler.sendMessage(msg);
                            }
                        }, 0, 500);
                    } else {
                        //停止播放时，执行动画效果
                        if (mTimer != null) {
                            // A cancelled Timer cannot schedule again, so it is set to null and
                            // the next start creates a new one.
                            mTimer.cancel();
                            mTimer = null;
                        }
                        Message stopMsg = Message.obtain();
                        stopMsg.what = 555;
                        // Value 9 matches none of the frame cases, so the still icon is drawn on
                        // stop.
                        stopMsg.arg1 = 9;
                        stopMsg.obj = iv_show1;
                        handler.sendMessage(stopMsg);
                    }
                    break;
            }
        }
    };

    /**
     * Initialised from mContext; Java runs field initialisers right after the superclass
     * constructor returns and before the rest of this constructor body.
     */
    SharedPreferences sharedPreferences = mContext.getSharedPreferences("video_cache", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();

    /**
     * Thumbnail records under the video URL; they are handed to ImageUtils before each thumbnail
     * fetch and read back in asyncloadImage.
     */
    SharedPreferences sharedPreferencesPic = mContext.getSharedPreferences("video_pic", Context.MODE_PRIVATE);
    SharedPreferences.Editor editorPic = sharedPreferences.edit();

    DDZApplication ddzApplication;
    DDZHardwareInfo ddzHardwareInfo;



    /**
     * 下载并显示视屏
     *
     * @param iv_show
     * @param itemUrl
     */
    public void downAndShowVideo(final ImageView iv_show, final String itemUrl) {

        // Runs on the pool executor. Only an HTTP 200 response writes a file; any other code, or a
        // URL, protocol or I/O exception, leaves no cache record and sends no message.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(itemUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    // Both connect and read time out after 2000 ms, which ends in the IOException
                    // catch.
                    connection.setConnectTimeout(2000);
                    connection.setReadTimeout(2000);
                    connection.connect();
                    //获取文件的输入流
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        byte[] b = new byte[1];
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        BufferedOutputStream bs = new BufferedOutputStream(bos);
                        // Reads until read returns -1 at end of stream, buffering the whole body
                        // in memory before any file is written.
                        int len = is.read(b);
                        while (len > 0) {
                            bs.write(b);
                            len = is.read(b);
                        }
                        // Closing the buffered stream flushes its remaining bytes into bos, which
                        // must happen before toByteArray is called.
                        bs.close();

                        File cacheFile = new File(Environment.getExternalStorageDirectory() + File.separator +
                                "download" + File.separator + "btsCache");
                        // Creates external-storage/download/btsCache on first use, including
                        // missing parent directories.
                        if (!cacheFile.exists()) {
                            cacheFile.mkdirs();
                        }

                        // 缓存文件路径
                        String cacheDir = cacheFile.getAbsolutePath();
                        String[] split = itemUrl.split("/");
                        cacheDir = cacheDir + File.separator + split[split.length - 1];
                        File cacheFile1 = new File(cacheDir);
                        FileOutputStream fos = new FileOutputStream(cacheFile1);
                        fos.write(bos.toByteArray());
                        fos.close();
                        connection.disconnect();

                        //储存文件记录
                        editor.putString(itemUrl, cacheDir);
                        editor.commit();

                        localPath = cacheDir;

                        // Suffixes are compared case-sensitively here. Only audio triggers
                        // playback; video files are picked up from the record on a later bind.
                        if (localPath.endsWith("mp3") || localPath.endsWith("aac") || localPath.endsWith("wav")) {
                            //音频文件下载完成后通知主线程播放
                            Message msgMain = Message.obtain();
                            Bundle data = new Bundle();
                            data.putString("url", localPath);
                            msgMain.what = 111;
                            msgMain.obj = iv_show;
                            msgMain.setData(data);
                            handler.sendMessage(msgMain);
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };

        //在线程池中下载
        ddzApplication.getPoolExecutor().execute(runnable);
    }


    /**
     * 异步加载视频缩略图
     */

    private void asyncloadImage(ImageView imageView, String uri) {
        // Loads a video thumbnail. A thumbnail file already recorded and present on disk is
        // decoded right away; otherwise it is fetched on the pool executor.
        final ImageView imageV = imageView;
        final String videoUrl = uri;
        // Tagging the view with this URI lets the callback reject a bitmap for a URI the view no
        // longer shows.
        imageView.setTag(R.id.iv_image, uri);
        // 在主线程中接收子线程发送的缩略图
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // 通过msg传递过来的bitmap
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (imageV != null && videoUrl != null && videoUrl.equals(imageV.getTag(R.id.iv_image))) {
                        // 设置图片
                        imageV.setImageBitmap(bitmap);
                    }
                }
            }
        };
        //读取本地缩略图记录
        if (sharedPreferencesPic.contains(videoUrl)) {

            localPathPic = sharedPreferencesPic.getString(videoUrl, null);
            if (localPathPic != null && localPathPic.length() > 0) {
                //如果本地文件未被删除，直接添加
                if (new File(localPathPic).exists()) {
                    // Decoded on the calling thread, with no tag check, because no other load can
                    // overtake it.
                    imageV.setImageBitmap(BitmapFactory.decodeFile(localPathPic));
                } else {
                    //开启子线程来完成
                    Runnable runnable = new Runnable() {
                        public void run() {
                            try {
                                if (videoUrl != null) {
                                    //获取缩略图
                                    Bitmap videoThumbnailUrl = null;
                                    // Remote URLs and local files use separate ImageUtils methods,
                                    // each given the thumbnail preferences first.
                                    if (videoUrl.startsWith("http")) {
                                        ImageUtils.setSharePreferences(sharedPreferencesPic);
                                        videoThumbnailUrl = ImageUtils.getVideoThumbnailUrl(videoUrl);
                                    } else {
                                        ImageUtils.setSharePreferences(sharedPreferencesPic);
                                        videoThumbnailUrl = ImageUtils.getVideoThumbnail(videoUrl);
                                    }

                                    // Posts what 1 with the bitmap, possibly null, for the handler
                                    // to apply after its tag check.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = videoThumbnailUrl;
                                    mHandler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    //开启缩略图的线程池
                    ddzApplication.getPoolExecutor().execute(runnable);
                }
            }
        } else {
            //开启子线程来完成
            Runnable runnable = new Runnable() {
                public void run() {
                    // 实例化一个Message,这是一个消息
                    try {
                        if (videoUrl != null) {
                            //获取缩略图
                            Bitmap videoThumbnailUrl = null;
                            if (videoUrl.startsWith("http")) {
                                ImageUtils.setSharePreferences(sharedPreferencesPic);
                                videoThumbnailUrl = ImageUtils.getVideoThumbnailUrl(videoUrl);
                            } else {
                                ImageUtils.setSharePreferences(sharedPreferencesPic);
                                videoThumbnailUrl = ImageUtils.getVideoThumbnail(videoUrl);
                            }

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = videoThumbnailUrl;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            //开启缩略图的线程池
            ddzApplication.getPoolExecutor().execute(runnable);
        }
    }


    /**
     * Optional; with no listener set, deletion still removes the item and refreshes the grid.
     */
    public void setDeteleItemListener(OnDeteleItemListener deteleItemListener) {
        this.deteleItemListener = deteleItemListener;
    }

    /**
     * Called from the delete button after the item has left the adapter's list and before
     * notifyDataSetChanged.
     */
    public interface OnDeteleItemListener {
        public void deteleItem(ImageIcon item);
    }
}
