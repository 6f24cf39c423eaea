/*
 * Shows a paged list of per-salesperson contract and payment figures, with a filter popup that
 * narrows or re-sorts it. A single reportSalesReportSend object is shared by all the code.
 * initView gives it defaults, the filter callbacks overwrite its fields, and getData adds the user
 * id, page size and offset, then serializes it. Every reload therefore uses whatever filter values
 * were last submitted. getData(0) replaces the list and getData(1) appends the next page. initDept
 * fetches the department tree separately and inserts a department filter into the popup once it
 * arrives.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.DeptGetTree;
import com.landavel.bts_sjb.business.jasondata.DeptGetTreeSend;
import com.landavel.bts_sjb.business.jasondata.ReportSalesReport;
import com.landavel.bts_sjb.business.jasondata.ReportSalesReportSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SaleContractActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    ReportSalesReportSend reportSalesReportSend = new ReportSalesReportSend();
    public ArrayList<ReportSalesReport.Record> list;
    CommonATAAdapter<ReportSalesReport.Record> adapter;
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    private FilterData filterData = new FilterData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_contract);
        x.view().inject(this);
        initView();
        initEvent();
        // Runs after initView, because the success callback uses list and adapter, which initView
        // creates.
        getData(0);
    }

    /**
     * @param what 0:刷新 1:加载更多
     */
    private void getData(final int what) {
        int start = 0;
        if (what == 1) {
            // The offset is the number of rows already held; with 20 rows loaded, a load-more
            // request asks for rows starting at 20.
            start = list.size();

        }
        reportSalesReportSend.userId = ddzCache.getAccountEncryId();

        // Page size is fixed at 10 for both refresh and load-more.
        reportSalesReportSend.count = 10;
        reportSalesReportSend.start = start;
        String json = reportSalesReportSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(SaleContractActivity.this, ddzCache.getEnterpriseUrl(), "/report/salesreport", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {

                ReportSalesReport get = new Gson().fromJson(json, ReportSalesReport.class);
                if (get.rc == 0) {
                    ArrayList<ReportSalesReport.Record> record = get.record;
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            // A refresh discards every earlier page and keeps only the first page
                            // just returned.
                            list.clear();
                            list.addAll(record);

                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(record);
                            break;
                        default:
                            break;
                    }
                    // Receives the size of this page only, not the total list size, in both modes.
                    alv_data.setResultSize(record.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // Even on a failed response, the refresh or load state matching `what` is
                    // ended, so the list's loading indicator does not stay active.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(SaleContractActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    private void initView() {
        setTitleBarText("销售统计");
        setTitleBarRightImage(R.drawable.ic_search_daily, new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {

                // The submit callback is set again on each open. Submitting always reloads from
                // the first page with the filter values the callbacks have just written, then
                // closes the popup.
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
        adapter = new CommonATAAdapter<ReportSalesReport.Record>(SaleContractActivity.this, list, R.layout.item_sale_contract) {

            @Override
            public void convert(ViewATAHolder holder, ReportSalesReport.Record record, int position) {
                holder.setText(R.id.tv_custname, "业务员：" + record.userName);
                holder.setText(R.id.tv_dept, record.deptName);
                holder.setText(R.id.tv_contract_num, "签订合同：" + record.signNum + "个");
                holder.setText(R.id.tv_zy_num, "资源转客户：" + record.resourceTranCustNum + "个");
                // longValue drops the fractional part, so an amount of 1234.56 is shown as
                // "1234元"; the two amounts below are handled the same way.
                holder.setText(R.id.tv_contract_money, "合同金额：" + record.contractAmount.longValue() + "元");
                holder.setText(R.id.tv_pay_money, "回款金额：" + record.payment.longValue() + "元");
                holder.setText(R.id.tv_other_money, "合同余款：" + record.contractBalance.longValue() + "元");
            }
        };
        alv_data.setAdapter(adapter);

        // These defaults match the filters' initial choices: sortField "0" is the code of the
        // first sort option, which is created pre-selected.
        reportSalesReportSend.timeType = 7; //默认全部时间类型
        reportSalesReportSend.sortField = "0"; //默认姓名
        reportSalesReportSend.quryKey = ""; //默认关键字
        initFilter();
    }

    private void initFilter() {
        //时间类别
        FilterData.Filter filter1 = new FilterData.Filter("类别", 4, FilterData.getDateChoceFilter("全部"), new FilterData.Filter.DateTypeSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData, long beginTime, long endTime) {
                reportSalesReportSend.timeType = listData.code;
                if (listData.name.equals("自定义")) {
                    reportSalesReportSend.beginTime = beginTime;
                    reportSalesReportSend.endTime = endTime;
                } else {
                    reportSalesReportSend.beginTime = 0;
                    reportSalesReportSend.endTime = 0;
                }
            }
        });
        filterData.lstFilter.add(filter1);

        //排序
        ArrayList<FilterData.Filter.ListData> filterList5 = new ArrayList<>();
        // The string codes "0" to "6" are copied into sortField through stCode when a sort option
        // is submitted.
        filterList5.add(new FilterData.Filter.ListData("用户名", "0", true));
        filterList5.add(new FilterData.Filter.ListData("部门名称", "1"));
        filterList5.add(new FilterData.Filter.ListData("签订数量", "2"));
        filterList5.add(new FilterData.Filter.ListData("资源转意向", "3"));
        filterList5.add(new FilterData.Filter.ListData("合同金额", "4"));
        filterList5.add(new FilterData.Filter.ListData("回款金额", "5"));
        filterList5.add(new FilterData.Filter.ListData("合同余款", "6"));
        FilterData.Filter filter6 = new FilterData.Filter("排序选择", 6, filterList5, 0, new FilterData.Filter.SortSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData, int method) {
                reportSalesReportSend.sortField = listData.stCode;

                // Method 0 maps to "desc"; any other value maps to "asc".
                if (method == 0) {
                    //降序
                    reportSalesReportSend.sortOrder = "desc";

                } else {
                    //升序
                    reportSalesReportSend.sortOrder = "asc";
                }
            }
        });
        filterData.lstFilter.add(filter6);

        //关键字
        FilterData.Filter filter8 = new FilterData.Filter("关键字", 5, new FilterData.Filter.KeySearchSubmitCallback() {
            @Override
            public void onSubmit(String s) {
                reportSalesReportSend.quryKey = s;
            }
        });
        filterData.lstFilter.add(filter8);

        //包含下级
        FilterData.Filter filter9 = new FilterData.Filter("是否包含下级", 3, true, new FilterData.Filter.RadioSubmitCallback() {
            @Override
            public void onSubmit(boolean b) {
                reportSalesReportSend.containSub = b;
            }
        });
        filterData.lstFilter.add(filter9);

        // initDept is started before popFilterView is built, and its callback calls
        // popFilterView.refreshFilterData. It therefore depends on the response arriving after the
        // next two lines have run.
        initDept();
        // At this point the popup holds the filters in insertion order: time type, sort, keyword,
        // include-subordinates.
        popFilterView = new PopFilterView(SaleContractActivity.this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);


    }

    private void initEvent() {

        //实现上拉下拉事件
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getData(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });
    }

    private void initDept() {
        DeptGetTreeSend senddept = new DeptGetTreeSend();
        senddept.userId = ddzCache.getAccountEncryId();
        String json = senddept.getJsonString();

        DDZGetJason.getEnterpriseJasonData(SaleContractActivity.this, ddzCache.getEnterpriseUrl(), "/dept/gettree", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                DeptGetTree get = new Gson().fromJson(json, DeptGetTree.class);
                if (get.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> lstListData = new ArrayList<>();
                    // Flattens the tree two levels deep, each department followed by its
                    // sub-departments, giving an order such as A, A1, A2, B. The long ids are
                    // narrowed to int.
                    for (DeptGetTree.Dept dept : get.depts) {
                        lstListData.add(new FilterData.Filter.ListData(dept.name, (int) dept.id));
                        for (DeptGetTree.Dept.SubDept subDept : dept.subDepts) {
                            lstListData.add(new FilterData.Filter.ListData(subDept.name, (int) subDept.id));
                        }
                    }
                    FilterData.Filter filter3 = new FilterData.Filter("部门选择", 1, lstListData, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData listData) {
                            // A null selection resets deptId to 0.
                            if (listData != null) {
                                reportSalesReportSend.deptId = listData.code;
                            } else {
                                reportSalesReportSend.deptId = 0;
                            }
                        }
                    });
                    // Index 1 places the department filter directly after the time-type filter and
                    // ahead of sort.
                    filterData.lstFilter.add(1, filter3);
                    popFilterView.refreshFilterData(filterData);
                } else {
                    Toast.makeText(SaleContractActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


}
