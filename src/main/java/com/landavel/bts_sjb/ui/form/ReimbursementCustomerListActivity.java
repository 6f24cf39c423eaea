/*
 * Shows a paged, searchable list of customers from /reimburse/getcustlist, lets the user tick
 * several of them, and returns the ticked set to the caller. The caller's earlier picks arrive in
 * PARCELABLE_ARRAYLIST and are kept in lstSelectCustomer, which every tap updates. Each fetched
 * page goes through initInfo so that customers already in that set show as ticked. getCustomerList
 * builds each request from the keyword, the customer type filter and the load mode; mode 0
 * replaces the list and mode 1 appends. The title bar's confirm button puts lstSelectCustomer into
 * the launching intent under PARCELABLE and finishes.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts_sjb.business.jasondata.ReimbursementCustomerListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 报销 客户列表
 */
public class ReimbursementCustomerListActivity extends DDZTitleActivity {

    /**
     * Search keyword; null until the first text change, and after that the trimmed box contents.
     */
    private String key;

    CommonATAAdapter<ReimbursementCustomerList.Customer> taskCommonATAAdapter;
    ArrayList<ReimbursementCustomerList.Customer> list;
    /**
     * Customers ticked so far, across every search and page; this set, not list, is what is
     * returned.
     */
    ArrayList<ReimbursementCustomerList.Customer> lstSelectCustomer = new ArrayList<>();

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;//搜索框

