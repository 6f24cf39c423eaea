/*
 * Lets the user pick a source for files to attach and returns the picked paths to the calling
 * screen. The sources are a project album, the system album, the camera, video recording, voice
 * recording and a document picker. The "TYPE" extra decides which of the six options appear: -1
 * shows all of them, 101 shows the first three, and other non-zero ids ask the server which to
 * show. Results arrive either in onActivityResult or through callbacks set on the shared
 * SendPicturesManager. Each result is added to lstImageIcon as an ImageIcon, and returnData then
 * hands the list back and closes the screen.
 */
package com.landavel.bts_sjb.ui.form;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.multiselectimage.MultiImageSelector;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.google.gson.Gson;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.interfaces.IsendPictures;
import com.landavel.bts_sjb.business.interfaces.SendPicturesManager;
import com.landavel.bts_sjb.business.jasondata.AppUploadParamGet;
import com.landavel.bts_sjb.business.jasondata.AppUploadParamSend;
import com.landavel.bts_sjb.business.util.AudioRecoderUtils;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：选择要上传的文件类型
 */
public class FileTypeSelectActivity extends DDZTitleActivity {
    /**
     * Upload type read from the "TYPE" extra. 0 means unknown, -1 means show everything, 101 means
     * show the three picture sources, and any other value is sent to the server as the config id.
     */
    private int paramId;
    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on these values to
     * tell which picker answered.
     */
    private final int OP_1 = 1;
    private final int OP_2 = 2;
    private final int OP_3 = 3;
    private final int OP_4 = 4;
    private final int OP_5 = 5;
    private final int OP_6 = 6;

    /**
     * Row holding the six options. It is hidden as soon as one option is tapped.
     */
    @ViewInject(R.id.ll_op)
    LinearLayout ll_op;

    /**
     * Each option starts hidden and is made visible by initData or getParam. xUtils injects these
     * views in onCreate.
     */
    @ViewInject(R.id.tv_op1)
    TextView tv_op1;
    @ViewInject(R.id.tv_op2)
    TextView tv_op2;
    @ViewInject(R.id.tv_op3)
    TextView tv_op3;
    @ViewInject(R.id.tv_op4)
    TextView tv_op4;
    @ViewInject(R.id.tv_op5)
    TextView tv_op5;
    @ViewInject(R.id.tv_op6)
    TextView tv_op6;

    /**
     * Stopped in onDestroy when it is non-null.
     */
    LocationClient mLocClient;
    /**
     * On each location fix it copies the fix's address string into address.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private String address = "";
    /**
     * Static, so it is shared across instances; onDestroy resets it to null.
     */
    static BDLocation lastLocation;

    /**
     * 录音
     */
    private AudioRecoderUtils mAudioRecoderUtils;
    /**
     * Points at the volume image in the dialog opened by op5, reassigned each time that dialog
     * opens. setDialogImage swaps its background as the recording level changes.
     */
    private ImageView iv_show_detail;

