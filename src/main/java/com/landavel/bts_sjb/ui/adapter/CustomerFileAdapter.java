/*
 * Binds customer folder listing entries into swipeable rows, choosing a folder icon, a thumbnail,
 * or a typed icon with a click action depending on each entry. Remote videos and audio are
 * downloaded on the application's thread pool into an external storage cache. Each local path is
 * recorded in the "video_cache" preferences keyed by URL, so later binds and clicks reuse the
 * file. Video thumbnails are built off the main thread and posted back through a per-call Handler,
 * with a view tag that stops stale results landing on a recycled row. Audio playback drives a
 * Timer that cycles a speaker icon through the shared handler until the player reports a stop.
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

import com.elberio.platform.business.util.ATADateUtils;
import com.bumptech.glide.Glide;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.jasondata.CustomerFolderListGet;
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

/**
 * Description: 显示Item
 */
public class CustomerFileAdapter extends CommonSwipeRecycleViewAdapter<CustomerFolderListGet.File> {

    GridView gridView;
    ArrayList<String>   allPic = new ArrayList<>();
    /**
     * Rename, delete and folder-row clicks call this listener without a null check, so it must be
     * set through setOnEventListener before the rows can be tapped.
     */
    private  onEventListener onEventListener;
    /**
     * Thumbnail path last read from the "video_pic" store by asyncloadImage; it is a field, so
     * every call overwrites it.
     */
    private String  localPathPic = null;
    /**
     * A value of 4 hides the rename and delete buttons; any other value shows them.
     */
    private int status;
    /**
     * Timer and tick counter for the speaker animation. The timer is created when playback starts
     * and is cancelled and set to null when it stops.
     */
    private   Timer mTimer;
    private int mTimeCount;
    boolean fixColumn = false;
    int   heighPixel = 200;
    /**
     * "video_cache" maps a remote URL to the local file it was downloaded to. An empty string
     * means the file went missing and must be fetched again.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * "video_pic" maps a video URI to a cached thumbnail file. It is also handed to ImageUtils
     * before each thumbnail is generated.
     */
    SharedPreferences sharedPreferencesPic;
    SharedPreferences.Editor editorPic;
    /**
     * The application supplies the thread pool used for downloads and thumbnail generation.
     */
    DDZApplication ddzApplication;

    DDZHardwareInfo ddzHardwareInfo;
    public CustomerFileAdapter(Context context, List<CustomerFolderListGet.File> list, int layoutId,int status) {
        super(context, list, layoutId);
        this.status = status;
        sharedPreferences = context.getSharedPreferences("video_cache", Context.MODE_PRIVATE);
         editor = sharedPreferences.edit();
        sharedPreferencesPic = context.getSharedPreferences("video_pic", Context.MODE_PRIVATE);
        editorPic = sharedPreferences.edit();
        ddzApplication = (DDZApplication) context.getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
    }
    public interface  onEventListener{
        void onRename(CustomerFolderListGet.File file);
        void onDetele(CustomerFolderListGet.File file);
        void onDetail(CustomerFolderListGet.File file);
    }
    public  void setOnEventListener(onEventListener onEventListener){
        this.onEventListener=onEventListener;
    }

