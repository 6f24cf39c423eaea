/*
 * Shows received-goods, payment and return records one page at a time from the enterprise endpoint
 * "/wholesalerquery/amountexchange", with summary totals above the list. amountExchangeSend is the
 * shared request object. Filter callbacks store the time range and category in it, and getData
 * adds the user id and paging before posting. A refresh (on resume, pull-down or filter submit)
 * replaces the list; load more appends from the current size. Each successful response also
 * rewrites the totals and balance. Rows are rendered through getName, getType and getTypeColor,
 * which turn numeric codes into labels and colours.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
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
import com.landavel.bts_sjb.business.jasondata.wholesalerquery.AmountExchange;
import com.landavel.bts_sjb.business.jasondata.wholesalerquery.AmountExchangeSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述： 收货、付款记录
 */
public class OrderDemandReceiveActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;
    @ViewInject(R.id.tv_uncollectedmoney)
    TextView tv_uncollectedmoney;
    @ViewInject(R.id.tv_yue)
    TextView tv_yue;
    @ViewInject(R.id.alv_customers)
    AutoListView alv_customers;

    //数据链表
    private ArrayList<AmountExchange.Record> list;
    //适配器
    private CommonATAAdapter<AmountExchange.Record> adapter;

    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;

    private AmountExchangeSend amountExchangeSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdemand_receive);
        x.view().inject(this);
        // Created before initView, because the filter callbacks built there write into it and the
        // first getData from onResume reads it.
        amountExchangeSend = new AmountExchangeSend();
        initView();
        initEvent();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen refetches page one, which replaces the list and updates the
        // totals.
        getData(0);
    }
    private void initEvent(){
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
    }
    // what: 0 = refresh, 1 = load more
    private void getData(final int what){
        int start = 0;
        if (what == 1) {
            // Load more starts after the rows already held. With 10 rows loaded, start is 10 and
            // the next 10 are requested.
            start = list.size();
        }
        amountExchangeSend.userId=ddzCache.getAccountEncryId();
        amountExchangeSend.start=start;
        // Pages hold 10 records. Unlike the product screen, no search key is sent here.
        amountExchangeSend.count=10;

        String params = amountExchangeSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerquery/amountexchange", params, new IGetJason() {
            @Override
            public void onSuccess(String paramJason) {
                AmountExchange amountExchange = new Gson().fromJson(paramJason, AmountExchange.class);
                if (amountExchange.rc == 0) {
                    // The header totals are overwritten on every successful page, including
                    // load-more pages, so they show what the latest response reports.
                    tv_totalmoney.setText(amountExchange.arrivalTotalMoney+"");
                    tv_uncollectedmoney.setText(amountExchange.preTotalMoney+"");
                    tv_yue.setText("余额："+amountExchange.balanceMoney);
                    ArrayList<AmountExchange.Record> records = amountExchange.records;
                    // The refresh case clears and refills the list, while load more appends. Each
                    // case first ends its own loading indicator before the adapter is notified.
                    switch (what) {
                        case 0:
                            alv_customers.onRefreshComplete();
                            list.clear();
                            list.addAll(records);
                            break;
                        case 1:
                            alv_customers.onLoadComplete();
                            list.addAll(records);
                            break;
                        default:
                            break;
                    }
                    alv_customers.setResultSize(records.size());

                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_customers.onRefreshComplete();
                    } else if (what == 1) {
                        alv_customers.onLoadComplete();
                    }
                    Toast.makeText(OrderDemandReceiveActivity.this, DDZResponseUtils.GetReCode(amountExchange), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void initView(){
        setTitleBarText("收货/付款记录");
        // The filter popup is anchored under the title bar's right image. Its submit callback is
        // reinstalled on each opening, and submitting reloads page one and then closes the popup.
        setTitleBarRightImage(R.drawable.ic_searchmess, new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                popupFilterWindow.showAsDropDown(getRightIamgeView(), 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getData(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });

        list = new ArrayList<>();
        adapter = new CommonATAAdapter<AmountExchange.Record>(this,list,R.layout.item_orderdemand_receive) {
            @Override
            public void convert(ViewATAHolder viewHolder, AmountExchange.Record thisentity, int posititon) {
                // The row title comes from the record's type through getName. The status label and
                // its colour both come from status, through getType and getTypeColor.
                viewHolder.setText(R.id.tv_name,getName(thisentity.type));
                // sendTime is passed to Date as a millisecond epoch value and shown as
                // year-month-day only.
                viewHolder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(thisentity.sendTime),"yyyy-MM-dd"));
                viewHolder.setText(R.id.tv_money,"单据总额："+thisentity.totalMoney);
                TextView textView=(TextView)viewHolder.getView(R.id.tv_type);
                textView.setText(getType(thisentity.status));
                textView.setTextColor(getTypeColor(thisentity.status));
            }
        };
        alv_customers.setAdapter(adapter);
        initFilter();
    }
    /**
     * Status codes 1 to 4 each get their own colour resource. Any other code, such as 0, falls
     * through to the default title colour.
     */
    public int getTypeColor(int type) {
        switch (type) {
            case 1:
                return getResources().getColor(R.color.color_91bf99);
            case 2:
                return getResources().getColor(R.color.base_red);
            case 3:
                return getResources().getColor(R.color.assist_green);
            case 4:
                return getResources().getColor(R.color.color_388dcd);
        }
        return getResources().getColor(R.color.black2_all_fonttitle);
    }

    private void initFilter() {
        FilterData filterData = new FilterData();
        // Time filter. The "自定义" option stores the picked start and end times; every other option
        // keeps only its timeType code and zeroes both bounds.
        FilterData.Filter filter =
                new FilterData.Filter("时间", 4, FilterData.getDateChoceFilter("全部"), new FilterData.Filter.DateTypeSubmitCallback() {
                    @Override
                    public void onSubmit(FilterData.Filter.ListData data, long startTime, long endTime) {
                        amountExchangeSend.timeType = data.code;
                        if (data.name.equals("自定义")) {
                            amountExchangeSend.beginTime = startTime;
                            amountExchangeSend.endTime = endTime;
                        } else {
                            amountExchangeSend.beginTime = 0;
                            amountExchangeSend.endTime = 0;
                        }
                    }
                });
        filterData.lstFilter.add(filter);

        // Category codes are -1 for the preset "all" option, then 0, 1 and 2. These are the same
        // type values that getName turns into document labels.
        ArrayList<FilterData.Filter.ListData> lstData = new ArrayList<>();
        lstData.add(new FilterData.Filter.ListData("全部", -1, true));
        lstData.add(new FilterData.Filter.ListData("收货", 0));
        lstData.add(new FilterData.Filter.ListData("付款", 1));
        lstData.add(new FilterData.Filter.ListData("退货", 2));

        FilterData.Filter filter1 =
                new FilterData.Filter("类别", 1, lstData, new FilterData.Filter.ListSingleSubmitCallback() {
                    @Override
                    public void onSubmit(FilterData.Filter.ListData data) {
                        amountExchangeSend.orderType = data.code;
                    }
                });
        filterData.lstFilter.add(filter1);

        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * Maps record type 0, 1 or 2 to its document label. Any other value, such as 5, yields "其他".
     */
    public String getName(int type){
        switch (type){
            case 0:
                return "收货单";
            case 1:
                return "付款单";
            case 2:
                return "退货单";
            default:
                return "其他";
        }
    }
    /**
     * Maps status 1 to 4 to a state label. Other values, including 0, return "其他", matching the
     * default colour in getTypeColor.
     */
    public String getType(int type) {
        switch (type) {
            case 1:
                return "送货中";
            case 2:
                return "已到货";
            case 3:
                return "已退回";
            case 4:
                return "已到账";
        }
        return "其他";
    }
}
