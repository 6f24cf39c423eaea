/*
 * Implements a form screen for filing or editing a borrowing request (type 1) or a repayment
 * request (any other type). The intent extra "ID" picks the mode: 0 starts an empty form, and any
 * other value loads the stored record from "/repayment/detail" into the fields. Submit runs a
 * chain of server calls: after validation, getFunctionFlow picks an approval flow (directly, or
 * through FunctionFlowListActivity and onActivityResult), then uploadFile uploads newly picked
 * images, and doSubmit posts everything to "/repayment/edit" and closes the screen on success. The
 * steps pass results through fields rather than parameters: flowId, fileIds, getDate, accountId,
 * applyUserId and type are read by doSubmit at the end of the chain.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowGet;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowSend;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.jasondata.RepaymentAccountGet;
import com.landavel.bts_sjb.business.jasondata.RepaymentDetail;
import com.landavel.bts_sjb.business.jasondata.RepaymentDetailSend;
import com.landavel.bts_sjb.business.jasondata.RepaymentEditSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.business.util.DDZConsts;
import com.landavel.bts_sjb.ui.adapter.Employee;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The annotated view fields below are filled by x.view().inject(this) in onCreate, so they stay
 * null until that call has run.
 */
public class AddBorrowingOrRepaymentActivity extends DDZTitleActivity {

