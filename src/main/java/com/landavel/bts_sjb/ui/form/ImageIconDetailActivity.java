/*
 * Full-screen pager over ImageIcon entries passed by the launcher, opened on the entry whose url
 * matches the selected one. loadIntent removes entries with isImg false. loadView then builds one
 * page per remaining entry with a non-empty url, choosing the page type by file extension. mp4/3gp
 * files get a thumbnail with a play overlay, loaded on a pool thread, and open the player when
 * tapped. Other extensions outside the image list get a file-type icon and open as attachments.
 * Images go into a zoomable PhotoView and can be saved with a long press. The save path is
 * reported back through handler and registered with the media scanner.
 */
package com.landavel.bts_sjb.ui.form;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.util.DDZReadFiles;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.ImageUtil;
import com.landavel.bts_sjb.business.util.ImageUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconDetailAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

public class ImageIconDetailActivity extends DDZBaseActivity {
    /**
     * Written by thumbnail runnables on pool threads; each run overwrites the value left by the
     * previous one.
     */
    private String localPath = null;
    @ViewInject(R.id.vp_image)
    ViewPager vp_image;

    ArrayList<ImageIcon> lstImageIcon;
    /**
     * Page views, passed to the adapter in init and filled by loadView, which then calls
     * notifyDataSetChanged.
     */
    ArrayList<ImageView> lstImageView;
    ImageIcon imageIconSelected;
    ImageIconDetailAdapter imageIconDetailAdapter;
    MediaScannerConnection msc;
    /**
     * Created with no Looper argument during activity construction, so it is bound to the main
     * thread and its Toasts run there.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 187 is handled, and its obj is read as the path of the saved file.
            if (msg.what == 187) {
                String path = (String) msg.obj;
                // A null or empty path falls back to a folder under external storage, so the scan
                // still has a target.
                if (path == null || path.length() == 0)
                    path = Environment.getExternalStorageDirectory() + "/examplecorp";
                // A final copy is needed because the anonymous scanner client captures it.
                final String redirectPath = path;
                msc = new MediaScannerConnection(ImageIconDetailActivity.this, new MediaScannerConnection.MediaScannerConnectionClient() {

                    @Override
                    public void onMediaScannerConnected() {
                        // The scan can only be requested once the connection is up, which is why
                        // it is done in this callback; the toast appears before the scan finishes.
                        msc.scanFile(redirectPath, "image/jpeg");
                        Toast.makeText(ImageIconDetailActivity.this, "成功保存至：我的—>本地项目相册—>其他", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onScanCompleted(String arg0, Uri arg1) {
                        // Disconnecting after the single scan completes releases the scanner
                        // connection.
                        msc.disconnect();
                    }
                });
                msc.connect();
            }
        }
    };
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_icon_detail);
        // The "video_pic" preferences map a video URL to the path of a locally stored thumbnail
        // file, and the thumbnail runnables read that mapping.
        sharedPreferences = getSharedPreferences("video_pic", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        x.view().inject(this);
        // init must run before loadView, which uses the adapter and view list it creates.
        // Preferences are opened first because the runnables started in loadView read them.
        init();
        loadIntent();
        loadView();
    }

    private void init() {
        lstImageIcon = new ArrayList<>();
        lstImageView = new ArrayList<>();
        imageIconDetailAdapter = new ImageIconDetailAdapter(lstImageView);
    }

    private void loadIntent() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        lstImageIcon = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        if (lstImageIcon != null) {
            for (int i = 0; i < lstImageIcon.size(); i++) {
                // Stepping i back after a removal rechecks the element that shifted into slot i.
                // For example, in [img, doc, doc, img] both docs are removed.
                if (!lstImageIcon.get(i).isImg) {
                    lstImageIcon.remove(i);
                    i--;
                }
            }
        }
        // The selected entry is matched by url, not by identity, because parcelled extras arrive
        // as separate objects.
        imageIconSelected = intent.getParcelableExtra("PARCELABLE");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void loadView() {
        vp_image.setAdapter(imageIconDetailAdapter);
        // Stays 0, showing the first page, when no url matches the selected one or either extra is
        // missing.
        int flag = 0;
        if (lstImageIcon != null && imageIconSelected != null) {
            for (int i = 0; i < lstImageIcon.size(); i++) {
                final ImageIcon imageIcon = lstImageIcon.get(i);
                if (imageIcon.isImg && !ATAStringUtils.isNullOrEmpty(imageIcon.url)) {
                    // Video extensions are checked first; anything else falls to the attachment or
                    // image branches.
                    if (checkIsVideoFile(imageIcon.url)) {
                        final ImageView imageView = new ImageView(this);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Decoding files and grabbing video frames run off the main thread, and
                        // only the finished bitmap is posted back with runOnUiThread.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = null;
                                // A cached entry supplies the thumbnail; a URL with no entry falls
                                // back to fetching a frame from the video.
                                if (sharedPreferences.contains(imageIcon.url)) {
                                    localPath = sharedPreferences.getString(imageIcon.url, null);
                                    // A stored but empty path leaves bitmap null, so that page
                                    // gets no thumbnail and no tap action.
                                    if (localPath != null && localPath.length() > 0) {
                                        // A stored path whose file no longer exists falls back to
                                        // grabbing a frame from the video itself.
                                        if (new File(localPath).exists()) {
                                            bitmap = BitmapFactory.decodeFile(localPath);
                                        } else {
                                            bitmap = getVideoThumbnailUrl(imageIcon.url);
                                        }
                                    }
                                } else {
                                    bitmap = getVideoThumbnailUrl(imageIcon.url);
                                }
                                // When no thumbnail could be produced, the page stays blank and is
                                // not clickable.
                                if (bitmap != null) {
                                    final Bitmap finalBitmap = bitmap;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The play icon is drawn centred over the thumbnail so
                                            // the page reads as a video.
                                            imageView.setImageBitmap(ImageUtil.createWaterMaskCenter(
                                                    ImageIconDetailActivity.this,
                                                    finalBitmap,
                                                    BitmapFactory.decodeResource(getResources(), R.mipmap.video_play)
                                            ));
                                            imageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(ImageIconDetailActivity.this, PlayVideoActiviy.class);
                                                    intent.putExtra("file_path", imageIcon.url);
                                                    intent.putExtra("from", "999");
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        };
                        ddzApplication.getPoolExecutor().execute(runnable);

                        if (imageIcon.url.equals(imageIconSelected.url))
                            flag = i;
                        // The view is added at once, before its bitmap arrives, so the page order
                        // follows the list order even though thumbnails finish at different times.
                        lstImageView.add(imageView);
                    } else if (!checkIsImage(imageIcon.url)) {
                        ImageView imageView = new ImageView(this);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // The extension is the text after the last dot, lower-cased: "plan.PDF"
                        // gives "pdf". A url with no dot makes lastIndexOf return -1, so the whole
                        // url is used.
                        imageView.setImageDrawable(getResources().getDrawable(DDZTypes.getExtIc(imageIcon.url.substring(imageIcon.url.lastIndexOf(".") + 1, imageIcon.url.length()).toLowerCase())));
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DDZReadFiles ddzReadFiles = new DDZReadFiles();
                                ddzReadFiles.showAttachment(ImageIconDetailActivity.this,
                                        imageIcon.url.substring(imageIcon.url.lastIndexOf(".") + 1, imageIcon.url.length()).toLowerCase(),
                                        imageIcon.url, imageIcon.name);
                            }
                        });
                        if (imageIcon.url.equals(imageIconSelected.url))
                            flag = i;

                        lstImageView.add(imageView);
                    } else {
                        // PhotoView adds pinch-zoom to image pages; the other page types use a
                        // plain ImageView.
                        PhotoView imageView = new PhotoView(this);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // xUtils loads the URL asynchronously into the view with FIT_CENTER
                        // scaling.
                        x.image().bind(
                                imageView,
                                imageIcon.url,
                                new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build());
                        if (imageIcon.url.equals(imageIconSelected.url))
                            flag = i;
                        imageView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                Toast.makeText(ImageIconDetailActivity.this, "正在保存...", Toast.LENGTH_SHORT).show();
                                ImageUtils.saveBitmapFromUrl(ImageIconDetailActivity.this, imageIcon.url, handler, "其他");
                                // Returning false leaves the long press unconsumed.
                                return false;
                            }
                        });
                        lstImageView.add(imageView);
                    }
                }
            }
            // Called once, after all pages are added, so the pager sees the whole list in one
            // update.
            imageIconDetailAdapter.notifyDataSetChanged();
        }
        // Runs even when the extras were missing, in which case it falls back to page 0.
        vp_image.setCurrentItem(flag);
    }

    /**
     * Case-insensitive match of the text after the last dot against five image extensions: "a.JPG"
     * is true, while "photo" (no dot) compares the whole name and is false.
     */
    private boolean checkIsImage(String fileName) {
        String itemExt = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());

