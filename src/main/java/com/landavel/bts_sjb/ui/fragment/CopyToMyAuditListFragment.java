/*
 * Shows the audit requests copied to the current user for one audit type, taken from the fragment
 * arguments, as a pull-to-refresh, load-more list. Every fetch goes through getAuditGetlist. It
 * posts a JSON query to /audit/getcclist, and its callback either replaces (mode 0) or extends
 * (mode 1) lstRecord, the list the adapter renders. Refreshes come from onResume, pull-down,
 * search submit and search close, and paging comes from the list's load callback. Tapping a row
 * copies its fields into an AuditGetlist.Record and opens AuditDetailActivity with it.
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

/**
 * 抄送给我的审批申请
 */
@ContentView(R.layout.fragment_project_todispatch)
public class CopyToMyAuditListFragment extends DDZFragment{
    /**
     * These widgets are bound by xUtils when x.view().inject runs in onCreateView, and stay null
     * before that.
     */
    @ViewInject(R.id.lv_todispatch)
    AutoListView lv_todispatch;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;




    /**
     * Rows shared by the adapter and the click handler. The list is created once in loadView and
     * changed in place, so the adapter keeps rendering the same object.
     */
    ArrayList<AuditGetCheckList.Record> lstRecord;
    CommonATAAdapter<AuditGetCheckList.Record> recordCommonATAAdapter;


    /**
     * Set once from the arguments. It is both the type sent to the server and the switch key that
     * picks each row's labels.
     */
    int auditTypeId;//审批类型
    String auditTypeName;//审批类型名称

    /**
     * Cached root view, so a re-created view hierarchy reuses the injected widgets and loaded rows
     * instead of inflating again.
     */
    private View mView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection and setup run only on the first call, so listeners are registered once and not
        // stacked on each view re-creation.
        if( mView == null ){
            mView = x.view().inject(this, inflater, container);
            initIntent();
            loadView();
            loadEvent();
        }
        // The cached view may still be attached to the container it was returned to before.
        // Android rejects adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }


    private void initIntent() {
        Bundle bundle = getArguments();  //从activity传过来的Bundle
        // Both keys are read without defaults. A missing ITEM_CODE yields 0, which falls to the
        // default branch in convert.
        auditTypeName = bundle.getString("ITEM_NAME");
        auditTypeId = bundle.getInt("ITEM_CODE");

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes on every resume, so returning from AuditDetailActivity reloads the first page.
        // The fragment's first load also comes from here, since onCreateView does not fetch.
        loadInfo();
    }

    private void loadInfo() {
        getAuditGetlist(0);
    }

    private void loadEvent() {
        lv_todispatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not treated as a data row, so the list index is position minus
                // one: a tap on position 3 opens lstRecord.get(2). isClicked is cleared after
                // launching, so further taps do nothing until it is set true again.
                if (isClicked && position!=0) {
                    AuditGetCheckList.Record record = lstRecord.get(position-1);
                    Intent intent = new Intent(getActivity(),AuditDetailActivity.class);
                    // The detail screen takes an AuditGetlist.Record, so the checklist record is
                    // copied field by field, including the nested customer values.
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
                    intent.putExtra("PARCELABLE", record1);
                    intent.putExtra("FROM", "DETAIL");
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });

