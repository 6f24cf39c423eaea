/*
 * Lets the user pick one returnable picking list and sends its id back as the "ID" extra with
 * RESULT_OK. getList is the single loading path: it posts the search text, a time range and a
 * paging window of 10 rows to "/picking/getcanbacklist" on the enterprise server. Pull-to-refresh,
 * search submit and filter submit reload from offset 0 and replace lstData, while scrolling to the
 * end appends the next page. Both success and error end the list's refresh or load indicator.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.landavel.bts_sjb.business.jasondata.GetPickingListSend;
import com.landavel.bts_sjb.business.jasondata.PickingList;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StorageCanBackPickingActivity extends DDZTitleActivity {
    // 列表请求方式：刷新（含首次加载）与加载更多
    private static final int REQUEST_DATA_REFRESH = 0;
    private static final int REQUEST_DATA_LOAD = 1;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;


    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    /**
     * Both values stay 0 until the time filter submits a range, and they are sent exactly as
     * stored.
     */
    private long startTime;
    private long endTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_can_back_picking);
        x.view().inject(this);
        loadView();
        loadEvent();
        getList(REQUEST_DATA_REFRESH);
    }

    private void loadView() {
        setTitleBarText("选择领料单");
        // The adapter renders lstData directly, so getList changes the list and then calls
        // notifyDataSetChanged.
        adapter = new CommonATAAdapter<PickingList.Data>(this, lstData, R.layout.item_storage_picking_list) {
            @Override
            public void convert(ViewATAHolder helper, PickingList.Data item, int position) {
                helper.setText(R.id.tv_code,item.code);
                helper.setText(R.id.tv_storeName,item.storeName);
                helper.setText(R.id.tv_userName,item.userName);
                // item.time is read as epoch milliseconds and shown as a yyyy-MM-dd date.
                helper.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time),"yyyy-MM-dd"));
                helper.setText(R.id.tv_custName,item.custName);
                //隐藏状态、备注、操作
                helper.setViewVisible(R.id.tv_status, View.GONE);
                helper.setViewVisible(R.id.ll_remark, View.GONE);
                helper.setViewVisible(R.id.rl_ope, View.GONE);
            }
        };
        alv_data.setAdapter(adapter);
        initFilter();
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is not a data row and data starts at row 1. For example, tapping position
                // 3 returns lstData index 2.
                if (position != 0) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("ID", lstData.get(position - 1).id);
                    // 设置结果，并进行传送
                    StorageCanBackPickingActivity.this.setResult(RESULT_OK, mIntent);
                    StorageCanBackPickingActivity.this.finish();
                }

            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getList(REQUEST_DATA_LOAD);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(REQUEST_DATA_REFRESH);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a search reloads from the first row using the current search text.
                getList(REQUEST_DATA_REFRESH);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not trigger a request.
                return false;
            }
        });
    }

    CommonATAAdapter<PickingList.Data> adapter;
    ArrayList<PickingList.Data> lstData = new ArrayList<>();

    //----------------------------------------筛选--------------------------------------
    private void initFilter() {
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        // Submitting the filter reloads from the first row with the stored time
                        // range and then closes the popup.
                        getList(REQUEST_DATA_REFRESH);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        FilterData mFilterData = new FilterData();
        FilterData.Filter mFilter = new FilterData.Filter("时间", 2, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                // Only stores the range, and the reload happens on the popup's submit callback.
                StorageCanBackPickingActivity.this.startTime = startTime;
                StorageCanBackPickingActivity.this.endTime = endTime;
            }
        });
        mFilterData.lstFilter.add(mFilter);
        popFilterView = new PopFilterView(this, mFilterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    //----------------------------------------接口--------------------------------------
    private void getList(final int what) {
        // The offset is 0 for a refresh and the current row count for load-more. For example, with
        // 20 rows loaded the request asks for rows 20 to 29.
        int start = 0;
        if (what == REQUEST_DATA_LOAD) {
            start = lstData.size();
        }
        GetPickingListSend mGetPickingListSend = new GetPickingListSend();
        mGetPickingListSend.userId = ddzCache.getAccountEncryId();
        mGetPickingListSend.start = start;
        mGetPickingListSend.count = 10;
        mGetPickingListSend.key = sav_search.getSearchviewText();
        mGetPickingListSend.startTime = startTime;
        mGetPickingListSend.endTime = endTime;
        String jsonString = mGetPickingListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/picking/getcanbacklist", jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        PickingList mPickingList = new Gson().fromJson(result, PickingList.class);
                        // rc 0 marks success. Any other value takes the error branch.
                        if (mPickingList.rc == 0) {
                            switch (what) {
                                case REQUEST_DATA_LOAD:
                                    alv_data.onLoadComplete();
                                    lstData.addAll(mPickingList.picklist);
                                    break;
                                case REQUEST_DATA_REFRESH:
                                    alv_data.onRefreshComplete();
                                    // A refresh discards the old rows before adding the new page,
                                    // so a pull-to-refresh never duplicates rows.
                                    lstData.clear();
                                    lstData.addAll(mPickingList.picklist);
                                    break;
                            }
                            // Reports the size of this page to the list view after each successful
                            // request.
                            alv_data.setResultSize(mPickingList.picklist.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            // The error path still ends whichever indicator was running and then
                            // shows the message that DDZResponseUtils derives from the response.
                            if (what == REQUEST_DATA_REFRESH) {
                                alv_data.onRefreshComplete();
                            } else if (what == REQUEST_DATA_LOAD) {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(StorageCanBackPickingActivity.this, DDZResponseUtils.GetReCode(mPickingList), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