    private PopFilterView popFilterView;//筛选
    private PopupWindow popupFilterWindow;
    /**
     * Customer type code from the filter popup: 0 all, 1 contract, 2 after-sales, 3 wholesale. It
     * starts at 0 and is sent with every request.
     */
    private int custType;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursement_customer_list);
        x.view().inject(this);
        // initIntent runs first so that lstSelectCustomer holds the earlier picks before initView
        // starts the first fetch.
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        //已选择的客户名单
        lstSelectCustomer = getIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
    }

    private void initView() {
        setTitleBarText("客户列表");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The launching intent is reused as the result, so its original extras go back
                // alongside PARCELABLE.
                Intent intent = getIntent();
                //传入已选择项目
                intent.putExtra("PARCELABLE", lstSelectCustomer);
                // Callers test for RESULT_OK before reading the selection.
                setResult(RESULT_OK, intent);

                finish();
            }
        });
        list = new ArrayList<>();

        taskCommonATAAdapter = new CommonATAAdapter<ReimbursementCustomerList.Customer>(this, list, R.layout.item_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder holder, ReimbursementCustomerList.Customer data, int position) {
                ImageView view = (ImageView) holder.getView(R.id.iv_type);
                // Icon by custType. Codes 1 to 3 match the filter options, and any other value
                // falls back to the contract icon.
                switch (data.custType) {
                    case 1:
                        view.setImageDrawable(ContextCompat.getDrawable(ReimbursementCustomerListActivity.this, R.drawable.ic_contract_customer));
                        break;
                    case 2:
                        view.setImageDrawable(ContextCompat.getDrawable(ReimbursementCustomerListActivity.this, R.drawable.ic_after_customer));
                        break;
                    case 3:
                        view.setImageDrawable(ContextCompat.getDrawable(ReimbursementCustomerListActivity.this, R.drawable.ic_wholesale_customer));
                        break;
                    default:
                        view.setImageDrawable(ContextCompat.getDrawable(ReimbursementCustomerListActivity.this, R.drawable.ic_contract_customer));
                        break;
                }

                holder.setText(R.id.tv_task_content, "客户名称：" + data.custName);
                holder.setText(R.id.tv_addr, data.addr);
                holder.setViewVisible(R.id.iv_insert_sign, View.GONE);//隐藏相关联标识
                ImageView ivSelect = (ImageView) holder.getView(R.id.iv_selected);
                // The tick icon is always shown; it switches between the selected and unselected
                // images on data.selected.
                ivSelect.setVisibility(View.VISIBLE);
                if (data.selected) {
                    ivSelect.setImageDrawable(ContextCompat.getDrawable(ReimbursementCustomerListActivity.this, R.drawable.ic_after_select));
                } else {
                    ivSelect.setImageDrawable(ContextCompat.getDrawable(ReimbursementCustomerListActivity.this, R.drawable.ic_after_notselect));
                }
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);//初始化ListView
        getCustomerList(0);
        initFilter();
    }

    private void initFilter() {
        FilterData filterData = new FilterData();

        ArrayList<FilterData.Filter.ListData> custTypeList = new ArrayList<>();
        custTypeList.add(new FilterData.Filter.ListData("全部", 0, true));
        custTypeList.add(new FilterData.Filter.ListData("合同客户", 1));
        custTypeList.add(new FilterData.Filter.ListData("售后客户", 2));
        custTypeList.add(new FilterData.Filter.ListData("批发客户", 3));
        // A single-choice filter. Choosing an option only stores its code in custType, and the
        // request is made when the popup's submit fires.
        FilterData.Filter filterCustType = new FilterData.Filter("客户类别", 1, custTypeList, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData) {
                custType = listData.code;
            }
        });
        filterData.lstFilter.add(filterCustType);

        popFilterView = new PopFilterView(ReimbursementCustomerListActivity.this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                //加载更多
                getCustomerList(1);
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                getCustomerList(0);
            }
        });

        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are offset by one, so position 1 is list.get(0). Unticking removes the
                // first lstSelectCustomer entry with the same custId, matched by id because
                // entries may be objects from an earlier fetch. Ticking adds the row's own object.
                if (list.get(position - 1).selected) {
                    //取消选中
                    list.get(position - 1).selected = false;
                    for (int i = 0; i < lstSelectCustomer.size(); i++) {
                        if (list.get(position - 1).custId == lstSelectCustomer.get(i).custId) {
                            lstSelectCustomer.remove(i);
                            break;
                        }
                    }
                } else {
                    list.get(position - 1).selected = true;
                    lstSelectCustomer.add(list.get(position - 1));
                }
                taskCommonATAAdapter.notifyDataSetChanged();
            }
        });

        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including clearing the box, refetches page 0 with the trimmed text.
                key = s.toString().trim();
                getCustomerList(0);
            }
        });

        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示筛选
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is set again on every open; it refetches page 0 with the new
                // custType and dismisses the popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        //重新获取数据
                        getCustomerList(0);
                        //隐藏筛选
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }

    //回显之前选择的客户
    private void initInfo(ArrayList<ReimbursementCustomerList.Customer> lstData) {
        // Marks each fetched customer as selected when its custId equals that of any already
        // chosen customer. Ticks therefore survive refresh, search and paging even though every
        // fetch builds new objects. It only ever sets flags to true; with 10 fetched and 3 chosen
        // it makes 30 comparisons.
        for (int i = 0; i < lstData.size(); i++) {
            for (int j = 0; j < lstSelectCustomer.size(); j++) {
                if (lstData.get(i).custId == lstSelectCustomer.get(j).custId) {
                    lstData.get(i).selected = true;
                }
            }
        }
    }

    /**
     * Requests up to 10 customers. what 0 starts at offset 0 and replaces list; what 1 starts at
     * list.size() and appends, so with 10 rows shown a load-more sends start 10.
     */
    private void getCustomerList(final int what) {
        int start = 0;
        if (what == 1) {
            start = list.size();
        }

        ReimbursementCustomerListSend send = new ReimbursementCustomerListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = key;
        send.start = start;
        send.count = 10;
        send.type = custType;//类别

        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reimburse/getcustlist", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                Gson gson = new Gson();
                ReimbursementCustomerList postList = gson.fromJson(jason, ReimbursementCustomerList.class);
                // When rc is not 0 nothing is shown and only the list's refresh or load state is
                // completed.
                if (postList.rc == 0) {
                    ArrayList<ReimbursementCustomerList.Customer> lstData = postList.customers;
                    //回显之前选择的客户
                    initInfo(lstData);

                    // Ticks are restored before the rows are added, so the first draw already
                    // shows them.
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(lstData);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(lstData);
                            break;
                    }
                    // setResultSize gets this page's count, for example 7 when fewer than the 10
                    // requested came back.
                    alv_data.setResultSize(lstData.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else if (what == 0) {
                    alv_data.onRefreshComplete();
                } else if (what == 1) {
                    alv_data.onLoadComplete();
                }
            }
        });
    }

}
