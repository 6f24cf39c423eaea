/*
 * Shows one reimbursement read-only: onCreate reads the record id from the intent, builds the
 * views, then posts the id and the user's encrypted account id to "/reimburse/detail". The success
 * callback fills the status, amount, type and reason, copies the server's customers into the list
 * that backs the customer adapter, and resizes the ListView to fit them. It then shows the
 * attachments or hides their grid, and asks GetApprovalProcessUtil for the approval steps when the
 * record carries a code. Customer rows open a different detail screen depending on the customer
 * type.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts_sjb.business.jasondata.ReimbursementDetail;
import com.landavel.bts_sjb.business.jasondata.ReimbursementDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 报销详情
 */
public class ReimbursementDetailActivity extends DDZTitleActivity {

    /**
     * Record id taken from the "ID" extra, -1 when the extra is absent; it is sent unchanged as
     * the request id.
     */
    private long id;

    /**
     * Backing list shared with customerAdapter; it is filled only in the request's success
     * callback, after which refreshCust resizes the list and notifies the adapter.
     */
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer = new ArrayList<>();
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;

    @ViewInject(R.id.tv_status)
    TextView tv_status;

    @ViewInject(R.id.tv_type)
    TextView tv_type;

    @ViewInject(R.id.tv_type_name)
    TextView tv_type_name;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    @ViewInject(R.id.tv_money)
    TextView tv_money;

    @ViewInject(R.id.et_reason)
    TextView et_reason;

    @ViewInject(R.id.lv_cust)
    ListView lv_cust;

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reimbursement_detail);
        x.view().inject(this);

        initIntent();
        initView();
        initData();
    }

    //初始化Intent
    private void initIntent() {
        id = getIntent().getLongExtra("ID", -1);
    }

    //初始化控件
    private void initView() {
        setTitleBarText("报销详情");

        // Binds each customer row from lstCustomer using the view_reimbursement_customer layout.
        customerAdapter = new CommonATAAdapter<ReimbursementCustomerList.Customer>(this, lstCustomer, R.layout.view_reimbursement_customer) {

            @Override
            public void convert(final ViewATAHolder holder, final ReimbursementCustomerList.Customer item, final int position) {
                holder.setText(R.id.tv_cust_name, item.custName);
                holder.setText(R.id.tv_addr, item.addr);

                // The amount sits in an EditText but is disabled here, so the row stays read-only.
                EditText tv_money = (EditText) holder.getView(R.id.et_money);
                tv_money.setText(item.money + "");
                tv_money.setEnabled(false);

                holder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row taps do nothing unless isClicked is true; a custType other than 1, 2
                        // or 3 also does nothing.
                        if (isClicked) {
                            switch (item.custType) {
                                case 1:
                                    // Type 1 opens the customer info page for custId through
                                    // CustomerSimpleDetailView.
                                    CustomerSimpleDetailView.goInfoActivity(ReimbursementDetailActivity.this, ddzCache, item.custId, 0, 0);
                                    break;
                                case 2:
                                    Intent intent = new Intent(ReimbursementDetailActivity.this, AfterDispatchContentActivity.class);
                                    // Type 2 passes custId as the repair id under
                                    // "AFTER_CUSTOMER_REPAIRID".
                                    intent.putExtra("AFTER_CUSTOMER_REPAIRID", item.custId);
                                    ReimbursementDetailActivity.this.startActivity(intent);
                                    break;
                                case 3:
                                    Intent intent1 = new Intent(ReimbursementDetailActivity.this, WholesaleCustomerDetailActivity.class);
                                    // Type 3 passes custId as the department id under "DEPART_ID".
                                    intent1.putExtra("DEPART_ID", item.custId);
                                    ReimbursementDetailActivity.this.startActivity(intent1);
                                    break;
                            }
                        }
                    }
                });
            }

        };

        lv_cust.setAdapter(customerAdapter);
        lv_cust.setEnabled(false);

        lgv_photo.setTitle("附件");
    }

    //初始化数据
    private void initData() {
        ReimbursementDetailSend send = new ReimbursementDetailSend();
        // The request carries the encrypted account id from the cache together with the record id
        // read in initIntent.
        send.userId = ddzCache.getAccountEncryId();

        send.id = id;

        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reimburse/detail", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                // The response is parsed into ReimbursementDetail; rc 0 means success, and any
                // other rc is shown as a short toast with text from DDZResponseUtils.
                ReimbursementDetail result = new Gson().fromJson(json, ReimbursementDetail.class);
                if (result.rc == 0) {

                    // Status 3 shows a fixed "posted" label; every other status shows its
                    // acceptance-status text followed by the reviewer's opinion.
                    if (result.reimbursement.status != 3) {
                        tv_status.setText(DDZTypes.getAcceptanceStatus(result.reimbursement.status) + " " + result.reimbursement.opinion);
                    } else {
                        tv_status.setText("已过账");
                    }

                    tv_money.setText(result.reimbursement.money.toString());
                    tv_type_name.setText(result.reimbursement.type.name);
                    et_reason.setText(result.reimbursement.remark);

                    // Each server customer is copied into the adapter's item type; the server id
                    // becomes custId, which the row click handler passes on.
                    for (ReimbursementDetail.Reimbursement.Customer customer : result.reimbursement.customer) {
                        ReimbursementCustomerList.Customer item = new ReimbursementCustomerList.Customer();
                        item.custId = customer.id;
                        item.custType = customer.custType;
                        item.custName = customer.name;
                        item.addr = customer.addr;
                        item.money = customer.money;
                        lstCustomer.add(item);
                    }
                    refreshCust();

                    // Attachments are added as images when the list is non-empty; when it is null
                    // or empty, the grid is hidden entirely.
                    if (result.reimbursement.attachFiles != null && result.reimbursement.attachFiles.size() > 0) {
                        lgv_photo.addImages(result.reimbursement.attachFiles, false, false);
                    } else {
                        lgv_photo.setVisibility(View.GONE);
                    }

                    // The approval chain is fetched only when the record has a code; otherwise
                    // apv_process keeps its layout defaults.
                    if (result.reimbursement.code != null) {
                        GetApprovalProcessUtil.GetProcess(result.reimbursement.code, ReimbursementDetailActivity.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.setProcesses(processes);
                            }
                        });
                    }

                } else {
                    Toast.makeText(ReimbursementDetailActivity.this, DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 重新设置客户列表的高度
     */
    private void refreshCust() {
        //重新设置客户列表的高度
        ViewGroup.LayoutParams layoutParams = lv_cust.getLayoutParams();
        // Height is fixed at 61dp per customer, converted to pixels, so the whole list is laid out
        // at once; for example, 3 customers give 183dp.
        layoutParams.height = DensityUtil.dip2px(this, lstCustomer.size()*61);
        lv_cust.setLayoutParams(layoutParams);
        // Notifying after the resize makes the adapter draw the rows added by the success
        // callback.
        customerAdapter.notifyDataSetChanged();
    }
}
