/*
 * Shows one work-plan step, lets the user start or finish it with typed photo groups and a remark,
 * and posts each action to the enterprise server. onCreate reads the intent extras, uses the step
 * status to decide which side (start or end) is editable, then fires two asynchronous requests:
 * step detail and a camera-template parameter. The detail response builds one photo grid per photo
 * type on each side and caches it by type id. It also wires the change links. Adding media opens a
 * picker under request code 3000+index (start) or 4000+index (end). The result is uploaded, server
 * ids are written back, the grid is refreshed and the photo-id lists are saved silently through
 * the update endpoint. The start and end buttons check that every mandatory type has photos before
 * posting.
 */
package com.landavel.bts_sjb.ui.form;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineImageIconRegionTitleATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.interfaces.SendPicturesManager;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.ParamGet;
import com.landavel.bts_sjb.business.jasondata.ParamGetSend;
import com.landavel.bts_sjb.business.jasondata.PlanGetNew;
import com.landavel.bts_sjb.business.jasondata.PlanstepEnd;
import com.landavel.bts_sjb.business.jasondata.PlanstepEndSend;
import com.landavel.bts_sjb.business.jasondata.PlanstepGetdetail;
import com.landavel.bts_sjb.business.jasondata.PlanstepGetdetailSend;
import com.landavel.bts_sjb.business.jasondata.PlanstepStart;
import com.landavel.bts_sjb.business.jasondata.PlanstepStartSend;
import com.landavel.bts_sjb.business.jasondata.PlanstepUpdataSend;
import com.landavel.bts_sjb.business.util.AudioRecoderUtils;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.FileOperateUtils;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import cz.msebera.android.httpclient.extras.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Inherits the title-bar helpers and the ddzCache field used below for the account id and
 * enterprise URL, since neither is declared in this class.
 */
public class WorkPlanStepDetailActivity extends DDZTitleActivity {

    //跳转 常量
    public static final int WORKPLAN_STARTDATE = 1;//开始
    public static final int WORKPLAN_ENDDATE = 2;//结束

    /**
     * Relative folder under external storage; its CacheVideo and PicCache subfolders are deleted
     * after a successful start or end post.
     */
    public static final String APP_SD_ROOT_DIR = "/landavel";

    private SendPicturesManager manager = SendPicturesManager.getInstance();

    //计划阶段
    public PlanGetNew.PlanStep.Step planStep;//传递过来的planStep
    /**
     * Last detail response, stored even when rc is non-zero; the change links rebuild the grids
     * from it and onBackPressed checks rc and planStep before saving.
     */
    PlanstepGetdetail getdetail;//取详情，保存之后
    LocationClient mLocClient;
    static BDLocation lastLocation;

    @ViewInject(R.id.rl_sign)
    RelativeLayout rl_sign;
    @ViewInject(R.id.tv_sign)
    TextView tv_sign;
    @ViewInject(R.id.iv_sign)
    ImageView iv_sign;


    @ViewInject(R.id.ll_star)
    LinearLayout ll_star;
    @ViewInject(R.id.iv_star1)
    ImageView iv_star1;
    @ViewInject(R.id.iv_star2)
    ImageView iv_star2;
    @ViewInject(R.id.iv_star3)
    ImageView iv_star3;
    @ViewInject(R.id.iv_star4)
    ImageView iv_star4;
    @ViewInject(R.id.iv_star5)
    ImageView iv_star5;
    @ViewInject(R.id.tv_star_remark)
    TextView tv_star_remark;

    @ViewInject(R.id.tv_start_change)
    TextView tv_start_change;
    @ViewInject(R.id.tv_end_change)
    TextView tv_end_change;
    @ViewInject(R.id.ll_startimage)
    LinearLayout ll_startimage;
    @ViewInject(R.id.rl_startfinish)
    RelativeLayout rl_startfinish;
    @ViewInject(R.id.ll_endimage)
    LinearLayout ll_endimage;
    @ViewInject(R.id.rl_endfinish)
    RelativeLayout rl_endfinish;
    @ViewInject(R.id.tv_startdata)
    TextView tv_startdata;
    @ViewInject(R.id.tv_enddata)
    TextView tv_enddata;

    /**
     * The two canStart/canEnd flags gate the ll_start/ll_end clicks and their background; the
     * canAdd*Photo flags are passed to each grid and keep an empty remark row visible.
     */
    boolean canAddStartPhoto = false;
    boolean canStart = false;
    boolean canAddEndPhoto = false;
    boolean canEnd = false;

    @ViewInject(R.id.ll_remark_start)
    LinearLayout ll_remark_start;
    @ViewInject(R.id.et_remark_start)
    EditText et_remark_start;
    @ViewInject(R.id.ll_remark_end)
    LinearLayout ll_remark_end;
    @ViewInject(R.id.et_remark_end)
    EditText et_remark_end;


    @ViewInject(R.id.lirt_start)
    LineImageIconRegionTitleATAView lirt_start;
    @ViewInject(R.id.lirt_end)
    LineImageIconRegionTitleATAView lirt_end;

    @ViewInject(R.id.ll_start)
    LinearLayout ll_start;
    @ViewInject(R.id.ll_end)
    LinearLayout ll_end;

    /**
     * Signature string from the detail response; the part after the first comma is base64-decoded
     * into iv_sign, and the whole string is passed to ImageDetailActivity when the signature row
     * is tapped.
     */
    private String custConfirmImg;
    private AudioRecoderUtils mAudioRecoderUtils;
    private ImageView iv_record_finish;
    private ImageView iv_show_detail;
    private String mfilePath;

    /**
     * Set to true by either change link so that grids rebuilt afterwards draw an existing remark
     * in the darker colour.
     */
    private boolean isBlack = false;//是否显示黑色文字

