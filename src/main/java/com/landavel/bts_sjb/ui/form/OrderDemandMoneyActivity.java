/*
 * Lists rebate records page by page, with a total balance and a date filter. onCreate builds the
 * adapter, the filter popup and the list listeners, and onResume reloads the first page every time
 * the screen returns. getData(0) replaces the rows with the first 10, and getData(1) appends the
 * next 10 starting at the current row count. Both modes share one request object; the filter popup
 * writes the time fields into it, and those persist into later requests. Tapping a row opens the
 * rebate detail screen with that record's id.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.wholesalerquery.ReBateQuary;
import com.landavel.bts_sjb.business.jasondata.wholesalerquery.ReBateQuarySend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//返利查询
public class OrderDemandMoneyActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;
    @ViewInject(R.id.tv_totalfee)
    TextView tv_totalfee;
    @ViewInject(R.id.alv_customers)
    AutoListView alv_customers;
    /**
     * The same instance is shared with the adapter and is mutated in place, never replaced, so
     * notifyDataSetChanged sees every change. It is created in initView.
     */
    ArrayList<ReBateQuary.Record> list;
    CommonATAAdapter<ReBateQuary.Record> adapter;
    /**
     * Reused for every request. start, count and userId are overwritten each call, while timeType,
     * beginTime and endTime keep the last filter choice.
     */
    private ReBateQuarySend reBateQuarySend = new ReBateQuarySend();
    /**
     * Built in initFilter together with the popup window that displays it.
     */
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdemand_money);
        x.view().inject(this);
        initView();
        initEvent();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show after onCreate and on every return from another activity, always
        // reloading from offset 0.
        getData(0);
    }

    // loadType: 0 = refresh, 1 = load more
    private void getData(final int loadType) {
        //分页获取数据
        int startNum = 0;
        if (loadType == 1) {
            // The offset equals the rows already held. With 20 rows, start is 20 and count 10,
            // which asks for the next ten records.
            startNum = list.size();
        }
        reBateQuarySend.userId = ddzCache.getAccountEncryId();
        reBateQuarySend.start = startNum;
        reBateQuarySend.count = 10;
        String json = reBateQuarySend.getJsonString();
        //发送请求
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerquery/rebatequery", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                ReBateQuary quary = new Gson().fromJson(json, ReBateQuary.class);
                if (quary.rc == 0) {
                    //获取总返利
                    tv_totalfee.setText(quary.balanceMoney + "");
                    ArrayList<ReBateQuary.Record> Templist = quary.records;
                    switch (loadType) {
                        //刷新
                        case 0: {
                            alv_customers.onRefreshComplete();
                            // Refresh clears first, so rows from earlier pages or an earlier
                            // filter do not remain.
                            list.clear();
                            list.addAll(Templist);
                            break;
                        }
                        //加载
                        case 1: {
                            alv_customers.onLoadComplete();
                            list.addAll(Templist);
                            break;
                        }
                        default:
                            break;
                    }
                    // Reports how many rows this page returned, for example 10 for a full page or
                    // fewer on the last one.
                    alv_customers.setResultSize(Templist.size());
                    adapter.notifyDataSetChanged();
                    // An empty result swaps the list for the no-info panel.
                    if (list.size() > 0) {
                        ll_noinfo.setVisibility(View.GONE);
                        alv_customers.setVisibility(View.VISIBLE);
                    } else {
                        ll_noinfo.setVisibility(View.VISIBLE);
                        alv_customers.setVisibility(View.GONE);
                    }

                } else {
                    // On failure, the refresh or load indicator matching this request type is
                    // ended before the toast.
                    if (loadType == 0) {
                        alv_customers.onRefreshComplete();
                    } else if (loadType == 1) {
                        alv_customers.onLoadComplete();
                    }
                    Toast.makeText(OrderDemandMoneyActivity.this, DDZResponseUtils.GetReCode(quary), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initEvent() {
        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getData(1);
            }
        });
        alv_customers.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });
        alv_customers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as a non-data row and the rest are shifted by one, so
                // position 3 opens list.get(2).
                if (position != 0) {
                    // Gated by the inherited isClicked flag, which this listener does not clear.
                    if (isClicked) {
                        Intent it = new Intent(OrderDemandMoneyActivity.this, OrderDemandMoneyDetailActivity.class);
                        it.putExtra("DEPART_ID", list.get(position - 1).id);
                        startActivity(it);
                    }
                }

            }
        });

    }

    private void initView() {
        setTitleBarText("返利查询");
        setTitleBarRightImage(R.drawable.ic_searchmess, new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Drops the filter popup below the title bar's right image. The submit callback is
                // attached again on each open.
                popupFilterWindow.showAsDropDown(getRightIamgeView(), 0, 0);//显示在下面
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        // Reloads page one with whatever filter values reBateQuarySend holds, then
                        // closes the popup.
                        getData(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        //adapter
        list = new ArrayList<>();
        // Bound to the shared list, so paging only needs to mutate list and notify.
        adapter = new CommonATAAdapter<ReBateQuary.Record>(this, list, R.layout.item_orderdemand_money) {
            @Override
            public void convert(ViewATAHolder holder, ReBateQuary.Record record, int position) {
                holder.setText(R.id.tv_name, "单号：" + record.code);
                // sendTime is treated as epoch milliseconds and shown as a date only.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(record.sendTime), "yyyy-MM-dd"));
                holder.setText(R.id.tv_totalmoney, "单据总额：¥" + record.totalMoney);
            }
        };
        alv_customers.setAdapter(adapter);
        //筛选
        initFilter();
    }

    private void initFilter() {
        FilterData filterData = new FilterData();
        // Builds the single date filter. Its callback only writes the selection into
        // reBateQuarySend and fetches nothing itself.
        FilterData.Filter filter = new FilterData.Filter("时间", 4, FilterData.getDateChoceFilter("全部"), new FilterData.Filter.DateTypeSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData, long s, long e) {
                //传递类型参数
                reBateQuarySend.timeType = listData.code;
                // The custom-range option keeps the chosen start and end. Every other option
                // zeroes both, so only timeType carries the choice.
                if (listData.name.equals("自定义")) {
                    reBateQuarySend.beginTime = s;
                    reBateQuarySend.endTime = e;
                } else {
                    reBateQuarySend.beginTime = 0;
                    reBateQuarySend.endTime = 0;
                }
            }
        });
        //绑定
        filterData.lstFilter.add(filter);
        popFilterView = new PopFilterView(this, filterData);
        // The popup window is obtained from the filter view and shown later from the title bar's
        // right button.
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }
}