        String[] arrayIm = new String[]{
                "jpg", "png", "jpeg", "gif", "bmp"
        };
        for (int i = 0; i < arrayIm.length; i++) {
            if (itemExt.toLowerCase().equals(arrayIm[i]))
                return true;
        }
        return false;
    }

    /**
     * Same extension rule as checkIsImage, limited to mp4 and 3gp: "clip.MP4" is true.
     */
    private boolean checkIsVideoFile(String fileName) {
        String itemExt = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());

        String[] arrayIm = new String[]{
                "mp4", "3gp",
        };
        for (int i = 0; i < arrayIm.length; i++) {
            if (itemExt.toLowerCase().equals(arrayIm[i]))
                return true;
        }
        return false;
    }

    /**
     * 获取视频封面的方法
     *
     * @param url 视频地址
     * @return Bitmap 获取的封面图
     */
    public static Bitmap getVideoThumbnailUrl(String url) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // The overload that takes a header map accepts a remote URL as the data source;
                // here the map is empty.
                retriever.setDataSource(url, new HashMap<String, String>());
                // Asks for the frame at 1 ms, which is 1000 microseconds; with the default option
                // the retriever returns a sync frame near that time.
                return retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(1));
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // release runs on both the success and the failure path, freeing the retriever's
                // resources.
                retriever.release();
            }
            return null;
        } catch (Throwable throwable) {
            // Any other throwable is rethrown unchanged; sneakyThrow's return type only lets the
            // call be written as a throw statement.
            throw sneakyThrow(throwable);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An IllegalArgumentException during touch handling is reported as an unconsumed event
        // instead of propagating.
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception during dispatch is logged, and the event is reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased type parameter is unchecked, so no ClassCastException occurs and
        // the original throwable propagates as is.
        throw (T) thrown;
    }
}
