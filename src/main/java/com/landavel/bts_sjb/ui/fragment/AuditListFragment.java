/*
 * Shows a paged list of audit records of one audit type, fetched from the enterprise server's
 * /audit/getchecklist endpoint. The type id and display name come from the fragment arguments. The
 * id is sent with every request and also decides how each row is drawn. Every fetch goes through
 * getAuditGetlist: mode 0 replaces the list (on resume, pull-to-refresh, search submit and search
 * close) and mode 1 appends the next page (load-more at the bottom). lstRecord is the adapter's
 * backing list, so it is changed in place and then followed by notifyDataSetChanged. Tapping a row
 * copies it into the record type the detail activity expects and opens that activity.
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
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditGetlist;
import com.landavel.bts_sjb.business.jasondata.audit.AuditGetCheckList;
import com.landavel.bts_sjb.business.jasondata.audit.AuditGetCheckListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.form.AuditDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_project_todispatch)
public class AuditListFragment extends DDZFragment {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.lv_todispatch)
    AutoListView lv_todispatch;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;

    /**
     * Backing list handed to the adapter in loadView. Refreshes clear and refill this same
     * instance instead of assigning a new list, so the adapter keeps seeing the current rows.
     * List-view position p maps to index p-1 here because of the header row.
     */
    ArrayList<AuditGetCheckList.Record> lstRecord;
    CommonATAAdapter<AuditGetCheckList.Record> recordCommonATAAdapter;

    private View mView;
    /**
     * Audit type code from the ITEM_CODE argument. It is sent as the request type and switched on
     * in the row renderer: 10 to 13, 15, 16 and 19 get special layouts, and any other value is
     * shown as a customer row.
     */
    int auditTypeId;
    String auditTypeName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call. Later calls reuse the cached
        // view, so listeners and the adapter are not registered a second time.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initIntent();
            loadView();
            loadEvent();
        }

        // A reused view may still be attached to the container from an earlier call. It is
        // detached first because a view that already has a parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initIntent() {
        // Expects an arguments bundle holding ITEM_NAME and ITEM_CODE. A missing ITEM_CODE reads
        // as 0, which falls through to the default customer-row layout.
        Bundle bundle = getArguments();
        auditTypeName = bundle.getString("ITEM_NAME");
        auditTypeId = bundle.getInt("ITEM_CODE");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page every time the fragment resumes, so changes made in the detail
        // activity show up on return. This is also the first load, because onCreateView does not
        // fetch anything.
        loadInfo();
    }

    private void loadInfo() {
        getAuditGetlist(0);
    }

    private void loadEvent() {
        this.lv_todispatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are handled only while the inherited isClicked flag is true. The flag is
                // cleared after the detail activity starts, so further taps do nothing until the
                // flag is set again.
                if (AuditListFragment.this.isClicked) {
                    // position 0 is the list header, records start at 1
                    if (position != 0) {
                        AuditGetCheckList.Record record = lstRecord.get(position - 1);
                        Intent moreInfoIntent = new Intent();
                        moreInfoIntent.setClass(getActivity(), AuditDetailActivity.class);
                        // The detail activity takes an AuditGetlist.Record, so the check-list
                        // record is copied field by field into one, including the nested customer
                        // fields. It is sent as the PARCELABLE extra, with FROM set to DETAIL.
                        AuditGetlist.Record record1 = new AuditGetlist.Record();
                        record1.code = record.code;
                        record1.createUser = record.createUser;
                        record1.name = record.name;
                        record1.remark = record.remark;
                        record1.status = record.status;
                        record1.time = record.time;
                        record1.type = record.type;
                        record1.customer.type = record.customer.type;
                        record1.customer.addr = record.customer.addr;
                        record1.customer.custCode = record.customer.custCode;
                        record1.customer.custId = record.customer.custId;
                        record1.customer.custName = record.customer.custName;
                        record1.customer.custType = record.customer.custType;
                        moreInfoIntent.putExtra("PARCELABLE", record1);
                        moreInfoIntent.putExtra("FROM", "DETAIL");
                        startActivity(moreInfoIntent);
                        AuditListFragment.this.isClicked = false;
                    }
                }
            }
        });

        this.lv_todispatch.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Reaching the end of the list asks for the next page; mode 1 makes the request
                // start at the current list size.
                getAuditGetlist(1);
            }
        });

        this.lv_todispatch.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAuditGetlist(0);
            }
        });

        this.sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A search submit restarts from the first page. The query is not passed here
                // because getAuditGetlist reads the search view's text for every request.
                getAuditGetlist(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        this.sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search also refetches page one, using whatever text the search view
                // then reports as the key.
                getAuditGetlist(0);
                return false;
            }
        });
    }

    private void loadView() {
        lstRecord = new ArrayList<>();
        recordCommonATAAdapter = new CommonATAAdapter<AuditGetCheckList.Record>(getActivity(),lstRecord, R.layout.view_listline_audit_item) {
            @Override
            public void convert(ViewATAHolder holder, AuditGetCheckList.Record record, int position) {
                // Each row shows the initiator (发起人), the creation date formatted as yyyy-MM-dd
                // from the millisecond time, and a serial labelled with the audit type name plus
                // 编号 (number).
                holder.setText(R.id.tv_name, "发起人: " + record.createUser);
                holder.setText(R.id.tv_time,ATADateUtils.getStrTime(new Date(record.time),"yyyy-MM-dd"));
                holder.setText(R.id.tv_serial, auditTypeName + "编号: " + record.code);
                // Types 10, 11, 13 and 19 hide the address row and show the remark, printing null
                // as empty text. Types 15 and 16 show the supplier name, and any other code shows
                // the customer name and address. auditTypeId is set once per fragment, so every
                // row takes the same branch.
                switch (auditTypeId)
                {
                    case 10:
                        LinearLayout ll_addr = holder.getView(R.id.ll_addr);
                        ll_addr.setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "积分规则: " + (record.remark == null?"":record.remark));
                        break;
                    case 11:
                        LinearLayout ll_addr1 = holder.getView(R.id.ll_addr);
                        ll_addr1.setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "报销明细: " + (record.remark == null?"":record.remark));
                        break;
                    case 12:
                        LinearLayout ll_addr2 = holder.getView(R.id.ll_addr);
                        ll_addr2.setVisibility(View.GONE);
                        // Type 12 reads customer fields. custType 1 marks a loan (借款) and any
                        // other value a repayment (还款), customer.addr is shown as the amount, and
                        // the serial label is overwritten with the matching prefix.
                        if(record.customer.custType==1)
                        {
                            holder.setText(R.id.tv_serial, "借款编号: " + record.code);
                            holder.setText(R.id.tv_customer, "借款金额: " + (record.customer.addr == null?"":record.customer.addr));
                        }
                        else
                        {
                            holder.setText(R.id.tv_serial, "还款编号: " + record.code);
                            holder.setText(R.id.tv_customer, "还款金额: " + (record.customer.addr == null?"":record.customer.addr));
                        }
                        break;
                    case 13:
                        LinearLayout ll_addr3 = holder.getView(R.id.ll_addr);
                        ll_addr3.setVisibility(View.GONE);
                        holder.setText(R.id.tv_serial, "通用审批编号: " + record.code);
                        holder.setText(R.id.tv_customer, "审批内容: " + (record.remark == null?"":record.remark));
                        break;
                    case 15:
                    case 16:
                        LinearLayout ll_addr4 = holder.getView(R.id.ll_addr);
                        ll_addr4.setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "供应商名称: " + record.customer.custName);
                        break;
                    case 19:
                        LinearLayout ll_addr5 = holder.getView(R.id.ll_addr);
                        ll_addr5.setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "付款单内容: " + (record.remark == null?"":record.remark));
                        break;
                    default:
                        holder.setText(R.id.tv_customer, "客户名称: " + record.customer.custName);
                        holder.setText(R.id.tv_address, record.customer.addr);
                        break;
                }
            }
        };
        this.lv_todispatch.setAdapter(recordCommonATAAdapter);
    }

    private void getAuditGetlist(final int what) {
        // Mode 1 pages from the current size. For example, with 45 rows loaded the request asks
        // for 20 rows starting at 45; mode 0 always starts at 0.
        int start = 0;
        if (what == 1) {
            start = lstRecord.size();
        }
        AuditGetCheckListSend auditGetCheckListSend = new AuditGetCheckListSend();
        auditGetCheckListSend.userId = ddzCache.getAccountEncryId();
        auditGetCheckListSend.type = this.auditTypeId;
        auditGetCheckListSend.count = 20;
        auditGetCheckListSend.start = start;
        auditGetCheckListSend.status = 0;
        // The search text is sent as the filter key on every request, so both refresh and
        // load-more stay within the current search.
        auditGetCheckListSend.key = this.sav_search.getSearchviewText();
        String send = auditGetCheckListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/audit/getchecklist", send,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jsonBack) {
                        AuditGetCheckList auditGetCheckList = new Gson().fromJson(jsonBack, AuditGetCheckList.class);
                        // A non-zero rc shows an error toast and leaves the list untouched. The
                        // list view's refresh or load state is completed in that branch.
                        if (auditGetCheckList.rc == 0) {
                            switch (what) {
                                case 0:
                                    lv_todispatch.onRefreshComplete();
                                    // A refresh replaces all rows. An empty result shows ll_noinfo
                                    // and sets it as the list view's empty view; otherwise
                                    // ll_noinfo is hidden.
                                    lstRecord.clear();
                                    lstRecord.addAll(auditGetCheckList.records);

                                    if (lstRecord.size() <= 0) {
                                        ll_noinfo.setVisibility(View.VISIBLE);
                                        lv_todispatch.setEmptyView(ll_noinfo);
                                    } else {
                                        ll_noinfo.setVisibility(View.GONE);
                                    }
                                    break;
                                case 1:
                                    lv_todispatch.onLoadComplete();
                                    // Load-more keeps the existing rows and adds the new page
                                    // after them.
                                    lstRecord.addAll(auditGetCheckList.records);
                                    break;
                            }
                            // Passes the list view the size of the page just received, not of the
                            // whole list. For example, this is 20 for a full page or 7 for a last
                            // partial page.
                            lv_todispatch.setResultSize(auditGetCheckList.records.size());
                            recordCommonATAAdapter.notifyDataSetChanged();
                        } else {
                            if (what == 0) {
                                lv_todispatch.onRefreshComplete();
                            } else if (what == 1) {
                                lv_todispatch.onLoadComplete();
                            }
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(auditGetCheckList),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
