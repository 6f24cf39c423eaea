/*
 * Pages through the pending repair orders of one repairer from /repair/getdeallist, 10 at a time,
 * into a pull-to-refresh list that can also load more. getList(0) replaces the list from offset 0,
 * and getList(1) appends, using the current list size as the offset. Tapping an order opens
 * AfterDispatchContentActivity with that order's id.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairGetDealList;
import com.landavel.bts_sjb.business.jasondata.RepairGetDealListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 师傅详情：该师傅手上待完工的工单，派工选师傅时看他的工作量
 */
public class MasterDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Backs the adapter, and its size is the offset for the next page.
     */
    ArrayList<RepairGetDealList.Repair> list = new ArrayList<>();
    CommonATAAdapter<RepairGetDealList.Repair> adapter;
    /**
     * Defaults to 0 when the extra is missing.
     */
    private long masterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_detail);
        x.view().inject(this);
        // 调用方把师傅（员工）id 放在 CUST_ID 里
        masterId = getIntent().getLongExtra("CUST_ID", 0);
        setTitleBarText("师傅详情");

        adapter = new CommonATAAdapter<RepairGetDealList.Repair>(this, list, R.layout.item_master_repair) {
            @Override
            public void convert(ViewATAHolder holder, RepairGetDealList.Repair item, int position) {
                holder.setText(R.id.tv_cust, "客户名称：" + item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                // 改过的上门时间优先
                long time = item.checkTime > 0 ? item.checkTime : item.reqTime;
                holder.setText(R.id.tv_time, time > 0 ? "上门时间：" + ATADateUtils.getStrTime(new Date(time), "yyyy-MM-dd HH:mm") : "");
            }
        };
        alv_data.setAdapter(adapter);
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getList(1);
            }
        });
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第 0 行是列表头
                if (position > 0 && position <= list.size()) {
                    Intent intent = new Intent(MasterDetailActivity.this, AfterDispatchContentActivity.class);
                    intent.putExtra("AFTER_CUSTOMER_REPAIRID", list.get(position - 1).id);
                    startActivity(intent);
                }
            }
        });
        getList(0);
    }

    /**
     * what is 0 for refresh and 1 for load more. With 20 orders loaded, load more asks for
     * start=20, count=10.
     */
    private void getList(final int what) {
        RepairGetDealListSend send = new RepairGetDealListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = what == 1 ? list.size() : 0;
        send.count = 10;
        send.status = 0;        //待完工
        // The repairer id from the intent is narrowed to int for the request.
        send.repairerId = (int) masterId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getdeallist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                RepairGetDealList result = new Gson().fromJson(json, RepairGetDealList.class);
                if (result.rc == 0) {
                    if (what == 0) {
                        // Rows are cleared only once a refresh succeeds, so a failed refresh keeps
                        // the rows already shown.
                        alv_data.onRefreshComplete();
                        list.clear();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    list.addAll(result.repairs);
                    // Reports to the list view how many rows this page returned.
                    alv_data.setResultSize(result.repairs.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // The refresh or load indicator is ended on failure too, so the list does not
                    // stay in its loading state.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    ToastUtils.makeText(MasterDetailActivity.this, DDZResponseUtils.GetReCode(result));
                }
            }
        });
    }
}
