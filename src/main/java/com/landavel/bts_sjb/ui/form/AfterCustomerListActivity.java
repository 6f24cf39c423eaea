/*
 * Shows a paged, searchable list of after-sales repair records from the enterprise server, and
 * returns the tapped record's customer name and id to the calling activity. The adapter draws each
 * row from the shared list field, and getAfterServiceList fills that list. A refresh (what 0)
 * replaces the list and a load-more (what 1) appends to it. The first display, the list view's
 * refresh callback and every change to the search text request the first page again. The list
 * view's load callback requests the next page. Each response arrives through the IGetJason
 * callback, which also ends the matching indicator on the list view.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterCustomerListActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;

    private View mView;

    /**
     * Trimmed search text sent with each request; it stays null until the search box first
     * changes.
     */
    private String key;
    private String barcode;
    /**
     * Backing data for the adapter; getAfterServiceList clears and refills it in place and then
     * notifies the adapter.
     */
    ArrayList<RepairGetDealList.Repair> list;
    CommonATAAdapter<RepairGetDealList.Repair> taskCommonATAAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_customer_list);
        x.view().inject(this);
        // initView creates list before initEvent registers listeners, so every listener that reads
        // list.size() finds it set.
        initView();
        initEvent();
    }

    private void initView() {
        setTitleBarText("售后客户列表");
        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<RepairGetDealList.Repair>(AfterCustomerListActivity.this, list, R.layout.item_repair_show) {
            @Override
            public void convert(ViewATAHolder holder, final RepairGetDealList.Repair item, int position) {
                // An urgency of exactly 1 shows the urgent marker; any other value hides it, and
                // each branch sets visibility explicitly.
                if (item.urgency == 1) {
                    holder.getView(R.id.iv_after_jinji).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_after_jinji).setVisibility(View.GONE);
                }
                // The code row is hidden only when the code is null or empty; otherwise it is
                // shown.
                if (item.code != null && item.code.length() > 0) {
                    holder.getView(R.id.rl_code).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_code)).setText(item.code);
                } else {
                    holder.getView(R.id.rl_code).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_task_content, "客户名称：" + item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                TextView tv_time = (TextView) holder.getView(R.id.tv_time);
                holder.setText(R.id.tv_remark, "问题描述：" + (item.remark == null ? "" : item.remark));
                // A positive checkTime takes priority and shows the changed visit time in red.
                // Otherwise the default color is used and reqTime is shown, or only the label when
                // reqTime is zero or negative. Both values go through new Date(long), so they are
                // treated as epoch milliseconds.
                if (item.checkTime > 0) {
                    tv_time.setTextColor(getResources().getColor(R.color.base_red));
                    holder.setText(R.id.tv_time, "修改上门时间：" + ATADateUtils.getStrTime(new Date(item.checkTime), "yyyy-MM-dd HH:mm"));
                } else {
                    tv_time.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                    if (item.reqTime > 0) {
                        holder.setText(R.id.tv_time, "要求上门时间：" + ATADateUtils.getStrTime(new Date(item.reqTime), "yyyy-MM-dd HH:mm"));
                    } else {
                        holder.setText(R.id.tv_time, "要求上门时间：");
                    }
                }
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // The status view is hidden for every row in this list.
                tv_status.setVisibility(View.GONE);
                // The listener is set on each bind and captures that row's item, so a tap returns
                // that record's name and id with RESULT_OK and closes the screen.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("AFTER_CUSTOMER_NAME", item.custName);
                        intent.putExtra("CUSTOMER_ID", item.id);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
        // The first page is requested as soon as the adapter is attached.
        getAfterServiceList(0);
    }


    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAfterServiceList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAfterServiceList(0);
            }
        });
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change sends its own refresh request, so typing three characters sends
                // three requests.
                key = s.toString().trim();
                getAfterServiceList(0);
            }
        });
    }

    /**
     * what 1 means load more and pages from the current size. For example, with 20 rows loaded the
     * request asks for start 20 and count 10. Any other value restarts at offset 0.
     */
    private void getAfterServiceList(final int what) {
        int start = 0;
        if (what == 1) {
            start = list.size();
        } else {
            start = 0;
        }
        RepairGetDealListSend repairGetDealListSend = new RepairGetDealListSend();
        repairGetDealListSend.userId = ddzCache.getAccountEncryId();
        repairGetDealListSend.key = key;
        repairGetDealListSend.start = start;
        repairGetDealListSend.count = 10;
        repairGetDealListSend.status = 0;
        repairGetDealListSend.barcode = barcode;
        String content = repairGetDealListSend.getJsonString();
        // The request JSON is posted to /repair/getdeallist under the enterprise URL, and the
        // result is handled in onSuccess.
        DDZGetJason.getEnterpriseJasonData(AfterCustomerListActivity.this, ddzCache.getEnterpriseUrl(), "/repair/getdeallist", content, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                RepairGetDealList repairGetDealList = new Gson().fromJson(data, RepairGetDealList.class);
                // A nonzero rc leaves the list untouched and only completes the refresh or load
                // indicator.
                if (repairGetDealList.rc == 0) {
                    ArrayList<RepairGetDealList.Repair> list_new = repairGetDealList.repairs;
                    // Only 0 and 1 are handled here; any other value leaves the list unchanged but
                    // still notifies the adapter.
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(list_new);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(list_new);
                            break;
                    }
                    // Receives the size of this page, not of the whole list, for example 10 after
                    // a full page or 3 after a short one.
                    alv_data.setResultSize(list_new.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else if (what == 0) {
                    alv_data.onRefreshComplete();
                } else if (what == 1) {
                    alv_data.onLoadComplete();
                }
            }
        });
    }
}
