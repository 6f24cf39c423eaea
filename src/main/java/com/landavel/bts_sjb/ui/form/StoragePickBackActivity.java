/*
 * Shows a paged, filterable list of return-material slips fetched from the enterprise server, and
 * lets the user open, add, edit or delete them. onCreate injects the views, builds the adapter and
 * filter popup, wires the list and search listeners, then loads the first page. Every reload goes
 * through getList, which sends the current search text, time range and status, then either
 * replaces or extends lstData. The filter callbacks and the search box only change the fields that
 * getList reads, so a new query takes effect on the next refresh. The add and edit screens are
 * started for a result, and a RESULT_OK return reloads the list from the start.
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
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.GetPickBackListSend;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts_sjb.business.jasondata.PickBackList;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StoragePickBackActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    //数据
    private final int REFRESH = 123;//刷新返回码
    /**
     * Status sent with every query; -1 matches the preselected "全部" filter entry, while 0 and 3
     * match the draft and confirmed entries.
     */
    private int status;
    /**
     * Time range sent with every query; both values stay 0 until the time filter is submitted.
     */
    private long startTime;
    private long endTime;
    /**
     * Backing list for the adapter; getList clears it or appends to it, and item clicks index into
     * it.
     */
    ArrayList<PickBackList.Data> lstData = new ArrayList<>();
    CommonATAAdapter<PickBackList.Data> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_pick_back);
        x.view().inject(this);
        // Set before the first getList so the initial query uses the same -1 as the filter's
        // preselected entry; without it the field would stay 0, the draft code.
        status = -1;
        loadView();
        loadEvent();
        getList(0);
    }

    private void loadView() {
        setTitleBarText("退料单列表");
        setTitleBarRightText("添加", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Proceeds only while the inherited isClicked flag is true, and clears it after
                // launching, so a rapid second tap does not start a second add screen.
                if (isClicked) {
                    Intent intent = new Intent(StoragePickBackActivity.this, AddStoragePickBackActivity.class);
                    startActivityForResult(intent, REFRESH);
                    isClicked = false;
                }
            }
        });

        // Binds one slip per row; convert runs for each displayed position with the slip at that
        // position.
        adapter = new CommonATAAdapter<PickBackList.Data>(this, lstData, R.layout.item_storage_picking_list) {
            @Override
            public void convert(ViewATAHolder holder, final PickBackList.Data item, int position) {
                holder.setText(R.id.tv_codeTitle, "退料单号");
                holder.setText(R.id.tv_code, item.code);
                holder.setViewVisible(R.id.ll_pickCode, View.VISIBLE);
                holder.setText(R.id.tv_pickCode, item.pickCode);
                holder.setText(R.id.tv_storeName, item.storeName);
                holder.setText(R.id.tv_userName, item.userName);
                // new Date(long) reads item.time as milliseconds since the epoch, and only the
                // date part is shown.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd"));
                holder.setText(R.id.tv_custName, item.custName);
                holder.setText(R.id.tv_remark, item.remark);
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Only status 0 and 3 get a label and colour; any other value leaves tv_status as
                // it was.
                switch (item.status) {
                    case 0:
                        tv_status.setText("草稿");
                        tv_status.setTextColor(getResources().getColor(R.color.assist_green3));
                        break;
                    case 3:
                        tv_status.setText("已确认");
                        tv_status.setTextColor(getResources().getColor(R.color.assist_blue));
                        break;
                    default:
                        break;
                }
                // Edit and delete appear only for drafts; both branches set rl_ope visibility, so
                // the row reflects only the current item.
                if (item.status == 0) {
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion runs only after the user confirms; cancel does nothing.
                            AlertOpeUtil util = new AlertOpeUtil(StoragePickBackActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {
                                }
                            });
                            util.showDialog("提示", "确认删除？");
                        }
                    });

                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isClicked) {
                                Intent intent = new Intent(StoragePickBackActivity.this, AddStoragePickBackActivity.class);
                                // Passing the slip id opens the add screen on an existing slip;
                                // the title-bar add button omits this extra.
                                intent.putExtra("ID", item.id);
                                startActivityForResult(intent, REFRESH);
                                isClicked = false;
                            }
                        }
                    });
                } else {
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                }
            }
        };

        //设置列表
        alv_data.setAdapter(adapter);
        //设置筛选
        initFilter();
    }

    private void loadEvent() {
        //添加列表监听器
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and other positions are shifted down by one to index
                // lstData, so tapping position 3 opens lstData.get(2).
                if (position != 0) {
                    if (isClicked) {
                        Intent intent = new Intent(StoragePickBackActivity.this, StoragePickBackDetailActivity.class);
                        intent.putExtra("ID", lstData.get(position - 1).id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });
        //上拉加载更多
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                //上拉取列表
                getList(1);
            }
        });
        //下拉刷新
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                getList(0);
            }
        });
        // Submitting a search restarts from the first page with the current box text; text changes
        // alone send no query.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                getList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
    }

    //region 筛选
    private void initFilter() {
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit callback is registered each time the popup opens; on submit, the
                // values already stored by the filter callbacks drive a first-page reload and the
                // popup closes.
                popupFilterWindow.showAsDropDown(view, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getList(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        FilterData filterData = new FilterData();

        //0.时间
        FilterData.Filter filter0 = new FilterData.Filter("时间", 2, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                StoragePickBackActivity.this.startTime = startTime;
                StoragePickBackActivity.this.endTime = endTime;
            }
        });
        filterData.lstFilter.add(filter0);

        //1.状态
        ArrayList<FilterData.Filter.ListData> filter1List = new ArrayList<>();
        filter1List.add(new FilterData.Filter.ListData("全部", -1, true));
        filter1List.add(new FilterData.Filter.ListData("草稿 ", 0));
        filter1List.add(new FilterData.Filter.ListData("已确认", 3));
        // Selecting an entry copies its code into status; the value is sent on the next getList.
        FilterData.Filter filter1 = new FilterData.Filter("状态", 1, filter1List, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData item) {
                StoragePickBackActivity.this.status = item.code;
            }
        });
        filterData.lstFilter.add(filter1);

        //设置
        popFilterView = new PopFilterView(this, filterData);
        // Runs from loadView, before loadEvent and before any tap, so popupFilterWindow is set by
        // the time tv_screen is clicked.
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }
    //endregion

    private void getList(final int what) {
        int start = 0;
        if (what == 1) //更多
        {
            // The offset is the count already held, so with 20 rows loaded the request asks for
            // rows from 20 onward, ten at a time.
            start = lstData.size();
        } else//刷新
        {
            start = 0;
        }

        //region 网络获取arry
        GetPickBackListSend jsonSend = new GetPickBackListSend();
        jsonSend.userId = ddzCache.getAccountEncryId();
        jsonSend.start = start;
        jsonSend.count = 10;
        jsonSend.key = sav_search.getSearchviewText();
        jsonSend.startTime = startTime;
        jsonSend.endTime = endTime;
        jsonSend.status = status;
        String httpBody = jsonSend.getJsonString();

        // The callback handles only decoded responses: rc 0 updates the list, and any other code
        // is shown as a toast.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/picking/getbacklist", httpBody, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                PickBackList gd = gson.fromJson(result, PickBackList.class);
                if (gd.rc == 0) {
                    switch (what) {
                        // A refresh replaces the whole list, so rows removed on the server
                        // disappear.
                        case 0://刷新
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(gd.backlist);
                            break;
                        case 1://加载更多
                            alv_data.onLoadComplete();
                            lstData.addAll(gd.backlist);
                        default:
                            break;
                    }
                    //region 刷新页面
                    //通知listView有多少条数据
                    alv_data.setResultSize(gd.backlist.size());
                    //通知刷新数据
                    adapter.notifyDataSetChanged();
                    //endregion
                } else {
                    // The pending refresh or load state is ended on errors too, matching whichever
                    // kind of request was made.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    //region toast
                    Toast.makeText(StoragePickBackActivity.this, DDZResponseUtils.GetReCode(gd), Toast.LENGTH_SHORT).show();
                    //endregion
                }

            }
        });
    }

    private void doDelete(final long id) {
        OnlyUserIdCodeOrIdSend jsonSend = new OnlyUserIdCodeOrIdSend();
        jsonSend.userId = ddzCache.getAccountEncryId();
        jsonSend.id = id;
        String httpBody = jsonSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(StoragePickBackActivity.this, ddzCache.getEnterpriseUrl(), "/picking/backdelete", httpBody, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                BaseGet gd = gson.fromJson(result, BaseGet.class);
                if (gd.rc == 0) {
                    Toast.makeText(StoragePickBackActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // After a successful delete the list reloads from the first row, so the
                    // deleted slip drops out and paging offsets start over.
                    getList(0);
                } else {
                    Toast.makeText(StoragePickBackActivity.this, DDZResponseUtils.GetReCode(gd), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the add or edit screen returned RESULT_OK under the REFRESH code;
        // other returns keep the current list.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REFRESH:
                        getList(0);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