        lv_todispatch.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the page that follows the rows already held.
                getAuditGetlist(1);
            }
        });

        lv_todispatch.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAuditGetlist(0);
            }
        });


        // Submitting a search restarts from the first page. The query argument is not used,
        // because getAuditGetlist reads the text from the view itself.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getAuditGetlist(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Closing the search also reloads the first page, using whatever text the view then
        // reports as the key.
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
        // Each row shows the creator, the date and a serial, and the rest of its text depends on
        // auditTypeId.
        recordCommonATAAdapter =new CommonATAAdapter<AuditGetCheckList.Record>(getActivity(), lstRecord, R.layout.view_listline_audit_item) {
            @Override
            public void convert(ViewATAHolder helper, AuditGetCheckList.Record item, int position) {
                helper.setText(R.id.tv_name,"发起人: "+ item.createUser);
                // item.time is treated as epoch milliseconds and formatted as a date only.
                helper.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time),"yyyy-MM-dd"));
                helper.setText(R.id.tv_serial,auditTypeName+"编号: "+item.code);
                // auditTypeId is fixed for the life of the fragment, so every row takes the same
                // branch and recycled row views get the same layout choice.
                switch (auditTypeId){
                    case 10:
                        ((LinearLayout)helper.getView(R.id.ll_addr)).setVisibility(View.GONE);
                        helper.setText(R.id.tv_customer,"积分规则: "+(item.remark!=null?item.remark:""));
                        break;
                    case 11:
                        //消耗品报损（单）
                        ((LinearLayout)helper.getView(R.id.ll_addr)).setVisibility(View.GONE);
                        helper.setText(R.id.tv_customer,"报销明细: "+(item.remark!=null?item.remark:""));
                        break;
                    // For type 12 the customer sub-object carries the kind and the amount.
                    // custType 1 labels the row as a loan and any other value as a repayment, the
                    // amount text comes from customer.addr, and the serial set above is
                    // overwritten.
                    case 12:
                        ((LinearLayout)helper.getView(R.id.ll_addr)).setVisibility(View.GONE);
                        if(item.customer.custType==1){
                            helper.setText(R.id.tv_serial,"借款编号: "+item.code);
                            helper.setText(R.id.tv_customer,"借款金额: "+(item.customer.addr!=null?item.customer.addr:""));
                        }else {
                            helper.setText(R.id.tv_serial,"还款编号: "+item.code);
                            helper.setText(R.id.tv_customer,"还款金额: "+(item.customer.addr!=null?item.customer.addr:""));
                        }
                        break;
                    case 13://通用审批
                        helper.getView(R.id.ll_addr).setVisibility(View.GONE);
                        helper.setText(R.id.tv_serial,"通用审批编号: "+item.code);
                        helper.setText(R.id.tv_customer,"审批内容: "+(item.remark!=null?item.remark:""));
                        break;
                    case 15:
                    case 16:
                        //15:合作伙伴申请审批
                        //16:合作伙伴续费审批
                        helper.getView(R.id.ll_addr).setVisibility(View.GONE);
                        helper.setText(R.id.tv_customer,"供应商名称: "+item.customer.custName);
                        break;
                    case 19:
                        helper.getView(R.id.ll_addr).setVisibility(View.GONE);
                        helper.setText(R.id.tv_customer,"付款单内容: "+(item.remark!=null?item.remark:""));
                        break;
                    // Any other type, including 0 from a missing argument, shows the customer name
                    // and address and leaves the address row as laid out.
                    default:
                        helper.setText(R.id.tv_customer,"客户名称: "+item.customer.custName);
                        helper.setText(R.id.tv_address,item.customer.addr);
                }



            }
        };

        lv_todispatch.setAdapter(recordCommonATAAdapter);
    }






    /**
     * what selects the mode. 0 fetches from offset 0 and replaces the rows, and 1 fetches from the
     * current row count and appends. With 20 rows held, a load asks for start 20 and count 20.
     */
    private void getAuditGetlist(final int what) {
        int start = 0;
        if(what ==1){
            start = lstRecord.size();
        }

        //type int 审批类型(10:积分规则 11:消耗品报损（单）12:领导预支借款/还款 13:通用审批审批 14:日志审批，15:合作伙伴申请审批，16:合作伙伴续费审批，17:销售合同审批，18:维修审批，19:付款审批）
        //userId int【必填】发起审批用户ID
        //start int【必填】开始
        //count int【必填】大小
        //key string 搜索关键字
        AuditGetCheckListSend auditGetlistSend = new AuditGetCheckListSend();
        auditGetlistSend.userId = ddzCache.getAccountEncryId();
        auditGetlistSend.type = auditTypeId;
        auditGetlistSend.count = 20;
        auditGetlistSend.start = start;
        auditGetlistSend.status = 0;
        // The key is read from the search view at request time, so paging uses the current text
        // even if it was never submitted.
        auditGetlistSend.key = sav_search.getSearchviewText();

        String json = auditGetlistSend.getJsonString();
        // The callback runs later, and the list view waits for the matching indicator to be
        // completed, which happens in both branches.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/audit/getcclist", json, new IGetJason() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                AuditGetCheckList auditGetlist = gson.fromJson(content, AuditGetCheckList.class);

                // rc 0 means success; any other code shows a toast and completes the pull or load
                // indicator, so the list keeps its old rows.
                if (auditGetlist.rc == 0) {
                    switch (what) {
                        case 0:
                            lv_todispatch.onRefreshComplete();
                            // A refresh replaces everything, so rows gone from the server
                            // disappear. An empty result shows ll_noinfo and registers it as the
                            // list's empty view.
                            lstRecord.clear();
                            lstRecord.addAll(auditGetlist.records);
                            if (lstRecord.size() <=0 ){
                                ll_noinfo.setVisibility(View.VISIBLE);
                                lv_todispatch.setEmptyView(ll_noinfo);
                            }else {
                                ll_noinfo.setVisibility(View.GONE);
                            }
                            break;
                        case 1:
                            lv_todispatch.onLoadComplete();
                            // Appends without removing duplicates, so the next offset is simply
                            // the new size.
                            lstRecord.addAll(auditGetlist.records);
                            break;
                    }
                    // Passes the size of this page, not of the whole list, to the list view.
                    lv_todispatch.setResultSize(auditGetlist.records.size());
                    recordCommonATAAdapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        lv_todispatch.onRefreshComplete();
                    } else if (what == 1) {
                        lv_todispatch.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(auditGetlist), Toast.LENGTH_SHORT).show();
                    //请求失败

                }
            }
        });
    }

}
