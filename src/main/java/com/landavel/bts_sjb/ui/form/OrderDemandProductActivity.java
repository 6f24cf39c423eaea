/*
 * Lists product demand statistics one page at a time from the enterprise endpoint
 * "/product/demandstatistics". The single productStatSend object holds the request state. Filter
 * callbacks write the time range and delivery state into it, and getProductStatData adds the user
 * id, search key, start offset and page size before serialising it to JSON. Every refresh trigger
 * (resume, pull-to-refresh, search submit, filter submit) asks for the first page and replaces the
 * list. Load-more asks from the current list size and appends. The view's completion calls and
 * setResultSize then keep its loading state in step.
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
import com.landavel.bts_sjb.business.jasondata.OrderDemand.ProductDemandStatistics;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.ProductDemandStatisticsSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：   订货统计（产品统计）
 */
public class OrderDemandProductActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;

    //数据链表
    private ArrayList<ProductDemandStatistics.Product> list ;
    //适配器
    private CommonATAAdapter<ProductDemandStatistics.Product> adapter;

    /**
     * Created in the constructor and kept for the activity's lifetime. Filter choices therefore
     * persist across refreshes and load-more calls until a filter callback overwrites them.
     */
    private ProductDemandStatisticsSend productStatSend;

    public OrderDemandProductActivity() {
        productStatSend = new ProductDemandStatisticsSend();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdemand_product);
        // Views must be injected before initView, which binds the adapter to alv_data and builds
        // the filter popup.
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initView() {
        setTitleBarText("订货产品统计");
        list = new ArrayList<>();
        // Each row needs a non-null bland object, since its name is read directly. The count num
        // is turned into text by concatenating it with an empty string.
        adapter = new CommonATAAdapter<ProductDemandStatistics.Product>(this,list,R.layout.item_product_stat) {
            @Override
            public void convert(ViewATAHolder viewHolder, ProductDemandStatistics.Product product, int posititon) {
                viewHolder.setText(R.id.tv_name,product.name);
                viewHolder.setText(R.id.tv_model,product.bland.name);
                viewHolder.setText(R.id.tv_type,product.model);
                viewHolder.setText(R.id.tv_num, product.num + "");
            }
        };

        alv_data.setAdapter(adapter);

        initFilter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is reloaded from the first page each
        // time, not only on first creation.
        getProductStatData(0);
    }

    private void initFilter() {

        FilterData filterData = new FilterData();
        // Date-type filter (kind 4). When the "自定义" option is picked, the chosen start and end
        // times are stored; any other option sets both to 0 and leaves the range to timeType
        // alone. For example, picking a preset sends timeType = its code with beginTime = endTime
        // = 0.
        FilterData.Filter filter =
                new FilterData.Filter("类别", 4, FilterData.getDateChoceFilter("全部"), new FilterData.Filter.DateTypeSubmitCallback() {
                    @Override
                    public void onSubmit(FilterData.Filter.ListData data, long startTime, long endTime) {
                        productStatSend.timeType = data.code;
                        if (data.name.equals("自定义")) {
                            productStatSend.beginTime = startTime;
                            productStatSend.endTime = endTime;
                        } else {
                            productStatSend.beginTime = 0;
                            productStatSend.endTime = 0;
                        }
                    }
                });
        filterData.lstFilter.add(filter);

        // Delivery-state options carry codes 0, 1 and 2. The extra true argument marks the first
        // option as the preset choice.
        ArrayList<FilterData.Filter.ListData> lstData1 = new ArrayList<>();
        lstData1.add(new FilterData.Filter.ListData("全部", 0, true));
        lstData1.add(new FilterData.Filter.ListData("未到货", 1));
        lstData1.add(new FilterData.Filter.ListData("已到货", 2));

        // This callback only records the code; nothing is requested until the popup's submit
        // callback runs.
        FilterData.Filter filter1 =
                new FilterData.Filter("是否到货", 1, lstData1, new FilterData.Filter.ListSingleSubmitCallback() {
                    @Override
                    public void onSubmit(FilterData.Filter.ListData data) {
                        productStatSend.isDeliver = data.code;
                    }
                });
        filterData.lstFilter.add(filter1);

        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    // what: 0 = refresh, 1 = load more
    private void getProductStatData(final int what){
        int start = 0;
        if(what == 1){
            // For load more, the offset is the number of rows already held. After two full pages
            // of 10, start is 20 and the server is asked for rows 20 onward.
            start = list.size();
        }
        productStatSend.userId = ddzCache.getAccountEncryId();
        // The search box text is read on every request, so a load-more after editing the box pages
        // through the new key's results.
        productStatSend.key=sav_search.getSearchviewText();
        productStatSend.start = start;
        productStatSend.count = 10;

        String params = productStatSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/product/demandstatistics", params, new IGetJason() {
            @Override
            public void onSuccess(String paramJason) {
                ProductDemandStatistics productStatistics = new Gson().fromJson(paramJason, ProductDemandStatistics.class);
                // rc == 0 means success; any other code shows a toast, completes the loading
                // indicator and leaves the list as it was.
                if (productStatistics.rc == 0) {

                    // The refresh case clears the list before adding, while load more only
                    // appends. Each case first ends its matching loading indicator.
                    ArrayList<ProductDemandStatistics.Product> lstProducts = productStatistics.products;
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(lstProducts);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(lstProducts);
                            break;
                        default:
                            break;
                    }
                    // Tells the list view the row count of this page, which it uses to decide
                    // whether more pages can be loaded.
                    alv_data.setResultSize(lstProducts.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(OrderDemandProductActivity.this, DDZResponseUtils.GetReCode(productStatistics), Toast.LENGTH_SHORT).show();
                }
            }
        });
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
            public boolean onQueryTextSubmit(String content) {
                // Submitting a search always reloads from the first page; returning false from
                // onQueryTextChange means typing alone sends no request.
                getProductStatData(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String content) {
                return false;
            }
        });

        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is set again on each opening and replaces the previous one.
                // Submitting reloads page one with the updated filter values, then closes the
                // popup.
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
}
