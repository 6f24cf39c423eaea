/*
 * Form for entering or editing one after-sales payment record. onCreate sets defaults, loads the
 * record in edit mode and starts loading payment types and settlement accounts, and the pickers
 * write into send.payment as the user chooses. Submitting runs checkInput, then getFunctionFlow
 * settles the approval flow either directly or through FunctionFlowListActivity and
 * onActivityResult, and doSubmit posts send to /repairpayment/edit. Every request goes through
 * DDZGetJason with the enterprise URL and the encrypted account id; rc 0 is treated as success,
 * and any other rc shows the text from DDZResponseUtils.GetReCode.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AfterReceiptDetail;
import com.landavel.bts_sjb.business.jasondata.AfterReceiptDetailSend;
import com.landavel.bts_sjb.business.jasondata.AfterReceiptEditSend;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetSend;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowGet;
import com.landavel.bts_sjb.business.jasondata.FunctionFlowSend;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.jasondata.RepaymentAccountGet;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.business.util.DDZConsts;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 售后收款：TYPE 1 时 ID 是完工的工单，新增一笔收款；否则 ID 是收款单，修改它。提交时走售后收款流程。
 */
public class AddAfterReceiptActivity extends DDZTitleActivity {

    /**
     * These are bound by x.view().inject in onCreate and stay null until that call.
     */
    @ViewInject(R.id.et_money)
    EditText et_money;
    @ViewInject(R.id.tv_pay_time)
    TextView tv_pay_time;
    @ViewInject(R.id.tv_pay_type)
    TextView tv_pay_type;
    @ViewInject(R.id.tv_account)
    TextView tv_account;
    @ViewInject(R.id.et_remark)
    EditText et_remark;

    /**
     * Request code that ties the flow picker's result back to onActivityResult.
     */
    private static final int REQUEST_FUNCTION_FLOW = 3360;