    //缓存起点图片区域
    HashMap<Long, LineTextTitleAndImageIconGridView> startInfoCache = new HashMap<Long, LineTextTitleAndImageIconGridView>();
    /**
     * Start photo types flagged mustUpload, refilled with the grids and searched by
     * judgeNeedUploadStart.
     */
    ArrayList<PlanstepGetdetail.PlanStep.StartPhoto> lstNeedUploadStart = new ArrayList<PlanstepGetdetail.PlanStep.StartPhoto>();//必须提交的
    //缓存终点图片区域
    HashMap<Long, LineTextTitleAndImageIconGridView> endInfoCache = new HashMap<Long, LineTextTitleAndImageIconGridView>();
    ArrayList<PlanstepGetdetail.PlanStep.EndPhoto> lstNeedUploadEnd = new ArrayList<PlanstepGetdetail.PlanStep.EndPhoto>();//必须提交的

    private static final int REQUEST_PERMISSION = 112;
    private static final int TAKE_PICTURE_START = 0x208;
    private static final int TAKE_PICTURE_END = 0x209;
    private ArrayList<String> lstPhotoPath = new ArrayList<String>();
    /**
     * True only when the ISCLIENTDETAILSHOW extra equals 2; the page then shows both remarks
     * disabled and enables neither button.
     */
    boolean isShowCustomerDetail = false;//显示客户详情

    private int custType;//客户类型

    /**
     * These extras describe a return from a picker: the section whose index equals tag gets the
     * alreadyHave icons plus the new local pictures or video. Any non-null from other than
     * work_plan_start fills alreadyHaveEnd.
     */
    private String from;//localpic 和 picpreview返回标志
    private int tag;//localpic 和 picpreview返回标志
    private String videoPath;//视频返回标志
    private ArrayList<ImageIcon> alreadyHave;//视频已经有的图片
    private ArrayList<ImageIcon> alreadyHaveEnd;//结尾
    /**
     * Stays 0 until the parameter response returns "1"; the current value is passed as
     * CAMERA_TEMPLATE_TYPE each time a picker is opened.
     */
    private int isShowTemplate = 0;//CAMERA 水印
    ImageView[] stars = null;

    /**
     * URLs of every start photo followed by every end photo, appended on each successful detail
     * response and never cleared here; each grid receives the whole list.
     */
    private ArrayList<String> allPicture = new ArrayList<String>();

    /**
     * Replaced in loadIntent by the LOCALPIC_SELECTED extra, so it can be null; every reader
     * checks for null first.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are injected before loadIntent and loadView because both touch them, and
        // loadIntent runs before loadView because the flags depend on planStep,
        // isShowCustomerDetail and custType.
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//禁止弹出已内键盘
        setContentView(R.layout.activity_work_plan_step_detail);
        x.view().inject(this);
        loadIntent();
        loadView();
        // loadInfo only starts asynchronous requests, so the grids, stars and dates fill in later,
        // when the responses arrive.
        loadInfo();
        lirt_end.hiddenText();
        lirt_start.hiddenText();
    }

    private void loadIntent() {

        Intent intent = getIntent();
        planStep = (PlanGetNew.PlanStep.Step) intent.getSerializableExtra("WORKPLAN_PLANGET_PLANSTEP");

        // The default of 1 means that when the extra is missing the page opens in its editable
        // mode, not the read-only detail mode.
        int isShow = intent.getIntExtra("ISCLIENTDETAILSHOW", 1);
        if (isShow == 2) {
            isShowCustomerDetail = true;
        } else {
            isShowCustomerDetail = false;
        }

        selectedPicture.clear();
        // getStringArrayListExtra returns null when the extra is absent, so this can leave the
        // field null.
        selectedPicture = intent.getStringArrayListExtra("LOCALPIC_SELECTED");
        custType = intent.getIntExtra("CUSTOMER_TYPE", 0);//判断是商机还是客户
        from = intent.getStringExtra("PIC_FROM");//从动态界面进入选择照片 做的判断
        // A default of -1 matches no section index, so the restore blocks in getStartPhotos and
        // getEndPhotos are skipped unless a picker supplied LL_TAG.
        tag = intent.getIntExtra("LL_TAG", -1);
        videoPath = intent.getStringExtra("VIDEO_LOCAL_PATH");
        if (from != null) {
            if (from.equals("work_plan_start")) {
                alreadyHave = intent.getParcelableArrayListExtra("ALREADY_HAVEVIDEO");
            } else {
                alreadyHaveEnd = intent.getParcelableArrayListExtra("ALREADY_HAVEVIDEO");
            }
        }
    }

    /**
     * Resets all four flags, then enables at most one side from the step status. Example: status 1
     * enables start only; status 2 with needHandle enables end and locks the start remark.
     * changeHandleStatus then paints both buttons from the flags.
     */
    private void loadView() {

        if (planStep != null) {

            setTitleBarText(planStep.name);

            canStart = false;
            canAddStartPhoto = false;
            canEnd = false;
            canAddEndPhoto = false;

            // Detail mode sets no flags, so both buttons are painted grey below.
            if (isShowCustomerDetail) {
                ll_remark_start.setVisibility(View.VISIBLE);
                et_remark_start.setEnabled(false);
                ll_remark_end.setVisibility(View.VISIBLE);
                et_remark_end.setEnabled(false);
            } else {
                switch (planStep.status) {
                    case 0://未提交
                        break;
                    case 1://已创建，进入待开始
                        canStart = true;
                        canAddStartPhoto = true;
                        lirt_start.handling = true;
                        ll_remark_start.setVisibility(View.VISIBLE);
                        break;
                    case 2://进入待完成
                        // Without needHandle, a started step stays read-only; lirt_end.handling is
                        // cleared explicitly.
                        if (planStep.needHandle) {
                            canEnd = true;
                            canAddEndPhoto = true;
                            lirt_end.handling = true;
                            /**
                             * 开始阶段的照片和描述 都不可以编辑了
                             */
                            ll_remark_start.setVisibility(View.VISIBLE);
                            et_remark_start.setEnabled(false);
                            ll_remark_end.setVisibility(View.VISIBLE);
                            // For every customer type except 6, the start grid header is swapped
                            // for its finished row and the title bar gets a save action that calls
                            // doConfirmChange(false), which closes the page on success.
                            if (custType != 6) {//商机不可修改
                                lirt_start.setVisibility(View.GONE);
                                rl_startfinish.setVisibility(View.VISIBLE);
                                setTitleBarRightText("确认修改", new BarTitleATAView.IATATitleBarRightClick() {
                                    @Override
                                    public void onRightClick() {
                                        doConfirmChange(false);
                                    }
                                });
                            }
                        } else {
                            canEnd = false;
                            canAddEndPhoto = false;
                            lirt_end.handling = false;
                        }
                        break;
                    // Statuses -4, -2 and 3 share one branch: both sides are shown finished and
                    // both remarks are disabled. The change links stay visible, with a save
                    // action, only when needHandle is set and custType is not 6; otherwise the
                    // links are hidden and the page is read-only.
                    case -4:
                    case -2://拒绝
                    case 3:
                        if (planStep.needHandle) {
                            if (custType != 6) {//商机不可修改
                                lirt_start.setVisibility(View.GONE);
                                rl_startfinish.setVisibility(View.VISIBLE);
                                lirt_end.setVisibility(View.GONE);
                                rl_endfinish.setVisibility(View.VISIBLE);
                                lirt_end.handling = false;
                                ll_remark_start.setVisibility(View.VISIBLE);
                                et_remark_start.setEnabled(false);
                                ll_remark_end.setVisibility(View.VISIBLE);
                                et_remark_end.setEnabled(false);
                                setTitleBarRightText("确认修改", new BarTitleATAView.IATATitleBarRightClick() {
                                    @Override
                                    public void onRightClick() {
                                        doConfirmChange(false);
                                    }
                                });
                            } else {
                                lirt_start.setVisibility(View.GONE);
                                rl_startfinish.setVisibility(View.VISIBLE);
                                lirt_end.setVisibility(View.GONE);
                                rl_endfinish.setVisibility(View.VISIBLE);
                                tv_end_change.setVisibility(View.GONE);
                                tv_start_change.setVisibility(View.GONE);
                                ll_remark_start.setVisibility(View.VISIBLE);
                                et_remark_start.setEnabled(false);
                                ll_remark_end.setVisibility(View.VISIBLE);
                                et_remark_end.setEnabled(false);

                            }
                        } else {
                            lirt_start.setVisibility(View.GONE);
                            rl_startfinish.setVisibility(View.VISIBLE);
                            lirt_end.setVisibility(View.GONE);
                            rl_endfinish.setVisibility(View.VISIBLE);
                            tv_end_change.setVisibility(View.GONE);
                            tv_start_change.setVisibility(View.GONE);
                            ll_remark_start.setVisibility(View.VISIBLE);
                            et_remark_start.setEnabled(false);
                            ll_remark_end.setVisibility(View.VISIBLE);
                            et_remark_end.setEnabled(false);
                        }
                        break;
                }
            }
        }
        // Runs even when planStep is null; all flags are then false, so both buttons are grey.
        changeHandleStatus();
    }

