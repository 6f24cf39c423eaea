/*
 * Shows a paged, filterable list of contract product totals fetched as JSON from the enterprise
 * server's "/product/stat" path. onCreate injects the views, builds the adapter and the filter
 * popup, then wires listeners. onResume, pull-to-refresh, search submit and filter submit all call
 * getProductStatData(0) to reload from the first row, while reaching the list end calls it with 1
 * to append the next page. Filter callbacks only store timeType, isSend, startTime and endTime,
 * which are copied into the shared request object on the next fetch. The list is shared by the
 * adapter and the fetch callback, so initView must create it before any fetch runs.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ProductStat;
import com.landavel.bts_sjb.business.jasondata.ProductStatSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductStatActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    CommonATAAdapter<ProductStat.Product> taskCommonATAAdapter;
    ArrayList<ProductStat.Product> list;
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    /**
     * One request object is reused and overwritten by every fetch, so fields not set in
     * getProductStatData keep whatever value they last held.
     */
    private ProductStatSend productStatSend = new ProductStatSend();
    /**
     * Stays 0 until the date filter is first submitted.
     */
    private int timeType;

    /**
     * Delivery filter code taken from the filter labels below: 0 for all, 1 for not delivered, 2
     * for delivered.
     */
    private int isSend = 0;
    /**
     * The initial range runs from 0 to the moment the activity was created; a later non-custom
     * date choice sets both bounds to 0.
     */
    private long startTime = 0;
    private long endTime = new Date().getTime();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_stat);
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getProductStatData(1);
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductStatData(0);
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                getProductStatData(0);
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
                // The submit callback is set again on each click, and it reloads from the first
                // row and then closes the popup.
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getProductStatData(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        getProductStatData(0);
    }

    /**
     * what is 0 to replace the list from row 0 and 1 to append after the rows already shown; any
     * other value sends start 0 and, on success, changes no rows but still reports the page size
     * and refreshes the adapter.
     */
    private void getProductStatData(final int what) {
        int start = 0;
        if (what == 1) {
            // The offset is the number of rows already shown, so after two full pages of 10 the
            // next request asks from row 20.
            start = list.size();
        }
        productStatSend.userId = ddzCache.getAccountEncryId();
        productStatSend.start = start;
        // Page size is fixed at 10; AutoListView gets each page's size through setResultSize to
        // decide whether more can be loaded.
        productStatSend.count = 10;
        productStatSend.key = sav_search.getSearchviewText();
        productStatSend.timeType = timeType;
        productStatSend.isDeliver = isSend;
        productStatSend.beginTime = startTime;
        productStatSend.endTime = endTime;


        String content = productStatSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/product/stat", content, new IGetJason() {
            @Override
            public void onSuccess(String results) {
                Gson gson = new Gson();
                ProductStat ta = gson.fromJson(results, ProductStat.class);
                if (ta.rc == 0) {
                    ArrayList<ProductStat.Product> tempList = ta.products;
                    // The refresh or load indicator is closed here on success with rc 0, and in
                    // the error branch below otherwise.
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(tempList);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(tempList);
                            break;
                    }
                    // A page shorter than the count of 10, for example 7 rows, lets the list view
                    // tell that no more rows remain.
                    alv_data.setResultSize(tempList.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else {
                    // The indicator for the request's own mode is closed here so the list does not
                    // stay stuck in the refresh or load state after an error code.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(ProductStatActivity.this, DDZResponseUtils.GetReCode(ta), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void initView() {
        setTitleBarText("合同产品汇总");
        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<ProductStat.Product>(this, list, R.layout.item_product_stat) {

            @Override
            public void convert(ViewATAHolder holder, ProductStat.Product item, int position) {
                // The brand and a hyphen come before the name only when the brand is non-null and
                // non-empty, so brand "A" with name "B" shows "名称：A-B", and with no brand just
                // "名称：B".
                holder.setText(R.id.tv_name, "名称：" + (item.blandName != null && !item.blandName.equals("") ? item.blandName + "-" : "") + item.name + "\n编码：" + item.code);
                holder.getView(R.id.tv_model).setVisibility(View.GONE);
                holder.setText(R.id.tv_type, item.model);
                holder.setText(R.id.tv_num, item.num + "");
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
        initFilter();
    }

    private void initFilter() {
        FilterData f = new FilterData();
        // The date filter starts on its "全部" option and reports the chosen option together with a
        // start and end time.
        f.lstFilter.add(new FilterData.Filter("类别", 4, FilterData.getDateChoceFilter("全部"), new FilterData.Filter.DateTypeSubmitCallback() {

            @Override
            public void onSubmit(FilterData.Filter.ListData listData, long start, long end) {
                timeType = listData.code;
                // Only the "自定义" (custom) option keeps the picked range; any other option sends
                // its code in timeType with both times set to 0.
                if (listData.name.equals("自定义")) {
                    startTime = start;
                    endTime = end;
                } else {
                    startTime = 0;
                    endTime = 0;
                }

            }
        }));


        ArrayList<FilterData.Filter.ListData> lstIsSend = new ArrayList<>();
        lstIsSend.add(new FilterData.Filter.ListData("全部", 0, true));
        lstIsSend.add(new FilterData.Filter.ListData("未发货", 1));
        lstIsSend.add(new FilterData.Filter.ListData("已发货", 2));

        // The delivery filter offers the three options above, with "全部" selected at first, and
        // stores only the chosen code.
        f.lstFilter.add(new FilterData.Filter
                ("是否发货", 1, lstIsSend, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData) {
                isSend = listData.code;
            }
        }));

        // The popup is built once here and reused on every click of the screen button, so its
        // selections carry over between openings.
        popFilterView = new PopFilterView(this, f);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }


}
