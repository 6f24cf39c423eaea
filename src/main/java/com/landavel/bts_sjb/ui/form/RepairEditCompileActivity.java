/*
 * Edits an existing repair record on an Android screen. It loads the record's detail and the list
 * of repair types from the enterprise server and fills the form. The user can change fields,
 * attach images or recorded audio, and pick assignees, products and extra contacts. Saving uploads
 * any new local attachments and then posts the edited record; the record can also be deleted.
 * onCreate injects views, reads the repair id and requests the types, then loadView builds
 * adapters and popups and starts the detail request, and loadEvent wires listeners onto those
 * popups. The lists lstPhoto, lstPortraitInfo, lstProduct and lstLinkman back the on-screen grids
 * and lists. Choices made in dialogs and child screens go straight into repairEditSend, which
 * saveRepair completes from the form fields.
 */
package com.landavel.bts_sjb.ui.form;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.ProductByBarcodeGet;
import com.landavel.bts_sjb.business.jasondata.ProductByBarcodeSend;
import com.landavel.bts_sjb.business.jasondata.RepairDelete;
import com.landavel.bts_sjb.business.jasondata.RepairDeleteSend;
import com.landavel.bts_sjb.business.jasondata.RepairDetailNew;
import com.landavel.bts_sjb.business.jasondata.RepairDetailSend;
import com.landavel.bts_sjb.business.jasondata.RepairEdit;
import com.landavel.bts_sjb.business.jasondata.RepairEditSend;
import com.landavel.bts_sjb.business.jasondata.RepairGetTypeList;
import com.landavel.bts_sjb.business.jasondata.RepairGetTypeListSend;
import com.landavel.bts_sjb.business.util.AudioRecoderUtils;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Relies on the inherited ddzCache for the encrypted account id, the enterprise server URL and the
 * current user's name and id, and on setTitleBarText for the title bar.
 */
