/*
 * Lets the user fill in and submit an expenditure application, either new or prefilled from an
 * existing record. On create it reads the intent extras and starts fetching the type and target
 * option lists. When a record ID is passed, it also loads that record's detail into the form. The
 * title-bar submit button runs a callback chain: checkFormat, then getFunctionFlow, uploadFile and
 * submit, each step starting the next from its network callback. When several audit flows exist,
 * the chain pauses on a picker screen and resumes in onActivityResult. The person, photo and flow
 * pickers all write back into the same fields that submit reads.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.ExpenditureDetailGet;
import com.landavel.bts_sjb.business.jasondata.ExpenditureDetailSend;
import com.landavel.bts_sjb.business.jasondata.ExpenditureEditSend;
import com.landavel.bts_sjb.business.jasondata.ExpenditureTargetGet;
import com.landavel.bts_sjb.business.jasondata.ExpenditureTypeGet;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowGet;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowSend;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.business.util.DDZConsts;
import com.landavel.bts_sjb.ui.adapter.Employee;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Form state lives in the fields below. checkFormat requires type, happenTime, amount, targetType,
 * agentUser and isPay to be set, by the user or by getDetail, before the submit chain runs.
 */
public class ConstructionPayApplyActivity extends DDZTitleActivity {

    /**
     * ID of the record being edited; 0 means a new record. In change mode getDetail copies it into
     * changeId and resets it to 0, so the save is sent with id 0.
     */
    private long id;
    /**
     * Request code for the employee picker, matched in onActivityResult.
     */
    private final int SELECT_PERSON = 100;
    /**
     * Chosen expenditure target, taken from the targets dialog or from the loaded detail; null
     * until chosen, and checkFormat rejects null.
     */
    private ExpenditureTypeGet.Type targetType;
    /**
     * Occurrence date in milliseconds, parsed from the picked yyyy-MM-dd string; 0 means unset and
     * fails checkFormat.
     */
    private long happenTime;
    /**
     * Boxed so that null can mean no audit flow applies; it is set in getFunctionFlow or from the
     * flow picker result.
     */
    private Long flowId;
    /**
     * Comes from the CUSTOM_ID extra and is overwritten by the loaded detail when one is fetched.
     */
    private long custId;
    /**
     * Sent with every save; in change mode it holds the ID of the record being changed.
     */
    private long changeId;


    /**
     * Chosen expenditure type, from the types dialog or from the loaded detail; null blocks
     * submission.
     */
    private ExpenditureTypeGet.Type type;
    /**
     * Rebuilt on each submit attempt. uploadFile clears it, adds the IDs of images already stored,
     * then appends the IDs returned by the upload.
     */
    ArrayList<Long> fileIds = new ArrayList<Long>();

    @ViewInject(R.id.ltagv_file)
    LineTextTitleAndImageIconGridView ltagv_file;

    /**
     * Request code for the multi-image selector.
     */
    private final int REQUEST_SELECT_PHOTO = 101;
    /**
     * User ID of the person handling the expense. New records default to the current user, and 0
     * fails checkFormat.
     */
    private long agentUser;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;