    /**
     * Builds one PhotoId per cached start and end type, keeping only icons whose id is non-zero
     * (already uploaded), plus both remark texts. isTemSave true is the silent save used after
     * uploads, deletions and back presses; false shows a toast and finishes. Unlike start and end,
     * no mandatory-photo check blocks this request, because the judgeNeedUpload results are not
     * used.
     */
    private void doConfirmChange(final boolean isTemSave) {

        PlanstepUpdataSend send = new PlanstepUpdataSend();
        send.userId = ddzCache.getAccountEncryId();
        send.planStepId = planStep.id;
        for (Map.Entry<Long, LineTextTitleAndImageIconGridView> entry : startInfoCache.entrySet()) {
            Long key = entry.getKey();
            LineTextTitleAndImageIconGridView value = entry.getValue();
            ArrayList<ImageIcon> res = value.getImageIconResult();
            PlanstepUpdataSend.PhotoId item = new PlanstepUpdataSend.PhotoId();
            item.typeId = key;
            for (ImageIcon image : res) {
                if (image.id != 0) {
                    item.typePhotoIds.add(image.id);
                }
            }
            send.startPhotoIds.add(item);
            judgeNeedUploadStart(key);
        }
        for (Map.Entry<Long, LineTextTitleAndImageIconGridView> entry : endInfoCache.entrySet()) {
            Long key = entry.getKey();
            LineTextTitleAndImageIconGridView value = entry.getValue();
            ArrayList<ImageIcon> res = value.getImageIconResult();
            PlanstepUpdataSend.PhotoId item = new PlanstepUpdataSend.PhotoId();
            item.typeId = key;
            for (ImageIcon image : res) {
                if (image.id != 0) {
                    item.typePhotoIds.add(image.id);
                }
            }
            send.endPhotoIds.add(item);
            judgeNeedUploadEnd(key);
        }
        send.startRemark = et_remark_start.getText().toString();
        send.endRemark = et_remark_end.getText().toString();
        String InfoContent = send.getJsonString();
        // Only a success callback is supplied; the parsed rc decides between success and an error
        // toast.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/planstep/update", InfoContent, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                PlanstepStart planstepStart = new Gson().fromJson(data, PlanstepStart.class);
                if (planstepStart.rc == 0) {
                    // RESULT_OK is set on every successful save, silent or not, so the caller is
                    // told that the step changed.
                    setResult(RESULT_OK);
                    if (!isTemSave) {
                        Toast.makeText(WorkPlanStepDetailActivity.this, "完成", Toast.LENGTH_SHORT).show();
                        WorkPlanStepDetailActivity.this.finish();
                    }
                } else {
                    Toast.makeText(WorkPlanStepDetailActivity.this, DDZResponseUtils.GetReCode(planstepStart), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The detail and parameter requests are independent and may answer in either order;
     * isShowTemplate stays 0 until the parameter answer arrives.
     */
    private void loadInfo() {

        if (planStep != null) {
            getPlanstepGetdetail();
            getSystemPar();
        }
    }

    /**
     * Called only from the successful detail callback, so getdetail is loaded and its planStep is
     * non-null whenever these handlers run.
     */
    private void loadEvent() {

        lirt_start.refreshClick();
        lirt_end.refreshClick();

        tv_start_change.setOnClickListener(new View.OnClickListener() {//起点变更
            @Override
            public void onClick(View view) {
                // Reopens the start side for editing: it re-enables the flags and the remark, then
                // rebuilds the grids from getdetail so that they show add buttons.
                tv_start_change.setVisibility(View.GONE);
                canStart = true;
                canAddStartPhoto = true;
                et_remark_start.setEnabled(true);
                isBlack = true;
                lirt_start.setShowHandle(canStart);
                // getStartPhotos replaces every cached grid, so the delete-icon refresh below must
                // come after it to reach the new views.
                getStartPhotos(getdetail);
                lirt_start.handling = true;
                for (LineTextTitleAndImageIconGridView item : startInfoCache.values()) {
                    item.refreshShowDelete(true);
                }
            }
        });

        tv_end_change.setOnClickListener(new View.OnClickListener() {//终点变更
            @Override
            public void onClick(View view) {
                // Mirror of the start change link for the end side, using the end flags, the end
                // remark and endInfoCache.
                tv_end_change.setVisibility(View.GONE);
                canEnd = true;
                canAddEndPhoto = true;
                et_remark_end.setEnabled(true);
                isBlack = true;
                lirt_end.setShowHandle(canEnd);
                getEndPhotos(getdetail);
                lirt_end.handling = true;
                for (LineTextTitleAndImageIconGridView item : endInfoCache.values()) {
                    item.refreshShowDelete(true);
                }
            }
        });
    }

    @Event({R.id.ll_start, R.id.ll_end, R.id.ll_sign})
    private void OnClick(View view) {

        switch (view.getId()) {
            case R.id.ll_sign://查看电子签名
                // TextUtils.isEmpty covers both null (no confirm data yet) and an empty signature.
                if (!TextUtils.isEmpty(custConfirmImg)) {
                    Intent intent = new Intent(this, ImageDetailActivity.class);
                    intent.putExtra("BASE64", custConfirmImg);
                    startActivity(intent);
                } else {
                    Toast.makeText(WorkPlanStepDetailActivity.this, "暂无电子签名文件", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_start://点击开始
                // When the flag is false, a click does nothing at all, without a toast.
                if (canStart) {
                    if (planStep != null) {
                        getPlanstepStart();
                    } else {
                        Toast.makeText(WorkPlanStepDetailActivity.this, "尚未取得计划阶段信息", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_end://点击结束
                if (canEnd) {
                    if (planStep != null) {
                        getPlanstepEnd();
                    } else {
                        Toast.makeText(WorkPlanStepDetailActivity.this, "尚未取得计划阶段信息", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Asks for the full step and, on rc 0 with a non-null planStep, fills the rating, signature,
     * real dates and allPicture, then builds both photo sides and wires the change links. It is
     * called only from loadInfo.
     */
    private void getPlanstepGetdetail() {

        PlanstepGetdetailSend send = new PlanstepGetdetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.planStepId = planStep.id;
        String InfoContent = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/planstep/getdetail", InfoContent, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                PlanstepGetdetail planstepGetdetail = new Gson().fromJson(data, PlanstepGetdetail.class);
                getdetail = planstepGetdetail;
                if (planstepGetdetail.rc == 0 && planstepGetdetail.planStep != null) {
                    if (planstepGetdetail.planStep.rated != null) {
                        ll_star.setVisibility(View.VISIBLE);
                        stars = new ImageView[5];
                        stars[0] = iv_star1;
                        stars[1] = iv_star2;
                        stars[2] = iv_star3;
                        stars[3] = iv_star4;
                        stars[4] = iv_star5;
                        // Every star is first reset to grey, then the first rated.star are made
                        // red; for example, star 3 makes indices 0 to 2 red and 3 to 4 grey.
                        for (int i = 0; i < stars.length; i++) {
                            stars[i].setImageDrawable(getResources().getDrawable(R.drawable.ic_common_star_gray));
                        }
                        for (int i = 0; i < planstepGetdetail.planStep.rated.star; i++) {
                            stars[i].setImageDrawable(getResources().getDrawable(R.drawable.ic_common_star_red));
                        }
                        tv_star_remark.setText(planstepGetdetail.planStep.rated.remark);
                    } else {
                        ll_star.setVisibility(View.GONE);
                    }
                    if (planstepGetdetail.planStep.confirm != null) {
                        custConfirmImg = planstepGetdetail.planStep.confirm.sign;
                        rl_sign.setVisibility(View.VISIBLE);
                        if (!ATAStringUtils.isNullOrEmpty(custConfirmImg)) {
                            iv_sign.setVisibility(View.VISIBLE);
                            byte[] bitmapArray;
                            // Only the text after the first comma is base64-decoded, then turned
                            // into a bitmap with BitmapFactory.
                            bitmapArray = Base64.decode(custConfirmImg.split(",")[1], Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                            iv_sign.setImageBitmap(bitmap);
                        } else {
                            iv_sign.setVisibility(View.GONE);
                            tv_sign.setText("电子签名：无");
                        }
                    } else {
                        rl_sign.setVisibility(View.GONE);
                    }

                    // -1 marks a phase that has not happened yet; any other value is taken as
                    // epoch milliseconds and shown as yyyy-MM-dd.
                    if (planstepGetdetail.planStep.realStartDate == -1) {
                        tv_startdata.setText("待");
                    } else {
                        tv_startdata.setText(ATADateUtils.getStrTime(new Date(planstepGetdetail.planStep.realStartDate), "yyyy-MM-dd"));
                    }
                    if (planstepGetdetail.planStep.realEndDate == -1) {
                        tv_enddata.setText("待");
                    } else {
                        tv_enddata.setText(ATADateUtils.getStrTime(new Date(planstepGetdetail.planStep.realEndDate), "yyyy-MM-dd"));
                    }
                    for (int i = 0; i < planstepGetdetail.planStep.startPhotos.size(); i++) {
                        PlanstepGetdetail.PlanStep.StartPhoto item = planstepGetdetail.planStep.startPhotos.get(i);
                        for (int j = 0; j < item.typePhotos.size(); j++) {
                            allPicture.add(item.typePhotos.get(j).url);
                        }
                    }
                    for (int i = 0; i < planstepGetdetail.planStep.endPhotos.size(); i++) {
                        PlanstepGetdetail.PlanStep.EndPhoto item = planstepGetdetail.planStep.endPhotos.get(i);
                        for (int j = 0; j < item.typePhotos.size(); j++) {
                            allPicture.add(item.typePhotos.get(j).url);
                        }
                    }
                    // The grids are built before loadEvent, so the change handlers always find the
                    // caches filled.
                    getStartPhotos(planstepGetdetail);
                    getEndPhotos(planstepGetdetail);
                    loadEvent();
                } else {
                    Toast.makeText(WorkPlanStepDetailActivity.this, DDZResponseUtils.GetReCode(planstepGetdetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Collects the start remark, the current time and the ids of uploaded photos per type. It
     * stops before sending if any mandatory type's grid is empty. The check uses the size of the
     * grid's result list, not the count of uploaded ids.
     */
    private void getPlanstepStart() {

        PlanstepStartSend send = new PlanstepStartSend();
        send.userId = ddzCache.getAccountEncryId();
        send.planStepId = planStep.id;
        send.remark = et_remark_start.getText().toString();
        send.time = ATADateUtils.getDateLongs(new Date());//服务器传回去
        //在这里需要校验图片是否都上传了
        for (Map.Entry<Long, LineTextTitleAndImageIconGridView> entry : startInfoCache.entrySet()) {
            Long key = entry.getKey();
            LineTextTitleAndImageIconGridView value = entry.getValue();
            ArrayList<ImageIcon> res = value.getImageIconResult();
            PlanstepStartSend.PhotoId item = new PlanstepStartSend.PhotoId();
            item.typeId = key;
            for (ImageIcon image : res) {
                if (image.id != 0) {
                    item.typePhotoIds.add(image.id);
                }
            }
            send.photoIds.add(item);
            PlanstepGetdetail.PlanStep.StartPhoto startPhoto = judgeNeedUploadStart(key);
            if (startPhoto != null) {
                if (res.size() == 0) {
                    Toast.makeText(WorkPlanStepDetailActivity.this, "'" + startPhoto.typeName + "'" + "必须上传图片", Toast.LENGTH_SHORT).show();
                    // Returning here aborts the whole post at the first empty mandatory type;
                    // types visited later in the HashMap loop are not checked.
                    return;
                }
            }
        }

        String InfoContent = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/planstep/start", InfoContent, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                PlanstepStart planstepStart = new Gson().fromJson(data, PlanstepStart.class);
                if (planstepStart.rc == 0) {
                    //消除手机内录像本地文件夹
                    setResult(RESULT_OK);
                    Toast.makeText(WorkPlanStepDetailActivity.this, "完成", Toast.LENGTH_SHORT).show();
                    FileOperateUtils.doDeleteFile(new File(Environment.getExternalStorageDirectory() + APP_SD_ROOT_DIR + File.separator + "CacheVideo"), WorkPlanStepDetailActivity.this);
                    FileOperateUtils.doDeleteFile(new File(Environment.getExternalStorageDirectory() + APP_SD_ROOT_DIR + File.separator + "PicCache"), WorkPlanStepDetailActivity.this);
                    WorkPlanStepDetailActivity.this.finish();
                } else {
                    Toast.makeText(WorkPlanStepDetailActivity.this, DDZResponseUtils.GetReCode(planstepStart), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow as getPlanstepStart for the end side: endInfoCache, lstNeedUploadEnd, the end
     * remark and /planstep/end.
     */
    private void getPlanstepEnd() {

        PlanstepEndSend send = new PlanstepEndSend();
        send.userId = ddzCache.getAccountEncryId();
        send.planStepId = planStep.id;
        send.remark = et_remark_end.getText().toString();
        send.time = ATADateUtils.getDateLongs(new Date());//服务器传回去
        //在这里需要校验图片是否都上传了
        for (Map.Entry<Long, LineTextTitleAndImageIconGridView> entry : endInfoCache.entrySet()) {
            Long key = entry.getKey();
            LineTextTitleAndImageIconGridView value = entry.getValue();
            ArrayList<ImageIcon> res = value.getImageIconResult();
            PlanstepEndSend.PhotoId item = new PlanstepEndSend.PhotoId();
            item.typeId = key;
            for (ImageIcon image : res) {
                if (image.id != 0) {
                    item.typePhotoIds.add(image.id);
                }
            }
            send.photoIds.add(item);
            PlanstepGetdetail.PlanStep.EndPhoto endPhoto = judgeNeedUploadEnd(key);
            if (endPhoto != null) {
                if (res.size() == 0) {
                    Toast.makeText(WorkPlanStepDetailActivity.this, "'" + endPhoto.typeName + "'" + "必须上传图片", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        String InfoContent = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/planstep/end", InfoContent, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                PlanstepEnd planstepEnd = new Gson().fromJson(data, PlanstepEnd.class);
                if (planstepEnd.rc == 0) {
                    //消除手机内录像本地文件夹
                    setResult(RESULT_OK);
                    Toast.makeText(WorkPlanStepDetailActivity.this, "完成", Toast.LENGTH_SHORT).show();
                    FileOperateUtils.doDeleteFile(new File(Environment.getExternalStorageDirectory() + APP_SD_ROOT_DIR + File.separator + "CacheVideo"), WorkPlanStepDetailActivity.this);
                    FileOperateUtils.doDeleteFile(new File(Environment.getExternalStorageDirectory() + APP_SD_ROOT_DIR + File.separator + "PicCache"), WorkPlanStepDetailActivity.this);
                    WorkPlanStepDetailActivity.this.finish();
                } else {
                    Toast.makeText(WorkPlanStepDetailActivity.this, DDZResponseUtils.GetReCode(planstepEnd), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Rebuilds the start side from scratch: it clears the cache, the mandatory list and the
     * container, then adds one grid per start photo type. The loop index i is both the view tag
     * and the request-code offset. Example: the third type (i = 2) gets tag 2 and request code
     * 3002, which onActivityResult maps back to 2 by subtracting 3000.
     */
    private void getStartPhotos(PlanstepGetdetail planstepGetdetail) {

        startInfoCache.clear();
        lstNeedUploadStart.clear();
        ll_startimage.removeAllViews();
        for (int i = 0; i < planstepGetdetail.planStep.startPhotos.size(); i++) {
            PlanstepGetdetail.PlanStep.StartPhoto photo = planstepGetdetail.planStep.startPhotos.get(i);
            ArrayList<ImageIcon> tempIcons = new ArrayList<ImageIcon>();
            for (PlanstepGetdetail.PlanStep.StartPhoto.TypePhoto item : photo.typePhotos) {
                ImageIcon icon = new ImageIcon();
                icon.isAddBtn = false;
                icon.id = item.id;
                icon.url = item.url;
                icon.smallUrl = item.smallurl;
                icon.ext = item.ext;
                tempIcons.add(icon);
            }
            // The mandatory list is rebuilt together with the grids, so judgeNeedUploadStart only
            // knows the types of the latest detail response.
            if (photo.mustUpload) {
                lstNeedUploadStart.add(photo);
            }
            // Remark visibility and colour depend on the step, not on the photo type, so every
            // pass sets the same values; with no photo types this block never runs and loadView's
            // setting stands.
            if (TextUtils.isEmpty(planstepGetdetail.planStep.startRemark)) {
                ll_remark_start.setVisibility(View.GONE);
                if (canAddStartPhoto) {
                    ll_remark_start.setVisibility(View.VISIBLE);
                }
            } else {
                if (isBlack) {
                    et_remark_start.setTextColor(getResources().getColor(R.color.black1_all));
                } else {
                    et_remark_start.setTextColor(getResources().getColor(R.color.black4_all));
                }
                et_remark_start.setText(planstepGetdetail.planStep.startRemark);
            }
            //图片区域初始化
            LineTextTitleAndImageIconGridView llAndImage = new LineTextTitleAndImageIconGridView(this);
            //拍照和视频返回后不进行已有图片加载 回来重新加载
            if (alreadyHave == null || (alreadyHave != null && alreadyHave.size() == 0)) {
                llAndImage.addImages(tempIcons, canAddStartPhoto, lirt_start.isHandling());
                llAndImage.setAllImages(allPicture);
            }
            // Deleting an icon triggers a silent save, so the server's photo-id lists drop the
            // removed id at once.
            llAndImage.setDeteleItemListener(new ImageIconGridViewDynAdapter.OnDeteleItemListener() {
                @Override
                public void deteleItem(ImageIcon item) {
                    doConfirmChange(true);
                }
            });
            llAndImage.setTitle(photo.typeName);
            // The tag is an autoboxed Integer; findViewWithTag compares with equals, so the int
            // lookups in updateFiles and below find this grid.
            llAndImage.setTag(i);
            if (photo.typeName.equals("默认")) {
                llAndImage.showTitle(false);
            }
            final int fintI = i;
            llAndImage.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
                @Override
                public void onAddClick(long typeId) {
                    Intent intent = new Intent(WorkPlanStepDetailActivity.this, FileTypeSelectActivity.class);
                    intent.putExtra("CAMERA_TEMPLATE_TYPE", isShowTemplate);
                    intent.putExtra("TYPE", 1);
                    // Start pickers use codes 3000 to 3999, so onActivityResult can tell them
                    // apart from end pickers at 4000 and above.
                    startActivityForResult(intent, fintI + 3000);
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onLongClick(long typeId) {
                }
            });
            ll_startimage.addView(llAndImage);
            // Keyed by typeId, so two sections with the same typeId would leave only the later
            // grid in the cache.
            startInfoCache.put(photo.typeId, llAndImage);

            //本地图片回复代码
            if (i == tag && selectedPicture != null && selectedPicture.size() > 0) {
                ArrayList<ImageIcon> imageWaitBtn = new ArrayList<ImageIcon>();//创建同时拍照和本地相册的List
                if (alreadyHave != null && alreadyHave.size() > 0 && from.equals("work_plan_start")) {
                    // The tag comes from the LL_TAG extra, default -1. This block only runs on the
                    // pass whose section has that tag.
                    LineTextTitleAndImageIconGridView cc = (LineTextTitleAndImageIconGridView) ll_startimage.findViewWithTag(tag);
                    cc.addImages(alreadyHave, true, true);
                }
                if (from.equals("work_plan_start")) {
                    //历史相册
                    for (String image : selectedPicture) {
                        ImageIcon icon = new ImageIcon();
                        icon.url = image;
                        icon.tag = "";
                        imageWaitBtn.add(icon);
                    }
                    LineTextTitleAndImageIconGridView cc = (LineTextTitleAndImageIconGridView) ll_startimage.findViewWithTag(tag);
                    cc.addImages(imageWaitBtn, true, true);//本地相册返回的
                }
                // A null type makes updateFiles skip its grid refresh step, but it still uploads
                // the new local files and then saves silently.
                updateFiles(imageWaitBtn, null, 0);
            }
            //视频返回做的处理
            if (i == tag && videoPath != null && videoPath.length() > 0) {
                ArrayList<ImageIcon> imageWaitBtn = new ArrayList<ImageIcon>();
                if (alreadyHave != null && alreadyHave.size() > 0 && from.equals("work_plan_start")) {
                    LineTextTitleAndImageIconGridView cc = (LineTextTitleAndImageIconGridView) ll_startimage.findViewWithTag(tag);
                    cc.addImages(alreadyHave, true, true);
                }
                if (from.equals("work_plan_start")) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = videoPath;
                    icon.tag = "";
                    imageWaitBtn.add(icon);
                    LineTextTitleAndImageIconGridView cc = (LineTextTitleAndImageIconGridView) ll_startimage.findViewWithTag(tag);
                    cc.addImages(imageWaitBtn, true, true);
                    updateFiles(imageWaitBtn, null, 0);
                }
            }
        }
    }

    /**
     * Mirror of getStartPhotos for the end side: endInfoCache, lstNeedUploadEnd, ll_endimage,
     * alreadyHaveEnd, the work_plan_end marker and request codes from 4000.
     */
    private void getEndPhotos(PlanstepGetdetail planstepGetdetail) {

        endInfoCache.clear();
        lstNeedUploadEnd.clear();
        ll_endimage.removeAllViews();
        for (int i = 0; i < planstepGetdetail.planStep.endPhotos.size(); i++) {
            PlanstepGetdetail.PlanStep.EndPhoto photo = planstepGetdetail.planStep.endPhotos.get(i);
            ArrayList<ImageIcon> tempIcons = new ArrayList<ImageIcon>();
            for (PlanstepGetdetail.PlanStep.EndPhoto.TypePhoto item : photo.typePhotos) {
                ImageIcon icon = new ImageIcon();
                icon.isAddBtn = false;
                icon.id = item.id;
                icon.url = item.url;
                icon.smallUrl = item.smallurl;
                icon.ext = item.ext;
                tempIcons.add(icon);
            }
            if (photo.mustUpload) {
                lstNeedUploadEnd.add(photo);
            }
            if (TextUtils.isEmpty(planstepGetdetail.planStep.endRemark)) {
                ll_remark_end.setVisibility(View.GONE);
                if (canAddEndPhoto) {
                    ll_remark_end.setVisibility(View.VISIBLE);
                }
            } else {
                if (isBlack) {
                    et_remark_end.setTextColor(getResources().getColor(R.color.black1_all));
                } else {
                    et_remark_end.setTextColor(getResources().getColor(R.color.black4_all));
                }
                et_remark_end.setText(planstepGetdetail.planStep.endRemark);
            }
            //图片区域初始化
            LineTextTitleAndImageIconGridView llAndImage = new LineTextTitleAndImageIconGridView(this);
            //拍照和视频返回后不进行已有图片加载 回来重新加载
            if (alreadyHaveEnd == null || (alreadyHaveEnd != null && alreadyHaveEnd.size() == 0)) {
                llAndImage.addImages(tempIcons, canAddEndPhoto, lirt_end.isHandling());
                llAndImage.setAllImages(allPicture);
            }
            llAndImage.setDeteleItemListener(new ImageIconGridViewDynAdapter.OnDeteleItemListener() {
                @Override
                public void deteleItem(ImageIcon item) {
                    doConfirmChange(true);
                }
            });
            llAndImage.setTitle(photo.typeName);
            if (photo.typeName.equals("默认")) {
                llAndImage.showTitle(false);
            }
            llAndImage.setTag(i);
            final int fintI = i;
            llAndImage.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
                @Override
                public void onAddClick(long typeId) {
                    Intent intent = new Intent(WorkPlanStepDetailActivity.this, FileTypeSelectActivity.class);
                    intent.putExtra("CAMERA_TEMPLATE_TYPE", isShowTemplate);
                    intent.putExtra("TYPE", 1);
                    // Request code 4000+i; for example, the second end type (i = 1) uses 4001.
                    startActivityForResult(intent, fintI + 4000);
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onLongClick(long typeId) {
                }
            });
            ll_endimage.addView(llAndImage);
            endInfoCache.put(photo.typeId, llAndImage);

            //本地图片回复代码
            if (i == tag && selectedPicture != null && selectedPicture.size() > 0) {
                ArrayList<ImageIcon> imageWaitBtn = new ArrayList<ImageIcon>();//创建同时拍照和本地相册的List
                if (alreadyHaveEnd != null && alreadyHaveEnd.size() > 0 && from.equals("work_plan_end")) {
                    LineTextTitleAndImageIconGridView cc = (LineTextTitleAndImageIconGridView) ll_endimage.findViewWithTag(tag);
                    cc.addImages(alreadyHaveEnd, true, true);
                }
                if (from.equals("work_plan_end")) {
                    //历史相册
                    for (String image : selectedPicture) {
                        ImageIcon icon = new ImageIcon();
                        icon.url = image;
                        icon.tag = "";
                        imageWaitBtn.add(icon);
                    }
                    LineTextTitleAndImageIconGridView cc = (LineTextTitleAndImageIconGridView) ll_endimage.findViewWithTag(tag);
                    cc.addImages(imageWaitBtn, true, true);//本地相册返回的
                }
                // As on the start side, this runs for the tagged section. It sends an empty upload
                // when the pictures belong to the start phase.
                updateFiles(imageWaitBtn, null, 0);
            }
            //视频返回做的处理
            if (i == tag && videoPath != null && videoPath.length() > 0) {
                ArrayList<ImageIcon> imageWaitBtn = new ArrayList<ImageIcon>();
                if (alreadyHaveEnd != null && alreadyHaveEnd.size() > 0 && from.equals("work_plan_end")) {
                    LineTextTitleAndImageIconGridView cc = (LineTextTitleAndImageIconGridView) ll_endimage.findViewWithTag(tag);
                    cc.addImages(alreadyHaveEnd, true, true);
                }
                if (from.equals("work_plan_end")) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = videoPath;
                    icon.tag = "";
                    imageWaitBtn.add(icon);
                    LineTextTitleAndImageIconGridView cc = (LineTextTitleAndImageIconGridView) ll_endimage.findViewWithTag(tag);
                    cc.addImages(imageWaitBtn, true, true);
                    updateFiles(imageWaitBtn, null, 0);
                }
            }
        }
    }

    public int s = 0;

    /**
     * Only RESULT_OK results are handled; the picked icons arrive in the PARCELABLE extra and the
     * code range picks the side. Example: 4001 goes to the end side, and updateFiles later finds
     * tag 1. Codes outside 3000 to 4999 are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            ArrayList<ImageIcon> lstImageIconUpdate = data.getParcelableArrayListExtra("PARCELABLE");
            if (requestCode >= 3000 && requestCode < 4000) {
                updateFiles(lstImageIconUpdate, "start", requestCode);
            } else if (requestCode >= 4000 && requestCode < 5000) {
                updateFiles(lstImageIconUpdate, "end", requestCode);
            }
        }
    }

    /**
     * 更新图片
     *
     * @param lstImageIconUpdate
     */
    private void updateFiles(final ArrayList<ImageIcon> lstImageIconUpdate, final String type, final int requestCode) {
        ArrayList<String> paths = new ArrayList<String>();
        final ArrayList<ImageIcon> uploaded = new ArrayList<ImageIcon>();
        for (int i = 0; i < lstImageIconUpdate.size(); i++) {
            ImageIcon item = lstImageIconUpdate.get(i);
            if (!item.isAddBtn && item.isImg) {
                if (!ATAStringUtils.isNullOrEmpty(item.url)) {
                    if (item.id == 0) {
                        paths.add(item.url);
                        uploaded.add(item);
                    }
                }
            }
        }
        DDZGetJason.uploadFiles(this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String data) {
                CommonUploadmultifile file = new Gson().fromJson(data, CommonUploadmultifile.class);
                if (file != null && file.rc == 0) {//成功
                    // Returned ids are assigned by position over the uploaded icons only, in the
                    // same order as the paths sent.
                    for (int i = 0; i < file.files.size(); i++) {
                        CommonUploadmultifile.File item = file.files.get(i);
                        if (uploaded.size() > i) {
                            uploaded.get(i).id = item.id;
                        }
                    }
                    // The grid is found by subtracting the side's base from the request code,
                    // which reverses the offset set when the picker was opened; the full returned
                    // list is added, not only the newly uploaded icons.
                    if (type != null) {
                        if (type.equals("start")) {
                            int getStart = requestCode - 3000;
                            LineTextTitleAndImageIconGridView cc = (LineTextTitleAndImageIconGridView) ll_startimage.findViewWithTag(getStart);
                            cc.addImages(lstImageIconUpdate, canAddStartPhoto, lirt_start.isHandling());
                        } else {
                            int getEnd = requestCode - 4000;
                            LineTextTitleAndImageIconGridView cc = (LineTextTitleAndImageIconGridView) ll_endimage.findViewWithTag(getEnd);
                            cc.addImages(lstImageIconUpdate, canAddEndPhoto, lirt_end.isHandling());
                        }
                    }
                    // Saves after every successful upload, so the new ids are attached to the step
                    // without a separate user action.
                    doConfirmChange(true);
                } else {
                    Toast.makeText(WorkPlanStepDetailActivity.this, DDZResponseUtils.GetReCode(file), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Enabled buttons get the selector drawable through the themed getDrawable overload, which
     * needs API 21, and a plain colour below that; disabled buttons are grey. It also tells both
     * section headers whether to show their handle.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void changeHandleStatus() {
        if (canStart) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ll_start.setBackground(getResources().getDrawable(R.drawable.selector_btn, null));
            } else {
                ll_start.setBackgroundColor(getResources().getColor(R.color.btn_normal));
            }
        } else {
            ll_start.setBackgroundColor(getResources().getColor(R.color.background_gray));
        }
        if (canEnd) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ll_end.setBackground(getResources().getDrawable(R.drawable.selector_btn, null));
            } else {
                ll_end.setBackgroundColor(getResources().getColor(R.color.btn_normal));
            }
        } else {
            ll_end.setBackgroundColor(getResources().getColor(R.color.background_gray));
        }
        lirt_start.setShowHandle(canStart);
        lirt_end.setShowHandle(canEnd);
    }

    //判断起点需要上传的图片
    private PlanstepGetdetail.PlanStep.StartPhoto judgeNeedUploadStart(long typeId) {
        for (int i = 0; i < lstNeedUploadStart.size(); i++) {
            if (lstNeedUploadStart.get(i).typeId == typeId) {
                return lstNeedUploadStart.get(i);
            }
        }
        return null;
    }

    //判断结束需要上传的图片
    private PlanstepGetdetail.PlanStep.EndPhoto judgeNeedUploadEnd(long typeId) {
        for (int i = 0; i < lstNeedUploadEnd.size(); i++) {
            if (lstNeedUploadEnd.get(i).typeId == typeId) {
                return lstNeedUploadEnd.get(i);
            }
        }
        return null;
    }

    /**
     * Stops playback of the shared AudioRecoderUtils player when the page leaves the screen, if it
     * exists and is playing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (AudioRecoderUtils.getInstance().getMediaPlayer() != null) {
            if (AudioRecoderUtils.getInstance().getMediaPlayer().isPlaying()) {
                AudioRecoderUtils.getInstance().stopPlayer();
            }
        }
    }

    /**
     * Fetches one server parameter; only the value "1" turns the camera template on. The template
     * view is filled from planStep, handed to Camera2Activity, and isShowTemplate is set to 1 for
     * later picker launches. "1".equals also handles a null value.
     */
    private void getSystemPar() {
        ParamGetSend send = new ParamGetSend();
        send.type = 48;
        String content = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/param/get", content, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                ParamGet paramGet = new Gson().fromJson(data, ParamGet.class);
                if (paramGet.rc == 0) {
                    if ("1".equals(paramGet.paramValue)) {
                        View view = View.inflate(WorkPlanStepDetailActivity.this, R.layout.view_construction_camera_info_template, null);
                        TextView tb_title_addr = (TextView) view.findViewById(R.id.tv_title_addr);
                        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                        TextView tv_empName = (TextView) view.findViewById(R.id.tv_empName);
                        TextView tv_checkerName = (TextView) view.findViewById(R.id.tv_checkerName);
                        tb_title_addr.setText(planStep.addr);
                        tv_content.setText(planStep.name);
                        tv_empName.setText(planStep.empName);
                        tv_checkerName.setText(planStep.checkerName);

                        Camera2Activity.setConstructionInfoTemplateView(view);
                        isShowTemplate = 1;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Saves silently only when the detail loaded successfully, so the caches hold real grids;
        // the back navigation then proceeds at once without waiting for the save response.
        if (getdetail != null && getdetail.rc == 0 && getdetail.planStep != null) {
            doConfirmChange(true);
        }
        super.onBackPressed();
    }
}
