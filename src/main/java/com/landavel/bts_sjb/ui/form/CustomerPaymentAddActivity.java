/*
 * Runs the screen that creates, edits or shows a customer payment. onCreate reads the intent
 * (title, customer id, optional existing payment), then requests four sets of data: pay types,
 * payment methods, contract plan steps and settlement accounts. It then builds the form as
 * editable or read-only depending on the title. The selection dialogs copy the chosen codes and
 * ids into fields. The confirm button runs a chain: getFunctionFlow, then optionally a flow-picker
 * screen resumed in onActivityResult, then uploadFiles, then doSubmit posting to /payment/edit,
 * and the screen finishes when the server answers rc 0. Photos live in lstPhoto, where an entry
 * flagged isAddBtn acts as the add tile and is kept at the end in editable mode.
 */
package com.landavel.bts_sjb.ui.form;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetSend;
import com.landavel.bts_sjb.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowGet;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowSend;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.jasondata.PayDetailGet;
import com.landavel.bts_sjb.business.jasondata.PayDetailSend;
import com.landavel.bts_sjb.business.jasondata.PayStepGet;
import com.landavel.bts_sjb.business.jasondata.PaymentEdit;
import com.landavel.bts_sjb.business.jasondata.PaymentEditSend;
import com.landavel.bts_sjb.business.jasondata.PaymentGetlist;
import com.landavel.bts_sjb.business.jasondata.RepaymentAccountGet;
import com.landavel.bts_sjb.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.business.util.LoadingUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.business.util.DDZConsts;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Form activity built on DDZTitleActivity, whose ddzCache supplies the encrypted user id and
 * enterprise URL used by every request below, and whose title bar setters are used in loadView.
 */