    @ViewInject(R.id.lecav_money)
    LineEditCommonATAView lecav_money;
    @ViewInject(R.id.lscav_target)
    LineShowCommonATAView lscav_target;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_opinion)
    TextView tv_opinion;
    @ViewInject(R.id.ll_status)
    LinearLayout ll_status;
    @ViewInject(R.id.lecav_person)
    LineShowCommonATAView lecav_person;

    @ViewInject(R.id.tv_stardeclare)
    TextView tv_stardeclare ;
    @ViewInject(R.id.iv_true)
    ImageView iv_true;
    @ViewInject(R.id.iv_false)
    ImageView iv_false ;
    @ViewInject(R.id.tv_pay)
    TextView tv_pay ;
    @ViewInject(R.id.et_msgcontent)
    EditText et_msgcontent ;
    /**
     * Three states: null until a settle option is tapped or loaded, then true or false.
     * checkFormat rejects null.
     */
    private Boolean isPay = null ;
    /**
     * Taken from the STATUS extra; when true, a loaded record is saved as a change of itself
     * rather than edited in place.
     */
    private boolean isChange;
    /**
     * Filled asynchronously by getType. The type dialog shows a toast while it is still empty, for
     * example before the response arrives or after it fails.
     */
    private ArrayList<ExpenditureTypeGet.Type> types = new ArrayList<>();
    /**
     * Filled asynchronously by getTarget, with the same empty-list handling as types.
     */
    private ArrayList<ExpenditureTypeGet.Type> targets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_payapply);
        // Injection must happen before initIntent, which may write into lecav_person.
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    /**
     * Reads the extras; missing ones default to 0 or false. With an ID it fetches the detail,
     * otherwise it presets the handler to the logged-in user.
     */
    private void initIntent() {
        Intent intent = getIntent();
        id = intent.getLongExtra("ID", 0);
        custId = intent.getLongExtra("CUSTOM_ID", 0);
        isChange = intent.getBooleanExtra("STATUS",false) ;
        // Detail loading is asynchronous, so the form stays empty until the response fills it;
        // agentUser stays 0 until then.
        if (id != 0) {
            getDetail();
        } else {
            agentUser = ddzCache.getRealUserId();
            lecav_person.setTv_content(ddzCache.getRealName());
        }
    }

    private void initView() {
        setTitleBarText("支出申请");
        // Submit only starts the chain when validation passes; everything after that continues
        // inside network callbacks.
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (checkFormat()) {
                    getFunctionFlow();
                }
            }
        });
        tv_stardeclare.setText(Html.fromHtml("[标注有<font color=\"#ff6900\">*</font>为必填项]"));
        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>支出类型"));
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>发生日期"));
        lecav_money.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>金额（元）"));
        lscav_target.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>支出对象"));
        lecav_person.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>经手人"));
        tv_pay.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>是否结算"));

        // Restricts the amount field to numeric input; checkFormat still parses the text, since
        // that alone does not prove it is a valid float.
        lecav_money.setInputTypeNum();
        ltagv_file.setTitle("增减凭证");
        ArrayList<ImageIcon> list = new ArrayList<>();
        ltagv_file.addImages(list, true, true);

        // Both option requests run alongside any detail request, with no ordering between them.
        getType();
        getTarget();
    }

    private void initEvent() {
        // The add tile opens the image picker; long-pressing an image does nothing.
        ltagv_file.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long id) {
                pickImage();
            }

            @Override
            public void onLongClick(long id) {

            }
        });
    }


    /**
     * xUtils binds this handler to the six listed views by their IDs.
     */
    @Event(value = {R.id.lscav_type, R.id.lscav_target,
            R.id.lscav_time,R.id.lecav_person,R.id.iv_true,R.id.iv_false})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void onClick(View view) {
        switch (view.getId()) {
            // The two icons act as a radio pair: selecting one redraws the other as not selected
            // and sets isPay to match.
            case R.id.iv_true:
                iv_true.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                iv_false.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                isPay = true ;
                break;
            case R.id.iv_false:
                iv_false.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                iv_true.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                isPay = false ;
                break ;
            case R.id.lecav_person:
                Intent go_person = new Intent(ConstructionPayApplyActivity.this, EmployeeSelectActivity.class);
                startActivityForResult(go_person, SELECT_PERSON);
                break;
            case R.id.lscav_type:
                // Dialog rows are built in the same order as types, so the clicked index maps
                // straight back to the list entry.
                AlertDialog.Builder custombuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                if (types.size() > 0) {
                    String arr[] = new String[types.size()];
                    for (int i = 0; i < types.size(); i++) {
                        arr[i] = types.get(i).name;
                    }
                    custombuilder.setItems(arr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            type = types.get(which);
                            lscav_type.setTv_content(type.name);
                        }
                    });
                    custombuilder.show();
                } else {
                    Toast.makeText(this, "支出类型配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.lscav_target:
                // Same pattern as the type dialog, but over targets; the index picks the entry
                // from the list.
                AlertDialog.Builder targetbuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                if (targets.size() > 0) {
                    String arr[] = new String[targets.size()];
                    for (int i = 0; i < targets.size(); i++) {
                        arr[i] = targets.get(i).name;
                    }
                    targetbuilder.setItems(arr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            targetType = targets.get(which);
                            lscav_target.setTv_content(targetType.name);
                        }
                    });
                    targetbuilder.show();
                } else {
                    Toast.makeText(this, "支出对象配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.lscav_time:
                // The picker opens at the current time plus 60000 ms, that is one minute ahead.
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 60000,
                        1, 0, new DialogUIDateTimeSaveListener() {
                            @Override
                            public void onSaveSelectedDate(int tag, String strDate) {
                                // Parsed with the same yyyy-MM-dd pattern that getDetail uses to
                                // display a loaded date.
                                happenTime = ATADateUtils.str2long(strDate, "yyyy-MM-dd");
                                lscav_time.setTv_content(strDate);
                            }

                            @Override
                            public void onCancelSelectedDate() {

                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the record ID to the detail endpoint and, when rc is 0, copies every field of the
     * returned expenditure into both the form and the state fields.
     */
    private void getDetail() {
        ExpenditureDetailSend exDetailsend = new ExpenditureDetailSend();
        exDetailsend.userId = ddzCache.getAccountEncryId();
        exDetailsend.id = id;
        DDZGetJason.getEnterpriseJasonData(ConstructionPayApplyActivity.this, ddzCache.getEnterpriseUrl(),
                "/expenditure/detail", exDetailsend.getJsonString(),
                new IGetJason() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onSuccess(String result) {
                        ExpenditureDetailGet containerDetailGet = new Gson().fromJson(result, ExpenditureDetailGet.class);
                        if (containerDetailGet.rc == 0) {
                            custId = containerDetailGet.expenditure.custId;
                            changeId = containerDetailGet.expenditure.changeId ;
                            // Change mode turns the loaded record into the source of a new one.
                            // For example, loading record 42 with STATUS true leaves changeId 42
                            // and id 0, so submit sends id 0 with changeId 42.
                            if(isChange){
                                changeId = containerDetailGet.expenditure.id ;
                                id = 0 ;
                            }

                            // The status and opinion panel is shown only for loaded records.
                            ll_status.setVisibility(View.VISIBLE);
                            // An empty or null opinion leaves the view's current text unchanged.
                            if(containerDetailGet.expenditure.opinion != null && containerDetailGet.expenditure.opinion.length() > 0){
                                tv_opinion.setText(containerDetailGet.expenditure.opinion);
                            }
                            tv_status.setText(DDZTypes.getAcceptanceStatus(containerDetailGet.expenditure.status));
                            type = containerDetailGet.expenditure.type;
                            lscav_type.setTv_content(type.name);
                            targetType = containerDetailGet.expenditure.target;
                            lscav_target.setTv_content(targetType.name);
                            lecav_money.setEt_content( containerDetailGet.expenditure.money+"");
                            // This overrides the handler; the default user was not applied because
                            // an ID was present.
                            agentUser = containerDetailGet.expenditure.agentUser.id;
                            lecav_person.setTv_content(containerDetailGet.expenditure.agentUser.name);
                            // Mirrors the loaded isPay value onto the radio icons, the same way
                            // the icon taps do.
                            if (containerDetailGet.expenditure.isPay){
                                iv_false.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                                iv_true.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                                isPay = true ;
                            }else{
                                iv_false.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                                iv_true.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                                isPay = false ;
                            }
                            happenTime = containerDetailGet.expenditure.happenTime;
                            lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(happenTime), "yyyy-MM-dd"));
                            et_msgcontent.setText(containerDetailGet.expenditure.remark);
                            // Loaded attachments go into the grid. uploadFile reuses entries with
                            // a nonzero id instead of uploading them again.
                            ltagv_file.addImages(containerDetailGet.expenditure.attachFiles, true, true);
                        } else {
                            ToastUtils.makeText(ConstructionPayApplyActivity.this, DDZResponseUtils.GetReCode(containerDetailGet));
                        }
                    }
                });
    }

    /**
     * Checks the fields in form order. The first failure shows its toast and returns false, so
     * only one message appears per attempt.
     */
    private boolean checkFormat() {
        if (type == null) {
            ToastUtils.makeText(ConstructionPayApplyActivity.this, "未选择支出类型");
            return false;
        }
        if (happenTime == 0) {
            ToastUtils.makeText(ConstructionPayApplyActivity.this, "未选择发生日期");
            return false;
        }
        // The amount must be non-empty and parse as a Float. For example, "12.5" passes, while
        // "12,5" throws and shows the incorrect-amount toast.
        if (lecav_money.getEt_ContentForStr().length() > 0) {
            try {
                Float.valueOf(lecav_money.getEt_ContentForStr());
            } catch (Exception ex) {
                ToastUtils.makeText(ConstructionPayApplyActivity.this, "金额输入不正确");
                return false;
            }
        } else {
            ToastUtils.makeText(ConstructionPayApplyActivity.this, "金额未输入");
            return false;
        }
        if (targetType == null) {
            ToastUtils.makeText(ConstructionPayApplyActivity.this, "未选择支出对象");
            return false;
        }
        if (agentUser == 0) {
            ToastUtils.makeText(ConstructionPayApplyActivity.this, "未选择经办人");
            return false;
        }
        if(isPay == null){
            ToastUtils.makeText(ConstructionPayApplyActivity.this, "未选择是否结算");
            return false;
        }
        return true;
    }

    /**
     * Appends the server's types to the list without clearing it first; it runs once per onCreate.
     */
    private void getType() {
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(ConstructionPayApplyActivity.this, ddzCache.getEnterpriseUrl(),
                "/expenditure/typelist", onlyUserIdSend.getJsonString(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ExpenditureTypeGet expenditureTypeGet = new Gson().fromJson(result, ExpenditureTypeGet.class);
                        if (expenditureTypeGet.rc == 0) {
                            types.addAll(expenditureTypeGet.types);
                        } else {
                            ToastUtils.makeText(ConstructionPayApplyActivity.this, DDZResponseUtils.GetReCode(expenditureTypeGet));
                        }
                    }
                });
    }
    /**
     * Same request pattern as getType, against the target list endpoint; the results are appended
     * to targets.
     */
    private void getTarget() {
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(ConstructionPayApplyActivity.this, ddzCache.getEnterpriseUrl(),
                "/expenditure/targetlist", onlyUserIdSend.getJsonString(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ExpenditureTargetGet expenditureTypeGet = new Gson().fromJson(result, ExpenditureTargetGet.class);
                        if (expenditureTypeGet.rc == 0) {
                            targets.addAll(expenditureTypeGet.targets);
                        } else {
                            ToastUtils.makeText(ConstructionPayApplyActivity.this, DDZResponseUtils.GetReCode(expenditureTypeGet));
                        }
                    }
                });
    }
    /**
     * Asks which audit flows apply to this function and picks the next step by how many come back.
     */
    private void getFunctionFlow() {
        FunctionFlowSend functionFlowSend = new FunctionFlowSend();
        functionFlowSend.userId = ddzCache.getAccountEncryId();
        functionFlowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_CONSTRUCTION_PAY;
        String json = functionFlowSend.getJsonString();
        //请求
        DDZGetJason.getEnterpriseJasonData(ConstructionPayApplyActivity.this, ddzCache.getEnterpriseUrl(),
                "/audit/getfunctionflows", json, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {

                        FunctionFlowGet functionFlowGet = new Gson().fromJson(result, FunctionFlowGet.class);
                        if (functionFlowGet.rc == 0) {
                            // No flow: submit with a null flowId. Exactly one: use it directly.
                            // More than one: ask the user to pick.
                            if (functionFlowGet.flows.size() == 0) {
                                flowId = null;
                                uploadFile();
                            } else if (functionFlowGet.flows.size() == 1) {
                                flowId = functionFlowGet.flows.get(0).id;
                                uploadFile();
                            } else {
                                // The chain pauses here and resumes in onActivityResult under
                                // REQUEST_FUNCTION_FLOW with the chosen ID.
                                Intent functionFlow = new Intent(ConstructionPayApplyActivity.this, FunctionFlowListActivity.class);
                                functionFlow.putExtra("FUNCTION_FLOW_DATA", functionFlowGet);
                                startActivityForResult(functionFlow, DDZConsts.REQUEST_FUNCTION_FLOW);
                            }
                        } else {
                            Toast.makeText(ConstructionPayApplyActivity.this, DDZResponseUtils.GetReCode(functionFlowGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Splits the grid images into stored ones, whose IDs are reused, and local paths that still
     * need uploading. It calls submit once all IDs are known.
     */
    private void uploadFile() {
        ArrayList<ImageIcon> imageIcons = ltagv_file.getImageIconResult();
        ArrayList<String> images = new ArrayList<>();
        fileIds.clear();
        for (int i = 0; i < imageIcons.size(); i++) {
            ImageIcon icon = imageIcons.get(i);
            // Skips the add-button placeholder and entries without a url. For example, two stored
            // images plus one new photo leave two IDs here and one path to upload.
            if (!icon.isAddBtn && !ATAStringUtils.isNullOrEmpty(icon.url)) {
                if(icon.id != 0){
                    fileIds.add(Long.valueOf(icon.id));
                }else{
                    images.add(icon.url);
                }
            }
        }

        if (images.size() > 0) {
            DDZGetJason.uploadFiles(ConstructionPayApplyActivity.this, images,
                    ddzCache.getEnterpriseUrl(),
                    new IGetJason() {
                        @Override
                        public void onSuccess(String result) {
                            CommonUploadmultifile uploadmultifile = new Gson().fromJson(result, CommonUploadmultifile.class);
                            // Submission happens only after a successful upload. On failure
                            // nothing is sent, and the next attempt clears fileIds again.
                            if (uploadmultifile != null && uploadmultifile.rc == 0) {
                                for (int i = 0; i < uploadmultifile.files.size(); i++) {
                                    CommonUploadmultifile.File file = uploadmultifile.files.get(i);
                                    fileIds.add(Long.valueOf(file.id));
                                }
                                submit();
                            } else {
                                Toast.makeText(ConstructionPayApplyActivity.this, DDZResponseUtils.GetReCode(uploadmultifile), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            // With nothing new to upload, fileIds already holds every stored ID.
            submit();
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Builds the save request entirely from the state fields. type and targetType are non-null
        // here because checkFormat passed before the chain began.
        ExpenditureEditSend send = new ExpenditureEditSend();
        send.userId = ddzCache.getAccountEncryId();
        send.flowId = flowId;
        send.isChange = isChange ;
        send.id = id;
        send.changeId = changeId ;
        send.happenTime = happenTime;
        send.custId = custId;
        send.type = type.id;
        send.target = targetType.id;
        send.agentUserId = agentUser;
        // Parsed again from the text; checkFormat already confirmed it parses.
        send.money = Float.valueOf(lecav_money.getEt_ContentForStr());
        send.isPay = isPay ;
        send.attachFileIds = fileIds;
        send.remark = et_msgcontent.getText().toString().trim();
        DDZGetJason.getEnterpriseJasonData(ConstructionPayApplyActivity.this,
                ddzCache.getEnterpriseUrl(), "/expenditure/edit", send.getJsonString(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        BaseGet baseGet = new Gson().fromJson(result, BaseGet.class);
                        // The screen closes only on rc 0; on failure it stays open so the user can
                        // retry.
                        if (baseGet.rc == 0) {
                            ToastUtils.makeText(ConstructionPayApplyActivity.this, "保存成功");
                            finish();
                        } else {
                            ToastUtils.makeText(ConstructionPayApplyActivity.this, DDZResponseUtils.GetReCode(baseGet));
                        }
                    }
                });
    }

    private void pickImage() {
        ltagv_file.getImageIconResult().size();
        // multi-select picker with camera entry
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(true);
        selector.multi();
        selector.start(this, REQUEST_SELECT_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. For the flow picker, that means the chain stops without
        // submitting.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PERSON) {
                // The picker returns a parcelable Employee under EMPLOYEE; its userId becomes the
                // handler ID sent with submit.
                Employee employee = data.getParcelableExtra("EMPLOYEE");
                if (employee != null) {
                    agentUser = Long.valueOf(employee.userId);
                    lecav_person.setTv_content(employee.name);
                }
            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                ArrayList<String> images = new ArrayList<>();
                // The selector returns the chosen file paths under select_result, replacing the
                // empty list created above.
                images = data.getStringArrayListExtra("select_result");
                ArrayList<ImageIcon> list = new ArrayList<ImageIcon>();
                for (String str : images) {
                    // New icons keep id 0 and carry a local path in url, so uploadFile treats them
                    // as files to upload.
                    ImageIcon icon = new ImageIcon();
                    icon.url = str;
                    icon.tag = "";
                    list.add(icon);
                }
                ltagv_file.showDatums(list, true, true);
            }else if(requestCode == DDZConsts.REQUEST_FUNCTION_FLOW){
                // A missing extra yields 0 rather than null, so flowId would be sent as 0.
                flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                uploadFile();
            }
        }
    }
}
