/*
 * Shows one customer's invoice applications in a list, with two totals above it. onCreateView
 * inflates the layout once, reads the customer id from the arguments, builds the adapter over
 * invoicelist and then requests /invoiceapply/list. The response callback fills both total views,
 * refills invoicelist and notifies the adapter. Tapping a row opens ApplyInvoiceManageActivity for
 * that invoice with STATUS 4 and the same customer id.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.InvoiceApplyList;
import com.landavel.bts_sjb.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.form.ApplyInvoiceManageActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_invoice_info)
public class InvoiceInfoFragment extends DDZFragment {

    @ViewInject(R.id.lv_invoice)
    ListView lv_invoice;
    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;
    @ViewInject(R.id.tv_uncollectedmoney)
    TextView tv_uncollectedmoney;


    /**
     * Inflated root kept across onCreateView calls, so injection, adapter setup and the list
     * request run only on the first call; later calls return this same view.
     */
    private View mView;

    private CommonATAAdapter<InvoiceApplyList.Invoiceapply> adapter;

    /**
     * Backing rows for the adapter; getInvoiceList clears and refills this same instance, the one
     * passed to the adapter constructor, and then calls notifyDataSetChanged.
     */
    private ArrayList<InvoiceApplyList.Invoiceapply> invoicelist = new ArrayList<InvoiceApplyList.Invoiceapply>();
    /**
     * Customer id from the CUSTOM_ID argument, 0 when absent; it is sent with the list request and
     * forwarded to the detail screen on a row tap.
     */
    private long custId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(mView==null){
            mView = x.view().inject(this,inflater,container);
            initIntent();
            initView();
        }
        // A cached view may still be attached to the container of an earlier call, and Android
        // refuses to add a view that already has a parent, so it is detached before being
        // returned.
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p!=null) {
            p.removeView(mView);
        }
        return mView;
    }

    private void initIntent(){
        custId = getArguments().getLong("CUSTOM_ID",0);
    }
    private void initView(){
        // Each row fills three labelled views, three text fields and a status label from one
        // Invoiceapply, and wires a tap handler that captures that row's data.
        adapter = new CommonATAAdapter<InvoiceApplyList.Invoiceapply>(getActivity(),invoicelist, R.layout.item_invoice_info){
            @Override
            public void convert(ViewATAHolder holder, final InvoiceApplyList.Invoiceapply data, int i) {
                    TextUpDownATAView tudav_issue=(TextUpDownATAView)holder.getView(R.id.tudav_issue);
                    TextUpDownATAView tudav_money=(TextUpDownATAView)holder.getView(R.id.tudav_money);
                    TextUpDownATAView tudav_date=(TextUpDownATAView)holder.getView(R.id.tudav_date);

                // invoiceType 1 selects the special VAT invoice label; every other value,
                // including 0, falls through to the ordinary VAT invoice label.
                if (data.invoiceType==1){
                    tudav_issue.setTv_content("增值税专用发票");
                }else{
                    tudav_issue.setTv_content("增值税普通发票");
                }

                // A requireTime of 0 or less shows an empty date view.
                if(data.requireTime>0) {
                    tudav_date.setTv_content(ATADateUtils.getStrTime(new Date(data.requireTime), "yyyy-MM-dd"));
                } else {
                    tudav_date.setTv_content("");
                }
                // money is appended to an empty string, so it shows in its default Java string
                // form with no formatting or currency sign.
                tudav_money.setTv_content(data.money+"");

                    holder.setText(R.id.tv_invoiceTitle, data.invoiceTitle);
                    holder.setText(R.id.tv_dutyParagraph, data.dutyParagraph);
                    holder.setText(R.id.tv_remark, data.remark);

                    holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ApplyInvoiceManageActivity.class);

                            // The opened activity receives the fixed STATUS value 4, this
                            // fragment's customer id and the tapped row's invoiceId.
                            intent.putExtra("STATUS", 4);
                            intent.putExtra("CUSTOM_ID", custId);
                            intent.putExtra("INVOICE_ID", data.invoiceId);
                            startActivity(intent);
                        }
                    });

                    // INVISIBLE rather than GONE hides the delete and edit controls while keeping
                    // the space they take in the row layout.
                    holder.getView(R.id.ll_delete).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.ll_edit).setVisibility(View.INVISIBLE);

                    TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                    // Four codes map to a label and color: -2 rejected, -1 voided, 0 invoicing in
                    // progress, 1 invoicing done; any other code sets neither text nor color.
                    switch (data.status) {
                        case -2: {
                            tv_status.setText("驳回");
                            tv_status.setTextColor(getResources().getColor(R.color.color_ff032d));
                            break;
                        }
                        case -1: {
                            tv_status.setText("作废");
                            tv_status.setTextColor(getResources().getColor(R.color.type_dd));
                            break;
                        }
                        case 0: {
                            tv_status.setText("开票中");
                            tv_status.setTextColor(getResources().getColor(R.color.type_dwg));
                            break;
                        }
                        case 1: {
                            tv_status.setText("开票完成");
                            tv_status.setTextColor(getResources().getColor(R.color.text_red));
                            break;
                        }
                    }

            }


        };
        // The adapter is attached before the request, so the empty list shows at once and fills in
        // when the response arrives.
        lv_invoice.setAdapter(adapter);

        getInvoiceList();
    }

    private void getInvoiceList(){
        OnlyUserIdCustIdSend send = new OnlyUserIdCustIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        // The request carries the account's encrypted user id and the customer id; only the
        // success callback is handled here.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/invoiceapply/list", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                InvoiceApplyList getJason = new Gson().fromJson(json, InvoiceApplyList.class);
                // rc 0 means success; any other code shows the message DDZResponseUtils derives
                // from the response and leaves the totals and the list as they were.
                if(getJason.rc==0){

                    // contractMoney goes to the total field and applyMoney to the uncollected
                    // field, both as unformatted strings.
                    tv_totalmoney.setText(getJason.contractMoney+"");
                    tv_uncollectedmoney.setText(getJason.applyMoney+"");

                    invoicelist.clear();
                    // A missing invoiceapplys array leaves the list empty after the clear, so no
                    // stale rows remain on screen.
                    if(getJason.invoiceapplys!=null){
                        invoicelist.addAll(getJason.invoiceapplys);
                    }
                    adapter.notifyDataSetChanged();
                    //下载成功后，刷新

                }else{
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(getJason));
                }
            }
        });
    }
}