    @ViewInject(R.id.rl_loan_reason)
    RelativeLayout rl_loan_reason;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_data_text)
    TextView tv_data_text;
    @ViewInject(R.id.et_loan_reason)
    EditText et_loan_reason;
    @ViewInject(R.id.et_money)
    EditText et_money;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.tv_account_name)
    TextView tv_account_name;
    @ViewInject(R.id.tv_data)
    TextView tv_data;
    @ViewInject(R.id.tv_tip)
    TextView tv_tip;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_user)
    TextView tv_user;
    @ViewInject(R.id.tv_user_name)
    TextView tv_user_name;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;

    /**
     * Record id from the intent; 0 means a new record. It is sent unchanged as the id of the edit
     * request, and it also picks the success toast.
     */
    private long id;
    //1借款 2还款
    private int type;
    //    申请人
    private Long applyUserId;
    /**
     * Approval flow for the submission. Null means the server returned no flows; 0 is possible
     * when the flow list screen returns without an id extra.
     */
    private Long flowId;
    /**
     * Settlement account chosen in the account dialog or loaded from the detail. Submit does not
     * require it, so it can be sent as null.
     */
    private Integer accountId;
    /**
     * Selected date as a long. It stays null until a date is picked or a detail loads, and the
     * submit check blocks while it is null.
     */
    private Long getDate;
    /**
     * Request code for EmployeeSelectActivity. Its result is matched in onActivityResult.
     */
    private final int SELECT_PERSON = 123;

    /**
     * Request code for the multi-image selector. Its result arrives in onActivityResult under
     * "select_result".
     */
    private static final int REQUEST_SELECT_PHOTO = 100;
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    /**
     * Server ids of attachments. uploadFile clears and rebuilds this list from the grid before
     * each submit, so the ids that getDetail adds here are replaced at that point.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    /**
     * Settlement accounts filled by getAccount. The list is loaded once per screen and is not
     * cleared.
     */
    private ArrayList<RepaymentAccountGet.Account> accountList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the form starts with
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_add_borrowing);
        x.view().inject(this);
        // getAccount only needs cached user data, so it can run before the intent is read.
        // initIntent must run before initView, because initView branches on id.
        getAccount();
        initIntent();
        initView();
    }

    private void initIntent () {
        id = getIntent().getLongExtra("ID", 0);
        type = getIntent().getIntExtra("TYPE", 1);
    }

    private void initView () {
        // A new record shows the tip and sets labels from the intent type. An existing record
        // shows the status line instead, and its labels are set once the detail arrives.
        if (id == 0) {
            tv_tip.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.GONE);
            initForType();
        } else {
            tv_tip.setVisibility(View.GONE);
            tv_status.setVisibility(View.VISIBLE);
            getDetail();
        }
        // The right title button ("提交", submit) checks amount, date and, for borrowing only, the
        // loan reason. Each check shows a toast and stops at the first failure; only a fully valid
        // form reaches getFunctionFlow.
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {

            @Override
            public void onRightClick () {
                // Empty text and text that is not a number are both rejected here, before
                // Float.parseFloat runs in doSubmit.
                if (TextUtils.isEmpty(et_money.getText().toString())) {
                    Toast.makeText(AddBorrowingOrRepaymentActivity.this, "请先填写金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Float.parseFloat(et_money.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(AddBorrowingOrRepaymentActivity.this, "请先填写金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getDate == null) {
                    Toast.makeText(AddBorrowingOrRepaymentActivity.this, "请先选择日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A loan reason is required only for type 1, matching initForType, which hides the
                // reason row for every other type.
                if (type == 1 && TextUtils.isEmpty(et_loan_reason.getText().toString())) {
                    Toast.makeText(AddBorrowingOrRepaymentActivity.this, "请先填写借款原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                getFunctionFlow();
            }
        });

        // Defaults the applicant to the cached current user. A loaded detail or a pick from the
        // employee screen can replace it.
        applyUserId = ddzCache.getRealUserId();
        tv_user_name.setText(ddzCache.getRealName());

        // Builds the attachment grid in code and adds it to ll_file. It starts with an empty image
        // list; its add callback opens the image picker.
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick (long imageIconId) {
                pickImage();
            }

            @Override
            public void onLongClick (long imageIconId) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);

    }

    private void pickImage () {
        // Opens the picker in multi-select mode with a camera option. The chosen paths come back
        // through onActivityResult with REQUEST_SELECT_PHOTO.
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(true);
        selector.multi();
        selector.start(this, REQUEST_SELECT_PHOTO);
    }

    public void initForType () {
        // Only type 1 gets the borrowing labels and the reason row; every other value, including
        // an unexpected one, gets the repayment labels. The orange "*" in each label marks a
        // required field.
        if (type == 1) {
            setTitleBarText("借款申请");
            tv_money.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>借款金额(元)"));
            tv_data_text.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>借款日期"));
            rl_loan_reason.setVisibility(View.VISIBLE);
        } else {
            setTitleBarText("还款申请");
            tv_money.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>还款金额(元)"));
            tv_data_text.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>还款日期"));
            rl_loan_reason.setVisibility(View.GONE);
        }
        tv_user.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>申请人"));
    }

    /**
     * xUtils routes clicks on the date, account and applicant rows here, and the view id picks the
     * action.
     */
    @Event(value = {R.id.rl_data, R.id.rl_account, R.id.rl_user})
    private void OnClick (View view) {
        switch (view.getId()) {
            case R.id.rl_account:
                inputAccount();
                break;
            case R.id.rl_data:
                inputTime();
                break;
            case R.id.rl_user:
                Intent intent = new Intent(this, EmployeeSelectActivity.class);
                startActivityForResult(intent, SELECT_PERSON);
                break;
        }
    }

    private void inputAccount () {
        // The dialog lists accountList in order. items and ids are parallel arrays, so the tapped
        // index gives both the shown name and the id stored in accountId.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("结算账户");
        if (accountList.size() > 0) {
            final String[] items = new String[accountList.size()];
            final Integer[] ids = new Integer[accountList.size()];
            for (int i = 0; i < accountList.size(); i++) {
                RepaymentAccountGet.Account account = accountList.get(i);
                items[i] = account.accountName;
                ids[i] = account.id;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick (DialogInterface dialog, int which) {
                    tv_account_name.setText(items[which]);
                    accountId = ids[which];
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, "结算账户为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }


    DatePickerDialog.OnDateSetListener onDayDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet (DatePicker datePicker, int year, int month, int day) {
            // DatePicker gives a 0-based month, the same base Calendar.set expects, so March
            // arrives as 2 and is passed on unchanged. Hours, minutes and seconds are zeroed, but
            // milliseconds are not set here.
            final Calendar c = Calendar.getInstance();
            c.set(year, month, day, 0, 0, 0);
            // The label here uses the "yyyy年MM月dd日" format, while a loaded detail shows
            // "yyyy-MM-dd". getDate holds the value that is actually sent.
            tv_data.setText(ATADateUtils.getStrTime(c.getTime(), "yyyy年MM月dd日"));
            getDate = ATADateUtils.getDateStartLongs(c);
        }
    };

    private void inputTime () {
        // The picker opens on the current date each time, not on a date picked earlier.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(new Date());
        DatePickerDialog datePickerDialog1 = new DatePickerDialog(this, onDayDateSetListener, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
        datePickerDialog1.show();
    }

    private void getAccount () {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repayment/getaccount", jsonString, new IGetJason() {
            @Override
            public void onSuccess (String result) {
                Gson gson = new Gson();
                RepaymentAccountGet accountGet = gson.fromJson(result, RepaymentAccountGet.class);
                // rc 0 marks success, and the accounts are appended. Any other code shows the
                // server's message, and the list stays empty.
                if (accountGet.rc == 0) {
                    accountList.addAll(accountGet.retList);
                } else {
                    ToastUtils.makeText(AddBorrowingOrRepaymentActivity.this, DDZResponseUtils.GetReCode(accountGet));
                }
            }
        });
    }

    private void getDetail () {
        RepaymentDetailSend send = new RepaymentDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repayment/detail", jsonString, new IGetJason() {
            @Override
            public void onSuccess (String result) {
                Gson gson = new Gson();
                RepaymentDetail detailGet = gson.fromJson(result, RepaymentDetail.class);
                if (detailGet.rc == 0) {
                    // The record's stored type replaces the intent's TYPE, and initForType runs
                    // again so the labels and the reason row match the loaded record.
                    type = detailGet.repayment.type;
                    initForType();
                    tv_status.setText(DDZTypes.getAcceptanceStatus(detailGet.repayment.status) + " " + detailGet.repayment.opinion);
                    applyUserId = detailGet.repayment.user.id;
                    tv_user_name.setText(detailGet.repayment.user.name);
                    et_money.setText(detailGet.repayment.money.toString());
                    tv_account_name.setText(detailGet.repayment.account.name);
                    accountId = detailGet.repayment.account.id;
                    // The loaded loanTime is both shown and kept in getDate, so an edited record
                    // can be resubmitted without picking a date again.
                    tv_data.setText(ATADateUtils.getStrTime(new Date(detailGet.repayment.loanTime), "yyyy-MM-dd"));
                    getDate = detailGet.repayment.loanTime;
                    et_remark.setText(detailGet.repayment.remark);
                    if (type == 1) {
                        et_loan_reason.setText(detailGet.repayment.loanReason);
                    }
                    // Existing images go into the grid with their server ids. uploadFile later
                    // keeps them as ids (non-zero id) and does not upload them again.
                    if (detailGet.repayment.images != null) {
                        lineTextTitleAndImageIconGridView.showDatums(detailGet.repayment.images, true, true);
                        for (ImageIcon icon : detailGet.repayment.images) {
                            fileIds.add((int) icon.id);
                        }
                    }
                } else {
                    Toast.makeText(AddBorrowingOrRepaymentActivity.this, DDZResponseUtils.GetReCode(detailGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*获取审批流程*/
    private void getFunctionFlow () {
        FunctionFlowSend functionFlowSend = new FunctionFlowSend();
        functionFlowSend.userId = ddzCache.getAccountEncryId();
        functionFlowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_BORROWING_OR_REPAYMENT;
        String jsonStr = functionFlowSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", jsonStr, new IGetJason() {
            @Override
            public void onSuccess (String result) {
                Gson gson = new Gson();
                FunctionFlowGet functionFlowGet = gson.fromJson(result, FunctionFlowGet.class);
                if (functionFlowGet.rc == 0) {
                    // Flow count picks the path. With none, flowId is null and the chain
                    // continues. With exactly one, its id is used without asking. With more, the
                    // user picks in FunctionFlowListActivity, and the chain resumes in
                    // onActivityResult with REQUEST_FUNCTION_FLOW.
                    if (functionFlowGet.flows.size() == 0) {
                        flowId = null;
                        uploadFile();
                    } else if (functionFlowGet.flows.size() == 1) {
                        flowId = functionFlowGet.flows.get(0).id;
                        uploadFile();
                    } else {
                        Intent intent = new Intent(AddBorrowingOrRepaymentActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", functionFlowGet);
                        startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    Toast.makeText(AddBorrowingOrRepaymentActivity.this, DDZResponseUtils.GetReCode(functionFlowGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void uploadFile () {
        // Each grid entry falls into one of three cases: the add button is skipped; a non-zero id
        // is an attachment already on the server, and its id is kept; id 0 with a non-empty url is
        // a local file to upload. Example: the add button, a stored image with id 42 and one new
        // path give fileIds [42] and photoList [path]. If the upload returns id 57, fileIds
        // becomes [42, 57].
        fileIds.clear();
        ArrayList<String> photoList = new ArrayList<>(); //需要上传的图片列表
        ArrayList<ImageIcon> imageIcons = lineTextTitleAndImageIconGridView.getImageIconResult();
        for (int i = 0; i < imageIcons.size(); i++) {
            ImageIcon imageIcon = imageIcons.get(i);
            if (!imageIcon.isAddBtn && imageIcon.id != 0) {
                fileIds.add((int) imageIcon.id);
            }
            if (imageIcon.isAddBtn == false && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0) {
                photoList.add(imageIcon.url);
            }
        }
        // doSubmit runs only after every new image has uploaded successfully. If the upload fails,
        // the chain stops at the toast and nothing is saved.
        if (photoList.size() > 0) {
            DDZGetJason.uploadFiles(this, photoList, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess (String result) {
                    CommonUploadmultifile getMulti = new Gson().fromJson(result, CommonUploadmultifile.class);
                    if (getMulti != null && getMulti.rc == 0) {
                        for (int i = 0; i < getMulti.files.size(); i++) {
                            Integer fileGetId = (int) getMulti.files.get(i).id;
                            fileIds.add(fileGetId);
                        }
                        doSubmit();
                    } else {
                        Toast.makeText(AddBorrowingOrRepaymentActivity.this, DDZResponseUtils.GetReCode(getMulti), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            doSubmit();
        }
    }


    private void doSubmit () {
        RepaymentEditSend editSend = new RepaymentEditSend();
        editSend.userId = ddzCache.getAccountEncryId();
        editSend.id = id;
        // Every value here comes from fields set earlier in the chain. The photo ids are the
        // fileIds list that uploadFile has just rebuilt.
        editSend.flowId = flowId;
        editSend.type = type;
        editSend.applyUserId = applyUserId;
        // This throws NumberFormatException on text that is not a number, for example "12a". Such
        // text is rejected earlier, when submit is tapped.
        editSend.money = Float.parseFloat(et_money.getText().toString());
        editSend.loanTime = getDate;
        editSend.remark = et_remark.getText().toString();
        editSend.accountId = accountId;
        editSend.photoIds = fileIds;
        // The loan reason is sent only for borrowing; for other types the field is left unset in
        // the request.
        if (type == 1) {
            editSend.loanReason = et_loan_reason.getText().toString();
        }
        String jsonString = editSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repayment/edit", jsonString, new IGetJason() {
            @Override
            public void onSuccess (String result) {
                Gson gson = new Gson();
                BaseGet baseGet = gson.fromJson(result, BaseGet.class);
                if (baseGet.rc == 0) {
                    // On success the screen closes. id picks the toast text: "添加成功" for a new
                    // record, "修改成功" for an edit.
                    if (id == 0) {
                        Toast.makeText(AddBorrowingOrRepaymentActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddBorrowingOrRepaymentActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                } else {
                    Toast.makeText(AddBorrowingOrRepaymentActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK is ignored, so cancelling a picker leaves the form
        // unchanged. A cancelled flow choice ends the submit chain.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW) {
                // The chosen flow id resumes the submit chain at the upload step, the same as the
                // one-flow case in getFunctionFlow.
                flowId = intent.getLongExtra("FUNCTION_FLOW_ID", 0);
                uploadFile();
            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                ArrayList<String> filePaths = intent.getStringArrayListExtra("select_result");
                ArrayList<ImageIcon> imageIcons = new ArrayList<>();
                // Picked files become icons with id 0 and a local path as url, which marks them as
                // new uploads in uploadFile.
                for (String path : filePaths) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = path;
                    icon.tag = "";
                    imageIcons.add(icon);
                }
                lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
            } else if (requestCode == SELECT_PERSON) {
                Employee employee = intent.getParcelableExtra("EMPLOYEE");
                if (employee != null) {
                    // employee.userId is converted with Long.valueOf, and the applicant is changed
                    // only when the extra is present.
                    applyUserId = Long.valueOf(employee.userId);
                    tv_user_name.setText(employee.name);
                }
            }
        }
    }
}
