/*
 * Lists the invoice applications for one after-sales repair order in pages of ten, and lets the
 * user add, edit or delete them. onCreate reads the repair id, and onCreateView inflates the view
 * once and wires the adapter and listeners. Each onResume with a non-zero id reloads the first
 * page from "/repair/invoice" and asks "/invoiceapply/isInvoiceapply" whether the add button may
 * appear and which customer to pass to it. The shared list backs the adapter: a refresh replaces
 * its contents and a load-more appends to them. Rows that are pending or rejected offer edit,
 * which opens ApplyInvoiceManageActivity, and delete, which calls "/invoiceapply/delete" and then
 * refreshes.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CheckInvoice;
import com.landavel.bts_sjb.business.jasondata.InvoiceCustInfoSend;
import com.landavel.bts_sjb.business.jasondata.IsInvoiceapplySend;
import com.landavel.bts_sjb.business.jasondata.RepairInvoiceGetListSend;
import com.landavel.bts_sjb.business.jasondata.RepairInvoiceList;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.form.ApplyInvoiceManageActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 售后工单 普通发票类
 */
@ContentView(R.layout.fragment_afterdetail_invoice)
public class AfterDetailInvoiceFragment extends DDZFragment {
    /**
     * 1、列表
     */
    @ViewInject(R.id.atlv_data)
    AutoListView atlv_data;
    /**
     * Backs the adapter. Its size is also the start offset for the next page request.
     */
    ArrayList<RepairInvoiceList.Invoice> list = new ArrayList<>();
    CommonATAAdapter<RepairInvoiceList.Invoice> adapter;
    private Long repairId;
    @ViewInject(R.id.ll_add)
    LinearLayout ll_add;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;

    private View mView;
    /**
     * custId and custName are filled from the isInvoiceapply response and passed to the add
     * screen; until that response arrives they are 0 and null.
     */
    private long custId;
    private String custName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter and listeners are attached only on the first inflation, because the cached
        // view keeps them afterwards.
        if (mView == null) {
            mView = x.view().inject(AfterDetailInvoiceFragment.this, inflater, container);

            loadView();
            loadEvent();
        }

        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreate");
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {

        // A missing key yields 0, which makes onResume skip both requests.
        repairId = getArguments().getLong("AFTER_CUSTOMER_REPAIRID");
    }

