/*
 * Shows the images and videos stored in one gallery folder on external storage as a grid, with
 * three fixed leading cells that open the camera, a video recorder and a multi-image picker.
 * onCreate reads the folder name from the intent, wires the views, starts a location client whose
 * listener keeps the latest street address, and requests an enterprise logo. onResume rebuilds the
 * folder path and file list and binds the adapter, so every return to this screen rescans the
 * disk. Camera shots land in a Cache folder and are watermarked on a background thread before the
 * list reloads, while picked images are copied into the folder and appended.
 */
package com.landavel.bts_sjb.ui.form;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.multiselectimage.MultiImageSelector;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.EmployeeLogoGet;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.ImageUtil;
import com.landavel.bts_sjb.business.util.ImageUtils;
import com.landavel.bts_sjb.business.util.LoadingUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LocalPicOperateActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.fl_edit_right)
    FrameLayout fl_edit_right;
    @ViewInject(R.id.gv_merry)
    GridView gv_merry;
    PictureAdapter adapter;
    /**
     * Folder name taken from the GALLERY_FILENAME extra; when it is absent the title and edit
     * button are left unset and paths end in "null".
     */
    String fileName;
    /**
     * Absolute gallery folder, rebuilt in onResume; it is both the root that refreshFileList scans
     * and the destination for copied picks.
     */
    String filePath;
    /**
     * Staging folder for camera output, a sibling of filePath, so a raw capture is not listed by
     * refreshFileList(filePath) until the watermark step reloads the list.
     */
    String fileCache;
    /**
     * Request codes compared against requestCode in onActivityResult to tell camera results from
     * picker results.
     */
    private static final int TAKE_PICTURE = 520;
    private final int PICK_PICTURE = 700;
    public static final String APP_SD_ROOT_DIR = "/landavel";
    private final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    public static int MAX_NUM = 3;
    /**
     * Media shown after the three fixed cells, so grid position p shows list entry p − 3; replaced
     * wholesale on each onResume.
     */
    ArrayList<ImageItem> list = new ArrayList<>();
    /**
     * Preferences file mapping a video path to the path of its saved thumbnail, read in getView
     * and passed to ImageUtils.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private LoadingUtil dialog;

    /**
     * Scratch value used only inside getView while checking for a cached thumbnail.
     */
    private String localPath = null;

    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    static BDLocation lastLocation = null;
    /**
     * Latest address from the location listener, never null; stays "" until the first fix arrives
     * and is stamped onto camera photos.
     */
    private String address = "";

    //水印相关
    private Bitmap logoBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_localpic_operate);
        sharedPreferences = getSharedPreferences("video_pic", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Injection must happen before initIntent, because initIntent calls initView, which sets
        // listeners on the injected fl_back and fl_edit_right views.
        x.view().inject(this);
        initIntent();
        // Created after initView has run; that is fine because the edit-button listener only reads
        // dialog when clicked.
        dialog=new LoadingUtil();



        //获取定位
        //声明LocationClient类

        mLocClient = new LocationClient(getApplicationContext());
        // The listener is registered before start so the first location result already reaches it.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        // Requests address results, which onReceiveLocation reads through getAddrStr for the
        // watermark text.
        option.setAddrType("all");

        mLocClient.setLocOption(option);
        if (null != mLocClient) {
            mLocClient.start();
        }

    }



    private void initIntent() {
        /**
         * 获取数据
         */
        Intent intent = getIntent();
        if (intent != null) {
            fileName = intent.getStringExtra("GALLERY_FILENAME");
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paths and list are rebuilt on every resume, so files added by the recorder, the select
        // screen or the picker appear when this screen returns; onActivityResult runs before
        // onResume, so its appended items are then replaced by the fresh scan.
        filePath = Environment.getExternalStorageDirectory() + APP_SD_ROOT_DIR + File.separator + fileName;
        fileCache = Environment.getExternalStorageDirectory() + APP_SD_ROOT_DIR + File.separator + "Cache";
        list=refreshFileList(filePath);
        adapter = new PictureAdapter();
        gv_merry.setAdapter(adapter);
        gv_merry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0–2 match the fixed icons drawn by the adapter; any other position p
                // selects list entry p − 3, e.g. position 5 is list[2].
                if (position == 0) {
                    goCamare();
                } else if (position == 1) {
                    goVideo();
                } else if (position == 2) {
                    pickImage();
                } else {
                    ArrayList<String> mReList = new ArrayList<>();

                    // Anything that is not an image here is a video, since refreshFileList only
                    // collects those two kinds.
                    if (!checkIsImageFile(list.get(position - 3).path)) {// 不是图片
                        /**
                         *   跳转播放视频
                         */
                        startActivity(new Intent(LocalPicOperateActivity.this, PlayVideoActiviy.class).
                                putExtra("file_path", list.get(position - 3).path).putExtra("from", "999"));

                    } else {// 图片
                        // The pager receives only image paths, so its index differs from the grid
                        // index: with list = [video, imgA, imgB], tapping position 5 gives mReList
                        // = [imgA, imgB] and idxCount = 1.
                        for (int i = 0; i < list.size(); i++) {
                            if (checkIsImageFile(list.get(i).path)) {
                                mReList.add(list.get(i).path);
                            }
                        }
                        String filename = list.get(position - 3).path;
                        int idxCount = 0;
                        // The loop does not break, so if a path appears twice the last matching
                        // index is used.
                        for (int i = 0; i < mReList.size(); i++) {
                            String b = mReList.get(i);
                            if (b.equals(filename)) {
                                idxCount = i;
                            }
                        }
                        ImagePagerActivity.startImagePagerActivity(LocalPicOperateActivity.this, mReList, idxCount, null);
                    }
                }
            }
        });


    }



    @Override
    protected void onPause() {
        // Location updates stop while the screen is hidden and restart only when a new
        // LocationClient is started, which happens in onCreate.
        if (null != mLocClient) {
            mLocClient.stop();
        }
        super.onPause();

        lastLocation = null;
        // Dismisses the loading dialog shown before the select screen was launched, since
        // launching it pauses this activity.
        dialog.hideDialog();

    }

    @Override
    protected void onDestroy() {
        if (null != mLocClient) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    private void initView() {
        fl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The edit button is only active when a folder name was supplied, because the select
        // screen needs it.
        if (fileName != null) {
            tv_title.setText(fileName);
            fl_edit_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // The loading dialog stays up until onPause hides it as the select screen
                    // takes over.
                    dialog.showDialog(LocalPicOperateActivity.this,R.layout.loading_process_dialog_bg);

                    Intent intent = new Intent(LocalPicOperateActivity.this, LocalPicSelectActivity.class);
                    intent.putExtra("GALLERY_FILENAME", fileName);
                    startActivity(intent);
                }
            });
        }

        // The logo is requested once per onCreate, so it is usually loaded before the first photo
        // is taken.
        getEmployeeLogo();
    }

    private void goVideo() {
        Intent intent = new Intent(this, MyRecordVideoActivity.class);
        // The recorder receives the folder name; its output shows up through the rescan in
        // onResume.
        intent.putExtra("GALLERY_FILENAME", fileName);
        startActivity(intent);
    }

    private void goCamare() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getOutputMediaFileUri also stores the target file in cameraPath, which addPhotoWarkMark
        // later reads; if the Cache folder cannot be created it returns null and cameraPath keeps
        // its old value.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri(fileCache));
        startActivityForResult(intent, TAKE_PICTURE);
    }

    private void pickImage() {
        // On API 16 and above, read access is checked first; when it is missing the picker is not
        // opened on this tap, and a later tap opens it once access is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                        REQUEST_STORAGE_READ_ACCESS_PERMISSION);
            } else {
                // Opens the picker in multi-select mode without its own camera tile; selections
                // come back to onActivityResult under PICK_PICTURE.
                MultiImageSelector selector = MultiImageSelector.create(this);
                selector.showCamera(false);
                selector.multi();
                selector.start(this, PICK_PICTURE);
            }
        } else {
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(false);
            selector.multi();
            selector.start(this, PICK_PICTURE);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // The rationale dialog appears only when the system says one should be shown; choosing
        // cancel requests nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(LocalPicOperateActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                // A storage grant needs no action here, and the request is consumed without
                // reaching the superclass.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    //复制单个文件
    public void copyFile(String oldPath, String newPath) {
        // Copies the file in 1444-byte chunks, printing the running total after each chunk: a
        // 3000-byte file prints 1444, 2888, 3000.
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            // A missing source is skipped silently, and any I/O error is only logged, so
            // onActivityResult still adds an item for the destination path either way.
            if (oldfile.exists()) { //文件存在时


                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }

    private String timeStamp;
    private File mediaFile;

    /**
     * Create a file Uri for saving an image or video
     */
    protected Uri getOutputMediaFileUri(String filePath) {
        File mediaStorageDir = new File(filePath);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Names have one-second resolution, so two captures within the same second get the same
        // file name.
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        mediaFile = new File(filePath + File.separator + "IMG_" + timeStamp + ".jpg");
        cameraPath = mediaFile.getAbsolutePath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(LocalPicOperateActivity.this, "com.landavel.bts_sjb.bobo", mediaFile);
        } else {
            return Uri.fromFile(mediaFile);
        }
    }

    protected String getOutputMediaFileString() {
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        mediaFile = new File(filePath + File.separator + "IMG_" + timeStamp + ".jpg");
        cameraPath = mediaFile.getAbsolutePath();
        return cameraPath;
    }
    /**
     * Builds the copy destination inside the gallery folder keeping the source's name, e.g.
     * /sdcard/DCIM/a.jpg becomes filePath/a.jpg; two sources with the same name map to the same
     * destination.
     */
    protected String getOutputMediaFileString(String fileStr) {
        File tempFile=new File(fileStr);
        mediaFile = new File(filePath + File.separator + tempFile.getName());
        cameraPath = mediaFile.getAbsolutePath();
        return cameraPath;
    }
    /**
     * 刷新文件列表
     */
    public ArrayList<ImageItem> refreshFileList(String strPath) {
        ArrayList<ImageItem> mList = new ArrayList<>();
        File dir = new File(strPath);
        File[] files = dir.listFiles();
        // The method returns an empty list when the folder is missing or
        // unreadable. Callers in onResume and addPhotoWarkMark use the result directly.
        if (files == null)
            return mList;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) { // 判断是文件还是文件夹
                refreshFileList(files[i].getAbsolutePath()); // 获取文件绝对路径
            } else {
                // The image and video extension sets do not overlap, so each file is added at most
                // once.
                if (checkIsImageFile(files[i].getAbsolutePath())) {
                    mList.add(new ImageItem(files[i].getAbsolutePath()));
                }
                if (checkIsVideoFile(files[i].getAbsolutePath())) {
                    mList.add(new ImageItem(files[i].getAbsolutePath()));
                }
            }
        }
        return mList;
    }

    private boolean checkIsImageFile(String fileName) {
        boolean isImageFile = false;
        // 获取扩展名
        String FileEnd = fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length()).toLowerCase();
        if (FileEnd.equals("jpg") || FileEnd.equals("png") || FileEnd.equals("gif")
                || FileEnd.equals("jpeg") || FileEnd.equals("bmp")) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }
    private boolean checkIsVideoFile(String fileName) {
        boolean isVideoFile = false;
        // Same extension rule as checkIsImageFile, accepting only mp4 and 3gp.
        String FileEnd = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        if (FileEnd.equals("mp4") || FileEnd.equals("3gp")) {
            isVideoFile = true;
        }
        else {
            isVideoFile = false;
        }
        return isVideoFile;
    }

    /**
     * Holds one absolute file path; the grid and click handler tell image from video by its
     * extension.
     */
    class ImageItem {
        String path;

        public ImageItem(String path) {
            this.path = path;
        }
    }

    /**
     * Absolute path of the most recent camera target, written by getOutputMediaFileUri and read by
     * the watermark task.
     */
    private String cameraPath = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {// -1
            if (requestCode == TAKE_PICTURE) {
                addPhotoWarkMark();
            } else if (requestCode == PICK_PICTURE) {
                dialog.showDialog(LocalPicOperateActivity.this,R.layout.loading_process_dialog_bg);
                // select_result is the key the multi-image selector uses for the chosen paths.
                ArrayList<String> resultList = data.getStringArrayListExtra("select_result");
                // 将选择的图片复制到应用程序的文件夹下，参数是：源地址字符串+目的地址字符串。
                // 源文件是用户选择的图片路径，目的文件是在应用程序文件夹下
                if(resultList!=null&&resultList.size()>0) {
                    for (String selectedPath : resultList) {
                        String desName=getOutputMediaFileString(selectedPath);
                        copyFile(selectedPath, desName);
                        ImageItem item = new ImageItem(desName);
                        // Items are appended directly so the grid updates at once; the onResume
                        // that follows replaces the list with a disk scan that includes the
                        // copies.
                        list.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
                dialog.hideDialog();
            }
        }
    }
  class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Three fixed cells always lead the grid, so an empty folder still shows camera, video
            // and album cells.
            return list.size() + 3;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Standard view-holder reuse: a recycled cell keeps its holder in the tag, so its
            // contents must be reset for each position.
            if (convertView == null) {
                convertView = View.inflate(LocalPicOperateActivity.this, R.layout.grid_item_picture, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.checkBox = (Button) convertView.findViewById(R.id.check);
                holder.rl_video_sign = (RelativeLayout) convertView.findViewById(R.id.rl_video_sign);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 如果是第一张添加照片的图片
            if (position == 0) {

                holder.iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_pickphotos_to_camera));
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else if (position == 1) {
                holder.iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_pickphotos_to_video));
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else if (position == 2) {
                holder.iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_pickphotos_to_album));
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else {

                final ImageItem item = list.get(position - 3);
                if (checkIsImageFile(item.path)){
                    Glide.with(LocalPicOperateActivity.this)
                            .load("file://" + item.path)
                            .into(holder.iv);
                    holder.rl_video_sign.setVisibility(View.GONE);
                }else {

                    double ptime = 0;
                    // Video length is read synchronously with MediaPlayer on each bind; if reading
                    // fails, ptime stays 0 and the label shows 0.00.
                    MediaPlayer mp = new MediaPlayer();
                    try {
                        mp.setDataSource(item.path);
                        mp.prepare();
                        ptime = mp.getDuration();//毫秒
                        ptime = mp.getDuration();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        mp.release();
                    }

                    holder.rl_video_sign.setVisibility(View.VISIBLE);
                    DecimalFormat format = new DecimalFormat("0.00");
                    String time = "0.00";
                    try {
                        // Shows seconds with two decimals rather than minutes and seconds, e.g.
                        // 65000 ms gives "65.00".
                        time = format.format(ptime / 1000.0);
                    } catch (Exception e) {
                    }
                    holder.tv_time.setText(time);

                    // The path tag lets the background thumbnail task check that a recycled cell
                    // still shows the same video before setting the bitmap.
                    holder.iv.setTag(item.path);
                    // A stored thumbnail that still exists is decoded on the main thread; if the
                    // file is gone, or no entry exists, a new thumbnail is made on the pool
                    // thread.
                    if (sharedPreferences.contains(item.path)) {
                        localPath = sharedPreferences.getString(item.path, null);
                        // An empty or null stored value loads nothing, so the cell keeps whatever
                        // drawable it had before.
                        if (localPath != null && localPath.length() > 0) {
                            File ff = new File(localPath);
                            if (ff.exists()) {
                                holder.iv.setImageBitmap(BitmapFactory.decodeFile(localPath));
                            } else {
                                final ViewHolder finalHolder = holder;
                                Runnable run = new Runnable() {
                                    @Override
                                    public void run() {
                                        // ImageUtils is given the same preferences before it is
                                        // asked for a thumbnail of the video.
                                        ImageUtils.setSharePreferences(sharedPreferences);
                                        final Bitmap bit = ImageUtils.getVideoThumbnail(item.path);
                                        if (bit != null) {
                                            LocalPicOperateActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Skips the bitmap when the cell has been rebound to
                                                    // another item while the thumbnail was being made.
                                                    if (finalHolder.iv.getTag().equals(item.path)) {
                                                        finalHolder.iv.setImageBitmap(bit);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                };
                                ddzApplication.getPoolExecutor().execute(run);
                            }
                        }
                    } else {
                        final ViewHolder finalHolder = holder;
                        Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                ImageUtils.setSharePreferences(sharedPreferences);
                                final Bitmap bit = ImageUtils.getVideoThumbnail(item.path);
                                if (bit != null) {
                                    LocalPicOperateActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (finalHolder.iv.getTag().equals(item.path)) {
                                                finalHolder.iv.setImageBitmap(bit);
                                            }
                                        }
                                    });
                                }
                            }
                        };
                        ddzApplication.getPoolExecutor().execute(run);
                    }
                }

            }

            return convertView;
        }
    }
    class ViewHolder {
        ImageView iv;
        Button checkBox;
        RelativeLayout rl_video_sign;
        TextView tv_time;

    }
    /***定位导航的监听函数 */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // getAddrStr can return null when no address is available, so it is normalized to ""
            // before the watermark uses it.
            address = location.getAddrStr();//获取详细地址信息
            if (address == null) {
                address = "";
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    //水印相关
    public void addPhotoWarkMark() {
        Observable.create(new ObservableOnSubscribe<ImageIcon>() {
            @Override
            public void subscribe(ObservableEmitter<ImageIcon> e) throws Exception {
                // Runs on a new thread using the camera target in cameraPath plus the current
                // address, logo and folder name; the returned ImageIcon itself is not read.
                ImageIcon iconsu= ImageUtil.bitmapWithWaterMarkLogo(LocalPicOperateActivity.this,cameraPath,address,logoBitmap,fileName);
                e.onNext(iconsu);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ImageIcon>() {
                    @Override
                    public void accept(ImageIcon result) throws Exception {
                        // Clearing and refilling keeps the same list object the adapter reads,
                        // then a fresh folder scan shows the new photo.
                        list.clear();
                        list.addAll(refreshFileList(filePath));
                        adapter.notifyDataSetChanged();
                    }
                });

    }

    //获取企业logo
    private void getEmployeeLogo() {
        // Posts the encrypted account id to /employee/getlogo on the enterprise server; only rc ==
        // 0 with a non-empty logoUrl leads to a download.
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/employee/getlogo", send.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String result) {

                        EmployeeLogoGet logoGet = new Gson().fromJson(result, EmployeeLogoGet.class);
                        if (logoGet.rc == 0) {
                            if (logoGet.logoUrl != null && logoGet.logoUrl.length() > 0) {
                                x.image().loadFile(logoGet.logoUrl, ImageOptions.DEFAULT, new Callback.CacheCallback<File>() {

                                    @Override
                                    public boolean onCache(File file) { // 得到缓存.
                                        // Returning true accepts the cached copy; with no cached
                                        // file it returns false and the load carries on to
                                        // onSuccess.
                                        if(file != null) {
                                            logoBitmap = BitmapFactory.decodeFile(file.getPath());
                                            return true;
                                        }else{
                                            return false;
                                        }
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        logoBitmap = BitmapFactory.decodeFile(file.getPath());
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {

                                    }

                                    @Override
                                    public void onCancelled(Callback.CancelledException cex) {

                                    }

                                    @Override
                                    public void onFinished() {
                                    }
                                });
                            }
                        }
                    }
                });
    }
}