    /**
     * Path of the last voice recording, filled by the onStop listener set in initVoice. Empty
     * means nothing has been recorded yet.
     */
    private String mfilePath;
    /**
     * Play button for the last recording. The handler animates its image while playback runs.
     */
    private ImageView iv_record_finish;
    /**
     * Request code for the RECORD_AUDIO request. onRequestPermissionsResult does nothing for this
     * code, so recording only starts on a later press once checkPermission succeeds.
     */
    private static final int REQUEST_PERMISSION = 112;
    /**
     * Drives the playback animation. It is nulled after cancel because a cancelled java.util.Timer
     * cannot take new tasks.
     */
    private Timer mTimer;
    /**
     * Tick counter; its value modulo 3 picks the animation frame.
     */
    private int mTimeCount;
    /**
     * True only between an ACTION_DOWN that really started recording and the next ACTION_UP.
     */
    private boolean mRecording;
    // 883：播放开始/结束；555：切换播放动画帧
    private Handler handler = new Handler() {
        // A 883 message with arg1 1 starts a 500 ms ticker that first fires at once. Starting from
        // 3, the counter goes 4, 5, 6…, so the frames run 1, 2, 0, 1, 2, 0… A 883 message with any
        // other arg1 stops the ticker and posts 555 with 9, and that value reaches the default
        // branch, which shows the idle icon.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 883) {
                if (msg.arg1 == 1) {
                    mTimeCount = 3;
                    // Creates a timer only when none exists, so a second start reuses the running
                    // timer.
                    if (mTimer == null) {
                        mTimer = new Timer();
                    }
                    // The task runs on the timer's own thread, so it posts a message to this
                    // handler instead of touching views.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mTimeCount++;
                            Message msg = Message.obtain();
                            msg.what = 555;
                            msg.arg1 = mTimeCount % 3;
                            handler.sendMessage(msg);
                        }
                    }, 0, 500);
                } else {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    // The value 9 matches no frame case, which restores the static finish icon.
                    Message message = Message.obtain();
                    message.what = 555;
                    message.arg1 = 9;
                    handler.sendMessage(message);
                }
            } else if (msg.what == 555) {
                // arg1 values 0–2 pick one of three frames; anything else shows the idle icon.
                switch (msg.arg1) {
                    case 0:
                        iv_record_finish.setImageDrawable(getResources().getDrawable(R.drawable.ic_record_finish0));
                        break;
                    case 1:
                        iv_record_finish.setImageDrawable(getResources().getDrawable(R.drawable.ic_record_finish1));

                        break;
                    case 2:
                        iv_record_finish.setImageDrawable(getResources().getDrawable(R.drawable.ic_record_finish2));
                        break;
                    default:
                        iv_record_finish.setImageDrawable(getResources().getDrawable(R.drawable.ic_record_finish));
                        break;
                }
            }
        }
    };
    private ArrayList<ImageIcon> lstImageIcon = new ArrayList<ImageIcon>();
    private SendPicturesManager manager = SendPicturesManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be injected before initData, because initData changes their visibility.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_type_select);
        x.view().inject(this);


        initData();
    }

    private void initData() {
        // With no "TYPE" extra the default is 0, so only the "unknown type" toast shows and every
        // option stays hidden.
        paramId = getIntent().getIntExtra("TYPE", 0);

        if (paramId == 0) {
            ToastUtils.makeText(this, "未知的文件上传类型");
        } else if (paramId == -1) {
            //显示全部
            tv_op1.setVisibility(View.VISIBLE);
            tv_op2.setVisibility(View.VISIBLE);
            tv_op3.setVisibility(View.VISIBLE);
            tv_op4.setVisibility(View.VISIBLE);
            // initVoice must run before the voice option can be used, since op5's touch handler
            // calls mAudioRecoderUtils.startRecord.
            initVoice();
            tv_op5.setVisibility(View.VISIBLE);
            tv_op6.setVisibility(View.VISIBLE);
        } else if (paramId == 101) {
            // Type 101 offers only the project album, the system album and the camera.
            tv_op1.setVisibility(View.VISIBLE);
            tv_op2.setVisibility(View.VISIBLE);
            tv_op3.setVisibility(View.VISIBLE);
        } else {
            //获取后台配置
            getParam();
        }
    }

    /**
     * xUtils binds all six options to this method. Hiding ll_op first keeps a second option from
     * being started while the first flow is running.
     */
    @Event({R.id.tv_op1, R.id.tv_op2, R.id.tv_op3, R.id.tv_op4, R.id.tv_op5, R.id.tv_op6})
    private void onClick(View view) {
        ll_op.setVisibility(View.INVISIBLE);
        switch (view.getId()) {
            case R.id.tv_op1:
                op1();
                break;
            case R.id.tv_op2:
                op2();
                break;
            case R.id.tv_op3:
                op3();
                break;
            case R.id.tv_op4:
                op4();
                break;
            case R.id.tv_op5:
                op5();
                break;
            case R.id.tv_op6:
                op6();
                break;
        }
    }

    /**
     * 获取后台配置
     */
    private void getParam() {
        // Sends the account id and paramId to "/param/getappuploadparam" on the enterprise URL.
        // When rc is 0, each option whose flag is exactly 1 is shown and the rest stay hidden. Any
        // other rc shows the server's reason in a toast, and the screen stays with no options.
        AppUploadParamSend send = new AppUploadParamSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = paramId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/param/getappuploadparam", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String reBack) {
                AppUploadParamGet appUploadParamGet = new Gson().fromJson(reBack, AppUploadParamGet.class);
                if (appUploadParamGet.rc == 0) {
                    if (appUploadParamGet.paramValue.projectAlbum == 1) {
                        tv_op1.setVisibility(View.VISIBLE);
                    }
                    if (appUploadParamGet.paramValue.systemAlbum == 1) {
                        tv_op2.setVisibility(View.VISIBLE);
                    }
                    if (appUploadParamGet.paramValue.photograph == 1) {
                        tv_op3.setVisibility(View.VISIBLE);
                    }
                    if (appUploadParamGet.paramValue.videoFile == 1) {
                        tv_op4.setVisibility(View.VISIBLE);
                    }
                    if (appUploadParamGet.paramValue.voiceFile == 1) {
                        // Same order as in the -1 branch: the recorder is set up before the voice
                        // option becomes visible.
                        initVoice();
                        tv_op5.setVisibility(View.VISIBLE);
                    }
                    if (appUploadParamGet.paramValue.systemFile == 1) {
                        tv_op6.setVisibility(View.VISIBLE);
                    }

                } else {
                    ToastUtils.makeText(FileTypeSelectActivity.this, DDZResponseUtils.GetReCode(appUploadParamGet));
                }
            }
        });
    }

    /**
     * 工地相册
     */
    private void op1() {
        // Opens the local picture manager and tells it which screen asked. Picks can come back
        // through the callback below or through onActivityResult with OP_1. Both paths append to
        // lstImageIcon and call returnData.
        Intent intent1 = new Intent(this, LocalPicManagerActivity.class);
        intent1.putExtra("PIC_FROM", this.getClass().getSimpleName());
        startActivityForResult(intent1, OP_1);
        //点击发送之后会有如下回调
        manager.setIsendPictures(new IsendPictures() {
            @Override
            public void sendPictures(ArrayList<String> stringArrayList) {

                // Every selected path becomes one deletable entry with an empty tag.
                for (String urlPath : stringArrayList) {
                    ImageIcon imageIcon = new ImageIcon();
                    imageIcon.url = urlPath;
                    imageIcon.tag = "";
                    imageIcon.showDelete = true;
                    lstImageIcon.add(imageIcon);
                }
                returnData();
            }

            @Override
            public void sendVideo(String videoPath) {
            }

            @Override
            public void sendCool(float value1, EditText cooltext) {
            }
        });


    }

    /**
     * 系统相册
     */
    private void op2() {
        // Multi-select picker from the system album with the camera tile turned off. Its paths
        // come back under "select_result" in the OP_2 case.
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(false);
        //多选
        selector.multi();
        selector.start(this, OP_2);
    }

    /**
     * 拍照
     */
    private void op3() {
        primissionAsk();
    }

    /**
     * Without CAMERA permission it shows a dialog whose single button requests it with code 1, and
     * onRequestPermissionsResult then continues. With the permission it opens Camera2Activity at
     * once, passing on this screen's "CAMERA_TEMPLATE_TYPE" (default 0).
     */
    private void primissionAsk() {
        Log.e("权限判断", "开始");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(FileTypeSelectActivity.this)
                    .setMessage("为了保证应用正常运行，需要内存卡访问权限以及位置信息获取权限！")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(FileTypeSelectActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                        }
                    })
                    .show();
        } else {
            Intent intent = new Intent(this, Camera2Activity.class);
            intent.putExtra("CAMERA_TEMPLATE_TYPE", getIntent().getIntExtra("CAMERA_TEMPLATE_TYPE", 0));
            startActivityForResult(intent, OP_3);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only code 1, the camera request. Granting opens the camera exactly as
        // primissionAsk does. Denying closes this screen and ends the whole process with
        // System.exit.
        switch (requestCode) {
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, Camera2Activity.class);
                    intent.putExtra("CAMERA_TEMPLATE_TYPE", getIntent().getIntExtra("CAMERA_TEMPLATE_TYPE", 0));
                    startActivityForResult(intent, OP_3);
                } else {
                    finish();
                    System.exit(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 录像
     */
    private void op4() {
        // Passes on the entries collected so far, but only when there are some. The OP_4 case in
        // onActivityResult does nothing, so the recorded video reaches the caller only through the
        // sendVideo callback set below.
        Intent i = new Intent(this, MyRecordVideoActivity.class);
        i.putExtra("GALLERY_FILENAME", "CacheVideo");
        i.putExtra("VIDEO_FROM", "UPLOAD");
        if (lstImageIcon.size() > 0)
            i.putExtra("ALREADY_HAVEVIDEO", lstImageIcon);
        startActivityForResult(i, OP_4);

        //视频文件上传成功后
        manager.setIsendPictures(new IsendPictures() {
            @Override
            public void sendVideo(String videoPath) {
                // Adds the uploaded video path as one entry and returns at once.
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = videoPath;
                imageIcon.tag = "";
                imageIcon.showDelete = true;
                lstImageIcon.add(imageIcon);
                returnData();

            }

            @Override
            public void sendPictures(ArrayList<String> stringArrayList) {

            }

            @Override
            public void sendCool(float value1, EditText cooltext) {

            }
        });

    }

    /**
     * 语音
     */
    private void op5() {
        // Opens a bottom dialog with record, play, cancel and confirm controls. The iv_show_detail
        // and iv_record_finish fields are pointed at this dialog's views, which the handler and
        // setDialogImage then update.
        final View view = View.inflate(this, R.layout.view_record_buttom, null);
        final BuildBean buildBean = DialogUIUtils.showCustomBottomAlert(this, view);
        buildBean.show();
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        final TextView tv_record = (TextView) view.findViewById(R.id.tv_record);
        final RelativeLayout rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        iv_show_detail = (ImageView) view.findViewById(R.id.iv_show_detail);
        final ImageView iv_show = (ImageView) view.findViewById(R.id.iv_show);
        iv_record_finish = (ImageView) view.findViewById(R.id.iv_record_finish);

        iv_record_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the last recording if there is one. The three player callbacks post 883
                // messages that start or stop the play-button animation.
                if (!TextUtils.isEmpty(mfilePath)) {

                    mAudioRecoderUtils = AudioRecoderUtils.getInstance();
                    //回调接口
                    mAudioRecoderUtils.setPlayerListener(new AudioRecoderUtils.OnPlayerListener() {
                        @Override
                        public void startPlayer() {
                            Log.e("DDZTAG", "startPlayer:开始播放了");
                            Message message = Message.obtain();
                            message.what = 883;
                            message.arg1 = 1;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void stopPlayer() {
                            Log.e("DDZTAG", "startPlayer:停止播放了");
                            Message message1 = Message.obtain();
                            message1.what = 883;
                            message1.arg1 = 0;
                            handler.sendMessage(message1);
                        }

                        @Override
                        public void onException() {
                            Log.e("DDZTAG", "startPlayer:播放出异常了");
                            Message message1 = Message.obtain();
                            message1.what = 883;
                            message1.arg1 = 0;
                            handler.sendMessage(message1);
                        }
                    });

                    mAudioRecoderUtils.openPlayer(mfilePath);
                    // The completion listener is attached after openPlayer, which means
                    // getMediaPlayer must return a player once openPlayer has run.
                    mAudioRecoderUtils.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mAudioRecoderUtils.stopPlayer();
                        }
                    });
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUIUtils.dismiss(buildBean);
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes in every case. With no recording the screen simply stays open,
                // and nothing is returned.
                DialogUIUtils.dismiss(buildBean);
                if (TextUtils.isEmpty(mfilePath)) {
                    return;
                }
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = mfilePath;
                imageIcon.tag = "";
                imageIcon.ext = "wav";
                imageIcon.showDelete = true;
                lstImageIcon.add(imageIcon);
                returnData();
            }
        });
        // Press-and-hold recording. Returning true for every event consumes ACTION_DOWN, which
        // Android needs in order to deliver the matching ACTION_UP here.
        rl_bottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (checkPermission()) {
                            tv_record.setText("松开保存");
                            mAudioRecoderUtils.startRecord();
                            mRecording = true;
                            iv_record_finish.setVisibility(View.GONE);
                            iv_show.setVisibility(View.VISIBLE);
                            iv_show_detail.setVisibility(View.VISIBLE);
                        } else {
                            // Without RECORD_AUDIO permission the press only asks for it;
                            // mRecording stays false, so the matching release does nothing.
                            requestPermission();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!mRecording) {
                            break;
                        }
                        mRecording = false;
                        iv_record_finish.setVisibility(View.VISIBLE);
                        iv_show.setVisibility(View.GONE);
                        iv_show_detail.setVisibility(View.GONE);

                        // Stops recording. The entry below takes its url from mfilePath, which the
                        // onStop listener from initVoice fills.
                        mAudioRecoderUtils.stopRecord();

                        tv_record.setText("按住说话");
                        DialogUIUtils.dismiss(buildBean);
                        ImageIcon imageIcon = new ImageIcon();
                        // Voice entries are tagged with the "wav" extension; picture entries leave
                        // ext unset.
                        imageIcon.url = mfilePath;
                        imageIcon.tag = "";
                        imageIcon.ext = "wav";
                        imageIcon.showDelete = true;
                        lstImageIcon.add(imageIcon);
                        returnData();
                        break;

                }


                return true;
            }
        });

    }

    /**
     * 其他
     */
    private void op6() {

        // Picks up to 9 text, Word, Excel, PowerPoint or PDF files. The paths come back under
        // "paths" in the OP_6 case.
        new LFilePicker()
                .withMaxNum(9)
                .withTitle("文件选择")
                .withFileFilter(new String[]{"txt", "doc", "docx", "xls","xlsx", "ppt", "pptx", "pdf"})
                .withActivity(this)
                .withRequestCode(OP_6)
                .start();

    }

    /**
     * Both are set by getOutputMediaFileUri.
     */
    private File mediaFile;
    private String cameraPath = null;

    /**
     * Creates the directory if needed and returns null when it cannot be made. It builds an "IMG_"
     * plus yyyyMMdd_HHmmss plus ".jpg" file path in that directory and keeps it in mediaFile and
     * cameraPath. On Android N and later the file is exposed through a FileProvider content URI;
     * on older versions a plain file URI is used.
     */
    protected Uri getOutputMediaFileUri(String directory) {
        File dir = new File(directory);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }

        String path = directory + File.separator + "IMG_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        mediaFile = new File(path);
        cameraPath = mediaFile.getAbsolutePath();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(this, "com.landavel.bts_sjb.bobo", mediaFile);
        } else {
            return Uri.fromFile(mediaFile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK closes the screen without calling setResult, so the caller gets
        // the activity's default canceled result.
        if (resultCode != RESULT_OK) {
            finish();
        } else {
            switch (requestCode) {
                case OP_1:
                    // LocalPicManagerActivity and MultiImageSelector both return their paths under
                    // "select_result".
                    ArrayList<String> paths1 = data.getStringArrayListExtra("select_result");
                    for (String string : paths1) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.url = string;
                        imageIcon.tag = "";
                        imageIcon.showDelete = true;
                        lstImageIcon.add(imageIcon);
                    }
                    returnData();
                    break;
                case OP_2:
                    ArrayList<String> paths2 = data.getStringArrayListExtra("select_result");
                    for (String string : paths2) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.url = string;
                        imageIcon.tag = "";
                        imageIcon.showDelete = true;
                        lstImageIcon.add(imageIcon);
                    }
                    returnData();
                    break;
                case OP_3:
                    // Camera2Activity returns one path under "file".
                    String file = data.getStringExtra("file");

                    ImageIcon imageIcon2 = new ImageIcon();
                    imageIcon2.url = file;
                    imageIcon2.tag = "";
                    imageIcon2.showDelete = true;
                    lstImageIcon.add(imageIcon2);
                    returnData();
                    break;
                // Video paths arrive through the IsendPictures callback set in op4, not here.
                case OP_4:

                    break;
                case OP_5:
                    break;
                case OP_6:
                    // When "paths" is null nothing is returned and the screen stays open.
                    List<String> paths3 = data.getStringArrayListExtra("paths");
                    if (paths3 != null) {
                        for (String string : paths3) {
                            ImageIcon imageIcon = new ImageIcon();
                            imageIcon.url = string;
                            // The extension is the text after the last dot, so "plan.docx" gives
                            // "docx". A name with no dot gives index -1 + 1 = 0, and the whole
                            // name becomes the extension.
                            imageIcon.ext = string.substring(string.lastIndexOf(".") + 1);
                            // The icon resource is looked up from the extension.
                            imageIcon.icRes = DDZTypes.getExtIc(imageIcon.ext);
                            imageIcon.showDelete = true;
                            lstImageIcon.add(imageIcon);
                        }
                        returnData();
                    }
                    break;
                default:
                    // An unrecognised request code closes the screen.
                    finish();
                    break;
            }
        }
    }

    private void initVoice() {
        // Sets up the recorder before any recording can start. Level updates drive setDialogImage,
        // and onStop keeps the saved file path in mfilePath for playback and return.
        mAudioRecoderUtils = AudioRecoderUtils.getInstance();
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            @Override
            public void onUpdate(double db, long time) {
                setDialogImage(db);
            }

            @Override
            public void onStop(String filePath) {
                mfilePath = filePath;
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Stops the location client only when one has been set.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        lastLocation = null;
        super.onDestroy();
    }

    /**
     * Sends the whole list back as the "PARCELABLE" extra with RESULT_OK and finishes.
     * overridePendingTransition(0, 0) turns off the exit animation.
     */
    private void returnData() {
        Intent intent = new Intent();
        intent.putExtra("PARCELABLE", lstImageIcon);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Copies each fix's address string into address and ignores points of interest.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            address = location.getAddrStr();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Maps the level in x to seven images in bands of about 10, so 45 shows ic_v4 and 75 shows
     * ic_v7. Values of 0 or less, and the exact boundaries 20, 30, 40, 50, 60 and 70, match no
     * branch and leave the previous image in place.
     */
    public void setDialogImage(double x) {
        if (x < 20 && x > 0) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v1);
        } else if (x > 20 && x < 30) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v2);
        } else if (x > 30 && x < 40) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v3);
        } else if (x > 40 && x < 50) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v4);
        } else if (x > 50 && x < 60) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v5);
        } else if (x > 60 && x < 70) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v6);
        } else if (x > 70) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v7);
        }
    }

    /**
     * Reads the current RECORD_AUDIO grant through the application context.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Uses REQUEST_PERMISSION (112) as the request code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION);
    }

}