    /**
     * 1、列表
     */
    private void loadView() {
        // Binds each invoice to a row and, for editable rows, attaches the delete and edit
        // handlers that capture that row's invoice.
        adapter = new CommonATAAdapter<RepairInvoiceList.Invoice>(getActivity(), list, R.layout.item_repair_invoice) {
            @Override
            public void convert(ViewATAHolder viewATAHolder, final RepairInvoiceList.Invoice item, int position) {
                viewATAHolder.setText(R.id.tv_req_code, item.reqCode);//服务单号
                viewATAHolder.setText(R.id.tv_user_name, item.userName);//客户名称
                viewATAHolder.setText(R.id.tv_money, "¥" + item.money);//开票金额
                viewATAHolder.setText(R.id.tv_type, item.invoiceType);//开票类型
                // The request date is formatted only when it is a positive millisecond value, so a
                // value of 0 shows an empty text.
                viewATAHolder.setText(R.id.tv_req_billing_date, item.reqBillingDate > 0 ? ATADateUtils.getStrTime(new Date(item.reqBillingDate), "yyyy-MM-dd") : "");//申请日期
                final TextView tv_status = (TextView)viewATAHolder.getView(R.id.tv_status);

                // Status 1 is shown as pending, 2 as issued and -2 as rejected, each in its own
                // color. Any other status hides the label.
                if (item.status == 1){
                    tv_status.setText("待开票");
                    tv_status.setTextColor(getResources().getColor(R.color.type_dwg));
                }else if (item.status == 2){
                    tv_status.setText("已开票");
                    tv_status.setTextColor(getResources().getColor(R.color.text_red));
                }else if (item.status == -2){
                    tv_status.setText("驳回");
                    tv_status.setTextColor(getResources().getColor(R.color.color_ff032d));
                }else {
                    tv_status.setVisibility(View.GONE);
                }

                // Only pending (1) and rejected (-2) applications can be changed, so only those
                // rows show the delete and edit controls.
                if (item.status == 1 || item.status == -2){
                    viewATAHolder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);

                    viewATAHolder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete request is sent only when the user confirms the dialog;
                            // cancel does nothing.
                            new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            }).showDialog("提示", "确认删除？");
                        }
                    });

                    viewATAHolder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The inherited isClicked flag is cleared after launching, so further
                            // taps do nothing until it is set true again.
                            if (isClicked){
                                Intent intent = new Intent(getActivity(), ApplyInvoiceManageActivity.class);
                                // STATUS 2 opens the application screen to edit the given invoice
                                // id. The add button uses STATUS 1 and passes the customer
                                // instead.
                                intent.putExtra("STATUS", 2);
                                intent.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                                intent.putExtra("INVOICE_ID", item.id);
                                startActivity(intent);

                                isClicked = false;
                            }
                        }
                    });
                }else {
                    viewATAHolder.getView(R.id.rl_ope).setVisibility(View.GONE);
                }

            }
        };
        atlv_data.setAdapter(adapter);
    }

    private void loadEvent() {
        // Load-more requests the next page (what = 1), and pull-to-refresh requests the first page
        // (what = 0).
        atlv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getInvoicelist(1);
            }
        });
        atlv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInvoicelist(0);
            }
        });

        //申请普通发票
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same one-shot isClicked guard as the edit button.
                if (isClicked){
                    Intent intent = new Intent(getActivity(), ApplyInvoiceManageActivity.class);
                    intent.putExtra("STATUS", 1);
                    intent.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                    intent.putExtra("CUSTOM_ID",custId);
                    intent.putExtra("CUSTOM_NAME",custName);
                    startActivity(intent);

                    isClicked = false;
                }
            }
        });


    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes changes from the application screen appear when the user
        // comes back.
        if (repairId != null && !repairId.equals(0L)){
            getInvoicelist(0);
            isShowAddInvoice();
        }

    }
    /**
     * 查询发票列表
     */
    private void getInvoicelist(final int what) {
        // A refresh starts at 0. A load-more starts after the rows already held, so with 20 rows
        // the request asks for start 20 and count 10.
        int start = 0;
        if (what == 1) {
            start = list.size();
        }

        RepairInvoiceGetListSend send = new RepairInvoiceGetListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        send.repairId = repairId;
        String requestBodyJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/repair/invoice", requestBodyJson, new IGetJason() {
                    @Override
                    public void onSuccess(String jsondata) {
                        RepairInvoiceList rloi = new Gson().fromJson(jsondata, RepairInvoiceList.class);
                        if (rloi.rc == 0) {
                            ArrayList<RepairInvoiceList.Invoice> tempList = rloi.retList;
                            // The matching load or refresh indicator is completed here when rc is
                            // 0; on an error response it is completed and a toast is shown.
                            switch (what) {
                                case 1:
                                    atlv_data.onLoadComplete();
                                    list.addAll(tempList);

                                    break;
                                case 0:
                                    atlv_data.onRefreshComplete();
                                    list.clear();
                                    list.addAll(tempList);

                                    break;
                            }
                            // The placeholder replaces the list only when no rows are held at all,
                            // not when just this page is empty.
                            if (list.size() == 0) {
                                ll_noinfo.setVisibility(View.VISIBLE);
                                atlv_data.setVisibility(View.GONE);
                            } else {
                                ll_noinfo.setVisibility(View.GONE);
                                atlv_data.setVisibility(View.VISIBLE);
                            }
                            // Receives the size of this page only, for example 10 for a full page
                            // or fewer for the last one.
                            atlv_data.setResultSize(tempList.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            // On an error response the list contents stay unchanged.
                            if (what == 0) {
                                atlv_data.onRefreshComplete();
                            } else if (what == 1) {
                                atlv_data.onLoadComplete();
                            }
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(rloi), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * 是否显示申请普通发票
     */
    private void isShowAddInvoice(){
        IsInvoiceapplySend isInvoiceapplySend = new IsInvoiceapplySend();
        isInvoiceapplySend.userId = ddzCache.getAccountEncryId();
        isInvoiceapplySend.id = repairId;
        String requestBodyJson = isInvoiceapplySend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/invoiceapply/isInvoiceapply", requestBodyJson, new IGetJason() {
                    @Override
                    public void onSuccess(String jsondata) {
                        CheckInvoice checkInvoice= new Gson().fromJson(jsondata, CheckInvoice.class);
                        if (checkInvoice.rc == 0){
                            // The customer is stored whenever rc is 0, even when applying is not
                            // allowed.
                            custId = checkInvoice.custId;
                            custName = checkInvoice.custName;
                            // On an error response, ll_add keeps whatever visibility it already
                            // had.
                            if (checkInvoice.billFlag){//允许申请普通发票
                                ll_add.setVisibility(View.VISIBLE);
                            }else {
                                ll_add.setVisibility(View.GONE);
                            }
                        }
                    }
                });

    }
    /**
     * 删除发票
     */
    private void doDelete(long id){
        InvoiceCustInfoSend invoiceCustInfoSend = new InvoiceCustInfoSend();
        // The server identifies the application to delete by invoiceId together with the encrypted
        // account id.
        invoiceCustInfoSend.invoiceId = id;
        invoiceCustInfoSend.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/invoiceapply/delete", invoiceCustInfoSend.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String jsondata) {
                        OnlyRc onlyRc = new Gson().fromJson(jsondata, OnlyRc.class);
                        if (onlyRc.rc == 0){
                            ToastUtils.makeText(getActivity(), "成功删除");
                            // Refreshing from start 0 removes the deleted row and resets the
                            // paging offset.
                            getInvoicelist(0);
                        }else {
                            ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(onlyRc));
                        }
                    }
                });
    }
}
