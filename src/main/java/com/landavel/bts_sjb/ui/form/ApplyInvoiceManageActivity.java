/*
 * Handles an invoice application in one of the modes given by the STATUS extra: add, edit or view.
 * View mode disables every input and offers no submit. Edit and view load the record by INVOICE_ID
 * through getDetail, while add pre-fills the title with CUSTOM_NAME. doSubmit validates the title
 * and amount, builds InvoiceApplyEditSend, and on success returns RESULT_OK to the caller.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.InvoiceApplyDetail;
import com.landavel.bts_sjb.business.jasondata.InvoiceApplyEditSend;
import com.landavel.bts_sjb.business.jasondata.InvoiceApplyList;
import com.landavel.bts_sjb.business.jasondata.InvoiceCustInfoSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DatePicUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.math.BigDecimal;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 开票申请：STATUS 1 新增（客户 CUSTOM_ID，或售后单 AFTER_CUSTOMER_REPAIRID），2 修改，4 查看（INVOICE_ID）；
 * 保存成功返回 RESULT_OK
 */
public class ApplyInvoiceManageActivity extends DDZCustomerTitleActivity {
    /**
     * Any other STATUS value is displayed like edit, but it submits with invoice id 0 and with no
     * customer or repair id.
     */
    public static final int STATUS_ADD = 1;
    public static final int STATUS_EDIT = 2;
    public static final int STATUS_LOOK = 4;
    /**
     * Stored as the request's invoiceType; a loaded record with any value other than TYPE_SPECIAL
     * is shown as normal.
     */
    public static final int TYPE_SPECIAL = 1;   //增值税专用发票
    public static final int TYPE_NORMAL = 2;    //增值税普通发票

    @ViewInject(R.id.rb_special)
    RadioButton rb_special;
    @ViewInject(R.id.rb_normal)
    RadioButton rb_normal;
    @ViewInject(R.id.et_invoiceTitle)
    EditText et_invoiceTitle;
    @ViewInject(R.id.et_dutyParagraph)
    EditText et_dutyParagraph;
    @ViewInject(R.id.et_money)
    EditText et_money;
    @ViewInject(R.id.tv_requireTime)
    TextView tv_requireTime;
    @ViewInject(R.id.et_remark)
    EditText et_remark;

    private int status;
    private long invoiceId;
    /**
     * Epoch milliseconds of the required date; 0 means no date was chosen, and 0 is what gets sent
     * in that case.
     */
    private long requireTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_invoice_manage);
        x.view().inject(this);
        Intent intent = getIntent();
        status = intent.getIntExtra("STATUS", STATUS_ADD);
        invoiceId = intent.getLongExtra("INVOICE_ID", 0);
        setTitleBarText(status == STATUS_LOOK ? "开票申请详情" : "开票申请");
        if (status == STATUS_LOOK) {
            // Disabling tv_requireTime also keeps its click handler from opening the date picker
            // in view mode.
            for (View v : new View[]{rb_special, rb_normal, et_invoiceTitle, et_dutyParagraph, et_money, tv_requireTime, et_remark}) {
                v.setEnabled(false);
            }
        } else {
            setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    doSubmit();
                }
            });
        }
        // A missing CUSTOM_NAME leaves the title empty, and submit will then ask for one.
        if (status == STATUS_ADD) {
            String custName = intent.getStringExtra("CUSTOM_NAME");
            et_invoiceTitle.setText(custName);
        } else {
            getDetail();
        }
    }

    private void getDetail() {
        InvoiceCustInfoSend send = new InvoiceCustInfoSend();
        send.userId = ddzCache.getAccountEncryId();
        send.invoiceId = invoiceId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/invoiceapply/detail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                InvoiceApplyDetail detail = new Gson().fromJson(result, InvoiceApplyDetail.class);
                // Both a zero rc and a present body are needed before any field is filled.
                if (detail.rc == 0 && detail.invoiceapply != null) {
                    InvoiceApplyList.Invoiceapply apply = detail.invoiceapply;
                    rb_special.setChecked(apply.invoiceType == TYPE_SPECIAL);
                    rb_normal.setChecked(apply.invoiceType != TYPE_SPECIAL);
                    et_invoiceTitle.setText(apply.invoiceTitle);
                    et_dutyParagraph.setText(apply.dutyParagraph);
                    // toPlainString keeps exponent notation out of the field; for example, 1E+3 is
                    // shown as 1000.
                    et_money.setText(apply.money == null ? "" : apply.money.toPlainString());
                    showTime(apply.requireTime);
                    et_remark.setText(apply.remark);
                } else {
                    ToastUtils.makeText(ApplyInvoiceManageActivity.this, DDZResponseUtils.GetReCode(detail));
                }
            }
        });
    }

    private void showTime(long time) {
        requireTime = time;
        // Positive times show as yyyy-MM-dd; 0 or less clears the text.
        tv_requireTime.setText(time > 0 ? ATADateUtils.getStrTime(new Date(time), "yyyy-MM-dd") : "");
    }

    @Event(R.id.tv_requireTime)
    private void onClick(View v) {
        new DatePicUtil(this, new DatePicUtil.DateCallBack() {
            @Override
            public void selectedDate(Date date) {
                // A null date clears the stored time back to 0.
                showTime(date == null ? 0 : date.getTime());
            }
        });
    }

    private void doSubmit() {
        BigDecimal money;
        try {
            // Empty or non-numeric text throws NumberFormatException and is treated as no amount.
            money = new BigDecimal(et_money.getText().toString().trim());
        } catch (NumberFormatException e) {
            money = null;
        }
        if (et_invoiceTitle.getText().toString().trim().length() == 0) {
            ToastUtils.makeText(this, "请输入发票抬头");
            return;
        }
        // Zero and negative amounts are rejected; for example, "0.00" has signum 0.
        if (money == null || money.signum() <= 0) {
            ToastUtils.makeText(this, "请输入开票金额");
            return;
        }
        InvoiceApplyEditSend send = new InvoiceApplyEditSend();
        send.userId = ddzCache.getAccountEncryId();
        // Only edit mode sends the loaded id; add sends 0.
        send.invoiceId = status == STATUS_EDIT ? invoiceId : 0;
        if (status == STATUS_ADD) {
            long repairId = getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID", 0);
            // A repair id or customId (a field of the parent class) of 0 is sent as null, so the
            // request names only the source that was actually given.
            send.repairId = repairId == 0 ? null : repairId;
            send.custId = customId == 0 ? null : customId;
        }
        send.invoiceType = rb_special.isChecked() ? TYPE_SPECIAL : TYPE_NORMAL;
        send.invoiceTitle = et_invoiceTitle.getText().toString().trim();
        send.dutyParagraph = et_dutyParagraph.getText().toString().trim();
        send.money = money;
        send.requireTime = requireTime;
        send.remark = et_remark.getText().toString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/invoiceapply/edit", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                if (get.rc == 0) {
                    ToastUtils.makeText(ApplyInvoiceManageActivity.this, "提交成功");
                    // Lets the calling screen know a save happened so it can refresh.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.makeText(ApplyInvoiceManageActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }
}
