/*
 * Creates or edits a payment form and submits it to the enterprise server. On create, the
 * department tree and the payment method list are requested in the background; a nonzero ID extra
 * also loads the saved form to prefill every field. The submit button runs a chain. It checks
 * money and remark, then getFunctionFlow picks a workflow, by itself or through
 * FunctionFlowListActivity. Next uploadFile sends any new local attachments, and finally doSubmit
 * posts the edit. The dialogs, the date picker and the detail load write into shared fields
 * (orgCode, paymentMethod, pdate, flowId, fileIds), which doSubmit reads at the end of the chain.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetSend;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.DeptGetTree;
import com.landavel.bts_sjb.business.jasondata.DeptGetTreeSend;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowGet;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowSend;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.jasondata.PaymentFromDetail;
import com.landavel.bts_sjb.business.jasondata.PaymentfromEditSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.DDZConsts;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description 新增、编辑付款单
 */

public class AddPaymentfromActivity extends DDZTitleActivity {
    
    /**
     * Request code for the image picker started in pickImage; onActivityResult uses it to tell
     * photo results apart from the workflow chooser's DDZConsts.REQUEST_FUNCTION_FLOW.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;
    
    /**
     * Server id of the form being edited, read from the "ID" extra. 0 means a new form: the status
     * line is hidden, no detail is loaded, the "added" toast is chosen, and 0 is sent as the id.
     */
    private long id;
    /**
     * Code of the linked reimbursement from the "CODE" extra. When it is non-empty, initView
     * prefills code, money and remark from these three fields. doSubmit sends this value, not the
     * code that getDetail shows.
     */
    private String reimbursementCode;
    private float reimbursementMoney;
    private String reimbursementRemark;
    
