/*
 * Searches the account's contracts and shows them in pages of ten, along with the total contract
 * amount and total paid amount from the server. One ContractGetSend object is kept for the life of
 * the screen. getContractData overwrites its paging, keyword, time type and range on each call,
 * while the only-mine filter writes isMy into it directly. Refresh, search submit, filter submit
 * and every onResume request the first page and replace the list; load-more appends the next page.
 * Tapping a row opens the contract detail screen for that row's customer.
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
import com.landavel.bts_sjb.business.jasondata.ContractGet;
import com.landavel.bts_sjb.business.jasondata.ContractGetSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReportContractSelectActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;
    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;
    @ViewInject(R.id.tv_backmoney)
    TextView tv_backmoney;

    CommonATAAdapter<ContractGet.Contract> taskCommonATAAdapter;
    ArrayList<ContractGet.Contract> list;
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    /**
     * Shared request object. isMy is changed only by the filter and otherwise keeps its value
     * between requests.
     */
    private ContractGetSend contractGetSend = new ContractGetSend();
    /**
     * Zero start and end times mean no custom range; they become nonzero only after the custom
     * date option is submitted.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Code of the chosen date option; it stays 0 until the date filter is first submitted.
     */
    private int timeType;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_contract_select);
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getContractData(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getContractData(0);
            }
        });
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isClicked) {
                    Intent intent = new Intent(ReportContractSelectActivity.this, ContractDetailActivity.class);
                    // The adapter position is one ahead of the list index, so position 1 reads
                    // list element 0. The detail screen receives the row's custId.
                    intent.putExtra("CUST_ID", list.get(position - 1).custId);
                    startActivity(intent);
                    // Cleared after starting the detail screen, so more taps are ignored until the
                    // flag is set true again.
                    isClicked = false;
                }
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query isn't passed on here. getContractData reads the text from the search
                // view itself, so refresh and load-more also use whatever text is in the box.
                getContractData(0);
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
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getContractData(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load. Returning from the
        // detail screen reloads page one and replaces the list.
        getContractData(0);
    }

    private void getContractData(final int what) {
        int start = 0;
        if (what == 1) {
            // Load-more starts at the number of rows held; for example, 30 rows give start 30 and
            // count 10.
            start = list.size();
        }
        contractGetSend.userId = ddzCache.getAccountEncryId();
        contractGetSend.start = start;
        contractGetSend.count = 10;
        contractGetSend.key = sav_search.getSearchviewText();
        contractGetSend.timeType = timeType;
        contractGetSend.beginTime = startTime;
        contractGetSend.endTime = endTime;

        String strJson = contractGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contract/get", strJson, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ContractGet contractGet = new Gson().fromJson(result, ContractGet.class);
                if (contractGet.rc == 0) {
                    // The totals are shown as whole numbers through longValue(), while each row
                    // shows its own amounts as received.
                    tv_totalmoney.setText(contractGet.totalMoney.longValue() + "元");
                    tv_backmoney.setText(contractGet.payMoney.longValue() + "元");
                    ArrayList<ContractGet.Contract> contracts = contractGet.contracts;
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(contracts);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(contracts);
                            break;
                    }
                    // This passes the size of the page just received rather than the total list
                    // size.
                    alv_data.setResultSize(contracts.size());
                    // The empty label is updated only after a success, based on the rows held;
                    // failed requests leave it as it was.
                    if (list.size() == 0) {
                        tv_empty.setVisibility(View.VISIBLE);
                        alv_data.setEmptyView(tv_empty);
                    } else {
                        tv_empty.setVisibility(View.GONE);
                    }
                    taskCommonATAAdapter.notifyDataSetChanged();
                }else {
                    // On a nonzero rc the rows, totals and empty label stay as they were, and only
                    // the indicator for the matching mode is ended.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(ReportContractSelectActivity.this, DDZResponseUtils.GetReCode(contractGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        setTitleBarText("合同查询");
        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<ContractGet.Contract>(this, list, R.layout.view_contract_item) {
            @Override
            public void convert(ViewATAHolder helper, ContractGet.Contract item, int position) {
                helper.setText(R.id.tv_customer_name,"客户名称："+item.custName);
                helper.setText(R.id.tv_salesman, "业务员："+item.saleMan);
                helper.setText(R.id.tv_addr, item.custAddr);
                // addTime is used as epoch milliseconds and shown as a date only.
                helper.setText(R.id.tv_date, "签约日期："+ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd"));
                helper.setText(R.id.tv_contract_money,item.totalMoney+"元");
                helper.setText(R.id.tv_contract_backmoney,item.payMoney+"元");

            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);


        initFilter();
    }

    private void initFilter() {
        FilterData filterData = new FilterData();
        // The chosen option's code becomes timeType. Only the custom option keeps the picked start
        // and end; every other option resets both to zero.
        FilterData.Filter filterTaskKind = new FilterData.Filter("类别", 4, FilterData.getDateChoceFilter("全部"), new FilterData.Filter.DateTypeSubmitCallback() {
            @Override
            public void onSubmit( FilterData.Filter.ListData listData, long startTime, long endTime) {
                timeType = listData.code;
                if (listData.name.equals("自定义")) {
                    ReportContractSelectActivity.this.startTime = startTime;
                    ReportContractSelectActivity.this.endTime = endTime;
                }else{
                    ReportContractSelectActivity.this.startTime = 0;
                    ReportContractSelectActivity.this.endTime = 0;
                }
            }
        });
        filterData.lstFilter.add(filterTaskKind);

        FilterData.Filter filterSelf = new FilterData.Filter("只看我的", 3, false, new FilterData.Filter.RadioSubmitCallback() {
            @Override
            public void onSubmit( boolean checked) {
                contractGetSend.isMy = checked;
            }
        });
        filterData.lstFilter.add(filterSelf);
        // filterData is local and is held only by the popup view from here on. Filter choices
        // reach the request only through the fields the callbacks set.
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }
}
