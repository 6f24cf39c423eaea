/*
 * Lists contracts with outstanding balances in pages of ten and shows the total owed amount
 * returned by the server. loadView sets up the list, its adapter and a filter popup; loadInfo then
 * requests the first page, and loadEvent wires pull-to-refresh and load-more. Filter callbacks
 * only store the contract time range, customer keyword and include-subordinates flag in fields.
 * getReportContract reads those fields into every request, so a submitted filter affects the next
 * refresh and any later page loads.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.util.Log;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReportContract;
import com.landavel.bts_sjb.business.jasondata.ReportContractSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReportContractActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_contract)
    AutoListView alv_contract;
    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;

    ArrayList<ReportContract.Contract> lstContract;
    CommonATAAdapter<ReportContract.Contract> contractCommonATAAdapter;
    /**
     * The time range and keyword stay 0, 0 and null until the time or keyword filter is submitted,
     * and are sent as they are in each request.
     */
    private long beginTime;
    private long endTime;
    private String quryKey;
    private boolean containunderling = false;
    private FilterData filterData = new FilterData();
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_contract);
        x.view().inject(this);
        loadView();
        loadInfo();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("合同余款");
        setTitleBarRightImage(R.drawable.ic_search_daily, new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The popup already exists because initFilter runs at the end of loadView, before
                // any tap can happen. The submit callback is set again on each tap, replacing the
                // previous one, and always reloads from the first page.
                popupFilterWindow.showAsDropDown(getRightIamgeView(), 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getReportContract(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        lstContract = new ArrayList<>();

        contractCommonATAAdapter = new CommonATAAdapter<ReportContract.Contract>(this, lstContract, R.layout.view_listline_report_contract) {
            @Override
            public void convert(ViewATAHolder helper, ReportContract.Contract item, int position) {
                // Rows read item.customer fields directly, so each contract is expected to carry a
                // customer object.
                helper.setText(R.id.tv_name, "业务员: " + item.salesman);
                helper.setText(R.id.tv_serial, "合同编号: " + item.code);
                helper.setText(R.id.tv_money, "合同金额: " + item.totalMoney + "元");
                helper.setText(R.id.tv_sparemoney, "合同余款: " + item.owedMoney + "元");
                helper.setText(R.id.tv_customer, "客户姓名: " + item.customer.custName);
                helper.setText(R.id.tv_address, " " + item.customer.addr);
            }
        };
        alv_contract.setAdapter(contractCommonATAAdapter);

        initFilter();
    }

    private void initFilter() {
        //合同时间
        FilterData.Filter filterTaskTime = new FilterData.Filter("合同时间", 2, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long begin, long end) {
                // This only stores the chosen range; no request is made until the popup's submit
                // callback runs getReportContract.
                beginTime = begin;
                endTime = end;
            }
        });
        filterData.lstFilter.add(filterTaskTime);

        //客户名称
        FilterData.Filter filterCustName = new FilterData.Filter("客户名称", 5, new FilterData.Filter.KeySearchSubmitCallback() {
            @Override
            public void onSubmit(String text) {
                quryKey = text;
            }
        });
        filterData.lstFilter.add(filterCustName);

        //包含下级
        FilterData.Filter filterContainunderling = new FilterData.Filter("包含下级", 3, false, new FilterData.Filter.RadioSubmitCallback() {
            @Override
            public void onSubmit(boolean isTrue) {
                // The field starts false, matching the default passed to this radio filter.
                containunderling = isTrue;
            }
        });
        filterData.lstFilter.add(filterContainunderling);
        // PopFilterView is built from the full filter list, so a filter must be added before this
        // line to appear in the popup.
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }


    private void loadInfo() {
        getReportContract(0);
    }

    private void loadEvent() {
        alv_contract.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getReportContract(1);
            }
        });
        alv_contract.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReportContract(0);
            }
        });
    }

    /**
     * what selects the mode: 0 asks for the first page and replaces the list, and 1 asks for the
     * next page and appends to it. For mode 1 the offset is the number of rows already held; after
     * two pages of ten, the request starts at 20 and asks for 10 more.
     */
    private void getReportContract(final int what) {
        Log.i("DDZTAG", "getReportContract " + what);

        int start = 0;
        if (what == 1) {
            start = lstContract.size();
        }
        ReportContractSend send = new ReportContractSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        send.containSub = containunderling;
        send.key = quryKey;
        send.beginTime = beginTime;
        send.endTime = endTime;

        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/report/contract", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ReportContract reportContract = new Gson().fromJson(result, ReportContract.class);
                // On success the list view's pending refresh or load state is ended before the
                // rows change. setResultSize gets this page's count, and the owed-total label is
                // replaced from every successful response, appended pages included.
                if (reportContract.rc == 0) {
                    // A mode other than 0 or 1 leaves the rows untouched, but the result size and
                    // total are still updated.
                    switch (what) {
                        case 0:
                            alv_contract.onRefreshComplete();
                            lstContract.clear();
                            lstContract.addAll(reportContract.contracts);
                            break;
                        case 1:
                            alv_contract.onLoadComplete();
                            lstContract.addAll(reportContract.contracts);
                            break;
                    }
                    alv_contract.setResultSize(reportContract.contracts.size());
                    contractCommonATAAdapter.notifyDataSetChanged();
                    tv_totalmoney.setText(reportContract.owedTotalMoney+"元");
                } else {
                    // On a nonzero rc the list keeps its old rows; the message comes from
                    // DDZResponseUtils.GetReCode, and the indicator for the matching mode is
                    // ended.
                    Toast.makeText(ReportContractActivity.this, DDZResponseUtils.GetReCode(reportContract), Toast.LENGTH_SHORT).show();
                    if (what == 0) {
                        alv_contract.onRefreshComplete();
                    } else if (what == 1) {
                        alv_contract.onLoadComplete();
                    }
                }
            }
        });

    }
}
