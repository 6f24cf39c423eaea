/*
 * Shows one customer's invoice applications along with two money totals, and lets the user add,
 * view, edit or delete them. The customer id and name come from the launching intent. They drive
 * the header view and the "/invoiceapply/list" request, whose reply replaces the rows and fills
 * the totals. Adding and editing open ApplyInvoiceManageActivity for a result, and the list is
 * reloaded when it returns RESULT_OK. A confirmed delete calls "/invoiceapply/delete" and reloads
 * on success.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.InvoiceApplyList;
import com.landavel.bts_sjb.business.jasondata.InvoiceCustInfoSend;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApplyInvoiceListActivity extends DDZTitleActivity {

    /**
     * This one request code is used for both add and edit, so either returning with RESULT_OK
     * triggers a reload.
     */
    private final int REFERSH = 2;
    @ViewInject(R.id.csdv_customer)
    CustomerSimpleDetailView csdv_customer;
    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;
    @ViewInject(R.id.tv_uncollectedmoney)
    TextView tv_uncollectedmoney;
    @ViewInject(R.id.lv_invoice)
    ListView lv_invoice;

    private String custName;
    private long custId;

    private CommonATAAdapter<InvoiceApplyList.Invoiceapply> adapter;
    private ArrayList<InvoiceApplyList.Invoiceapply> invoicelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyinvoice_list);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // If the CUSTOM_ID extra is missing, custId falls back to 0 and the list request is sent
        // with that value.
        custId = intent.getLongExtra("CUSTOM_ID", 0);
        custName = intent.getStringExtra("CUSTOM_NAME");

        setTitleBarText("发票申请");
        // STATUS 1 opens the manage screen in add mode for this customer, passing both the id and
        // the name.
        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(ApplyInvoiceListActivity.this, ApplyInvoiceManageActivity.class);
                intent.putExtra("STATUS", 1);
                intent.putExtra("CUSTOM_ID", custId);
                intent.putExtra("CUSTOM_NAME", custName);
                startActivityForResult(intent,REFERSH);
            }
        });
    }

    private void initView() {
        csdv_customer.loadInfo(this,ddzCache,custId);
        adapter = new CommonATAAdapter<InvoiceApplyList.Invoiceapply>(this, invoicelist, R.layout.item_invoice_info) {
            @Override
            public void convert(ViewATAHolder holder, final InvoiceApplyList.Invoiceapply item, int position) {
                TextUpDownATAView tudav_issue = (TextUpDownATAView) holder.getView(R.id.tudav_issue);
                TextUpDownATAView tudav_money = (TextUpDownATAView) holder.getView(R.id.tudav_money);
                TextUpDownATAView tudav_date = (TextUpDownATAView) holder.getView(R.id.tudav_date);

                // Only invoiceType 1 is shown as the special VAT invoice. Every other value,
                // including 0, is shown as an ordinary VAT invoice.
                if (item.invoiceType == 1) {
                    tudav_issue.setTv_content("增值税专用发票");
                } else{
                    tudav_issue.setTv_content("增值税普通发票");
                }

                // Zero or negative requireTime shows an empty date field.
                if (item.requireTime > 0) {
                    // requireTime is used as epoch milliseconds. For example, 1500000000000
                    // formats to a yyyy-MM-dd string.
                    tudav_date.setTv_content(ATADateUtils.getStrTime(new Date(item.requireTime), "yyyy-MM-dd"));
                } else {
                    tudav_date.setTv_content("");
                }

                // The money value is shown through plain string concatenation, with no number
                // formatting.
                tudav_money.setTv_content(item.money + "");

                holder.setText(R.id.tv_invoiceTitle,item.invoiceTitle);
                holder.setText(R.id.tv_dutyParagraph,item.dutyParagraph);
                holder.setText(R.id.tv_remark,item.remark);

                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // STATUS 4 is the view-only mode. It is started without a request code, so
                        // coming back from it does not reload the list.
                        Intent intent = new Intent(ApplyInvoiceListActivity.this, ApplyInvoiceManageActivity.class);
                        intent.putExtra("STATUS", 4);
                        intent.putExtra("CUSTOM_ID", custId);
                        intent.putExtra("INVOICE_ID", item.invoiceId);
                        startActivity(intent);
                    }
                });

                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Status values other than -2, -1, 0 and 1 leave the status text and color
                // unchanged.
                switch (item.status) {
                    case -2:
                        tv_status.setText("驳回");
                        tv_status.setTextColor(getResources().getColor(R.color.color_ff032d));
                        break;
                    case -1:
                        tv_status.setText("作废");
                        tv_status.setTextColor(getResources().getColor(R.color.type_dd));
                        break;
                    case 0:
                        tv_status.setText("开票中");
                        tv_status.setTextColor(getResources().getColor(R.color.type_dwg));
                        break;
                    case 1:
                        tv_status.setText("开票完成");
                        tv_status.setTextColor(getResources().getColor(R.color.text_red));
                        break;
                }

                // Delete and edit are offered only for rejected (-2) or in-progress (0)
                // applications. Other rows make the buttons INVISIBLE, which keeps their space in
                // the layout.
                if (item.status == 0 || item.status == -2) {
                    holder.getView(R.id.ll_delete).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog calls deleteInvoice only when the user confirms.
                            // Cancelling sends nothing.
                            new DeleteLogUtil(ApplyInvoiceListActivity.this, new DeleteLogUtil.IButtonCallBack() {
                                @Override
                                public void confirmClick() {
                                    deleteInvoice(item.invoiceId);
                                }
                            }).showDialog("确定要删除吗？");
                        }
                    });

                    holder.getView(R.id.ll_edit).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ApplyInvoiceListActivity.this, ApplyInvoiceManageActivity.class);
                            // STATUS 2 is edit mode. Only the invoice id is passed, unlike add
                            // mode, which also passes the customer.
                            intent.putExtra("STATUS", 2);
                            intent.putExtra("INVOICE_ID", item.invoiceId);
                            startActivityForResult(intent,REFERSH);
                        }
                    });

                } else {
                    holder.getView(R.id.ll_delete).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.ll_edit).setVisibility(View.INVISIBLE);
                }
            }
        };

        lv_invoice.setAdapter(adapter);
        getInvoiceList();
    }

    private void getInvoiceList() {
        OnlyUserIdCustIdSend send = new OnlyUserIdCustIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/invoiceapply/list", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String message) {
                Gson gson = new Gson();
                InvoiceApplyList invoiceApplyList = gson.fromJson(message, InvoiceApplyList.class);
                if(invoiceApplyList.rc==0){
                    // The two header totals are filled only on a successful reply. On failure they
                    // keep their earlier values.
                    tv_totalmoney.setText("" + invoiceApplyList.contractMoney);
                    tv_uncollectedmoney.setText("" + invoiceApplyList.applyMoney);

                    // The list is cleared before the null check, so a successful reply without
                    // invoiceapplys empties the list.
                    invoicelist.clear();
                    if (invoiceApplyList.invoiceapplys != null) {
                        invoicelist.addAll(invoiceApplyList.invoiceapplys);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the rows are left untouched and only an error toast is shown.
                    ToastUtils.makeText(ApplyInvoiceListActivity.this,DDZResponseUtils.GetReCode(invoiceApplyList));
                }
            }
        });
    }

    /**
     * 删除发票
     */
    private void deleteInvoice(long invoiceId) {
        // The invoice id comes from the row that was tapped, captured in convert.
        InvoiceCustInfoSend send = new InvoiceCustInfoSend();
        send.invoiceId = invoiceId;
        send.userId = ddzCache.getAccountEncryId();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/invoiceapply/delete", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String message) {
                Gson gson = new Gson();
                OnlyRc invoiceApply = gson.fromJson(message, OnlyRc.class);
                if(invoiceApply.rc==0){
                    ToastUtils.makeText(ApplyInvoiceListActivity.this,"成功删除");
                    // After a successful delete, the whole list and both totals are fetched again
                    // rather than the row being removed locally.
                    getInvoiceList();
                } else {
                    ToastUtils.makeText(ApplyInvoiceListActivity.this,DDZResponseUtils.GetReCode(invoiceApply));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass. A cancelled add or edit, or any other request code, leaves the
        // list as it is.
        if(resultCode==RESULT_OK&&requestCode==REFERSH){
            getInvoiceList();
        }
    }
}