public class CustomerPaymentAddActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_account)
    TextView tv_account;
    @ViewInject(R.id.et_money)
    EditText et_money;
    @ViewInject(R.id.tv_paytime)
    TextView tv_paytime;
    @ViewInject(R.id.tv_paytype)
    TextView tv_paytype;
    @ViewInject(R.id.tv_paystep)
    TextView tv_paystep;
    @ViewInject(R.id.tv_paymenttype)
    TextView tv_paymenttype;
    @ViewInject(R.id.tv_pz)
    TextView tv_pz;
    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.tv_paystep_text)
    TextView tv_paystep_text;
    @ViewInject(R.id.tv_account_text)
    TextView tv_account_text;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    /**
     * Customer id from the CUSTOM_ID extra, 0 when the extra is absent; sent as custId both when
     * loading plan steps and when submitting.
     */
    Long customId;
    /**
     * Payment date in epoch milliseconds; stays 0 until the date picker or getDetail sets it, and
     * is sent unchanged.
     */
    long payTime; //日期
    /**
     * Holds the code of the chosen pay type, not its display name; null until the user picks one
     * or getDetail loads it.
     */
    String payType;//回款方式
    /**
     * Code of the chosen payment method; filled the same way as payType.
     */
    String paymentMethod;//支付方式
    /**
     * Id of the chosen settlement account; null until picked or loaded.
     */
    Integer accountId;
    /**
     * Parallel to paySteps: index j is true when paySteps[j] is selected. It is allocated only
     * when getPayStep succeeds, so it is null before that.
     */
    boolean[] checkItem;//回款节点选中
    /**
     * Non-null when an existing payment was passed in; its id becomes paymentId on submit and
     * drives getDetail.
     */
    PaymentGetlist.Payment rePayment;
    /**
     * Base data category 506, the same number requested in getBasedataGetPayType, which stores the
     * returned items here.
     */
    BasedataType bdPayType = new BasedataType(506, "回款方式");
    /**
     * Category 525, paired with the request in getBasedataGetPaymentType.
     */
    BasedataType bdPaymentType = new BasedataType(525, "支付方式");
    /**
     * Settlement accounts appended by getAccount and listed by inputAccount.
     */
    private ArrayList<RepaymentAccountGet.Account> accountList = new ArrayList<>();
    /**
     * Contract plan steps appended by getPayStep; their order fixes the order of items and
     * checkboxes in inputPayStep.
     */
    ArrayList<PayStepGet.PlanDetail> paySteps = new ArrayList<>();
    /**
     * Ids of the selected plan steps, sent as planDetailIds; rebuilt from checkItem on every
     * checkbox change.
     */
    ArrayList<Integer> payStep = new ArrayList<>();//回款节点选中
    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;//三个页面都用,有区别
    /**
     * Default title, overwritten by the FRAGMENT_TITLE extra in loadIntent; the value decides
     * editable versus read-only mode in loadView and getDetail.
     */
    String title = "新增回款";
    /**
     * Grid items: server images (id set), newly picked local images (url set, id 0) and one
     * add-tile entry.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Approval flow chosen for submission; null means no flow, set in getFunctionFlow or
     * onActivityResult.
     */
    private Long flowId;
    /**
     * Loading dialog shown only around the /payment/edit request.
     */
    private LoadingUtil dialog;
    /**
     * Server ids of attached images; uploadFiles rebuilds it from lstPhoto and the upload response
     * before doSubmit sends it.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_payment_add);
        x.view().inject(this);
        dialog = new LoadingUtil();
        // Must run first: it sets title and customId, which loadInfo's plan-step request and
        // loadView's mode branch read.
        loadIntent();
        // The four requests are independent and fill lists asynchronously; a dialog opened before
        // its list arrives shows the "empty" toast instead.
        loadInfo();
        loadView();
        loadEvent();
    }


    /**
     * Request code handed to the image selector and matched in onActivityResult to receive the
     * selected paths.
     */
    private static final int REQUEST_PHOTO_IMAGE = 2;

    private void loadEvent() {
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the add tile opens the picker; tapping an existing photo does nothing in
                // this listener.
                if (lstPhoto.get(position).isAddBtn == true) {
                    pickImage(REQUEST_PHOTO_IMAGE);
                }
            }
        });
    }

    /**
     * 检测权限，并拉起图片选择器
     * @param RequestCode
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Needs READ_EXTERNAL_STORAGE. When it is not granted, this only requests it and returns, so
     * the picker opens on the next tap once the permission is present; when it is granted, or
     * below API 16, the picker opens at once.
     */
    private void pickImage(final int RequestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            int hasReadExternalStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                getString(R.string.mis_permission_rationale),
                                REQUEST_STORAGE_READ_ACCESS_PERMISSION);
            } else {
                MultiImageSelector selector = MultiImageSelector.create(CustomerPaymentAddActivity.this);
                // Camera entry enabled and multi-select mode; selected paths come back to
                // onActivityResult under RequestCode.
                selector.showCamera(true);
                selector.multi();
                selector.start(CustomerPaymentAddActivity.this, RequestCode);
            }
        } else {
            MultiImageSelector selector = MultiImageSelector.create(CustomerPaymentAddActivity.this);
            selector.showCamera(true);
            selector.multi();
            selector.start(CustomerPaymentAddActivity.this, RequestCode);
        }

    }

    private void requestPermission(final String permission, String rationale, final int requestCode){
        // Shows the rationale dialog only when the platform reports an earlier denial; the request
        // is then made only if the user presses OK, and cancel leaves the permission unrequested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CustomerPaymentAddActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();

        }else{
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull  String[] permissions,  @NonNull  int[] grantResults) {

        switch(requestCode){
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                // The grant result is only read into a local; the picker is not launched from
                // here, and the user taps the add tile again.
                int hasReadExternalStoragePermission = grantResults[0];
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    private void loadIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("FRAGMENT_TITLE");
        // Falls back to 0 when the caller passes no customer id.
        customId = intent.getLongExtra("CUSTOM_ID", 0L);
        try {
            rePayment = intent.getParcelableExtra("PAYMENT");
            // An existing payment means edit or detail mode; getDetail's response later fills the
            // fields, payStep and the photo list.
            if (rePayment != null) {//回款明细入口
                getDetail(rePayment.id);
            }
        } catch (Exception e) {
            // A failure while reading the parcelable is only logged, and the screen continues as a
            // new payment with rePayment still null.
            Log.i("DDZTAG", "新建Payment时不传入");
        }

    }

    private void loadInfo() {
        getBasedataGetPayType();//获取回款方式
        getBasedataGetPaymentType();//获取支付方式
        getPayStep();//查询回款节点
        getAccount();//查询结算账户
    }

    private void loadView() {
        setTitleBarText(title);
        // Editable mode only for these two exact titles; any other title gives the read-only
        // branch.
        if (title.equals("编辑回款") || title.equals("新增回款")) {
            setTitleBarRightText(" 确定", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    try {
                        // Progress stays visible across the chain; later steps hide it themselves
                        // before they stop early or open the flow list.
                        DDZGetJason.showShowProgress(CustomerPaymentAddActivity.this);
                        getFunctionFlow();
                    } catch (Exception e) {
                        Toast.makeText(CustomerPaymentAddActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Phone input gives a keypad that accepts digits and '.', so "12.5" can be entered;
            // doSubmit parses the text and rejects what Float cannot read.
            et_money.setInputType(InputType.TYPE_CLASS_PHONE);
            //回款凭证图片列表
            ImageIcon imageIcon = new ImageIcon();
            imageIcon.isAddBtn = true;
            lstPhoto.add(imageIcon);
            bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(CustomerPaymentAddActivity.this,
                    lstPhoto, R.layout.view_image_icon, gv_photos, false, 130);
            gv_photos.setAdapter(bitmapTagCommonATAAdapter);
            // The approval process view is hidden when creating or editing.
            apv_process.setVisibility(View.GONE);
        } else {
            // Read-only branch: inputs are disabled, so the @Event click handler is not triggered
            // for these views.
            et_money.setEnabled(false);//金额
            et_remark.setEnabled(false);//备注
            tv_paytime.setClickable(false);//回款日期
            tv_paytype.setClickable(false);//回款方式
            tv_paystep.setClickable(false);//关联合同回款节点
            tv_paymenttype.setClickable(false);//支付方式
            tv_account.setClickable(false);//结算账户
            tv_paystep_text.setText("关联合同付款节点");//关联合同回款节点
            tv_account_text.setText("结算账户");
            bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(CustomerPaymentAddActivity.this,
                    lstPhoto, R.layout.view_image_icon, gv_photos, false, 130);
            gv_photos.setAdapter(bitmapTagCommonATAAdapter);

            // The approval history is fetched only when the payment carries a code, and the
            // processes are rendered into apv_process.
            if (rePayment.code != null) {
                GetApprovalProcessUtil.GetProcess(rePayment.code, this, new GetApprovalProcessUtil.OnGetProcess() {
                    @Override
                    public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                        apv_process.setProcesses(processes);
                    }
                });
            }
        }
    }

    /**
     * Binds clicks on these five views to the switch below by view id.
     */
    @Event(value = {R.id.tv_paytime, R.id.tv_paytype, R.id.tv_paystep, R.id.tv_paymenttype, R.id.tv_account})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_paytime://回款日期
                // The date picker opens on today, not on a previously chosen payTime.
                inputPaytime(new Date());
                break;
            case R.id.tv_paytype://回款方式
                inputPayType();//获取并选择回款方式
                break;
            case R.id.tv_paystep://关联合同回款节点
                inputPayStep();
                break;
            case R.id.tv_paymenttype://支付方式
                inputPaymentType();
                break;
            case R.id.tv_account://结算账户
                inputAccount();
                break;
        }
    }

    /**
     * Multi-select dialog over paySteps, kept in sync with checkItem and payStep.
     */
    private void inputPayStep() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("回款节点");
        // Empty when getPayStep has not answered yet, failed, or the customer has no steps; a
        // toast is shown instead.
        if (paySteps.size() > 0) {
            //转换payStep
            if (payStep.size() > 0) {
                for (int i = 0; i < payStep.size(); i++) {
                    for (int j = 0; j < paySteps.size(); j++) {
                        if (paySteps.get(j).id == payStep.get(i)) {
                            checkItem[j] = true;
                        }
                    }
                }
            }
            // items and codes share indices with paySteps and checkItem, so a checkbox index maps
            // straight to a name and an id.
            final String[] items = new String[paySteps.size()];
            final Integer[] codes = new Integer[paySteps.size()];
            for (int i = 0; i < paySteps.size(); i++) {
                PayStepGet.PlanDetail planDetail = paySteps.get(i);
                items[i] = planDetail.name;
                codes[i] = planDetail.id;
            }
            // checkItem is both the initial state and the live state; the listener writes into it
            // before rebuilding the selection.
            builder.setMultiChoiceItems(items, checkItem, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checkItem[which] = isChecked;
                    StringBuffer sb = new StringBuffer();
                    // payStep is rebuilt from scratch, so its order follows paySteps rather than
                    // click order. Ticking index 2 and then index 0 of names [A,B,C] yields the
                    // ids of A and C and the text "A,C".
                    payStep.clear();
                    for (int i = 0; i < checkItem.length; i++) {
                        if (checkItem[i] == true) {
                            sb.append(items[i]);
                            sb.append(",");
                            payStep.add(codes[i]);
                        }
                    }
                    // Removes the trailing comma; with nothing ticked the text becomes empty.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    tv_paystep.setText(sb.toString());
                }
            });
            builder.show();
        } else {
            Toast.makeText(CustomerPaymentAddActivity.this, "回款节点为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }


    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Calendar starts at the current moment and only year, month and day are replaced, so
            // payTime keeps the current time of day. The picker's zero-based month matches
            // Calendar.MONTH.
            Calendar date = Calendar.getInstance();
            date.set(Calendar.YEAR, year);
            date.set(Calendar.MONTH, monthOfYear);
            date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tv_paytime.setText(ATADateUtils.getStrTime(date.getTime(), "yyyy年MM月dd日"));
            payTime = date.getTimeInMillis();
        }
    };

    private void inputPaytime(Date d) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        DatePickerDialog datePicker = new DatePickerDialog(CustomerPaymentAddActivity.this, onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at now, so a future payment date cannot be chosen.
        datePicker.getDatePicker().setMaxDate(new Date().getTime());
        datePicker.show();
    }

    private void inputPayType() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("回款方式");
        // Filled by getBasedataGetPayType; empty until that request succeeds.
        ArrayList<BasedataGet.Data> payTypes = bdPayType.getDatas();
        if (payTypes.size() > 0) {
            final String[] items = new String[payTypes.size()];
            final String[] codes = new String[payTypes.size()];
            for (int i = 0; i < payTypes.size(); i++) {
                BasedataGet.Data dataType = payTypes.get(i);
                items[i] = dataType.name;
                codes[i] = dataType.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The name is shown while the code is kept for submission, matched through the
                    // shared index.
                    tv_paytype.setText(items[which]);
                    payType = codes[which];
                }
            });
            builder.show();
        } else
            Toast.makeText(CustomerPaymentAddActivity.this, "回款方式为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
    }


    private void getBasedataGetPayType() {
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        // Category 506 must match bdPayType, which receives the result.
        basedataGetSend.userId = ddzCache.getAccountEncryId();
        basedataGetSend.type = 506;
        String jason = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerPaymentAddActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/get", jason, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                BasedataGet basedataGet = new Gson().fromJson(jason, BasedataGet.class);
                // rc 0 means success; any other value shows the message that
                // DDZResponseUtils.GetReCode builds from the response.
                if (basedataGet.rc == 0) {
                    bdPayType.setDatas(basedataGet.datas);
                } else {
                    Toast.makeText(CustomerPaymentAddActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void inputPaymentType() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("支付方式");
        ArrayList<BasedataGet.Data> paymentTypes = bdPaymentType.getDatas();
        // Mirrors inputPayType for category 525, storing the code in paymentMethod.
        if (paymentTypes.size() > 0) {
            final String[] items = new String[paymentTypes.size()];
            final String[] codes = new String[paymentTypes.size()];
            for (int i = 0; i < paymentTypes.size(); i++) {
                BasedataGet.Data dataType = paymentTypes.get(i);
                items[i] = dataType.name;
                codes[i] = dataType.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv_paymenttype.setText(items[which]);
                    paymentMethod = codes[which];
                }
            });
            builder.show();
        } else
            Toast.makeText(CustomerPaymentAddActivity.this, "支付方式为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
    }

    private void inputAccount() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("结算账户");
        // The list is empty until getAccount succeeds; the account id, not the name, is stored.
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
                public void onClick(DialogInterface dialog, int which) {
                    tv_account.setText(items[which]);
                    accountId = ids[which];
                }
            });
            builder.show();
        } else
            Toast.makeText(CustomerPaymentAddActivity.this, "结算账户为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
    }

    private void getBasedataGetPaymentType() {
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        basedataGetSend.userId = ddzCache.getAccountEncryId();
        // Category 525, matching bdPaymentType.
        basedataGetSend.type = 525;
        String jason = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerPaymentAddActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/get", jason, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                BasedataGet basedataGet = new Gson().fromJson(jason, BasedataGet.class);
                if (basedataGet.rc == 0) {
                    bdPaymentType.setDatas(basedataGet.datas);
                } else {
                    Toast.makeText(CustomerPaymentAddActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getPayStep() {
        OnlyUserIdCustIdSend sh = new OnlyUserIdCustIdSend();
        sh.userId = ddzCache.getAccountEncryId();
        sh.custId = customId;
        DDZGetJason.getEnterpriseJasonData(CustomerPaymentAddActivity.this, ddzCache.getEnterpriseUrl(), "/payment/getsteps", sh.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                PayStepGet base = new Gson().fromJson(jason, PayStepGet.class);
                if (base.rc == 0) {
                    // Steps are appended, and checkItem is then allocated all false to the new
                    // size, so earlier ticks held only in checkItem are dropped. payStep itself is
                    // kept and re-applied when the dialog opens.
                    paySteps.addAll(base.planDetails);
                    checkItem = new boolean[paySteps.size()];
                } else {
                    ToastUtils.makeText(CustomerPaymentAddActivity.this, DDZResponseUtils.GetReCode(base));
                }
            }
        });
    }

    private void getAccount() {
        OnlyUserIdSend sh = new OnlyUserIdSend();
        sh.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(CustomerPaymentAddActivity.this, ddzCache.getEnterpriseUrl(), "/repayment/getaccount", sh.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                RepaymentAccountGet base = new Gson().fromJson(jason, RepaymentAccountGet.class);
                if (base.rc == 0) {
                    // Accounts are appended to accountList and no checkbox state is involved.
                    accountList.addAll(base.retList);
                } else {
                    ToastUtils.makeText(CustomerPaymentAddActivity.this, DDZResponseUtils.GetReCode(base));
                }
            }
        });
    }

    /**
     * 获取流程id
     */
    private void getFunctionFlow() {
        // The function id constant selects which approval flows the server returns.
        FunctionFlowSend functionFlowSend = new FunctionFlowSend();
        functionFlowSend.userId = ddzCache.getAccountEncryId();
        functionFlowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_PAYMENT;
        String jason = functionFlowSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerPaymentAddActivity.this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", jason, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                FunctionFlowGet functionFlowGet = new Gson().fromJson(jason, FunctionFlowGet.class);
                if (functionFlowGet.rc == 0) {
                    // No flows means submit without one; exactly one flow is used directly. More
                    // than one hides the progress and lets the user choose in
                    // FunctionFlowListActivity, and the chain resumes in onActivityResult under
                    // REQUEST_FUNCTION_FLOW.
                    if (functionFlowGet.flows.size() == 0) {//没有流程
                        flowId = null;
                        uploadFiles();
                    } else if (functionFlowGet.flows.size() == 1) {
                        flowId = functionFlowGet.flows.get(0).id;//只有一条流程
                        uploadFiles();
                    } else {
                        DDZGetJason.hideShowProgress();
                        Intent intent = new Intent(CustomerPaymentAddActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", functionFlowGet);
                        startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    Toast.makeText(CustomerPaymentAddActivity.this, DDZResponseUtils.GetReCode(functionFlowGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 上传图片
     */
    public void uploadFiles() {
        // Rebuilt from the current lstPhoto each time, so images removed from the grid are not
        // sent and a retry does not duplicate ids.
        lstPhotoId.clear();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon icon = lstPhoto.get(i);
            // New local image: not the add tile, an image, a non-empty url and id 0, so its path
            // is uploaded. Otherwise a non-zero id is kept as is. For example, [server id 12,
            // local /a.jpg, add tile] gives paths [/a.jpg] and lstPhotoId [12], and after the
            // upload [12, newId].
            if (!icon.isAddBtn && icon.isImg && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {
                paths.add(icon.url);
            } else if (icon.id != 0L) {
                lstPhotoId.add(icon.id);
            }
        }
        // Called even when paths is empty, so doSubmit is still reached through this callback.
        DDZGetJason.uploadFiles(CustomerPaymentAddActivity.this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(jason, CommonUploadmultifile.class);
                // If new images were sent and the upload response is missing or has a non-zero rc,
                // the payment is not submitted and the user is told the images were not uploaded.
                if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                    for (CommonUploadmultifile.File file : commonUploadmultifile.files) {
                        lstPhotoId.add(file.id);
                    }
                } else if (!paths.isEmpty()) {
                    DDZGetJason.hideShowProgress();
                    Toast.makeText(CustomerPaymentAddActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                doSubmit();
            }
        });
    }

    /**
     * Builds the /payment/edit request from the field state gathered by the dialogs, getDetail and
     * uploadFiles.
     */
    private void doSubmit() {
        PaymentEditSend paymentEditSend = new PaymentEditSend();
        paymentEditSend.userId = ddzCache.getAccountEncryId();
        paymentEditSend.flowId = flowId;
        paymentEditSend.custId = customId;
        // Only an existing payment contributes paymentId; a new payment leaves it unset.
        if (rePayment != null) {//编辑
            paymentEditSend.paymentId = rePayment.id;
            Log.i("DDZTAG", "paymentId = " + rePayment.id);
        }

        // An empty amount leaves money unset. "12.5" parses to 12.5f, while text such as "1,000"
        // throws, which hides the progress and stops submission.
        if (!"".equals(et_money.getText().toString()) ) {
            try {
                paymentEditSend.money = Float.valueOf(et_money.getText().toString());//金额
            } catch (NumberFormatException e) {
                DDZGetJason.hideShowProgress();
                Toast.makeText(CustomerPaymentAddActivity.this, "金额格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        paymentEditSend.payType = payType;//回款方式
        // The live payStep list is passed straight into the request object.
        paymentEditSend.planDetailIds = payStep;//关联合同付款节点
        paymentEditSend.paymentMethod = paymentMethod;//支付方式
        paymentEditSend.payTime = payTime;
        paymentEditSend.remark = et_remark.getText().toString();
        paymentEditSend.photoIds = lstPhotoId;
        paymentEditSend.accountId = accountId;
        String jason = paymentEditSend.getJsonString();
        // A separate loading dialog is shown, and the HideProgress request variant is used for
        // this call.
        dialog.showDialog(CustomerPaymentAddActivity.this, R.layout.loading_process_dialog_bg);
        DDZGetJason.getEnterpriseJasonDataHideProgress(CustomerPaymentAddActivity.this, ddzCache.getEnterpriseUrl(), "/payment/edit", jason, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                // Hidden before parsing, so the dialog closes whatever rc the server returns.
                dialog.hideDialog();
                PaymentEdit base = new Gson().fromJson(jason, PaymentEdit.class);
                if (base.rc == 0) {
                    Toast.makeText(CustomerPaymentAddActivity.this, "新建成功", Toast.LENGTH_SHORT).show();
                    // The screen closes only on rc 0; on failure it stays open with its inputs
                    // kept for another attempt.
                    finish();
                } else {
                    Toast.makeText(CustomerPaymentAddActivity.this, DDZResponseUtils.GetReCode(base), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PHOTO_IMAGE:
                if (resultCode == RESULT_OK) {
                    //移除加按钮
                    lstPhotoPath = data.getStringArrayListExtra("select_result");
                    StringBuilder sb = new StringBuilder();
                    // The add tile is taken out before the new images are appended, then re-added
                    // at the end. For example, [server 12, add] plus picks [/a,/b] becomes [server
                    // 12, /a, /b, add].
                    for (int i = 0; i < lstPhoto.size(); i++) {
                        if (lstPhoto.get(i).isAddBtn) {
                            lstPhoto.remove(i);
                        }
                    }
                    for (String s : lstPhotoPath) {
                        ImageIcon img = new ImageIcon();
                        img.url = s;
                        img.tag = "";
                        // New images get a delete button, and with id 0 they are the ones
                        // uploadFiles sends.
                        img.showDelete = true;
                        lstPhoto.add(img);
                        sb.append(s);
                        sb.append("\n");
                    }
                    Log.i("DDZTAG", sb.toString());

                    ImageIcon icon = new ImageIcon();
                    icon.isAddBtn = true;
                    lstPhoto.add(icon);
                    bitmapTagCommonATAAdapter.notifyDataSetChanged();
                }
                break;
            case DDZConsts.REQUEST_FUNCTION_FLOW://多个流程审批方式
                // Any result other than OK ends the chain here; the progress was already hidden
                // before the flow list opened.
                if (resultCode == RESULT_OK) {
                    // Defaults to 0 when the extra is missing, and the chain continues with the
                    // upload step.
                    flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                    uploadFiles();
                }
                break;
        }
    }

    /**
     * Paths from the latest picker result, kept after being copied into lstPhoto.
     */
    private ArrayList<String> lstPhotoPath;

    /**
     * 获取回款详情
     *
     * @param payId 回款id
     */
    private void getDetail(long payId) {
        // Loads an existing payment and copies it into both the visible fields and the backing
        // fields that doSubmit sends, so an unchanged edit resubmits the same values.
        PayDetailSend payDetailSend = new PayDetailSend();
        payDetailSend.userId = ddzCache.getAccountEncryId();
        payDetailSend.paymentId = payId;
        DDZGetJason.getEnterpriseJasonData(CustomerPaymentAddActivity.this, ddzCache.getEnterpriseUrl(), "/payment/detail", payDetailSend.getJsonString(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String jason) {
                        PayDetailGet base = new Gson().fromJson(jason, PayDetailGet.class);
                        if (base.rc == 0) {
                            final PaymentGetlist.Payment payment = base.payment;
                            if (payment != null) {
                                // payTime is epoch milliseconds, formatted with the same pattern
                                // the date picker uses.
                                tv_paytime.setText(ATADateUtils.getStrTime(new Date(payment.payTime), "yyyy年MM月dd日"));//回款日期
                                payTime = payment.payTime;

                                // A float such as 12.5 becomes "12.5", which doSubmit can parse
                                // back.
                                et_money.setText("" + payment.money);//金额

                                tv_paytype.setText(payment.payType.name);//回款方式
                                payType = payment.payType.code;

                                // Copying the ids into payStep lets inputPayStep tick them and
                                // keeps them on submit.
                                if (payment.planDetailIds != null) {
                                    payStep.addAll(payment.planDetailIds);//关联合同付款节点
                                }

                                // Names are joined with commas, so ["A","B"] shows "A,B", matching
                                // the dialog's own format.
                                if (payment.planDetailNames != null) {
                                    StringBuffer sb = new StringBuffer();
                                    for (int i = 0; i < payment.planDetailNames.size(); i++) {
                                        sb.append(payment.planDetailNames.get(i));
                                        sb.append(",");
                                    }
                                    if (sb.length() > 0) {
                                        sb.deleteCharAt(sb.length() - 1);
                                    }
                                    tv_paystep.setText(sb.toString());
                                }

                                // The account is optional; when absent, accountId stays as it was.
                                if (payment.account != null) {
                                    tv_account.setText(payment.account.name);//结算账户
                                    accountId = payment.account.id;
                                }

                                tv_paymenttype.setText(payment.paymentMethod.name);//支付方式
                                paymentMethod = payment.paymentMethod.code;

                                et_remark.setText(payment.remark);//备注

                                // Replaces the grid with server images (non-zero ids), which
                                // uploadFiles later keeps by id instead of uploading again.
                                if (payment.images != null && payment.images.size() > 0) {
                                    lstPhotoId.clear();//凭证图片列表
                                    lstPhoto.clear();
                                    for (PaymentGetlist.Payment.Image image : payment.images) {
                                        ImageIcon icon = new ImageIcon();
                                        icon.id = image.id;
                                        icon.url = image.url;

                                        // Delete buttons and the trailing add tile appear only for
                                        // the two editable titles.
                                        if (title.equals("编辑回款") || title.equals("新增回款")) {
                                            icon.showDelete = true;//显示删除按钮
                                        }
                                        lstPhoto.add(icon);
                                    }

                                    if (title.equals("编辑回款") || title.equals("新增回款")) {
                                        //添加最后一个加按钮
                                        ImageIcon icon = new ImageIcon();
                                        icon.isAddBtn = true;
                                        lstPhoto.add(icon);
                                    }

                                    bitmapTagCommonATAAdapter.notifyDataSetChanged();
                                } else if (title.equals("回款明细")) {
                                    tv_pz.setVisibility(View.GONE);
                                    gv_photos.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            ToastUtils.makeText(CustomerPaymentAddActivity.this, DDZResponseUtils.GetReCode(base));
                        }
                    }
                });
    }
}