    /**
     * The one request object the whole screen fills: the pickers, the detail load and checkInput
     * write into send.payment, and doSubmit sends it.
     */
    AfterReceiptEditSend send = new AfterReceiptEditSend();
    /**
     * Filled by getPayTypes and getAccounts; the pickers index these lists with the chosen item,
     * so each shown name stays paired with its value.
     */
    ArrayList<BasedataGet.Data> payTypes = new ArrayList<>();
    List<RepaymentAccountGet.Account> accounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_after_receipt);
        // Must follow setContentView so the views exist to bind; it also registers the @Event
        // click handler.
        x.view().inject(this);

        // Reads as 0 when no ID extra was passed.
        long id = getIntent().getLongExtra("ID", 0);
        // Default pay time, shown at once; in edit mode getDetail later overwrites it with the
        // stored time.
        send.payment.payTime = ATADateUtils.getTodayZero();
        tv_pay_time.setText(ATADateUtils.getStrTime(new Date(send.payment.payTime), "yyyy-MM-dd"));
        // A missing TYPE extra reads as 0 and so means edit.
        if (getIntent().getIntExtra("TYPE", 0) == 1) {
            send.payment.repairId = id;     //新增：工单id
        } else {
            send.payment.id = id;           //修改：收款单id
            // repairId is not known here in edit mode; getDetail fills it from the loaded record.
            getDetail();
        }

        setTitleBarText("售后收款");
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Only a form that passes checkInput reaches the flow lookup, and only the flow
                // lookup leads to the submit.
                if (checkInput()) {
                    getFunctionFlow();
                }
            }
        });
        // Both lists load on every open, in both modes; until their replies arrive the pickers
        // show a toast instead of a list.
        getPayTypes();
        getAccounts();
    }

    /**
     * 金额、收款方式、结算账户必填
     */
    private boolean checkInput() {
        // Besides validating, this writes money and remark into send.payment, so it must run
        // before doSubmit.
        String money = et_money.getText().toString().trim();
        if (money.length() == 0) {
            ToastUtils.makeText(this, "请输入收款金额");
            return false;
        }
        try {
            // For example, 12.5 parses to 12.5, while text such as 1,000 fails to parse and stops
            // the submit here.
            send.payment.money = Float.parseFloat(money);
        } catch (NumberFormatException e) {
            ToastUtils.makeText(this, "收款金额格式错误");
            return false;
        }
        // payType and accountId stay null until a picker or the detail load sets them, and null is
        // what marks a field as not chosen.
        if (send.payment.payType == null) {
            ToastUtils.makeText(this, "请选择收款方式");
            return false;
        }
        if (send.payment.accountId == null) {
            ToastUtils.makeText(this, "请选择结算账户");
            return false;
        }
        // The remark is optional and may be empty.
        send.payment.remark = et_remark.getText().toString();
        return true;
    }

    /**
     * Loads the existing record to prefill the form and send.payment; it is called only in edit
     * mode.
     */
    private void getDetail() {
        AfterReceiptDetailSend detailSend = new AfterReceiptDetailSend();
        detailSend.userId = ddzCache.getAccountEncryId();
        detailSend.paymentId = send.payment.id;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairpayment/detail", detailSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                AfterReceiptDetail detail = new Gson().fromJson(json, AfterReceiptDetail.class);
                if (detail.rc == 0) {
                    AfterReceiptDetail.Payment payment = detail.payment;
                    // Taken from the record, so the edit keeps pointing at the same repair.
                    send.payment.repairId = payment.repairId;
                    if (payment.money != null) {
                        // Only the text field is set here; the money reaches send.payment later,
                        // when checkInput parses it.
                        et_money.setText(payment.money.toString());
                    }
                    send.payment.payTime = payment.payTime;
                    tv_pay_time.setText(ATADateUtils.getStrTime(new Date(payment.payTime), "yyyy-MM-dd"));
                    if (payment.payType != null) {
                        tv_pay_type.setText(payment.payType.name);
                        // Both the shown name and the code are set, so the field counts as chosen
                        // without opening the picker.
                        send.payment.payType = payment.payType.code;
                    }
                    if (payment.account != null) {
                        tv_account.setText(payment.account.name);
                        send.payment.accountId = payment.account.id;
                    }
                    et_remark.setText(payment.remark);
                    // Existing photo ids are copied into send.payment.photoIds so that they are
                    // part of what doSubmit sends.
                    for (int i = 0; i < payment.photos.size(); i++) {
                        send.payment.photoIds.add((int) payment.photos.get(i).id);
                    }
                } else {
                    ToastUtils.makeText(AddAfterReceiptActivity.this, DDZResponseUtils.GetReCode(detail));
                }
            }
        });
    }

    //收款方式
    private void getPayTypes() {
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        basedataGetSend.userId = ddzCache.getAccountEncryId();
        basedataGetSend.type = 506;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", basedataGetSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BasedataGet basedataGet = new Gson().fromJson(json, BasedataGet.class);
                if (basedataGet.rc == 0) {
                    // Appended to the list that the picker reads; this is called once per
                    // onCreate.
                    payTypes.addAll(basedataGet.datas);
                } else {
                    ToastUtils.makeText(AddAfterReceiptActivity.this, DDZResponseUtils.GetReCode(basedataGet));
                }
            }
        });
    }

    //结算账户
    private void getAccounts() {
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repayment/getaccount", onlyUserIdSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                RepaymentAccountGet accountGet = new Gson().fromJson(json, RepaymentAccountGet.class);
                if (accountGet.rc == 0) {
                    // Same for accounts: the picker reads accountName and id from these entries.
                    accounts.addAll(accountGet.retList);
                } else {
                    ToastUtils.makeText(AddAfterReceiptActivity.this, DDZResponseUtils.GetReCode(accountGet));
                }
            }
        });
    }

    /**
     * 售后收款流程：没有流程或只有一个时直接提交，多个时先选流程
     */
    private void getFunctionFlow() {
        FunctionFlowSend flowSend = new FunctionFlowSend();
        flowSend.userId = ddzCache.getAccountEncryId();
        // The function id decides which approval flows the server returns.
        flowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_AFTER_RECEIPT;     //售后收款流程
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", flowSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                FunctionFlowGet flowGet = new Gson().fromJson(json, FunctionFlowGet.class);
                if (flowGet.rc == 0) {
                    // With no flow the record is sent with a null flowId; with exactly one flow
                    // that flow is used without asking.
                    if (flowGet.flows.size() == 0) {
                        send.flowId = null;
                        doSubmit();
                    } else if (flowGet.flows.size() == 1) {
                        send.flowId = flowGet.flows.get(0).id;
                        doSubmit();
                    } else {
                        // With several flows the user chooses: the whole FunctionFlowGet goes
                        // along as an extra, and the choice comes back in onActivityResult under
                        // REQUEST_FUNCTION_FLOW.
                        Intent intent = new Intent(AddAfterReceiptActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", flowGet);
                        startActivityForResult(intent, REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    ToastUtils.makeText(AddAfterReceiptActivity.this, DDZResponseUtils.GetReCode(flowGet));
                }
            }
        });
    }

    private void doSubmit() {
        // userId is set right before sending, so every submit carries the current account.
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairpayment/edit", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BaseGet result = new Gson().fromJson(json, BaseGet.class);
                if (result.rc == 0) {
                    ToastUtils.makeText(AddAfterReceiptActivity.this, "提交成功");
                    // RESULT_OK reports the save to the screen that started this one for a result.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.makeText(AddAfterReceiptActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }

    @Event({R.id.tv_pay_time, R.id.tv_pay_type, R.id.tv_account, R.id.tv_qrcode_zfb, R.id.tv_qrcode_wx})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay_time:
                Calendar c = Calendar.getInstance();
                // The picker opens on the date currently held in send.payment.payTime.
                c.setTimeInMillis(send.payment.payTime);
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar picked = Calendar.getInstance();
                        // DatePickerDialog's month is 0-based, like Calendar's, so it is passed
                        // through without adjustment.
                        picked.set(year, month, day, 0, 0, 0);
                        // ATADateUtils.getDateStartLongs turns the picked day into the stored time
                        // value.
                        send.payment.payTime = ATADateUtils.getDateStartLongs(picked);
                        tv_pay_time.setText(ATADateUtils.getStrTime(picked.getTime(), "yyyy-MM-dd"));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_pay_type:
                // The list stays empty until getPayTypes' reply arrives, or for good if that
                // request failed, so the user is asked to choose later.
                if (payTypes.size() == 0) {
                    ToastUtils.makeText(this, "收款方式为空,请放弃或稍后选择");
                    return;
                }
                // The names are built in the same order as payTypes, so which indexes both.
                final String[] typeNames = new String[payTypes.size()];
                for (int i = 0; i < payTypes.size(); i++) {
                    typeNames[i] = payTypes.get(i).name;
                }
                new AlertDialog.Builder(this).setTitle("收款方式").setItems(typeNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_pay_type.setText(typeNames[which]);
                        send.payment.payType = payTypes.get(which).code;
                    }
                }).show();
                break;
            case R.id.tv_account:
                if (accounts.size() == 0) {
                    ToastUtils.makeText(this, "结算账户为空,请放弃或稍后选择");
                    return;
                }
                // The same index pairing as for payment types, with accountName for display and id
                // as the stored value.
                final String[] accountNames = new String[accounts.size()];
                for (int i = 0; i < accounts.size(); i++) {
                    accountNames[i] = accounts.get(i).accountName;
                }
                new AlertDialog.Builder(this).setTitle("结算账户").setItems(accountNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_account.setText(accountNames[which]);
                        send.payment.accountId = accounts.get(which).id;
                    }
                }).show();
                break;
            case R.id.tv_qrcode_zfb:
            case R.id.tv_qrcode_wx:
                //给客户看收款码
                Intent intent = new Intent(this, PaymentQRCodeActivity.class);
                // The clicked id picks which PaymentQRCodeActivity type to show; any id other than
                // tv_qrcode_zfb gets the WX type.
                intent.putExtra("TYPE", view.getId() == R.id.tv_qrcode_zfb
                        ? PaymentQRCodeActivity.INTENT_EXTRA_TYPE_ZFB : PaymentQRCodeActivity.INTENT_EXTRA_TYPE_WX);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed flow choice submits; leaving the picker any other way leaves the form
        // open and unsent.
        if (resultCode == RESULT_OK && requestCode == REQUEST_FUNCTION_FLOW) {
            // A missing FUNCTION_FLOW_ID extra reads as 0.
            send.flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
            doSubmit();
        }
    }
}