    @Override
    public void convert(ViewHolder holder, final CustomerFolderListGet.File item, int position) {

        ImageView iv_image = (ImageView) holder.getView(R.id.iv_localpic_file);
        // Clears any URI left by an earlier bind of this recycled view. A thumbnail still loading
        // for the old entry then fails the tag check in asyncloadImage; a video bind sets the tag
        // again.
        iv_image.setTag(R.id.iv_localpic_file, null);
        FrameLayout fl_video_sign = (FrameLayout) holder.getView(R.id.fl_video_sign);
        RelativeLayout rl_content = (RelativeLayout) holder.getView(R.id.rl_content);
        holder.setText(R.id.tv_localpic_filename, item.name);
        // addTime is passed to the Date constructor, so it is read as milliseconds since the
        // epoch.
        holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd  HH:mm"));
        if (item.isFolder) {
            Glide.with( context).load(R.drawable.ic_common_file_blue).into(iv_image);
            //详情状态，不展示重命名和删除按钮
            if(status==4){
                holder.getView(R.id.tv_rename).setVisibility(View.GONE);
            }else {
                holder.getView(R.id.tv_rename).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_rename).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEventListener.onRename(item);
                    }
                });
            }
            // Tapping a folder row hands the entry to onDetail, while tapping a file row is set up
            // below, per file kind.
            holder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEventListener.onDetail(item);
                }
            });
        } else {
            //展示图片或视频
            rl_content.setOnClickListener(null);
            // A src of 0 means the entry has no icon resource and is shown from its URL as a
            // picture or video. An empty URL leaves the image and click untouched.
            if(item.src==0){
                if(item.url!=null&&item.url.length()>0){
                    //如果是视频，展示视频缩略图
                    if(checkIsVideoFile(item.url)){
                        // Only URLs starting with "http" go through the download cache; any other
                        // value is used as a path as it stands.
                        if(item.url.startsWith("http")){//网络视频
                          //如果包含这个文件，则使用本地视频文件,没有就去下载
                            if(sharedPreferences.contains(item.url)){
                                // localPath is a shared field that download threads also write, so
                                // it only holds this value until the next write.
                                localPath = sharedPreferences.getString(item.url, null);
                                if(localPath!=null){
                                    // A stored empty string fails exists(), so it falls through to
                                    // the re-download branch as well. When the file exists, the
                                    // thumbnail is built from the local copy.
                                    if(new File(localPath).exists()){//如果本地文件不存在，又保存了路径，重新下载
                                        asyncloadImage(iv_image, localPath);
                                        fl_video_sign.setVisibility(View.VISIBLE);
                                    }else {
                                        // The empty value keeps the key present. Later binds
                                        // find an empty path and download again until
                                        // the download below stores the new path.
                                        editor.putString(item.url, "");
                                        editor.commit();
                                        // The thumbnail is made from the remote URL while the file
                                        // downloads in parallel. For a video the finished download
                                        // only fills the cache, because playback is posted for
                                        // audio endings only.
                                        asyncloadImage(iv_image, item.url);
                                        fl_video_sign.setVisibility(View.VISIBLE);
                                        downAndShowVideo(iv_image, item.url);
                                    }
                                }
                            }else {//如果不包含文件，就去下载
                                asyncloadImage(iv_image, item.url);
                                fl_video_sign.setVisibility(View.VISIBLE);
                                downAndShowVideo(iv_image, item.url);
                            }
                        }else {
                            // A non-http video is thumbnailed directly from its path and is never
                            // downloaded or cached.
                            asyncloadImage(iv_image, item.url);
                            fl_video_sign.setVisibility(View.VISIBLE);
                        }

                    }else {
                        // Any URL not ending in mp4 or 3gp is treated as a picture and loaded with
                        // Glide, with the video badge hidden.
                        fl_video_sign.setVisibility(View.GONE);
                        Glide.with(context).load(item.url).into(iv_image);
                    }
                    iv_image.setVisibility(View.VISIBLE);
                    // Opens the detail screen with a one-item list and the same item as the
                    // selection, marked as an image even when the URL is a video.
                    rl_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<ImageIcon> imageIconArrayList = new ArrayList<>();
                            ImageIcon imageIcon = new ImageIcon();
                            imageIcon.isImg = true;
                            imageIcon.url = item.url;
                            imageIconArrayList.add(imageIcon);
                            Intent itIcon = new Intent(context, ImageIconDetailActivity.class);
                            itIcon.putExtra("PARCELABLE_ARRAYLIST", imageIconArrayList);
                            itIcon.putExtra("PARCELABLE", imageIcon);
                            context.startActivity(itIcon);
                        }
                    });
                }

            }else  if(item.src!=0){//有图标资源的文件，点击按类型打开
                iv_image.setImageDrawable(context.getResources().getDrawable(item.src));
                if(item.ext!=null&&item.ext.length()>0){
                    rl_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //音频播放
                            if(checkIsAudioFile(item.url)){
                                if(item.url.startsWith("http")){//网络音频
                                    //如果包含这个文件，则使用本地声音文件,没有就去下载
                                    if(sharedPreferences.contains(item.url)){
                                        // Same cache rule as for video: use the stored file if it
                                        // exists, else mark the entry empty and download. The
                                        // download then posts a message that starts playback.
                                        localPath = sharedPreferences.getString(item.url, null);
                                        if(localPath!=null){
                                            if(new File(localPath).exists()){//如果本地文件不存在，又保存了路径，重新下载
                                                playerAudio(iv_image, localPath);
                                            }else {
                                                editor.putString(item.url, "");
                                                editor.commit();
                                                downAndShowVideo(iv_image, item.url);
                                            }

                                        }
                                    }else {//如果不包含文件，就去下载
                                        downAndShowVideo(iv_image, item.url);
                                    }
                                }else {
                                    // A non-http audio URL is played directly as a local path.
                                    playerAudio(iv_image, item.url);
                                }
                            }else {
                                // The "ksbj" extension opens the quote screen with the URL as its
                                // data; every other extension goes to DDZReadFiles with ext, URL
                                // and name.
                                if ("ksbj".equals(item.ext)) {//急速报价
                                    Intent intent = new Intent(context, QuoteGenerateSuccessActivity.class);
                                    intent.putExtra("SEND_QUOTEURL", item.url);//给报价文档传递数据
                                    intent.putExtra("FRAGMENT_TITLE","报价详情");
                                    context.startActivity(intent);
                                }
                                else {//普通文档
                                    DDZReadFiles readFiles = new DDZReadFiles();
                                    readFiles.showAttachment(context, item.ext, item.url,item.name);
                                }
                            }

                        }
                    });
                }
            }
            // File rows never show rename, and the size caption is set on every file bind.
            holder.getView(R.id.tv_rename).setVisibility(View.GONE);
            holder.setText(R.id.tv_numandsize, getFormatSize(item.size));
        }
        // Visibility is set in both branches because holders are recycled, and a row last bound
        // with another status would otherwise keep the old state.
        if(status==4){
            holder.getView(R.id.tv_delete).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEventListener.onDetele(item);
                }
            });
            holder.getView(R.id.tv_delete).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Written from the UI thread in convert and from pool threads in downAndShowVideo, with no
     * synchronisation, so it holds whichever write came last.
     */
    String localPath;

    /**
     * Divides by 1024 step by step and returns the first unit whose value stays below 1024,
     * rounded half-up to two places. For 1536, kiloByte is 1.5 and megaByte is about 0.0015, so
     * the result is "1.50KB". Below 1024 bytes the raw double is concatenated, so 500 gives
     * "500.0Byte". Double.toString is used so the BigDecimal starts from the short decimal form,
     * not the exact binary value.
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
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * Takes the text after the last dot and lowercases it; with no dot, lastIndexOf gives -1 and
     * the whole URL is used. For example, "a/b.MP4" gives "mp4", while "x.mp4?t=1" gives "mp4?t=1"
     * and is not treated as video. A null URL would throw, which is why callers check it first.
     */
    private boolean checkIsVideoFile(String url) {
        String extension = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
        return extension.equals("mp4") || extension.equals("3gp");
    }

    /**
     * Same extension rule as checkIsVideoFile, except that a null or empty URL returns false
     * instead of throwing.
     */
    private boolean checkIsAudioFile(String url) {
        if (!TextUtils.isEmpty(url)) {
            String extension = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
            return extension.equals("mp3") || extension.equals("aac")||extension.equals("wav");
        } else {
            return false;
        }
    }

    AudioRecoderUtils mAudioRecoderUtils;

    /**
     * Handler message codes. H_DELAY_CLOSEVOICE carries arg1 = 1 for start and 0 for stop;
     * H_OPENVOICE carries the icon frame in arg1.
     */
    private static final int H_DELAY_CLOSEVOICE = 883;
    private static final int H_OPENVOICE = 555;
    public String isPlayingPath = null;

    /**
     * Stops any earlier player before fetching the shared instance, so only one clip drives the
     * icon at a time. Start, stop and error callbacks post a start or stop message carrying the
     * target view.
     */
    public void playerAudio(ImageView iv_show, final String voiceUrl) {
        isPlayingPath = voiceUrl;
        if (mAudioRecoderUtils != null) {
            mAudioRecoderUtils.stopPlayer();
        }
        mAudioRecoderUtils = AudioRecoderUtils.getInstance();
        mAudioRecoderUtils.setPlayerListener(new AudioRecoderUtils.OnPlayerListener() {
            @Override
            public void startPlayer() {
                Log.e("DDZTAG", "startPlayer:开始播放了");
                Message msg1 = Message.obtain();
                msg1.what = H_DELAY_CLOSEVOICE;
                msg1.arg1 = 1;
                msg1.obj = iv_show;
                handler.sendMessage(msg1);
            }

            @Override
            public void stopPlayer() {
                Log.e("DDZTAG", "startPlayer:停止播放了");
                Message msg1 = Message.obtain();
                msg1.what = H_DELAY_CLOSEVOICE;
                msg1.arg1 = 0;
                msg1.obj = iv_show;
                handler.sendMessage(msg1);

            }

            @Override
            public void onException() {
                Log.e("DDZTAG", "startPlayer:播放出异常了");
                Message msg1 = Message.obtain();
                msg1.what = H_DELAY_CLOSEVOICE;
                msg1.arg1 = 0;
                msg1.obj = iv_show;
                handler.sendMessage(msg1);
            }
        });
        // The completion listener goes on the MediaPlayer returned after openPlayer, and on
        // completion it calls stopPlayer on the wrapper.
        mAudioRecoderUtils.openPlayer(voiceUrl);
        mAudioRecoderUtils.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mAudioRecoderUtils.stopPlayer();
            }
        });
    }

    //下载文件到本地缓存，音频下载完成后自动播放
    public void downAndShowVideo(final ImageView image, final String itemUrl) {

        //开始下载并播放
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A GET request with 2-second connect and read timeouts. Any response other
                    // than 200 stores nothing, so a later bind or click tries again.
                    URL url = new URL(itemUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(2000);
                    conn.setReadTimeout(2000);
                    conn.connect();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Reads the whole body into memory, one byte per read call, until read
                        // returns -1 or 0. Only after that is anything written to disk.
                        InputStream inputStream = conn.getInputStream();
                        byte[] buff = new byte[1];
                        int len;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        BufferedOutputStream ous = new BufferedOutputStream(baos);
                        while ((len = (inputStream.read(buff))) > 0) {
                            ous.write(buff);
                        }
                        ous.close();
                        // Files go to download/btsCache under external storage, and the folder is
                        // created on first use.
                        File filePath = new File(Environment.getExternalStorageDirectory()
                                + File.separator + "download" + File.separator + "btsCache");
                        if (!filePath.exists()) {
                            filePath.mkdirs();
                        }
                        String cachePath = filePath.getAbsolutePath();
                        String[] segments = itemUrl.split("/");
                        cachePath = cachePath + File.separator + segments[segments.length - 1];
                        File file = new File(cachePath);
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        fileOutputStream.write(baos.toByteArray());
                        fileOutputStream.close();
                        conn.disconnect();
                        // Recording the path only after the file is written means a failed
                        // download never leaves a path to a partial file in the store.
                        editor.putString(itemUrl,cachePath);
                        editor.commit();
                        localPath = cachePath;
                        // Only paths ending in mp3, aac or wav are posted as message 111 to start
                        // playback; videos are only cached.
                        if (localPath.endsWith("mp3")||localPath.endsWith("aac")||localPath.endsWith("wav")) {
                            Message msg = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", localPath);
                            msg.what =111 ;
                            msg.obj = image;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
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
        ddzApplication.getPoolExecutor().execute(runnable);// 使用池
    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that built the adapter. Timer and download threads post here, so icon changes and
     * playback happen on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case H_DELAY_CLOSEVOICE:
                    int flag = msg.arg1;
                    final ImageView iv_show = (ImageView) msg.obj;
                    // On start, the count is reset to 3 and a task fires every 500 ms from now.
                    // Each tick increments the count and sends count % 3, so 4, 5, 6, 7 send
                    // frames 1, 2, 0, 1. An existing timer is reused and gets another task.
                    if (flag == 1) {
                        mTimeCount = 3;
                        if (mTimer == null) {
                            mTimer = new Timer();
                        }
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mTimeCount++;
                                Message msg1 = Message.obtain();
                                msg1.what = H_OPENVOICE;
                                msg1.arg1 = (mTimeCount % 3);
                                msg1.obj = iv_show;
                                handler.sendMessage(msg1);
                            }
                        }, 0, 500);
                    } else {
                        // On stop or error, the timer is cancelled and frame 9 is sent, which
                        // reaches the default branch and shows the resting icon.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        Message msg1 = Message.obtain();
                        msg1.what = H_OPENVOICE;
                        msg1.arg1 = 9;
                        msg1.obj = iv_show;
                        handler.sendMessage(msg1);
                    }
                    break;

                case H_OPENVOICE:
                    int type = msg.arg1;
                    final ImageView iv_voice = (ImageView) msg.obj;
                    switch (type) {
                        case 0:
                            iv_voice.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish0));
                            break;

                        case 1:
                            iv_voice.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish1));
                            break;

                        case 2:
                            iv_voice.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish2));
                            iv_voice.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish));
                            break;

                        default:
                            iv_voice.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish));
                            break;
                    }
                    break;
                // Posted by downAndShowVideo once an audio file is cached; it plays the local copy
                // into the view that was tapped.
                case 111:
                    ImageView imageView = (ImageView) msg.obj;
                    String url = msg.getData().getString("url");
                    playerAudio(imageView, url);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Tags the view with this URI before any work starts. A result is applied only if the tag
     * still matches, so a row rebound to another entry ignores late bitmaps.
     */
    private void asyncloadImage(final ImageView imageView,final String uri ) {
        imageView.setTag(R.id.iv_localpic_file, uri);
        // A new Handler per call, bound to the calling thread's looper, carries the generated
        // bitmap back as message 1.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 1:
                        Bitmap bitmap=(Bitmap) message.obj;
                        if (imageView != null && uri != null && uri.equals(imageView.getTag(R.id.iv_localpic_file))) {
                            imageView.setImageBitmap(bitmap);
                        }
                        break;
                }
            }
        };
        // When the URI has a stored thumbnail path and the file exists, it is decoded
        // synchronously here and set without the tag check. A stored null or empty path leaves the
        // view as it is.
        if(sharedPreferencesPic.contains(uri)){
            localPathPic = sharedPreferencesPic.getString(uri, null);
            if(localPathPic!=null&&localPathPic.length()>0){
                if(new File(localPathPic).exists()){//如果本地文件不存在，又保存了路径，重新生成缩略图
                    Bitmap bitmap = BitmapFactory.decodeFile(localPathPic);
                    imageView.setImageBitmap(bitmap);
                }else {
                    // The thumbnail file is missing, so it is rebuilt on the pool. ImageUtils is
                    // given the "video_pic" store first, and http URIs and local paths use
                    // separate ImageUtils calls.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(uri!=null){
                                    Bitmap videoThumbnail =null;
                                    if(uri.startsWith("http")){
                                        ImageUtils.setSharePreferences(sharedPreferencesPic);
                                        videoThumbnail =ImageUtils.getVideoThumbnailUrl(uri);
                                    }else {
                                        ImageUtils.setSharePreferences(sharedPreferencesPic);
                                        videoThumbnail =ImageUtils.getVideoThumbnail(uri);
                                    }
                                    Message message = new Message();
                                    message.what=1;
                                    message.obj=videoThumbnail;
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
        }else {
            // With no entry for this URI, the thumbnail is generated the same way as in the
            // missing-file case above.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if(uri!=null){
                            Bitmap videoThumbnail=null;
                            if(uri.startsWith("http")){
                                ImageUtils.setSharePreferences(sharedPreferencesPic);
                                videoThumbnail=ImageUtils.getVideoThumbnailUrl(uri);
                            }else {
                                ImageUtils.setSharePreferences(sharedPreferencesPic);
                                videoThumbnail=ImageUtils.getVideoThumbnail(uri);
                            }
                            Message message = new Message();
                            message.what=1;
                            message.obj=videoThumbnail;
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
