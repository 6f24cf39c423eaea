/*
 * Android screen for entering a new customer prepayment, editing one, or viewing one read-only;
 * the title extra picks the mode. onCreate reads the intent, starts loading the pay types, the
 * settlement accounts and, when a prepayment was passed in, its detail, then builds the views for
 * the chosen mode. The confirm button runs getFunctionFlow, then uploadFiles, then doSubmit, with
 * an optional stop in the flow list screen, and ends by posting to /prepayment/edit. Fields such
 * as payType, payTime, accountId, flowId and the photo lists are filled by the pickers or by
 * getDetail and read when the data is submitted.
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
import com.landavel.bts_sjb.business.jasondata.PrePayDetailGet;
import com.landavel.bts_sjb.business.jasondata.PrePayDetailSend;
import com.landavel.bts_sjb.business.jasondata.PrePaymentEdit;
import com.landavel.bts_sjb.business.jasondata.PrePaymentEditSend;
import com.landavel.bts_sjb.business.jasondata.PrePaymentList;
import com.landavel.bts_sjb.business.jasondata.RepaymentAccountGet;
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
 * One layout serves all three modes; which one is used depends only on the title string taken from
 * the intent.
 */
public class CustomerPrePaymentAddActivity extends DDZTitleActivity {
    /**
     * The intent extra replaces this default in initIntent; initView and getDetail treat "新增预收款"
     * and "编辑预收款" as editable and any other title as read-only.
     */
    String title = "新增预收款";
    /**
     * Read from the CUSTOM_ID extra, falling back to 0 when it is missing; doSubmit sends it as
     * custId.
     */
    Long customId;
    /**
     * Non-null only when a prepayment was passed in; getDetail then replaces it with the server
     * copy, and doSubmit sends its id as prePaymentId.
     */
    PrePaymentList.PrePayment prePayment1;
    /**
     * Holder for the pay-type list (base data type 525); getBasedataGetPayType fills it and
     * inputPayType builds its dialog from it.
     */
    BasedataType bdPayType = new BasedataType(525, "支付方式");
    /**
     * Filled once by getAccount and read by inputAccount; it stays empty until that request
     * succeeds.
     */
    private ArrayList<RepaymentAccountGet.Account> accountList = new ArrayList<>();
    /**
     * Null when the function has no approval flow, otherwise the single flow or the one chosen in
     * FunctionFlowListActivity; it is set just before uploadFiles runs.
     */
    private Long flowId;
    /**
     * Set by the account dialog or by getDetail; it stays null if neither gives one.
     */
    Integer accountId;
    /**
     * Loading overlay shown only during the /prepayment/edit request and hidden in its success
     * callback.
     */
    private LoadingUtil dialog;
    /**
     * Hidden in editable mode; in other modes getDetail fills it with approval steps when the
     * prepayment has a code.
     */
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // x.view().inject must come before initIntent, because the detail callback started there
        // writes to the injected views; initView must follow initIntent because it reads title.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepayment_add);
        x.view().inject(this);
        dialog = new LoadingUtil();
        initIntent();
        loadInfo();
        initView();
        loadEvent();
    }

    /**
     * Both requests run independently; their results are read only when the user opens a picker,
     * and until they arrive the pickers show an "empty" toast.
     */
    private void loadInfo() {
        getBasedataGetPayType();
        getAccount();
    }

    /**
     * The detail request is sent only when a PAYMENT parcelable is present; any exception while
     * reading it is logged, and the screen goes on as a new entry.
     */
    private void initIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("FRAGMENT_TITLE");
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        try {
            prePayment1 = (PrePaymentList.PrePayment) intent.getParcelableExtra("PAYMENT");
            if (prePayment1 != null) {
                getDetail(prePayment1.id);
            }
        } catch (Exception e) {
            Log.i("DDZTAG", "新建Payment时不传入");
        }
    }

    /**
     * These views are bound by x.view().inject in onCreate, so they are null before that call.
     */
    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;
    @ViewInject(R.id.tv_paytime)
    TextView tv_paytime;
    @ViewInject(R.id.tv_account)
    TextView tv_account;
    @ViewInject(R.id.et_money)
    EditText et_money;
    @ViewInject(R.id.tv_paytype)
    TextView tv_paytype;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    /**
     * Photo label that getDetail hides, together with the gallery, in read-only mode when the
     * prepayment has no images.
     */
    @ViewInject(R.id.tv_pz)
    TextView tv_pz;

    private void initView() {
        setTitleBarText(title);
        // Editable mode adds the confirm button and the add-photo tile; any other title disables
        // input and shows a gallery with no add tile.
        if (title.equals("新增预收款") || title.equals("编辑预收款")) {
            setTitleBarRightText(" 确定", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    //确定按钮
                    try {
                        // The try only catches exceptions thrown while the first request is being
                        // built and sent; later failures surface inside the asynchronous
                        // callbacks.
                        getFunctionFlow();
                    } catch (Exception e) {
                        Toast.makeText(CustomerPrePaymentAddActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            apv_process.setVisibility(View.GONE);
            // The phone keypad limits typing to digits and symbols, but doSubmit still parses the
            // text with Float.valueOf and rejects input it cannot parse.
            et_money.setInputType(InputType.TYPE_CLASS_PHONE);
            // The add-photo placeholder tile is kept as the last element of lstPhoto;
            // onActivityResult and getDetail both add it back at the end.
            ImageIcon imageIcon = new ImageIcon();
            imageIcon.isAddBtn = true;
            lstPhoto.add(imageIcon);
            bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_photos, false, 130);
            gv_photos.setAdapter(bitmapTagCommonATAAdapter);
        } else {//新增和编辑中使用公用布局,查询详情为查看信息布局
            et_money.setEnabled(false);
            et_remark.setEnabled(false);
            tv_paytime.setClickable(false);
            tv_paytype.setClickable(false);
            tv_account.setClickable(false);
            bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_photos, false, 130);
            gv_photos.setAdapter(bitmapTagCommonATAAdapter);
        }

    }

    /**
     * Shares lstPhoto with the activity, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;

    private void loadEvent() {
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile opens the picker; taps on image tiles are ignored here.
                if (lstPhoto.get(position).isAddBtn) {
                    pickImage(REQUEST_PHOTO_IMAGE);
                }
            }
        });
    }

    /**
     * Matched in onActivityResult to tell image-picker results apart from the flow-selection
     * result.
     */
    private static final int REQUEST_PHOTO_IMAGE = 2;
    private ArrayList<String> lstPhotoPath;
    /**
     * Mixes three kinds of entry: server images with a non-zero id, newly picked local paths with
     * id 0, and the single add tile.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * 读取本地文件的请求码
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * 选择照片
     */
    private void pickImage(int requestcode) {
        // Without read permission the picker is not opened; onRequestPermissionsResult takes no
        // action on a grant, so the picker opens on the user's next tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // Multi-select with a camera option; the chosen paths come back to onActivityResult
            // under the given request code.
            MultiImageSelector
                    .create(this)
                    .showCamera(true)
                    .multi()
                    .start(this, requestcode);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // If the system says a rationale should be shown, a dialog explains the request first: OK
        // asks for the permission and Cancel just closes the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String[] permissions = new String[]{permission};
                            ActivityCompat.requestPermissions(CustomerPrePaymentAddActivity.this, permissions, requestCode);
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
        // The storage request code is handled here; any other code is passed on to the superclass.
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * xUtils binds this single handler to the three picker text views and dispatches on the view
     * id.
     */
    @Event({R.id.tv_paytime, R.id.tv_account, R.id.tv_paytype})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_paytime:
                // The date dialog always opens on today, not on a date chosen earlier.
                inputPaytime(new Date());
                break;
            case R.id.tv_account:
                inputAccount();
                break;
            case R.id.tv_paytype:
                inputPayType();
                break;
        }
    }

    private void inputPaytime(Date dateInput) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(dateInput);
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, onDateSetListener, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // The maximum date is now, so a future payment date cannot be picked.
        datePicker.setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Epoch milliseconds; it stays 0 until a date is picked or getDetail loads one, and is sent as
     * it is.
     */
    long payTime;
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The calendar starts from the current moment, so payTime keeps the time of day at
            // which the date was picked; only year, month and day are replaced.
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            // The picker's month is zero-based like Calendar.MONTH, so it passes straight through:
            // picking 5 March gives month 2.
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tv_paytime.setText(ATADateUtils.getStrTime(c.getTime(), "yyyy年MM月dd日"));
            payTime = c.getTimeInMillis();
        }
    };

    private void inputPayType() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("支付方式");
        final ArrayList<BasedataGet.Data> datas = bdPayType.getDatas();
        if (datas.size() > 0) {
            // items and codes are parallel arrays, so the tapped index selects both; with data
            // [A/x, B/y], tapping the second entry shows B and sets payType to y.
            final String[] items = new String[datas.size()];
            final String[] codes = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                BasedataGet.Data data = datas.get(i);
                items[i] = data.name;
                codes[i] = data.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv_paytype.setText(items[which]);
                    payType = codes[which];
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, "支付方式为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 结算账户
     */
    private void inputAccount() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("结算账户");
        if (accountList.size() > 0) {
            final String[] items = new String[accountList.size()];
            // Same index pairing as the pay-type dialog, with account names shown and account ids
            // stored.
            final Integer[] codes = new Integer[accountList.size()];
            for (int i = 0; i < accountList.size(); i++) {
                RepaymentAccountGet.Account data = accountList.get(i);
                items[i] = data.accountName;
                codes[i] = data.id;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv_account.setText(items[which]);
                    accountId = codes[which];
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, "结算账户为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pay-type code sent on submit; it stays null until the dialog or getDetail sets it.
     */
    String payType;

    private void getBasedataGetPayType() {
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        basedataGetSend.userId = ddzCache.getAccountEncryId();
        basedataGetSend.type = 525;
        String jasonString = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", jasonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                BasedataGet basedataGetJason = gson.fromJson(result, BasedataGet.class);
                // Only rc 0 stores the list; any other code shows the server's message and leaves
                // the pay types empty.
                if (basedataGetJason.rc == 0) {
                    bdPayType.setDatas(basedataGetJason.datas);
                } else {
                    Toast.makeText(CustomerPrePaymentAddActivity.this, DDZResponseUtils.GetReCode(basedataGetJason), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getAccount() {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repayment/getaccount", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RepaymentAccountGet temp = gson.fromJson(result, RepaymentAccountGet.class);
                if (temp.rc == 0) {
                    // addAll appends rather than replacing, so a repeated call would list each
                    // account twice; loadInfo calls this once.
                    accountList.addAll(temp.retList);
                } else {
                    ToastUtils.makeText(CustomerPrePaymentAddActivity.this, DDZResponseUtils.GetReCode(temp));
                }
            }
        });

    }

    private void getFunctionFlow() {
        FunctionFlowSend temp = new FunctionFlowSend();
        temp.userId = ddzCache.getAccountEncryId();
        temp.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_PRE_PAYMENT;
        String jasonString = temp.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", jasonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                FunctionFlowGet functionFlowGet = new Gson().fromJson(result, FunctionFlowGet.class);
                if (functionFlowGet.rc == 0) {
                    // No flow means the entry is submitted with a null flowId; one flow is used
                    // directly; with several the user picks one and onActivityResult continues the
                    // chain.
                    if (functionFlowGet.flows.size() == 0) {
                        flowId = null;
                        uploadFiles();
                    } else if (functionFlowGet.flows.size() == 1) {
                        flowId = functionFlowGet.flows.get(0).id;
                        uploadFiles();
                    } else {
                        Intent intent = new Intent(CustomerPrePaymentAddActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", functionFlowGet);
                        startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    Toast.makeText(CustomerPrePaymentAddActivity.this, DDZResponseUtils.GetReCode(functionFlowGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Rebuilt on each uploadFiles: ids of images already on the server first, then the ids
     * returned for the newly uploaded files.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();

    /**
     * 提交之前上传图片
     */
    public void uploadFiles() {
        // Clearing first keeps ids from an earlier failed submit from being sent twice.
        lstPhotoId.clear();
        ArrayList<String> lstPhotoString = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon photoBitmapTag = lstPhoto.get(i);
            // A tile is uploaded only if it is a real image with a non-empty local url and no
            // server id; tiles with an id are kept by id, and the add tile, whose id is 0, falls
            // through both branches.
            if (!photoBitmapTag.isAddBtn && photoBitmapTag.isImg && !ATAStringUtils.isNullOrEmpty(photoBitmapTag.url) && photoBitmapTag.id == 0) {
                lstPhotoString.add(photoBitmapTag.url);
            } else if (photoBitmapTag.id != 0) {
                lstPhotoId.add(photoBitmapTag.id);
            }
        }
        DDZGetJason.uploadFiles(this, lstPhotoString, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CommonUploadmultifile temp = new Gson().fromJson(result, CommonUploadmultifile.class);
                if (temp != null) {
                    if (temp.rc == 0) {
                        for (CommonUploadmultifile.File file : temp.files) {
                            lstPhotoId.add(file.id);
                        }
                    }
                }
                // doSubmit runs whether or not the upload succeeded, so after a failed upload only
                // the existing image ids are sent.
                doSubmit();
            }
        });
    }

    /**
     * 提交预收款
     */
    private void doSubmit() {
        PrePaymentEditSend temp = new PrePaymentEditSend();
        temp.userId = ddzCache.getAccountEncryId();
        temp.flowId = flowId;
        temp.custId = customId;
        // prePaymentId is set only when editing an existing entry.
        if (prePayment1 != null) {
            temp.prePaymentId = prePayment1.id;
        }
        // Empty text leaves money unset; "12.5" parses to 12.5f, while unparsable text shows a
        // toast and stops before the loading dialog appears.
        if (!"".equals(et_money.getText().toString())) {
            try {
                temp.money = Float.valueOf(et_money.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(CustomerPrePaymentAddActivity.this, "金额格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        temp.payType = payType;
        temp.payTime = payTime;
        temp.remark = et_remark.getText().toString();
        temp.photoIds = lstPhotoId;
        temp.accountId = accountId;
        String jasonString = temp.getJsonString();
        // Shown only after input has passed the checks, so an early return never leaves the
        // overlay visible.
        dialog.showDialog(this, R.layout.loading_process_dialog_bg);
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/prepayment/edit", jasonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CustomerPrePaymentAddActivity.this.dialog.hideDialog();
                PrePaymentEdit prePaymentEdit = new Gson().fromJson(result, PrePaymentEdit.class);
                if (prePaymentEdit.rc == 0) {
                    // On success the screen closes and returns to the caller with no result set.
                    Toast.makeText(CustomerPrePaymentAddActivity.this, "新建成功", Toast.LENGTH_SHORT).show();
                    finish();

                } else {
                    Toast.makeText(CustomerPrePaymentAddActivity.this, DDZResponseUtils.GetReCode(prePaymentEdit), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO_IMAGE) {
            if (resultCode == RESULT_OK) {
                lstPhotoPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                //去掉默认+
                for (int i = 0; i < lstPhoto.size(); i++) {
                    if (lstPhoto.get(i).isAddBtn) {
                        lstPhoto.remove(i);
                    }
                }
                // New tiles carry only a local path and id 0, which is what marks them for upload
                // in uploadFiles.
                for (String p : lstPhotoPath) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = p;
                    icon.tag = "";
                    icon.showDelete = true;
                    lstPhoto.add(icon);
                    sb.append(p);
                    sb.append("\n");
                }
                ImageIcon icon = new ImageIcon();
                icon.isAddBtn = true;
                lstPhoto.add(icon);
                bitmapTagCommonATAAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW && resultCode == RESULT_OK) {
            // The chosen flow id defaults to 0 if the extra is missing; the submit chain then
            // resumes just as it does after getFunctionFlow.
            flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
            uploadFiles();
        }
    }

    /**
     * Fills the form and the state fields from the server record; the image handling relies on
     * initView having created bitmapTagCommonATAAdapter before the response arrives.
     */
    private void getDetail(final long prePaymentId) {
        PrePayDetailSend send = new PrePayDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.prePaymentId = prePaymentId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/prepayment/detail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                PrePayDetailGet temp = new Gson().fromJson(result, PrePayDetailGet.class);
                if (temp.rc == 0) {
                    prePayment1 = temp.prePayment;
                    if (prePayment1 != null) {
                        // payTime is in epoch milliseconds and is shown in the same format the
                        // date picker uses.
                        tv_paytime.setText(ATADateUtils.getStrTime(new Date(prePayment1.payTime), "yyyy年MM月dd日"));
                        payTime = prePayment1.payTime;
                        // Concatenating with an empty string turns the float into text, for
                        // example 12.5 into "12.5".
                        et_money.setText(prePayment1.money + "");
                        tv_paytype.setText(prePayment1.payType.name);
                        payType = prePayment1.payType.code;
                        et_remark.setText(prePayment1.remark);
                        if (prePayment1.account != null) {
                            tv_account.setText(prePayment1.account.name);
                            accountId = prePayment1.account.id;
                        }
                        if (prePayment1.images != null && prePayment1.images.size() > 0) {
                            lstPhotoId.clear();
                            // Clearing lstPhoto also drops the add tile that initView added, which
                            // is why editable mode appends a new one after the server images.
                            lstPhoto.clear();
                            if (title.equals("新增预收款") || title.equals("编辑预收款")) {
                                for (PrePaymentList.PrePayment.Image image : prePayment1.images) {
                                    ImageIcon imageIcon = new ImageIcon();
                                    imageIcon.id = image.id;
                                    imageIcon.url = image.url;
                                    imageIcon.showDelete = true;
                                    lstPhoto.add(imageIcon);
                                }
                                ImageIcon imageIcon = new ImageIcon();
                                imageIcon.isAddBtn = true;
                                lstPhoto.add(imageIcon);
                            } else {
                                // Read-only tiles get no delete control and no add tile.
                                for (PrePaymentList.PrePayment.Image image : prePayment1.images) {
                                    ImageIcon imageIcon = new ImageIcon();
                                    imageIcon.id = image.id;
                                    imageIcon.url = image.url;
                                    lstPhoto.add(imageIcon);
                                }
                            }

                            bitmapTagCommonATAAdapter.notifyDataSetChanged();
                        } else if (title.equals("预收款明细")) {
                            tv_pz.setVisibility(View.GONE);
                            gv_photos.setVisibility(View.GONE);
                        }
                        // The approval steps are fetched only when the record has a code and are
                        // shown in apv_process.
                        if (prePayment1.code != null) {
                            GetApprovalProcessUtil.GetProcess(prePayment1.code, CustomerPrePaymentAddActivity.this, new GetApprovalProcessUtil.OnGetProcess() {
                                @Override
                                public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                    apv_process.setProcesses(processes);
                                }
                            });
                        }
                    }
                } else {
                    ToastUtils.makeText(CustomerPrePaymentAddActivity.this, DDZResponseUtils.GetReCode(temp));
                }
            }
        });
    }

}
