/*
 * Shows the audit records for one audit type in a plain list, fetched whole with no paging or
 * search, and opens a detail screen for a tapped row. Arguments supply the type name and code,
 * onCreateView builds the view, adapter and click listener once, and onResume refetches.
 * getAuditGetlist keeps only the records whose type matches auditTypeId, refills lstRecord in
 * place and notifies the adapter, which draws rows the same way as the created-records list.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditGetlist;
import com.landavel.bts_sjb.business.jasondata.AuditGetlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.form.AuditDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_auditlist_not)
public class NotAuditListFragment extends DDZFragment {


    /**
     * A plain ListView with no header, so a tapped position maps straight onto lstRecord.
     */
    @ViewInject(R.id.lv_audit)
    ListView lv_audit;
    CommonATAAdapter<AuditGetlist.Record> recordCommonATAAdapter;
    /**
     * Shared with the adapter as the same instance; it is only cleared and refilled in place,
     * never reassigned.
     */
    ArrayList<AuditGetlist.Record> lstRecord;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;
    /**
     * Cached root view, so setup runs only on the first onCreateView call.
     */
    private View mView;
    String auditTypeName;
    int auditTypeId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initIntent();
            loadView();
            loadEvent();
        }
        // The cached view is detached from any earlier parent because a view can belong to only
        // one parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initIntent() {
        // Arguments must be present; a missing ITEM_CODE reads as 0, which matches no special case
        // in convert and filters out every record whose type is not 0.
        Bundle bundle=getArguments();
        auditTypeName = bundle.getString("ITEM_NAME");
        auditTypeId = bundle.getInt("ITEM_CODE");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume so records handled on the detail screen drop out when
        // returning.
        loadInfo();
    }

    private void loadInfo() {
        getAuditGetlist();
    }

    private void loadEvent() {
        lv_audit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The inherited isClicked flag is checked and cleared here and never set back in
                // this class, so repeated taps do not open several screens.
                if (!isClicked) return;
                AuditGetlist.Record record = lstRecord.get(position);
                Intent intent = new Intent(getActivity(), AuditDetailActivity.class);
                // The record is passed as it is, with no FROM extra, unlike the created-records
                // list.
                intent.putExtra("PARCELABLE", record);
                startActivity(intent);
                isClicked = false;
            }
        });
    }

    private void loadView() {
        lstRecord = new ArrayList<>();
        // Row formatting matches the created-records list: remark-based types hide the address row
        // and show an empty string for a null remark.
        recordCommonATAAdapter = new CommonATAAdapter<AuditGetlist.Record>(getActivity(), lstRecord, R.layout.view_listline_audit_item) {
            @Override
            public void convert(ViewATAHolder holder, AuditGetlist.Record record, int position) {
                holder.setText(R.id.tv_name, "发起人: " + record.createUser);
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(record.time), "yyyy-MM-dd"));
                holder.setText(R.id.tv_serial, auditTypeName + "编号: " + record.code);
                switch (auditTypeId) {
                    case 19: {
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "付款单内容: " + (record.remark != null ? record.remark : ""));
                        break;
                    }
                    case 10: {
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "积分规则: " + (record.remark != null ? record.remark : ""));
                        break;
                    }
                    case 16:
                    case 15: {
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "供应商名称: " + record.customer.custName);
                        break;
                    }
                    case 11: {
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "报销明细: " + (record.remark != null ? record.remark : ""));
                        break;
                    }
                    case 12:{
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        // customer.custType 1 selects one label pair and any other value the
                        // other; customer.addr holds the displayed amount.
                        if (record.customer.custType == 1) {
                            holder.setText(R.id.tv_serial, "借款编号: " + record.code);
                            holder.setText(R.id.tv_customer, "借款金额: " + (record.customer.addr != null ? record.customer.addr : ""));
                        } else {
                            holder.setText(R.id.tv_serial, "还款编号: " + record.code);
                            holder.setText(R.id.tv_customer, "还款金额: " + (record.customer.addr != null ? record.customer.addr : ""));
                        }
                        break;
                    }
                    case 13:{
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_serial, "通用审批编号: " + record.code);
                        holder.setText(R.id.tv_customer, "审批内容: " + (record.remark != null ? record.remark : ""));
                        break;
                    }
                    // Other types keep the address row and show customer name and address.
                    default:{
                        holder.setText(R.id.tv_customer, "客户名称: " + record.customer.custName);
                        holder.setText(R.id.tv_address, record.customer.addr);
                        break;
                    }
                }
            }
        };
        lv_audit.setAdapter(recordCommonATAAdapter);
    }

    /**
     * Sends only the account id and type, so the whole list arrives in one reply.
     */
    private void getAuditGetlist() {
        AuditGetlistSend auditGetlistSend = new AuditGetlistSend();
        auditGetlistSend.userId = ddzCache.getAccountEncryId();
        auditGetlistSend.type = auditTypeId;
        String sendDataString = auditGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/audit/getlist", sendDataString, new IGetJason() {
            @Override
            public void onSuccess(String respond) {
                AuditGetlist auditGetlist = new Gson().fromJson(respond, AuditGetlist.class);
                if (auditGetlist.rc == 0) {
                    // The list is cleared only after a successful reply, so a failed request
                    // leaves the previous rows on screen.
                    lstRecord.clear();
                    //只保留当前审批类型的记录
                    for (AuditGetlist.Record record : auditGetlist.records) {
                        // Records are also filtered on the client: if the reply holds 5 records
                        // and 2 have a type equal to auditTypeId, only those 2 are listed.
                        if (record.type == auditTypeId) {
                            lstRecord.add(record);
                        }
                    }
                    // The no-info layout follows the filtered count, so it shows when records came
                    // back but none matched the type.
                    if (lstRecord.size() > 0) {
                        ll_noinfo.setVisibility(View.GONE);
                    } else {
                        ll_noinfo.setVisibility(View.VISIBLE);
                    }
                    recordCommonATAAdapter.notifyDataSetChanged();
                } else {
                    // Any non-zero rc shows a toast built from the response and leaves the list
                    // untouched.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(auditGetlist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
