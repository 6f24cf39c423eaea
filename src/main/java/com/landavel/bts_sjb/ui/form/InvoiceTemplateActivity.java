/*
 * Edits the dealer's default invoice details: type, title, tax number and the bank, account,
 * address and phone fields. onCreate shows the ordinary type first, then getDetail overwrites the
 * type and fields from /wholesaler/billinfodetail when the server has stored values. The save
 * button runs checkInput, which copies the trimmed fields into the shared send object and
 * validates them; only then does doSave post that same object to /wholesaler/billinfoedit and
 * close the screen on success. The send field is the single copy of the form state, and setType
 * writes the type into it directly.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BillInfoEditSend;
import com.landavel.bts_sjb.business.jasondata.InvoiceModeGet;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 经销商开票信息：开票申请默认带出的发票类型、抬头、税号和开户信息；专用发票的开户信息必填
 */
public class InvoiceTemplateActivity extends DDZTitleActivity {
    /**
     * Index 0 is the ordinary invoice and index 1 the special one; the picker's index is stored as
     * billType.
     */
    private static final String[] TYPES = {"增值税普通发票", "增值税专用发票"};

    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.et_title)
    EditText et_title;
    @ViewInject(R.id.et_tax_no)
    EditText et_tax_no;
    @ViewInject(R.id.et_bank)
    EditText et_bank;
    @ViewInject(R.id.et_account)
    EditText et_account;
    @ViewInject(R.id.et_addr)
    EditText et_addr;
    @ViewInject(R.id.et_phone)
    EditText et_phone;

    /**
     * Holds the form between calls: setType updates billType at once, while the text fields are
     * copied in only by checkInput.
     */
    BillInfoEditSend send = new BillInfoEditSend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_template);
        x.view().inject(this);
        setTitleBarText("开票信息");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (checkInput()) {
                    doSave();
                }
            }
        });
        // This default stays shown unless the server returns stored details.
        setType(0);
        getDetail();
    }

    private void setType(int billType) {
        send.billInfo.billType = billType;
        // Any non-zero billType shows the special label, e.g. 2 shows index 1, while billType
        // keeps the raw value.
        tv_type.setText(TYPES[billType == 0 ? 0 : 1]);
    }

    private void getDetail() {
        OnlyUserIdSend detailSend = new OnlyUserIdSend();
        detailSend.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaler/billinfodetail", detailSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                InvoiceModeGet get = new Gson().fromJson(json, InvoiceModeGet.class);
                if (get.rc == 0) {
                    // A success without billInfo keeps the default type and empty fields.
                    if (get.billInfo != null) {
                        setType(get.billInfo.billType);
                        et_title.setText(get.billInfo.billTitle);
                        et_tax_no.setText(get.billInfo.taxNo);
                        et_bank.setText(get.billInfo.taxBank);
                        et_account.setText(get.billInfo.taxAccount);
                        et_addr.setText(get.billInfo.taxAddr);
                        et_phone.setText(get.billInfo.taxPhoneNo);
                    }
                } else {
                    ToastUtils.makeText(InvoiceTemplateActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }

    /**
     * 抬头、税号必填；专用发票的开户银行、银行账号、地址、电话也必填
     */
    private boolean checkInput() {
        InvoiceModeGet.BillInfo info = send.billInfo;
        // Fields are written into send before any check, so doSave depends on this method having
        // run first.
        info.billTitle = et_title.getText().toString().trim();
        info.taxNo = et_tax_no.getText().toString().trim();
        info.taxBank = et_bank.getText().toString().trim();
        info.taxAccount = et_account.getText().toString().trim();
        info.taxAddr = et_addr.getText().toString().trim();
        info.taxPhoneNo = et_phone.getText().toString().trim();
        // Checks run in order and stop at the first failure, e.g. an empty title reports only the
        // title even when the tax number is empty too.
        if (info.billTitle.length() == 0) {
            ToastUtils.makeText(this, "未输入发票抬头");
            return false;
        }
        if (info.taxNo.length() == 0) {
            ToastUtils.makeText(this, "未输入税号");
            return false;
        }
        // The bank fields are required only for a non-zero billType; for the ordinary type they
        // may be empty and are still sent as typed.
        if (info.billType != 0 && (info.taxBank.length() == 0 || info.taxAccount.length() == 0
                || info.taxAddr.length() == 0 || info.taxPhoneNo.length() == 0)) {
            ToastUtils.makeText(this, "专用发票需填写开户银行、银行账号、地址和电话");
            return false;
        }
        return true;
    }

    private void doSave() {
        // userId is set at save time; billInfo was filled by checkInput just before.
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaler/billinfoedit", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BaseGet result = new Gson().fromJson(json, BaseGet.class);
                if (result.rc == 0) {
                    ToastUtils.makeText(InvoiceTemplateActivity.this, "保存成功");
                    // The screen closes only on success; on error the form stays open for another
                    // try.
                    finish();
                } else {
                    ToastUtils.makeText(InvoiceTemplateActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }

    @Event(R.id.tv_type)
    private void onClick(View view) {
        new AlertDialog.Builder(this).setTitle("发票类型").setItems(TYPES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped index in TYPES.
                setType(which);
            }
        }).show();
    }
}
