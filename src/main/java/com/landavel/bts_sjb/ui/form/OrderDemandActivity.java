/*
 * Shows order demands in a paged list with pull-to-refresh and load-more, filtered by search text
 * and a time range, plus delete and modify actions for editable statuses. onCreate builds the
 * adapter and filter popup, wires the listeners and loads the first page. Refresh, search submit,
 * filter submit and a successful delete all call getOrderList(0), which replaces the rows;
 * load-more calls getOrderList(1), which uses the current row count as the offset. startTime and
 * endTime are set by the filter callback and read by the next request.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.DeleteSend;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.GetOrderDemandList;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.GetOrderDemandListSend;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderDemandActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_customers)
    AutoListView alv_customers;
    /**
     * Bound to listData, so each change to that list is followed by notifyDataSetChanged.
     */
    private CommonATAAdapter<GetOrderDemandList.Record> adapter;
    private ArrayList<GetOrderDemandList.Record> listData;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.iv_help)
    ImageView iv_help;
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    /**
     * Stay 0 until a time range is submitted in the filter, and are sent as they are with every
     * list request.
     */
    private long startTime;
    private long endTime;
    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on open even though the screen has a search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_order_demand);
        x.view().inject(this);
        initView();
        initEvent();
        getOrderList(0);
    }

    private void initView() {
        listData = new ArrayList<>();
        adapter = new CommonATAAdapter<GetOrderDemandList.Record>(this, listData, R.layout.item_order_demand) {
            @Override
            public void convert(ViewATAHolder holder, final GetOrderDemandList.Record item, int position) {
                holder.setText(R.id.tv_num, item.orderCode);
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // DDZTypes maps the numeric status to both the label color and the label text.
                tv_status.setTextColor(OrderDemandActivity.this.getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));
                // needTime is read as epoch milliseconds and shown as a date only.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.needTime), "yyyy-MM-dd"));
                holder.setText(R.id.tv_count, item.totalNum+"");
                holder.setText(R.id.tv_money, item.totalMoney+"¥");
                // Both branches set visibility because row views are recycled; otherwise a row
                // could keep the buttons of a previous item.
                if (item.status == -1 || item.status == 0||item.status==20) {//这些状态下可修改或删除
                    holder.getView(R.id.ll_operate).setVisibility(View.VISIBLE);
                    // Listeners are set again on every bind so each one captures the item now
                    // shown in the row.
                    holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete request runs only after the user confirms the dialog.
                            new DeleteLogUtil(OrderDemandActivity.this, new DeleteLogUtil.IButtonCallBack() {
                                @Override
                                public void confirmClick() {
                                    deleteRecord(item.orderId);
                                }
                            }).showDialog("确定删除？");

                        }
                    });
                    holder.getView(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Modify opens the same editor as the add button, but passes the
                            // orderId under DEPART_ID.
                            Intent intent = new Intent(OrderDemandActivity.this, OrderDemandOpeActivity.class);
                            intent.putExtra("DEPART_ID", item.orderId);
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.getView(R.id.ll_operate).setVisibility(View.GONE);
                }
            }
        };
        alv_customers.setAdapter(adapter);
        FilterData filterData = new FilterData();
        FilterData.Filter filterTime = new FilterData.Filter("时间", 2, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long timeStart, long timeEnd) {
                startTime = timeStart;
                endTime = timeEnd;
            }
        });
        filterData.lstFilter.add(filterTime);
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * 删除订单需求
     * @param demandId 需求单id
     */
    private void deleteRecord(long demandId) {
        DeleteSend deleteSend = new DeleteSend();
        deleteSend.userId = ddzCache.getAccountEncryId();
        deleteSend.demandId = demandId;
        String jsonString = deleteSend.getJsonString();
        // On success the list reloads from the first page, so the deleted row disappears and the
        // total is refreshed.
        DDZGetJason.getEnterpriseJasonData(OrderDemandActivity.this, ddzCache.getEnterpriseUrl(), "/orderdemand/delete", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String response) {
                OnlyRc onlyRc = new Gson().fromJson(response, OnlyRc.class);
                if (onlyRc.rc == 0) {
                    Toast.makeText(OrderDemandActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                    getOrderList(0);
                } else {
                    Toast.makeText(OrderDemandActivity.this, DDZResponseUtils.GetReCode(onlyRc), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initEvent() {
        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getOrderList(1);
            }
        });
        alv_customers.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderList(0);
            }
        });
        alv_customers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are offset by one against listData: position 0 is ignored and position n
                // opens listData.get(n - 1); the inherited isClicked flag must be true and is
                // cleared after opening.
                if (isClicked && position != 0) {
                    Intent intent = new Intent(OrderDemandActivity.this, OrderDemandDetailActivity.class);
                    intent.putExtra("DEPART_ID", listData.get(position - 1).orderId);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a search starts again from the first page; getOrderList reads the
                // query from the search view itself.
                getOrderList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopupWindow(v);
            }
        });
    }

    private void showFilterPopupWindow(View v) {
        popupFilterWindow.showAsDropDown(v, 0, 0);
        // The submit callback is set again each time the popup is shown, and it reloads the first
        // page before closing the popup.
        popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
            @Override
            public void onSubmit() {
                getOrderList(0);
                popupFilterWindow.dismiss();
            }
        });
    }

    /**
     * 获取订单需求列表
     * @param type 0 刷新，1 加载更多
     */
    private void getOrderList(final int type) {
        // Example: with 20 rows loaded, load-more sends start 20 and count 10; a refresh always
        // sends start 0.
        int start = 0;
        if (type == 1) {
            start = listData.size();
        }
        GetOrderDemandListSend getOrderDemandListSend = new GetOrderDemandListSend();
        getOrderDemandListSend.userId = ddzCache.getAccountEncryId();
        getOrderDemandListSend.count = 10;
        getOrderDemandListSend.start = start;
        getOrderDemandListSend.queyKey = sav_search.getSearchviewText();
        getOrderDemandListSend.startTime = startTime;
        getOrderDemandListSend.endTime = endTime;
        String jsonString = getOrderDemandListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(OrderDemandActivity.this, ddzCache.getEnterpriseUrl(), "/orderdemand/getorderdemandlist", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String response) {
                GetOrderDemandList orderDemandList = new Gson().fromJson(response, GetOrderDemandList.class);
                // A parse failure or non-zero rc still ends the matching loading state, so the
                // list does not stay stuck in refresh or load mode.
                if (orderDemandList.rc == 0) {
                    ArrayList<GetOrderDemandList.Record> records = orderDemandList.records;
                    switch (type) {
                        case 0:
                            alv_customers.onRefreshComplete();
                            listData.clear();
                            listData.addAll(records);
                            break;
                        case 1:
                            alv_customers.onLoadComplete();
                            listData.addAll(records);
                            break;
                    }
                    // The list view receives this page's size, and the owed total is updated from
                    // every successful page.
                    alv_customers.setResultSize(records.size());
                    adapter.notifyDataSetChanged();
                    tv_total_money.setText(orderDemandList.owedTotalMoney+"¥");
                } else {
                    if (type == 0) alv_customers.onRefreshComplete(); else alv_customers.onLoadComplete();
                    Toast.makeText(OrderDemandActivity.this, DDZResponseUtils.GetReCode(orderDemandList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * xUtils binds these clicks: back closes the screen, and add opens the editor with no
     * DEPART_ID.
     */
    @Event(value = {R.id.fl_back, R.id.tv_add})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_add:
                Intent intent = new Intent(this, OrderDemandOpeActivity.class);
                startActivity(intent);
                break;
        }
    }
}
