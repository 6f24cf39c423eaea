/*
 * Lists the audit records created under the cached account for one audit type, in a
 * pull-to-refresh, load-more list with a search box, and opens a detail screen for a tapped row.
 * Fragment arguments supply the type name and code, onCreateView builds the view, adapter and
 * listeners once, and onResume reloads the first page. Refresh, search submit, search close and
 * load-more all go through getAuditGetlist, whose callback replaces or extends lstRecord in place
 * and then notifies the adapter that renders it.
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
public class MyCreatAuditListFragment extends DDZFragment {

    /**
     * These views are filled by the xUtils injection in onCreateView, so they are null until that
     * call has run.
     */
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.lv_todispatch)
    AutoListView lv_todispatch;
    CommonATAAdapter<AuditGetCheckList.Record> recordCommonATAAdapter;
    /**
     * The adapter keeps this exact instance, so it must only be changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<AuditGetCheckList.Record> lstRecord;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;
    /**
     * Cached root view, so injection, argument reading and listener setup happen only once per
     * fragment instance, even when onCreateView is called again.
     */
    private View mView;
    /**
     * Both values come from the arguments; auditTypeId picks the row format in convert and is sent
     * as the request type.
     */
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
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initIntent() {
        // Arguments must be set, or this throws; a missing ITEM_CODE reads as 0, which falls into
        // the default row format.
        Bundle bundle=getArguments();
        auditTypeName = bundle.getString("ITEM_NAME");
        auditTypeId = bundle.getInt("ITEM_CODE");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume, so the list is current again after returning
        // from the detail screen.
        loadInfo();
    }

    private void loadInfo() {
        getAuditGetlist(0);
    }

    private void loadEvent() {
        lv_todispatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping clears the inherited isClicked flag after starting the detail screen,
                // and this class never sets it back, which stops repeated taps from opening
                // several screens.
                if (!isClicked) return;
                //第0项为列表头部，数据从第1项开始
                if (position != 0) {
                    // The list header sits at position 0, so tapping position 3 opens
                    // lstRecord.get(2).
                    AuditGetCheckList.Record record = lstRecord.get(position - 1);
                    Intent intent = new Intent(getActivity(), AuditDetailActivity.class);
                    // The detail screen takes the other record type, so fields are copied one by
                    // one; detailRecord.customer must already exist after construction or the
                    // customer copies below throw.
                    AuditGetlist.Record detailRecord=new AuditGetlist.Record();

                    detailRecord.code=record.code;
                    detailRecord.createUser=record.createUser;
                    detailRecord.name=record.name;
                    detailRecord.remark=record.remark;
                    detailRecord.status=record.status;
                    detailRecord.time=record.time;
                    detailRecord.type=record.type;

                    detailRecord.customer.type=record.customer.type;
                    detailRecord.customer.addr=record.customer.addr;
                    detailRecord.customer.custCode=record.customer.custCode;
                    detailRecord.customer.custId=record.customer.custId;
                    detailRecord.customer.custName=record.customer.custName;
                    detailRecord.customer.custType=record.customer.custType;

                    intent.putExtra("PARCELABLE", detailRecord);
                    intent.putExtra("FROM", "DETAIL");
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        lv_todispatch.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page, starting after the records already held.
                getAuditGetlist(1);
            }
        });
        lv_todispatch.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAuditGetlist(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Search submit and search close both restart from the first page, using whatever
                // text the search view now holds as the key.
                getAuditGetlist(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getAuditGetlist(0);
                return false;
            }
        });
    }

    private void loadView() {
        lstRecord = new ArrayList<>();
        // convert fills one row; every row shows creator, date and a serial label built from
        // auditTypeName, and the switch then fills the customer line by type.
        recordCommonATAAdapter = new CommonATAAdapter<AuditGetCheckList.Record>(getActivity(), lstRecord, R.layout.view_listline_audit_item) {
            @Override
            public void convert(ViewATAHolder holder, AuditGetCheckList.Record record, int position) {
                holder.setText(R.id.tv_name, "发起人: " + record.createUser);
                // record.time is read as epoch milliseconds and shown as a date only.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(record.time), "yyyy-MM-dd"));
                holder.setText(R.id.tv_serial, auditTypeName + "编号: " + record.code);
                switch (auditTypeId) {
                    // For the remark-based types the address row is hidden and a null remark shows
                    // as an empty string rather than "null".
                    case 19: {
                        holder.getView(R.id.ll_addr).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "付款单内容: " + (record.remark != null ? record.remark : ""));
                        break;
                    }
                    case 10: {
                        ((LinearLayout) holder.getView(R.id.ll_addr)).setVisibility(View.GONE);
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
                        ((LinearLayout) holder.getView(R.id.ll_addr)).setVisibility(View.GONE);
                        holder.setText(R.id.tv_customer, "报销明细: " + (record.remark != null ? record.remark : ""));
                        break;
                    }
                    case 12:{
                        ((LinearLayout) holder.getView(R.id.ll_addr)).setVisibility(View.GONE);
                        // For this type the serial and amount labels depend on customer.custType:
                        // 1 gives one label pair, any other value the other, and the amount is
                        // read from customer.addr.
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
                    // Unlisted types, including 0 from missing arguments, keep the address row and
                    // show customer name and address.
                    default:{
                        holder.setText(R.id.tv_customer, "客户名称: " + record.customer.custName);
                        holder.setText(R.id.tv_address, record.customer.addr);
                        break;
                    }
                }
            }
        };

        lv_todispatch.setAdapter(recordCommonATAAdapter);
    }

    /**
     * istart 0 requests the first page and replaces the list; 1 requests the next page and
     * appends. With 40 records held, load-more sends start 40 and count 20, while refresh always
     * sends start 0.
     */
    private void getAuditGetlist(int istart) {
        int start = 0;
        // Copied into a final local so the anonymous callback can tell which action it is
        // finishing.
        final int what = istart;
        if (istart == 1)//上拉加载更多，将start设置从已获取的记录之后获取
            start = lstRecord.size();
        AuditGetCheckListSend auditGetlistSend = new AuditGetCheckListSend();
        auditGetlistSend.userId = ddzCache.getAccountEncryId();
        auditGetlistSend.type = auditTypeId;
        auditGetlistSend.count = 20;
        auditGetlistSend.start = start;
        // Status is always sent as 0; the search key is the current text of the search view, so
        // paging keeps the active filter.
        auditGetlistSend.status = 0;
        auditGetlistSend.key = sav_search.getSearchviewText();
        String sendDataString = auditGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/audit/getcreatelist", sendDataString, new IGetJason() {
            @Override
            public void onSuccess(String respond) {
                AuditGetCheckList auditGetlist = new Gson().fromJson(respond, AuditGetCheckList.class);
                // rc 0 marks success; any other code only ends the pending refresh or load and
                // shows a toast built from the response.
                if (auditGetlist.rc == 0) {
                    switch (what) {
                        case 0:
                            // The refresh indicator is ended before the data changes, and the list
                            // is cleared here rather than at request time, so old rows stay
                            // visible until the reply arrives.
                            lv_todispatch.onRefreshComplete();
                            lstRecord.clear();
                            lstRecord.addAll(auditGetlist.records);
                            // On an empty first page the no-info layout is shown and set as the
                            // list's empty view; the empty view set here is not cleared again when
                            // later results arrive.
                            if (lstRecord.size() <= 0) {
                                ll_noinfo.setVisibility(View.VISIBLE);
                                lv_todispatch.setEmptyView(ll_noinfo);
                            } else {
                                ll_noinfo.setVisibility(View.GONE);
                            }
                            break;
                        case 1:
                            lv_todispatch.onLoadComplete();
                            lstRecord.addAll(auditGetlist.records);
                            break;
                    }
                    // The list view is told how many records this page returned, 0 to 20 here, and
                    // the adapter then redraws from lstRecord.
                    lv_todispatch.setResultSize(auditGetlist.records.size());
                    recordCommonATAAdapter.notifyDataSetChanged();
                } else {
                    // On failure the list contents are left unchanged.
                    if (what == 0) {
                        lv_todispatch.onRefreshComplete();
                    } else if (what == 1) {
                        lv_todispatch.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(auditGetlist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