public class RepairEditCompileActivity extends DDZTitleActivity {
    @ViewInject(R.id.after_addtel)
    ImageView after_addtel;
    @ViewInject(R.id.lecav_contractname)
    LineEditCommonATAView lecav_contractname;
    /**
     * popupWindow_float shows the add-product form held in pop_float, and popupWindow_float_2
     * shows the add-contact form held in pop_other_contact; loadView builds both before loadEvent
     * attaches their button listeners.
     */
    PopupWindow popupWindow_float;
    PopupWindow popupWindow_float_2;
    View pop_other_contact;
    View pop_float;
    /**
     * The contact fields come from pop_other_contact and the product fields from pop_float;
     * loadView looks them up, so they are null until it has run.
     */
    EditText et_people_name;
    EditText et_people_phone;
    EditText et_product_name;
    EditText et_product_bland;
    EditText et_product_model;
    @ViewInject(R.id.lecav_contractphone)
    LineEditCommonATAView lecav_contractphone;
    @ViewInject(R.id.lscav_salesman)
    LineShowCommonATAView lscav_salesman;
    @ViewInject(R.id.lecav_custaddr)
    LineEditCommonATAView lecav_custaddr;
    @ViewInject(R.id.lecav_cilent)
    LineEditCommonATAView lecav_cilent;
    @ViewInject(R.id.lecav_cilentTelNo)
    LineEditCommonATAView lecav_cilentTelNo;
    @ViewInject(R.id.lecav_factoryNo)
    LineEditCommonATAView lecav_factoryNo;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lecav_telNo)
    LineEditCommonATAView lecav_telNO;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.tv_sign)
    TextView tv_sign;
    @ViewInject(R.id.et_msgcontent)
    EditText et_msgcontent;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    /**
     * Grid adapter over lstPhoto; every change to lstPhoto is followed by notifyDataSetChanged on
     * it so the attachment grid matches the list.
     */
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    @ViewInject(R.id.tv_save)
    TextView tv_save;
    @ViewInject(R.id.lscav_sign_jinji)
    LineShowCommonATAView lscav_sign_jinji;
    @ViewInject(R.id.lscav_sign_guarantee)
    LineShowCommonATAView lscav_sign_guarantee;
    @ViewInject(R.id.lscav_source)
    LineShowCommonATAView lscav_source;
    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;
    @ViewInject(R.id.tv_code)
    EditText tv_code;
    @ViewInject(R.id.rl_code)
    RelativeLayout rl_code;
    /**
     * Looked up again each time the voice dialog opens; setDialogImage draws the recording level
     * into it, so it holds the view of the most recently opened dialog.
     */
    ImageView iv_show_detail;
    /**
     * Shared recorder/player obtained from AudioRecoderUtils.getInstance(); the same instance
     * records new clips and plays back mfilePath.
     */
    AudioRecoderUtils mAudioRecoderUtils;
    TextView tv_confirm_other_contact;
    TextView tv_confirm;
    @ViewInject(R.id.tv_delete)
    TextView tv_delete;
    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;
    @ViewInject(R.id.rsv_other_contact)
    RecycleSwipeView rsv_other_contact;
    /**
     * Adapter over lstLinkman; refreshOtherContactListview notifies it and resizes its list to fit
     * the rows.
     */
    CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman> linkmanCommonATAAdapter;
    @ViewInject(R.id.rsv_product)
    RecycleSwipeView rsv_product;
    /**
     * Adapter over lstProduct whose rows write barcode, remark and install time straight back into
     * lstProduct.
     */
    CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Product> productCommonATAAdapter;
    /**
     * Filled from the AFTER_CUSTOMER_REPAIRID extra, or -1 when it is absent, and sent unchanged
     * in the detail, edit and delete requests.
     */
    private long repairId;
    /**
     * Starts as the current user in loadView and is replaced by the record's salesman or by the
     * salesman picker's result; saveRepair sends whatever it holds.
     */
    private Long salesmanId;
    /**
     * Stays null unless the record has a named source or the source picker returns a selection.
     */
    private String sourceCode;

    /**
     * 拍照相关变量;
     */
    private ArrayList<String> lstPhotoPath;
    /**
     * Request codes tell the results of child screens apart in onActivityResult;
     * REQUEST_STORAGE_READ_ACCESS_PERMISSION identifies the storage permission request instead.
     */
    private static int REQUEST_CODE = 1;
    private static final int REQUEST_PHOTO_IMAGE = 2;
    private static int REQUEST_PRODUCT_CODE = 4;
    private static final int REQUEST_SALESMAN = 456;
    private static final int REQUEST_SOURCE = 567;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * 临时变量
     */
    RepairEditSend repairEditSend = new RepairEditSend();
    RepairDetailSend repairDetailSend = new RepairDetailSend();
    /**
     * Holds the attachments. An entry with a non-zero id already exists on the server, an entry
     * with a url and id 0 is a local file still to upload, and the isAddBtn entry is the add tile.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Holds the assigned users plus portraitInfoAdd as the add tile; saveRepair skips the tile
     * when collecting toUserIds.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    ArrayList<RepairEditSend.Repair.Product> lstProduct = new ArrayList<>();
    ArrayList<RepairEditSend.Repair.Linkman> lstLinkman = new ArrayList<>();
    /**
     * Single add-tile instance; RemovePortraitAdd and AddPortraitAdd find it with
     * List.contains/remove, which go through PortraitInfo.equals.
     */
    PortraitInfo portraitInfoAdd;
    /**
     * Install-time view of the product row whose date picker is open; the picker's save callback
     * writes into it.
     */
    private TextView tv_select_time;
    /**
     * Taken from the loaded record and passed to the product picker; they hold 0 and -1 until the
     * detail response arrives.
     */
    int custId = 0;
    int custType = -1;
    /**
     * Path of the last finished recording, set by the recorder's onStop; it is played back when
     * the voice dialog reopens and becomes the url of the new audio attachment.
     */
    private String mfilePath;
    public final int REQUEST_CODE_SCAN = 8;
    /**
     * Barcode field of the product row whose scan button was tapped; the scan result is written
     * into it on return.
     */
    private EditText et_select;

    private static final int REQUEST_NOTIFLY = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be injected before loadView uses them, repairId must be read
        // before loadView starts the detail request, and loadEvent needs the popups that loadView
        // creates.
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the form has editable
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_repairedit_compile);
        x.view().inject(this);
        loadIntent();
        initConfig();
        loadView();
        loadEvent();
    }

    /**
     * Fetches the repair types asynchronously from /repair/gettypelist and stores them in types
     * for getType and inputCustFrom. The detail request is sent later from loadView, but nothing
     * here forces the types reply to arrive first, and getType can only resolve a name once types
     * is filled.
     */
    public void initConfig() {
        RepairGetTypeListSend send = new RepairGetTypeListSend();
        send.userId = ddzCache.getAccountEncryId();
        String data = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(RepairEditCompileActivity.this, ddzCache.getEnterpriseUrl(), "/repair/gettypelist", data, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                RepairGetTypeList getTypeList = new Gson().fromJson(jsonData, RepairGetTypeList.class);
                // rc 0 marks success; any other code is turned into a message by DDZResponseUtils
                // and shown, and types keeps its previous contents.
                if (getTypeList.rc == 0) {
                    types = getTypeList.types;
                } else {
                    Toast.makeText(RepairEditCompileActivity.this, DDZResponseUtils.GetReCode(getTypeList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Wires the recorder, the two grids and the popup buttons. It must run after loadView, because
     * pop_float, pop_other_contact, et_product_name and tv_confirm are created there and would
     * still be null.
     */
    private void loadEvent() {
        mAudioRecoderUtils = AudioRecoderUtils.getInstance();
        // Level updates redraw the voice icon while recording; onStop records where the finished
        // clip was written.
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
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile opens the chooser; tapping a real attachment does nothing in
                // this listener.
                if (lstPhoto.get(position).isAddBtn) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RepairEditCompileActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    // Choice 0 opens the multi-image picker and choice 1 opens a bottom
                    // hold-to-talk recording dialog.
                    builder.setItems(new String[]{"图片选择", "语音"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                pickImage(REQUEST_PHOTO_IMAGE);
                            } else if (which == 1) {
                                View viewBtn = View.inflate(RepairEditCompileActivity.this, R.layout.view_record_buttom, null);
                                RelativeLayout rl_bottom = (RelativeLayout) viewBtn.findViewById(R.id.rl_bottom);
                                iv_show_detail = (ImageView) viewBtn.findViewById(R.id.iv_show_detail);
                                final TextView tv_record = (TextView) viewBtn.findViewById(R.id.tv_record);
                                final BuildBean buildBean = DialogUIUtils.showCustomBottomAlert(RepairEditCompileActivity.this, viewBtn);
                                buildBean.show();
                                // When a clip was already recorded, it is played back as soon as
                                // the dialog opens, and the player is stopped when playback
                                // completes.
                                if (!TextUtils.isEmpty(mfilePath)) {
                                    mAudioRecoderUtils = AudioRecoderUtils.getInstance();
                                    mAudioRecoderUtils.setPlayerListener(new AudioRecoderUtils.OnPlayerListener() {
                                        @Override
                                        public void startPlayer() {
                                            Log.e("DDZTAG", "startPlayer:开始播放了");
                                        }

                                        @Override
                                        public void stopPlayer() {
                                            Log.e("DDZTAG", "startPlayer:停止播放了");
                                        }

                                        @Override
                                        public void onException() {
                                            Log.e("DDZTAG", "startPlayer:播放出异常了");
                                        }
                                    });
                                    mAudioRecoderUtils.openPlayer(mfilePath);
                                    // getMediaPlayer is called after openPlayer so that the
                                    // completion listener attaches to the player that was just
                                    // opened.
                                    mAudioRecoderUtils.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mAudioRecoderUtils.stopPlayer();
                                        }
                                    });
                                }
                                rl_bottom.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        switch (event.getAction()) {
                                            // Pressing starts recording only if RECORD_AUDIO is
                                            // granted; otherwise the permission is requested with
                                            // code 1 and nothing records, so the user has to press
                                            // again after granting.
                                            case MotionEvent.ACTION_DOWN:
                                                if (checkPermission()) {
                                                    tv_record.setText("松开保存");
                                                    mAudioRecoderUtils.startRecord();
                                                    iv_show_detail.setVisibility(View.VISIBLE);
                                                } else {
                                                    requestPermission();
                                                }
                                                break;
                                            // On release without permission the event is ignored.
                                            // Otherwise recording stops, the dialog closes and an
                                            // attachment using mfilePath with ext "wav" is added;
                                            // the add tile is taken out first and appended again
                                            // so it stays last.
                                            case MotionEvent.ACTION_UP:
                                                if (!checkPermission()) {
                                                    break;
                                                }
                                                iv_show_detail.setVisibility(View.GONE);
                                                mAudioRecoderUtils.stopRecord();
                                                tv_record.setText("按住说话");
                                                DialogUIUtils.dismiss(buildBean);
                                                ImageIcon icon = new ImageIcon();
                                                icon.url = mfilePath;
                                                icon.tag = "";
                                                icon.ext = "wav";
                                                icon.showDelete = true;
                                                RemoveFileAdd();
                                                lstPhoto.add(icon);
                                                addFileAdd();
                                                photoCommonATAAdapter.notifyDataSetChanged();
                                                break;
                                        }
                                        // Returning true consumes every touch on the button area,
                                        // including moves and cancels that have no case here.
                                        return true;
                                    }
                                });
                            }
                        }
                    });
                    builder.show();
                }
            }
        });
        gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The add tile opens the assignee picker with the current list, including the tile
                // itself, and its answer comes back under REQUEST_CODE. A real portrait instead
                // asks for confirmation before it is removed.
                if (lstPortraitInfo.get(position).isAdd) {
                    Intent intent = new Intent(RepairEditCompileActivity.this, AfterSelectMasterActivity.class);
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    DeleteLogUtil deleteLogUtil = new DeleteLogUtil(RepairEditCompileActivity.this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            // Uses the position captured when the item was tapped, then makes sure
                            // the add tile is present (AddPortraitAdd appends it only if missing)
                            // before redrawing.
                            lstPortraitInfo.remove(position);
                            AddPortraitAdd();
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                        }
                    });
                    deleteLogUtil.showDialog("确定删除？");
                }
            }
        });
        pop_float.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the fields on cancel so the popup opens empty next time.
                popupWindow_float.dismiss();
                et_product_name.setText("");
                et_product_model.setText("");
                et_product_bland.setText("");
            }
        });
        et_product_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button is enabled only while the trimmed product name is non-empty,
                // so a name of spaces alone still keeps it disabled; model and brand are optional.
                if (s.toString().trim().length() > 0) {
                    tv_confirm.setEnabled(true);
                } else {
                    tv_confirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pop_float.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a product from the three fields, appends it to lstProduct, resizes the
                // list and then clears the fields for the next entry.
                popupWindow_float.dismiss();
                RepairEditSend.Repair.Product product = new RepairEditSend.Repair.Product();
                product.name = et_product_name.getText().toString();
                product.model = et_product_model.getText().toString();
                product.bland.name = et_product_bland.getText().toString();
                lstProduct.add(product);
                refreshListview();
                et_product_name.setText("");
                et_product_model.setText("");
                et_product_bland.setText("");
            }
        });
        pop_other_contact.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float_2.dismiss();
                et_people_name.setText("");
                et_people_phone.setText("");
            }
        });
        pop_other_contact.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A contact is added only when both name and phone are non-empty; otherwise a
                // toast asks for complete input and the popup stays open with its text.
                RepairEditSend.Repair.Linkman linkman = new RepairEditSend.Repair.Linkman();
                linkman.name = et_people_name.getText().toString();
                linkman.phoneNo = et_people_phone.getText().toString();
                if (linkman.name.length() != 0 && linkman.name != null
                        && linkman.phoneNo.length() != 0 && linkman.phoneNo != null) {
                    lstLinkman.add(linkman);
                    refreshOtherContactListview();
                    popupWindow_float_2.dismiss();
                    et_people_name.setText("");
                    et_people_phone.setText("");
                } else {
                    ToastUtils.makeText(RepairEditCompileActivity.this, "请输入完整信息");
                }
            }
        });
    }

    /**
     * On API 16 and later, a missing READ_EXTERNAL_STORAGE permission leads to a permission
     * request and the picker is not opened, so the user taps again after granting. Otherwise
     * MultiImageSelector opens with camera and multi-select enabled, and the chosen paths come
     * back to onActivityResult under requestCode.
     */
    private void pickImage(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            MultiImageSelector selector = MultiImageSelector.create();
            selector.showCamera(true);
            selector.multi();
            selector.start(this, requestCode);
        }
    }

    /**
     * 相册权限申请
     *
     * @param permission
     * @param rationale
     * @param requestCode
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // The rationale dialog appears only when the system reports that one should be shown; its
        // OK button then sends the request, and cancel just closes it.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title).setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(RepairEditCompileActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The storage result is consumed here without reopening the picker; any other code,
        // including the audio code 1, goes to the superclass.
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取问题详情
     */
    private void getRepairMsg() {
        // Posts the repair id to /repair/detailnew and, when rc is 0, fills every form field and
        // list from the reply. A non-zero rc leaves the form in its loadView defaults without any
        // message.
        repairDetailSend.userId = ddzCache.getAccountEncryId();
        repairDetailSend.repairId = repairId;
        String data = repairDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(RepairEditCompileActivity.this, ddzCache.getEnterpriseUrl(), "/repair/detailnew", data, new IGetJason() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onSuccess(String jsonData) {
                RepairDetailNew repairDetail = new Gson().fromJson(jsonData, RepairDetailNew.class);
                if (repairDetail.rc == 0) {
                    //code
                    if (repairDetail.repair.code != null && repairDetail.repair.code.length() > 0) {
                        tv_code.setText(repairDetail.repair.code);
                    } else {
                        rl_code.setVisibility(View.GONE);
                    }
                    // custId is narrowed to int with a cast so it can be passed as an int extra to
                    // the product picker.
                    custId = (int) repairDetail.repair.custId;
                    custType = repairDetail.repair.custType;
                    //紧急程度
                    for (int i = 0; i < jinjiCodes.length; i++) {
                        if (repairDetail.repair.urgency == jinjiCodes[i]) {
                            lscav_sign_jinji.setTv_content(jinjiItems[i]);
                            break;
                        }
                    }
                    // The codes are copied into repairEditSend so that a save sends them back even
                    // when the user never touches these pickers.
                    repairEditSend.repair.urgency = repairDetail.repair.urgency;
                    // Guarantee code 0 matches index 3, the clear entry, so the label is shown
                    // blank while code 0 is kept in the request.
                    for (int i = 0; i < guaranteeCodes.length; i++) {
                        if (repairDetail.repair.guarantee == guaranteeCodes[i]) {
                            if (guaranteeItems[i].equals("清空")) {
                                lscav_sign_guarantee.setTv_content("");
                            } else {
                                lscav_sign_guarantee.setTv_content(guaranteeItems[i]);
                            }
                            break;
                        }
                    }
                    repairEditSend.repair.guarantee = repairDetail.repair.guarantee;
                    // Products and contacts are appended to what the lists already hold and the
                    // lists are resized; loadView calls getRepairMsg once.
                    if (repairDetail.repair.products != null) {
                        lstProduct.addAll(repairDetail.repair.products);
                        refreshListview();
                    }
                    if (repairDetail.repair.linkmans != null) {
                        lstLinkman.addAll(repairDetail.repair.linkmans);
                        refreshOtherContactListview();
                    }
                    // Takes the add tile out before the server images are appended, so the tile
                    // added after them ends up last.
                    for (int y = 0; y < lstPhoto.size(); y++) {
                        if (lstPhoto.get(y).isAddBtn) {
                            lstPhoto.remove(y);
                        }
                    }
                    //图片信息
                    for (RepairDetailNew.Repair.Image image : repairDetail.repair.images) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.url = image.url;
                        imageIcon.id = image.id;
                        imageIcon.showDelete = true;
                        lstPhoto.add(imageIcon);
                    }
                    ImageIcon imagAdd = new ImageIcon();
                    imagAdd.isAddBtn = true;
                    lstPhoto.add(imagAdd);
                    photoCommonATAAdapter.notifyDataSetChanged();
                    // Rebuilds the assignee list from the record's users and skips duplicates
                    // through PortraitInfo.equals, then puts the add tile back at the end.
                    lstPortraitInfo.clear();
                    RemovePortraitAdd();
                    for (RepairDetailNew.Repair.RepairUser user : repairDetail.repair.repairUsers) {
                        PortraitInfo portraitInfo = new PortraitInfo();
                        portraitInfo.id = user.id;
                        portraitInfo.name = user.name;
                        portraitInfo.url = user.photoUrl;
                        if (!lstPortraitInfo.contains(portraitInfo)) {
                            lstPortraitInfo.add(portraitInfo);
                        }
                    }
                    AddPortraitAdd();
                    portraitInfoCommonATAAdapter.notifyDataSetChanged();
                    repairEditSend.repair.custType = repairDetail.repair.custType;
                    //设置业务员
                    if (repairDetail.repair.salesman == null || (ATAStringUtils.isNullOrEmpty(repairDetail.repair.salesman.name))) {
                        lscav_salesman.setTv_content(ddzCache.getRealName());
                        salesmanId = ddzCache.getRealUserId();
                    } else {
                        lscav_salesman.setTv_content(repairDetail.repair.salesman.name);
                        salesmanId = repairDetail.repair.salesman.id;
                    }
                    //设置来源
                    if (repairDetail.repair.source != null && !ATAStringUtils.isNullOrEmpty(repairDetail.repair.source.name)) {
                        lscav_source.setTv_content(repairDetail.repair.source.name);
                        sourceCode = repairDetail.repair.source.code;
                    }

                    lecav_contractname.setEt_content(repairDetail.repair.custName);
                    lecav_contractphone.setEt_content(repairDetail.repair.phoneNo);
                    lecav_custaddr.setEt_content(repairDetail.repair.addr);
                    // Customer name, phone and address are locked for editing, but doSubmit still
                    // requires them and saveRepair sends them from these fields.
                    lecav_contractname.setEnable(false);
                    lecav_contractphone.setEnable(false);
                    lecav_custaddr.setEnable(false);

                    //委托信息
                    lecav_cilent.setEt_content(repairDetail.repair.client);
                    lecav_cilentTelNo.setEt_content(repairDetail.repair.clientTelNo);
                    lecav_factoryNo.setEt_content(repairDetail.repair.factoryNo);
                    lecav_telNO.setEt_content(repairDetail.repair.telNo);

                    //问题信息
                    repairEditSend.repair.type = repairDetail.repair.type;
                    // The type name comes from types, so it resolves only if initConfig has
                    // already received the type list.
                    lscav_type.setTv_content(getType(repairDetail.repair.type));

                    et_msgcontent.setText(repairDetail.repair.content);
                    //上门时间
                    if (repairDetail.repair.reqTime >= 0) {
                        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(repairDetail.repair.reqTime), "yyyy-MM-dd HH:mm"));
                        repairEditSend.repair.reqTime = repairDetail.repair.reqTime;
                    }
                }
            }
        });
    }

    /**
     * Replaced wholesale by initConfig's response and read by getType and inputCustFrom.
     */
    public ArrayList<RepairGetTypeList.Type> types = new ArrayList<>();

    /**
     * Scans every type and keeps the name of the last one whose id equals type, or returns null
     * when none matches or the list is empty; with types [{id 3, name "A"}], getType(3) gives "A"
     * and getType(5) gives null.
     */
    public String getType(int type) {
        String content = null;
        if (types.size() > 0) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).id == type) {
                    content = types.get(i).name;
                }
            }
        }
        return content;
    }

    //添加按钮需保持在列表最后，先移除再重新加入
    private void RemovePortraitAdd() {
        // Removal goes through PortraitInfo.equals, so it removes the first entry equal to
        // portraitInfoAdd.
        if (lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.remove(portraitInfoAdd);
        }
    }

    private void AddPortraitAdd() {
        // Appends the tile only when it is absent, so repeated calls leave a single tile.
        if (!lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.add(portraitInfoAdd);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Event(value = {R.id.lscav_sign_jinji, R.id.lscav_source, R.id.lscav_sign_guarantee, R.id.lscav_type,
            R.id.tv_select_product, R.id.after_addtel, R.id.tv_add_product, R.id.tv_save, R.id.lscav_time, R.id.lscav_salesman, R.id.tv_delete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.lscav_sign_jinji:
                inputJinJi();
                break;
            case R.id.lscav_sign_guarantee:
                inputGuarantee();
                break;
            case R.id.lscav_type:
                inputCustFrom();
                break;
            case R.id.lscav_source: {
                //来源
                Intent intent = new Intent(this, BaseDataGetActivity.class);
                // Opens the base-data picker with type "542"; the chosen name and code return
                // under REQUEST_SOURCE.
                intent.putExtra("BASEDATA_TYPE", "542");
                startActivityForResult(intent, REQUEST_SOURCE);
                break;
            }
            case R.id.tv_select_product: {
                Intent intent = new Intent(this, AfterSelectProductActivity.class);
                // Passes the current products, customer id and customer type to the product
                // picker; the list it returns replaces lstProduct entirely.
                intent.putParcelableArrayListExtra("PRODUCES", lstProduct);
                intent.putExtra("CUST_ID", custId);
                intent.putExtra("CUSTOM_TYPE", custType);
                startActivityForResult(intent, REQUEST_PRODUCT_CODE);
                break;
            }
            case R.id.after_addtel: {
                // Both popups fill the screen and are shown centred, with fixed offsets, over the
                // window of the clicked view.
                popupWindow_float_2.showAtLocation(view, Gravity.CENTER, 7, 112);
                break;
            }
            case R.id.tv_add_product: {
                popupWindow_float.showAtLocation(view, Gravity.CENTER, 7, 112);
                break;
            }
            case R.id.tv_save: {
                doSubmit();
                break;
            }
            case R.id.lscav_time: {
                // The picker opens one minute after now, since 60 * 1000 ms is 60,000 ms.
                long afterHour = System.currentTimeMillis() + 60 * 1000;
                DialogUIUtils.showDatePick(RepairEditCompileActivity.this, Gravity.CENTER, "选择日期", afterHour, 2, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        // The selected "yyyy-MM-dd HH:mm" string is parsed to epoch milliseconds
                        // for the request, and the label is formatted again from that same value.
                        repairEditSend.repair.reqTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm");
                        lscav_time.setTv_content(new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm"))));
                    }

                    // Cancelling clears only the label; repairEditSend.repair.reqTime keeps any
                    // earlier value and is still sent on save.
                    public void onCancelSelectedDate() {
                        lscav_time.setTv_content("");
                    }
                }).show();
                break;
            }
            case R.id.tv_delete: {
                showDialog();
                break;
            }
            case R.id.lscav_salesman: {
                Intent intent = new Intent(RepairEditCompileActivity.this, SelectSalesmanActivity.class);
                // Passes the current salesman id so the picker can start from it; the new name and
                // id return under REQUEST_SALESMAN.
                intent.putExtra("AFTER_MASTER_ID", salesmanId);
                RepairEditCompileActivity.this.startActivityForResult(intent, REQUEST_SALESMAN);
                break;
            }
        }
    }

    /**
     * Checks run in order and the first one that fails shows its toast and stops: salesman,
     * customer name, phone, description, address, then type. Passing every check starts the upload
     * and save chain.
     */
    private void doSubmit() {
        if (ATAStringUtils.isNullOrEmpty(lscav_salesman.getTv_ContentForStr())) {
            Toast.makeText(this, "请选择业务员", Toast.LENGTH_SHORT).show();
            return;
        }
        if (lecav_contractname.getEt_ContentForStr() == null || lecav_contractname.getEt_ContentForStr().length() <= 0) {
            Toast.makeText(this, "客户名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (lecav_contractphone.getEt_ContentForStr() == null || lecav_contractphone.getEt_ContentForStr().length() <= 0) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty description is allowed when at least one real attachment exists, meaning any
        // entry that is not the add tile.
        if (TextUtils.isEmpty(et_msgcontent.getText().toString())) {
            boolean isHavePic = false;
            for (ImageIcon icon : lstPhoto) {
                if (icon.isAddBtn == false) {
                    isHavePic = true;
                }
            }
            if (isHavePic == false) {
                Toast.makeText(this, "问题描述不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())) {
            Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The type must show a label and also have a non-zero code; code 0 counts as not chosen.
        if (lscav_type.getTv_ContentForStr().length() == 0 || repairEditSend.repair.type == 0) {
            Toast.makeText(this, "类别未选取", Toast.LENGTH_SHORT).show();
            return;
        }

        uploadFiles();
    }

    /**
     * Ids of all attachments to send. uploadFiles rebuilds it on each save, and saveRepair turns
     * it into the request's images.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();

    /**
     * Splits lstPhoto into new local files and existing ids. For example, [server image id 12,
     * local file, add tile] yields lstPhotoId [12] and one path to upload; if the upload returns
     * file id 40, lstPhotoId becomes [12, 40] before saveRepair runs.
     */
    public void uploadFiles() {
        //把File和String分类
        lstPhotoId.clear();
        final ArrayList<String> lstImageUrls = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon icon = lstPhoto.get(i);
            if (!icon.isAddBtn && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {
                lstImageUrls.add(icon.url);
            } else if (icon.id != 0) {
                lstPhotoId.add(icon.id);
            }
        }
        // saveRepair runs only when the new files were uploaded, or when there were none to
        // upload. Otherwise the user is told and nothing is saved.
        DDZGetJason.uploadFiles(RepairEditCompileActivity.this, lstImageUrls, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String jsonstring) {
                CommonUploadmultifile uploadmultifile = new Gson().fromJson(jsonstring, CommonUploadmultifile.class);
                // A null or failed reply blocks the save only when there were files to upload;
                // with nothing to upload, the save goes ahead whatever the reply was.
                if (uploadmultifile != null && uploadmultifile.rc == 0) {
                    for (CommonUploadmultifile.File file : uploadmultifile.files) {
                        lstPhotoId.add(file.id);
                    }
                } else if (!lstImageUrls.isEmpty()) {
                    Toast.makeText(RepairEditCompileActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                saveRepair();
            }
        });
    }

    /**
     * Copies the ids, the chosen codes and the form text into repairEditSend. The contact and
     * product lists are assigned by reference, so the request carries the same objects the screen
     * edits.
     */
    private void saveRepair() {
        repairEditSend.repair.id = repairId;
        repairEditSend.repair.salesmanId = salesmanId;
        repairEditSend.repair.source = sourceCode;
        repairEditSend.userId = ddzCache.getAccountEncryId();
        repairEditSend.repair.custName = lecav_contractname.getEt_ContentForStr();
        repairEditSend.repair.addr = lecav_custaddr.getEt_ContentForStr();
        repairEditSend.repair.phoneNo = lecav_contractphone.getEt_ContentForStr();
        repairEditSend.repair.client = lecav_cilent.getEt_ContentForStr();
        repairEditSend.repair.clientTelNo = lecav_cilentTelNo.getEt_ContentForStr();
        repairEditSend.repair.factoryNo = lecav_factoryNo.getEt_ContentForStr();
        repairEditSend.repair.telNo = lecav_telNO.getEt_ContentForStr();
        repairEditSend.repair.content = et_msgcontent.getText().toString();
        repairEditSend.repair.linkmans = lstLinkman;
        repairEditSend.repair.products = lstProduct;
        // images and toUserIds are cleared and rebuilt on every save, so a repeated attempt after
        // a failure does not pile up duplicates.
        repairEditSend.repair.images.clear();
        for (int i = 0; i < lstPhotoId.size(); i++) {
            RepairEditSend.Repair.Image image = new RepairEditSend.Repair.Image();
            image.id = lstPhotoId.get(i);
            repairEditSend.repair.images.add(image);
        }
        repairEditSend.repair.toUserIds.clear();
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            // The add tile is skipped, so only real assignees become toUserIds.
            if (lstPortraitInfo.get(i).isAdd != true) {
                repairEditSend.repair.toUserIds.add(lstPortraitInfo.get(i).id);
            }
        }
        String data = repairEditSend.getJsonString();
        // Posts to /repair/editnew; rc 0 shows a success toast and closes the screen, and any
        // other rc leaves the screen open without a message.
        DDZGetJason.getEnterpriseJasonData(RepairEditCompileActivity.this, ddzCache.getEnterpriseUrl(), "/repair/editnew", data, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                RepairEdit repairEdit = new Gson().fromJson(jsonData, RepairEdit.class);
                if (repairEdit.rc == 0) {
                    Toast.makeText(RepairEditCompileActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * Deletes the record through /repair/delete and closes the screen on rc 0; it runs only after
     * the confirmation in showDialog.
     */
    private void deleteRepair() {
        RepairDeleteSend repairDeleteSend = new RepairDeleteSend();
        repairDeleteSend.userId = ddzCache.getAccountEncryId();
        repairDeleteSend.repairId = repairId;
        String data = repairDeleteSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(RepairEditCompileActivity.this, ddzCache.getEnterpriseUrl(), "/repair/delete", data, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                RepairDelete repairDelete = new Gson().fromJson(jsonData, RepairDelete.class);
                if (repairDelete.rc == 0) {
                    Toast.makeText(RepairEditCompileActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }


    /**
     * 环境变量初始化
     * 初始化环境变量;
     */
    private void loadIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves repairId at -1, and every request sends that value as it is.
            repairId = intent.getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
        }
    }

    /**
     * 视图界面初始化
     * 初始化界面
     */
    private void loadView() {
        // Sets the titles, where required fields get a coloured asterisk built with Html.fromHtml.
        // It creates the adapters and both popups and finally starts the detail request, so
        // everything the detail callback touches exists first.
        setTitleBarText("编辑");
        //紧急程度
        lscav_sign_jinji.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "紧急程度"));
        //业务员
        lscav_salesman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "业务员"));
        //默认业务员为当前用户
        lscav_salesman.setTv_content(ddzCache.getRealName());
        salesmanId = ddzCache.getRealUserId();
        //客户信息
        lecav_contractname.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "客户名称"));
        lecav_contractphone.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "手机号码"));
        lecav_telNO.setTv_title("电话号码");
        lecav_custaddr.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "地址"));
        //问题描述
        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "类别"));
        tv_sign.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "问题描述"));
        //委托方
        lecav_cilent.setTv_title("委托方");
        lecav_cilentTelNo.setTv_title("委托方电话");
        lecav_factoryNo.setTv_title("厂家售后单号");
        //上门时间
        lscav_time.setTv_title("要求上门时间");
        // The grid starts with only the add tile; later additions keep it at the end.
        ImageIcon icon = new ImageIcon();
        icon.isAddBtn = true;
        lstPhoto.add(icon);
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();
        portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(this, lstPortraitInfo, R.layout.view_image_text) {
            @Override
            public void convert(ViewATAHolder holder, final PortraitInfo item, int position) {
                // The add tile shows the add icon with a blank name; a real user shows a circular
                // avatar loaded from its url, with a default portrait if loading fails.
                if (item.isAdd == true) {
                    ImageView imageView = ((ImageView) holder.getView(R.id.iv_portrait));
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));
                    holder.setText(R.id.tv_name, "");
                } else {
                    ImageView imageView = ((ImageView) holder.getView(R.id.iv_portrait));
                    x.image().bind(imageView, item.url, new ImageOptions.Builder().setCircular(true)
                            .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait)).build());
                    holder.setText(R.id.tv_name, item.name);
                }
            }
        };
        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);
        //添加联系人dialog
        portraitInfoAdd = new PortraitInfo();
        portraitInfoAdd.isAdd = true;
        pop_other_contact = View.inflate(this, R.layout.activity_add_repair_popup_other_contacts, null);
        pop_other_contact.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        // MATCH_PARENT in both directions with an overlay background makes the popup cover the
        // screen. Focusable plus INPUT_METHOD_NEEDED lets its fields take the keyboard, and
        // ADJUST_RESIZE shrinks the popup when the keyboard opens.
        popupWindow_float_2 = new PopupWindow(pop_other_contact, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow_float_2.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float_2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float_2.setFocusable(true);
        //添加联系人dialog中控件的初始化
        et_people_name = (EditText) pop_other_contact.findViewById(R.id.et_people_name);
        et_people_phone = (EditText) pop_other_contact.findViewById(R.id.et_people_phone);
        tv_confirm_other_contact = (TextView) pop_other_contact.findViewById(R.id.tv_confirm);
        //中间联系人添加的别的联系人
        linkmanCommonATAAdapter = new CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman>(this, lstLinkman, R.layout.item_add_repair_msg_rsv_other_contact) {
            @Override
            public void convert(ViewHolder holder, final RepairEditSend.Repair.Linkman item, final int position) {
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_phone, item.phoneNo);
                ImageView iv_call = (ImageView) holder.getView(R.id.iv_call);
                ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);
                iv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.phoneNo));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The size check keeps the position captured at bind time from going out
                        // of range before removal.
                        if (lstLinkman.size() > position) {
                            lstLinkman.remove(position);
                            refreshOtherContactListview();
                        }
                    }
                });
            }
        };
        rsv_other_contact.setAdapter(linkmanCommonATAAdapter);
        rsv_other_contact.setRefreshLoadStatus(false);
        rsv_other_contact.setDividerHeight(1);

        //添加产品popwindow
        pop_float = View.inflate(this, R.layout.activity_add_repair_popup, null);
        pop_float.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        popupWindow_float = new PopupWindow(pop_float, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow_float.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float.setFocusable(true);
        //id初始化
        et_product_name = (EditText) pop_float.findViewById(R.id.et_product_name);
        et_product_model = (EditText) pop_float.findViewById(R.id.et_product_model);
        et_product_bland = (EditText) pop_float.findViewById(R.id.et_product_bland);
        tv_confirm = (TextView) pop_float.findViewById(R.id.tv_confirm);
        // Each product row edits its barcode, remark and install time directly in the matching
        // lstProduct entry through text watchers.
        productCommonATAAdapter = new CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Product>(this, lstProduct, R.layout.view_select_product) {

            @Override
            public void convert(ViewHolder holder, RepairEditSend.Repair.Product item, final int position) {
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lstProduct.size() > position) {
                            lstProduct.remove(position);
                            refreshListview();
                        }
                    }
                });
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_bland, item.bland.name);
                holder.setText(R.id.tv_model, item.model);
                final EditText editText_remark = (EditText) holder.getRootView().findViewById(R.id.et_remark);
                final EditText editText_barcode = (EditText) holder.getRootView().findViewById(R.id.et_barcode);
                final TextView tv_installTime = (TextView) holder.getRootView().findViewById(R.id.tv_time);
                // Recycled row views still carry the watchers from their previous bind in their
                // tags. Removing them before the setText calls below stops an old watcher from
                // writing this row's text into another product's position.
                TextWatcher barCodeListener = (TextWatcher) editText_barcode.getTag();
                TextWatcher remarkListener = (TextWatcher) editText_remark.getTag();
                TextWatcher installTimeListener = (TextWatcher) tv_installTime.getTag();
                if (barCodeListener != null) {
                    editText_barcode.removeTextChangedListener(barCodeListener);
                }
                if (remarkListener != null) {
                    editText_remark.removeTextChangedListener(remarkListener);
                }
                if (installTimeListener != null) {
                    tv_installTime.removeTextChangedListener(installTimeListener);
                }
                ImageView imageView = (ImageView) holder.getView(R.id.iv_scan);
                // The scan icon keeps a reference to its own row's barcode field, so the click
                // handler knows where the scan result belongs.
                imageView.setTag(editText_barcode);
                tv_installTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembers the tapped time view; the picker's save callback writes the
                        // date into it, which fires the install-time watcher and updates the
                        // product.
                        tv_select_time = (TextView) v;
                        long afterHour = System.currentTimeMillis() + 60 * 1000;
                        DialogUIUtils.showDatePick(RepairEditCompileActivity.this, Gravity.CENTER, "选择日期", afterHour,
                                1, 0, new DialogUIDateTimeSaveListener() {
                                    @Override
                                    public void onSaveSelectedDate(int tag, String selectedDate) {
                                        tv_select_time.setText(selectedDate);
                                    }

                                    @Override
                                    public void onCancelSelectedDate() {
                                    }
                                }).show();
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_select = (EditText) v.getTag();
                        Intent intent = new Intent(RepairEditCompileActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    }
                });
                // An install time greater than 0 is shown as yyyy-MM-dd; 0 or less shows an empty
                // field.
                if (item.installTime > 0) {
                    tv_installTime.setText(ATADateUtils.getStrTime(new Date(item.installTime), "yyyy-MM-dd"));
                } else {
                    tv_installTime.setText("");
                }
                // The texts are set while no watcher is attached, so filling the row does not
                // write back into lstProduct.
                editText_remark.setText(item.remark);
                editText_barcode.setText(item.barCode);

                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writes the barcode into the product at this row's bound position,
                        // including text that a scan places into et_select.
                        lstProduct.get(position).barCode = s.toString();
                    }
                };
                TextWatcher textWatcher1 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        lstProduct.get(position).remark = s.toString();
                    }
                };
                TextWatcher textWatcher2 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only non-empty text is parsed, so clearing the field leaves the stored
                        // installTime as it was.
                        if (s.toString().length() > 0) {
                            lstProduct.get(position).installTime = ATADateUtils.str2long(s.toString(), "yyy-MM-dd");
                        }
                    }
                };
                // The new watchers are stored in the tags so that the next bind of this view can
                // remove them.
                editText_barcode.addTextChangedListener(textWatcher);
                editText_barcode.setTag(textWatcher);
                editText_remark.addTextChangedListener(textWatcher1);
                editText_remark.setTag(textWatcher1);
                tv_installTime.addTextChangedListener(textWatcher2);
                tv_installTime.setTag(textWatcher2);
            }
        };
        rsv_product.setAdapter(productCommonATAAdapter);
        rsv_product.setRefreshLoadStatus(false);

        //加载数据

        getRepairMsg();
    }

    /**
     * Parallel arrays in which label i stands for code i; inputJinJi and getRepairMsg translate
     * between them by index.
     */
    private String[] jinjiItems = new String[]{"一般", "紧急", "投诉"};
    private int[] jinjiCodes = new int[]{0, 1, 2};

    /**
     * Shows the urgency labels and, on selection, displays the chosen label and stores the code at
     * the same index.
     */
    private void inputJinJi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RepairEditCompileActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("紧急程度");
        if (jinjiItems.length > 0) {
            builder.setItems(jinjiItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_sign_jinji.setTv_content(jinjiItems[which]);
                    repairEditSend.repair.urgency = jinjiCodes[which];
                }
            });
            builder.show();
        } else {
            Toast.makeText(RepairEditCompileActivity.this, "紧急程度为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    //选择售后类别
    private void inputCustFrom() {
        // Lists the loaded types; with none loaded, a toast asks the user to skip the choice or
        // try later.
        AlertDialog.Builder builder = new AlertDialog.Builder(RepairEditCompileActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("售后类别");
        if (types.size() > 0) {
            final String[] items = new String[types.size()];
            final String[] codes = new String[types.size()];
            for (int i = 0; i < types.size(); i++) {
                items[i] = types.get(i).name;
                // Each id is stored as a string and parsed back on selection, so id 7 becomes "7"
                // and is sent again as 7.
                codes[i] = types.get(i).id + "";
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_type.setTv_content(items[which]);
                    repairEditSend.repair.type = Integer.parseInt(codes[which]);
                }
            });
            builder.show();
        } else {
            Toast.makeText(RepairEditCompileActivity.this, "售后类别为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Index 3 is the clear entry: it stores code 0 and is shown as a blank label.
     */
    private String[] guaranteeItems = new String[]{"保内结费", "保外收费", "内部扣费", "清空"};
    private int[] guaranteeCodes = new int[]{1, 2, 3, 0};

    /**
     * Shows the guarantee choices and stores the code at the chosen index, blanking the label for
     * the clear entry.
     */
    private void inputGuarantee() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RepairEditCompileActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("维修性质");
        if (guaranteeItems.length > 0) {
            builder.setItems(guaranteeItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (guaranteeItems[which].equals("清空")) {
                        lscav_sign_guarantee.setTv_content("");
                    } else {
                        lscav_sign_guarantee.setTv_content(guaranteeItems[which]);
                    }
                    repairEditSend.repair.guarantee = guaranteeCodes[which];
                }
            });
            builder.show();
        } else {
            Toast.makeText(RepairEditCompileActivity.this, "维修性质为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled; a cancelled child screen leaves all state as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PHOTO_IMAGE) {
                // The picker returns local paths under "select_result". Each path becomes a
                // deletable attachment placed before the re-added add tile, and all paths are
                // logged.
                lstPhotoPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                RemoveFileAdd();
                for (String p : lstPhotoPath) {
                    ImageIcon photoInfo = new ImageIcon();
                    photoInfo.url = p;
                    photoInfo.tag = "";
                    photoInfo.showDelete = true;
                    lstPhoto.add(photoInfo);
                    sb.append(p);
                    sb.append("\n");
                }
                Log.i("DDZTAG", sb.toString());
                addFileAdd();
                photoCommonATAAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_CODE) {
                // The returned assignees replace the list, with duplicates dropped through
                // PortraitInfo.equals, and the add tile is appended again.
                ArrayList<PortraitInfo> portraitInfos = data.getParcelableArrayListExtra("PARCELABLE");
                if (lstPortraitInfo != null) {
                    RemovePortraitAdd();
                    lstPortraitInfo.clear();
                    for (PortraitInfo protraitInfo : portraitInfos) {
                        if (!lstPortraitInfo.contains(protraitInfo)) {
                            lstPortraitInfo.add(protraitInfo);
                        }
                    }
                    AddPortraitAdd();
                    portraitInfoCommonATAAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_PRODUCT_CODE) {
                // The returned products replace lstProduct entirely, and the list is resized to
                // fit them.
                ArrayList<RepairEditSend.Repair.Product> products = data.getParcelableArrayListExtra("PRODUCES");
                lstProduct.clear();
                lstProduct.addAll(products);
                refreshListview();
            } else if (requestCode == REQUEST_CODE_SCAN) {
                // Writing the scanned text into et_select fires that row's barcode watcher, so the
                // product already holds the code when getProductByBarcode looks for it.
                String codeStr = data.getStringExtra("codedContent");
                et_select.setText(codeStr);
                getProductByBarcode(codeStr);
            } else if (requestCode == REQUEST_SALESMAN) {
                lscav_salesman.setTv_content(data.getStringExtra("AFTER_MASTER_NAME"));
                // The id falls back to 0 when the picker sends no AFTER_MASTER_ID.
                salesmanId = data.getLongExtra("AFTER_MASTER_ID", 0);
            } else if (requestCode == REQUEST_SOURCE) {//设置来源
                lscav_source.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
                sourceCode = data.getStringExtra("COMMUNITY_SELECTED_ID");
            }
        }
    }

    /**
     * 根据条码获取产品
     */
    private void getProductByBarcode(String barCode) {
        // Posts the barcode to /repair/getproduct. Every product in lstProduct whose barCode
        // equals the returned one has its code, name, brand, model, remark and install time
        // overwritten, and the list is redrawn. A reply without a product or barcode changes
        // nothing, and a non-zero rc shows the server's message.
        ProductByBarcodeSend send = new ProductByBarcodeSend();
        send.barCode = barCode;
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(RepairEditCompileActivity.this, ddzCache.getEnterpriseUrl(), "/repair/getproduct", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                ProductByBarcodeGet productByBarcodeGet = new Gson().fromJson(jsonData, ProductByBarcodeGet.class);
                if (productByBarcodeGet.rc == 0) {
                    if (productByBarcodeGet.product != null && productByBarcodeGet.product.barCode != null) {
                        for (int i = 0; i < lstProduct.size(); i++) {
                            if (productByBarcodeGet.product.barCode.equals(lstProduct.get(i).barCode)) {
                                lstProduct.get(i).code = productByBarcodeGet.product.code;
                                lstProduct.get(i).name = productByBarcodeGet.product.name;
                                lstProduct.get(i).bland.code = productByBarcodeGet.product.blandCode;
                                lstProduct.get(i).bland.name = productByBarcodeGet.product.blandName;
                                lstProduct.get(i).model = productByBarcodeGet.product.model;
                                lstProduct.get(i).barCode = productByBarcodeGet.product.barCode;
                                lstProduct.get(i).remark = productByBarcodeGet.product.remark;
                                lstProduct.get(i).installTime = productByBarcodeGet.product.installTime;
                            }
                        }
                        refreshListview();
                    }
                } else {
                    ToastUtils.makeText(RepairEditCompileActivity.this, DDZResponseUtils.GetReCode(productByBarcodeGet));
                }
            }
        });
    }

    /**
     * Asks for confirmation and calls deleteRepair only when the user confirms.
     */
    public void showDialog() {
        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                deleteRepair();
            }
        });
        deleteLogUtil.showDialog("确认删除？");
    }

    /**
     * Sizes the contact list to 41 dp per row, converted to pixels, so 3 contacts give 123 dp and
     * an empty list gets height 0.
     */
    private void refreshOtherContactListview() {
        linkmanCommonATAAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams layoutParams = rsv_other_contact.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(this, lstLinkman.size() * 41);
        rsv_other_contact.setLayoutParams(layoutParams);
    }

    /**
     * Sizes the product list to 173 dp per row plus 10 dp, so 2 products give 356 dp and an empty
     * list keeps 10 dp.
     */
    private void refreshListview() {
        productCommonATAAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams layoutParams = rsv_product.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(this, lstProduct.size() * 173 + 10);
        rsv_product.setLayoutParams(layoutParams);
    }

    //权限==============================================================
    //判断是否有录音权限
    private boolean checkPermission() {
        // Reports whether RECORD_AUDIO is currently granted; the voice button checks it on both
        // press and release.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    //申请录音权限
    private void requestPermission() {
        // Uses request code 1, which onRequestPermissionsResult passes to the superclass.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
    }

    // 移除加号
    private void RemoveFileAdd() {
        // Removes add-tile entries so that new attachments can be appended before the tile is
        // added back.
        for (int i = 0; i < lstPhoto.size(); i++) {
            if (lstPhoto.get(i).isAddBtn == true) {
                lstPhoto.remove(i);
            }
        }
    }

    /**
     * Appends a fresh add tile; callers remove the old one first so a single tile stays last.
     */
    private void addFileAdd() {
        ImageIcon icon = new ImageIcon();
        icon.isAddBtn = true;
        lstPhoto.add(icon);
    }

    /**
     * 更新语音图标
     *
     * @param db
     */
    public void setDialogImage(double db) {
        // Maps the level to seven icons in 10 dB bands, so 35 shows ic_v3 and 75 shows ic_v7.
        // Values of 0 or below, or exactly on a band edge such as 20 or 30, match no branch and
        // leave the icon unchanged.
        if (db < 20 && db > 0) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v1);
        } else if (db > 20 && db < 30) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v2);
        } else if (db > 30 && db < 40) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v3);
        } else if (db > 40 && db < 50) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v4);
        } else if (db > 50 && db < 60) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v5);
        } else if (db > 60 && db < 70) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v6);
        } else if (db > 70) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v7);
        }
    }

}