    /*****   上传附件   *****/
    ArrayList<Integer> fileIds;
    /*****   自定义控件实例   *****/
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    
    /*****   布局文件中的控件实例   *****/
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    /**
     * initView disables this row, so its text changes only through the intent prefill or
     * getDetail.
     */
    @ViewInject(R.id.lecav_reimbursementCode)
    LineEditCommonATAView lecav_reimbursementCode;
    @ViewInject(R.id.lecav_money)
    LineEditCommonATAView lecav_money;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.lscav_orgCode)
    LineShowCommonATAView lscav_orgCode;
    @ViewInject(R.id.lscav_paymentMethod)
    LineShowCommonATAView lscav_paymentMethod;
    @ViewInject(R.id.lscav_pdate)
    LineShowCommonATAView lscav_pdate;
    /*****   收款人   *****/
    @ViewInject(R.id.lecav_payeeName)
    LineEditCommonATAView lecav_payeeName;
    @ViewInject(R.id.lecav_payeeBankNo)
    LineEditCommonATAView lecav_payeeBankNo;
    @ViewInject(R.id.lecav_payeeBank)
    LineEditCommonATAView lecav_payeeBank;
    /**
     * Empty container that initView fills with the attachment grid built in code.
     */
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    
    /*****   数据元素   *****/
    private long orgCode;
    /**
     * Code of the chosen payment method, not its display name; the name goes to
     * lscav_paymentMethod while this value is what doSubmit sends.
     */
    private String paymentMethod;
    /**
     * Payment date as epoch milliseconds parsed from a yyyy-MM-dd string; it stays 0 before any
     * choice and after a cancelled pick.
     */
    private long pdate;
    /**
     * Flat list of departments and sub-departments that initDept fills in the background; while it
     * is empty, inputOrgCode only shows a toast.
     */
    private ArrayList<BasedataGet.Data> depts;
    /**
     * Payment method entries filled by initPaymentType; inputPaymentMethod uses each entry's name
     * for display and its code as the stored value.
     */
    private ArrayList<BasedataGet.Data> paymentTypes;
    /**
     * Boxed so that null can mean "no workflow": getFunctionFlow sets null when the server lists
     * none, otherwise the id of the single or chosen flow.
     */
    private Long flowId;
    
    /*****************************************回调方法*************************************************/
    /**
     * 添加图片
     */
    private void pickImage() {
        // Camera tile and multi-select are set before start; the picked file paths come back in
        // onActivityResult under the "select_result" extra.
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(true);//是否显示相机
        selector.multi();//多选模式
        selector.start(this, REQUEST_SELECT_PHOTO);
    }
    
    @Event({R.id.lscav_orgCode
        , R.id.lscav_paymentMethod
        , R.id.lscav_pdate})
    private void onClick(View v) {
        // The xUtils @Event annotation above wires only these three rows to this method, so the
        // switch needs no default branch.
        switch (v.getId()) {
            case R.id.lscav_orgCode:
                // 部门
                inputOrgCode();
                break;
            case R.id.lscav_paymentMethod:
                inputPaymentMethod();
                break;
            case R.id.lscav_pdate:
                inputPdate();
                break;
        }
    }
    
    /**
     * @Description 部门
     */
    private void inputOrgCode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddPaymentfromActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("部门");
        // Labels and ids are built as parallel arrays so the clicked index maps to both; for
        // example, picking index 2 shows items[2] and stores codes[2] as orgCode.
        if (depts.size() > 0) {
            String[] items = new String[depts.size()];
            final long[] codes = new long[depts.size()];
            for (int i = 0; i < depts.size(); i++) {
                items[i] = depts.get(i).name;
                codes[i] = depts.get(i).id;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    lscav_orgCode.setTv_content(items[which]);
                    orgCode = codes[which];
                }
            });
            builder.show();
        } else {
            // Reached when the department request has not answered yet or returned nothing.
            Toast.makeText(AddPaymentfromActivity.this, "部门为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * @Description 支付方式
     */
    private void inputPaymentMethod() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddPaymentfromActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("支付方式");
        // Same parallel-array scheme as the department dialog, but it stores the string code of
        // the picked method.
        if (paymentTypes.size() > 0) {
            String[] items = new String[paymentTypes.size()];
            final String[] codes = new String[paymentTypes.size()];
            for (int i = 0; i < paymentTypes.size(); i++) {
                items[i] = paymentTypes.get(i).name;
                codes[i] = paymentTypes.get(i).code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    lscav_paymentMethod.setTv_content(items[which]);
                    paymentMethod = codes[which];
                }
            });
            builder.show();
        } else {
            Toast.makeText(AddPaymentfromActivity.this, "支付方式为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * @Description 付款日期
     */
    private void inputPdate() {
        // The picker opens one minute ahead of now (1000 * 60 ms), and the choice comes back as a
        // date string rather than a timestamp.
        DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 1000 * 60, 1, 0, new DialogUIDateTimeSaveListener() {
            @Override
            public void onSaveSelectedDate(int tag, String selectedDate) {
                // Parsing and then formatting with the same pattern makes the row show exactly the
                // day-precision value that doSubmit will send.
                pdate = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd");
                lscav_pdate.setTv_content(ATADateUtils.getStrTime(new Date(pdate), "yyyy-MM-dd"));
            }
    
            @Override
            public void onCancelSelectedDate() {
                // Cancelling clears both the stored date and the row, so a cancelled pick submits
                // 0.
                pdate = 0;
                lscav_pdate.setTv_content("");
            }
        }).show();
        
    }
    
    /**
     * @Description 选择图片及选择工作流的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, leaving the attachments and flowId as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_PHOTO:
                    // Each returned path becomes an ImageIcon with id 0 and an empty tag.
                    // uploadFile later treats id 0 with a non-empty url as a local file still to
                    // upload.
                    ArrayList<String> urls = data.getStringArrayListExtra("select_result");
                    ArrayList<ImageIcon> imageIcons = new ArrayList<>();
                    for (String url : urls) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.url = url;
                        imageIcon.tag = "";
                        imageIcons.add(imageIcon);
                    }
                    lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
                    break;
                case DDZConsts.REQUEST_FUNCTION_FLOW:
                    // 工作流选择成功,执行提交
                    flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                    DDZGetJason.showShowProgress(this);
                    uploadFile();
                    break;
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_add_paymentfrom);
        // The lists are created before the network requests start, because the initDept,
        // initPaymentType and getDetail callbacks add to them.
        fileIds = new ArrayList<>();
        depts = new ArrayList<>();
        paymentTypes = new ArrayList<>();
        // 用xutils注入注解控件
        x.view().inject(this);
        // initIntent must run before initView, which reads id and the reimbursement fields to
        // choose between create and edit and to prefill.
        initDept();
        initPaymentType();
        initIntent();
        initView();
    }
    
    private void initIntent() {
        // 得到关联的报销单
        Intent intent = getIntent();
        // Missing extras fall back to 0 for id and money and to null for the strings, so the
        // screen opens as a new form with no linked reimbursement.
        id = intent.getLongExtra("ID", 0);
        reimbursementCode = intent.getStringExtra("CODE");
        reimbursementMoney = intent.getFloatExtra("EXTRA_DATA", 0);
        reimbursementRemark = intent.getStringExtra("WORKPLAN_REMARK");
    }
    
    private void initView() {
        setTitleBarText("付款单编辑");
        if (id == 0) {
            tv_status.setVisibility(View.GONE);
        } else {
            tv_status.setVisibility(View.VISIBLE);
            getDetail();
        }
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Only money and remark are checked. Department, method, date and payee fields may
                // be empty and are sent as they are held.
                if (TextUtils.isEmpty(lecav_money.getEt_ContentForStr())) {
                    Toast.makeText(AddPaymentfromActivity.this, "请填写金额", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_remark.getText().toString())) {
                    Toast.makeText(AddPaymentfromActivity.this, "请填写资金用途", Toast.LENGTH_SHORT).show();
                } else {
                    // This progress indicator stays up through getFunctionFlow, uploadFile and
                    // doSubmit, except while the flow list activity is open.
                    DDZGetJason.showShowProgress(AddPaymentfromActivity.this);
                    getFunctionFlow();
                }
            }
        });
        
        lecav_reimbursementCode.setEnable(false);
        // Html.fromHtml colours a leading asterisk on the two fields that the submit check
        // requires.
        lecav_money.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>金额"));
        lecav_money.setInputTypeNum();
        tv_remark.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>资金用途"));
        // 传入了报销单
        if (!ATAStringUtils.isNullOrEmpty(reimbursementCode)) {
            lecav_reimbursementCode.setEt_content(reimbursementCode);
            // The float becomes text by string concatenation: 120.5f shows as "120.5" and 100f as
            // "100.0".
            lecav_money.setEt_content("" + reimbursementMoney);
            et_remark.setText(reimbursementRemark);
        }
        
        // 附件
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onLongClick(long imageIconId) {
            
            }
        
            @Override
            public void onAddClick(long imageIconId) {
                pickImage();
            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
    }
    
    /**
     * @Description 初始化部门
     */
    private void initDept() {
        DeptGetTreeSend sendData = new DeptGetTreeSend();
        // Each request carries the encrypted account id from ddzCache and goes to the enterprise
        // base URL plus a path.
        sendData.userId = ddzCache.getAccountEncryId();
        String jason = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/gettree", jason, new IGetJason() {
            @Override
            public void onSuccess(String JasonString) {
                Gson gson = new Gson();
                DeptGetTree deptGetTree = gson.fromJson(JasonString, DeptGetTree.class);
                if (deptGetTree.rc == 0) {
                    // Flattens the tree one level deep, each parent before its children. For
                    // example, A with subs A1 and A2, then B, gives [A, A1, A2, B], so
                    // sub-departments are selectable too.
                    for (DeptGetTree.Dept dept : deptGetTree.depts) {
                        BasedataGet.Data data = new BasedataGet.Data();
                        data.name = dept.name;
                        data.id = dept.id;
                        depts.add(data);
                        for (DeptGetTree.Dept.SubDept subDept : dept.subDepts) {
                            data = new BasedataGet.Data();
                            data.name = subDept.name;
                            data.id = subDept.id;
                            depts.add(data);
                        }
                    }
                } else {
                    // With a nonzero rc the list stays empty and the text from
                    // DDZResponseUtils.GetReCode is shown.
                    Toast.makeText(AddPaymentfromActivity.this, DDZResponseUtils.GetReCode(deptGetTree), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * @Description 初始化支付方式
     */
    private void initPaymentType() {
        BasedataGetSend sendData = new BasedataGetSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.type = 525;
        String jason = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", jason, new IGetJason() {
            @Override
            public void onSuccess(String JasonString) {
                Gson gson = new Gson();
                BasedataGet basedataGet = gson.fromJson(JasonString, BasedataGet.class);
                if (basedataGet.rc == 0) {
                    // Response entries are appended unchanged, so each entry's name and code feed
                    // the payment method dialog directly.
                    paymentTypes.addAll(basedataGet.datas);
                } else {
                    Toast.makeText(AddPaymentfromActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * @Description 获取详情
     */
    private void getDetail() {
        OnlyUserIdCodeOrIdSend sendData = new OnlyUserIdCodeOrIdSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.id = id;
        String jason = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/paymentfrom/getdetail", jason, new IGetJason() {
            @Override
            public void onSuccess(String JasonString) {
                Gson gson = new Gson();
                PaymentFromDetail paymentFromDetail = gson.fromJson(JasonString, PaymentFromDetail.class);
                if (paymentFromDetail.rc == 0) {
                    // Status text is the status label from DDZTypes, then a space, then the
                    // reviewer's opinion.
                    tv_status.setText(DDZTypes.getAcceptanceStatus(paymentFromDetail.records.status) + " " + paymentFromDetail.records.opinion);
                    lecav_reimbursementCode.setEt_content(paymentFromDetail.records.reimbursementCode);
                    lecav_money.setEt_content("" + paymentFromDetail.records.money);
                    et_remark.setText(paymentFromDetail.records.remark);
                    lscav_orgCode.setTv_content(paymentFromDetail.records.orgCode.codeName);
                    // Both the display name and the code are restored for department and payment
                    // method, so resubmitting without changes sends the saved values back.
                    orgCode = paymentFromDetail.records.orgCode.code;
                    lscav_paymentMethod.setTv_content(paymentFromDetail.records.payMentMethod.mentMethodName);
                    paymentMethod = paymentFromDetail.records.payMentMethod.mentMethod;
                    lscav_pdate.setTv_content(ATADateUtils.getStrTime(new Date(paymentFromDetail.records.pdate), "yyyy-MM-dd"));
                    pdate = paymentFromDetail.records.pdate;
                    lecav_payeeName.setEt_content(paymentFromDetail.records.payeeName);
                    lecav_payeeBankNo.setEt_content(paymentFromDetail.records.payeeBankNo);
                    lecav_payeeBank.setEt_content(paymentFromDetail.records.payeeBank);
                    // Saved attachments carry server ids and are added to fileIds here. uploadFile
                    // clears fileIds and rebuilds it from the grid, so whatever the grid holds at
                    // submit time is what counts.
                    if (paymentFromDetail.records.photoIds != null) {
                        lineTextTitleAndImageIconGridView.showDatums(paymentFromDetail.records.photoIds, true, true);
                        for (ImageIcon imageIcon : paymentFromDetail.records.photoIds) {
                            fileIds.add((int) imageIcon.id);
                        }
                    }
                    
                } else {
                    Toast.makeText(AddPaymentfromActivity.this, DDZResponseUtils.GetReCode(paymentFromDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * @Description 获取工作流
     */
    private void getFunctionFlow() {
        FunctionFlowSend sendData = new FunctionFlowSend();
        sendData.userId = ddzCache.getAccountEncryId();
        // The function id selects which form type's workflows the server lists.
        sendData.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_PAYMENTFROM;
        String jason = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", jason, new IGetJason() {
            @Override
            public void onSuccess(String JasonString) {
                Gson gson = new Gson();
                FunctionFlowGet functionFlowGet = gson.fromJson(JasonString, FunctionFlowGet.class);
                if (functionFlowGet.rc == 0) {
                    // With 0 flows the form is submitted with a null flowId, and with 1 flow it is
                    // submitted with that flow's id without asking. With 3 flows the progress is
                    // hidden and the whole response goes to FunctionFlowListActivity;
                    // onActivityResult resumes with the chosen id.
                    if (functionFlowGet.flows.size() == 0) {
                        flowId = null;
                        uploadFile();
                    } else if (functionFlowGet.flows.size() == 1) {
                        flowId = functionFlowGet.flows.get(0).id;
                        uploadFile();
                    } else {
                        DDZGetJason.hideShowProgress();
                        Intent intent = new Intent(AddPaymentfromActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", functionFlowGet);
                        startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    // A nonzero rc ends the chain here, so no upload or edit request is sent.
                    Toast.makeText(AddPaymentfromActivity.this, DDZResponseUtils.GetReCode(functionFlowGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * @Description 上传文件
     */
    private void uploadFile() {
        // 先把网络文件的，数据库中文件id放在数组中
        fileIds.clear();
        // Grid entries fall into three kinds. The add tile (isAddBtn) is skipped, entries with a
        // server id go straight into fileIds, and entries with id 0 and a non-empty url are local
        // files to upload.
        ArrayList<ImageIcon> imageIcons = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < imageIcons.size(); i++) {
            ImageIcon imageIcon = imageIcons.get(i);
            if (!imageIcon.isAddBtn && imageIcon.id != 0) {
                // Example: [saved id 12, local path, add tile] gives fileIds [12] and one path; if
                // the upload returns id 40, fileIds becomes [12, 40].
                fileIds.add((int) imageIcon.id);
            }
            // 编辑或新增时，添加本地文件
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0) {
                paths.add(imageIcon.url);
            }
        }
        // With no local files the edit is sent at once; otherwise doSubmit waits for the upload so
        // the new ids are included.
        if (paths.size() > 0) {
            DDZGetJason.uploadFiles(this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String JasonString) {
                    Gson gson = new Gson();
                    CommonUploadmultifile commonUploadmultifile = gson.fromJson(JasonString, CommonUploadmultifile.class);
                    if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                        for (int i = 0; i < commonUploadmultifile.files.size(); i++) {
                            // Server file ids are cast to int to fit fileIds, which holds Integer
                            // values.
                            int id = (int) commonUploadmultifile.files.get(i).id;
                            fileIds.add(id);
                        }
                        doSubmit();
                    } else {
                        // A failed or unparsable upload hides the progress and stops; nothing is
                        // submitted, and the form stays as entered.
                        DDZGetJason.hideShowProgress();
                        Toast.makeText(AddPaymentfromActivity.this, DDZResponseUtils.GetReCode(commonUploadmultifile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            doSubmit();
        }
    }
    
    /**
     * @Description 提交
     */
    private void doSubmit() {
        PaymentfromEditSend sendData = new PaymentfromEditSend();
        sendData.userId = ddzCache.getAccountEncryId();
        // Null when the server listed no workflow for this form type.
        sendData.flowId = flowId;
        sendData.id = id;
        // Money was checked as non-empty by the submit button before the chain started.
        sendData.money = Float.parseFloat(lecav_money.getEt_ContentForStr());
        sendData.remark = et_remark.getText().toString();
        sendData.orgCode = orgCode;
        sendData.paymentMethod = paymentMethod;
        sendData.pdate = pdate;
        sendData.payeeName = lecav_payeeName.getEt_ContentForStr();
        sendData.payeeBankNo = lecav_payeeBankNo.getEt_ContentForStr();
        sendData.payeeBank = lecav_payeeBank.getEt_ContentForStr();
        // fileIds is passed directly, holding the kept server ids followed by any newly uploaded
        // ones.
        sendData.photoIds = fileIds;
        sendData.reimbursementCode = reimbursementCode;
        String jason = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/paymentfrom/edit", jason, new IGetJason() {
            @Override
            public void onSuccess(String JasonString) {
                Gson gson = new Gson();
                BaseGet baseGet = gson.fromJson(JasonString, BaseGet.class);
                if (baseGet.rc == 0) {
                    // id 0 means the request created a new form, so the "added" message is shown;
                    // otherwise the "modified" one.
                    if (id == 0) {
                        Toast.makeText(AddPaymentfromActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddPaymentfromActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }
                    // RESULT_OK without data goes back to the starting activity and the screen
                    // closes. On a nonzero rc the screen stays open with the entered values.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(AddPaymentfromActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        
    }
    
}
