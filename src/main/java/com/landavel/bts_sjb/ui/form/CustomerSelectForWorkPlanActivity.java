/*
 * Lists customers fetched page by page from the enterprise server's /plan/getlist endpoint, so the
 * user can pick one and open its construction progress screen. Every load goes through
 * getCustomerGetlist: type 0 starts at offset 0 and replaces the list, and type 1 appends, using
 * the current list size as the offset. Search submit and close, pull-to-refresh, onResume, the
 * customer-type popup and the filter popup all call it. The popup callbacks only store values in
 * fields that the next request reads. The title popup handlers and the filter are wired only when
 * PROGRAM_ID is 7, which also sets the list mode from to 2.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerGetlist;
import com.landavel.bts_sjb.business.jasondata.CustomerGetlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.ui.adapter.Customer;
import com.landavel.bts_sjb.ui.adapter.CustomerSelectAdapter;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerSelectForWorkPlanActivity extends DDZTitleActivity {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    AutoListView alv_customers;
    CustomerSelectAdapter customerSelectAdapter;
    @ViewInject(R.id.fl_right)
    FrameLayout fl_right;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    @ViewInject(R.id.iv_title)
    ImageView iv_title;

    DDZApplication ddzApplication;
    DDZHelpUrlRight right;

    /**
     * Stays 0 when the PROGRAM_ID extra is absent. Only 7 wires the title popup, the filter and
     * item clicks; 7 and 8 choose the help key.
     */
    int programId = 0;
    /**
     * Handed to the adapter at construction; getCustomerGetlist clears and refills it in place and
     * then calls notifyDataSetChanged, so the list object itself is never replaced.
     */
    ArrayList<Customer> lstCustomer = new ArrayList<>();
    DeleteLogUtil deleteLogUtil;
    /**
     * Starts empty but is overwritten in loadIntent; getCustTypeSend sends it whenever no single
     * customer type is chosen.
     */
    int[] custTypes = new int[0];

    /**
     * 列表显示模式，2：工作计划选择客户
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_select);
        x.view().inject(this);
        deleteLogUtil = new DeleteLogUtil(this);
        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        loadIntent();
        loadView();
        loadEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        programId = intent.getIntExtra("PROGRAM_ID", 0);
        // getIntArrayExtra returns null when the extra is missing, and that null replaces the
        // empty default.
        custTypes = intent.getIntArrayExtra("CUSTTYPES");
        // Falls back to -1 when the caller passes no SEND_QUOTEID.
        quoteId = intent.getLongExtra("SEND_QUOTEID", -1);

    }

    private void loadView() {
        // Help is offered if the user holds either right; INVISIBLE hides the button but keeps its
        // space in the title bar.
        if (right.checkUrl("P2") || right.checkUrl("P3")) {
            fl_right.setVisibility(View.VISIBLE);
        } else {
            fl_right.setVisibility(View.INVISIBLE);
        }
        //初始化浮动框
        popCustTypeView = new PopCustTypeView(this);
        popupWindow = new PopupWindow(popCustTypeView);
        // A non-null background is what lets setOutsideTouchable close the popup on a tap outside
        // it on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        if (programId == 7) {
            tv_title.setText("客户选择");
            iv_title.setVisibility(View.VISIBLE);
            // from must be set before the adapter is built below, because it is passed in as the
            // adapter's display mode; other programIds leave it at 0.
            from = 2;
            popCustTypeView.refreshCustTypes(CustType.getLstCustTypeWorkPlanSelect());
            loadPopEvent();
            initFilter(7);
        }

        alv_customers = findViewById(R.id.alv_customers);
        customerSelectAdapter = new CustomerSelectAdapter(this, lstCustomer,
                from
        );
        alv_customers.setAdapter(customerSelectAdapter);

    }

    private void loadEvent() {
        fl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // programId 7 opens help P2 and 8 opens P3; any other value makes the click do
                // nothing.
                if (programId == 7) {//工作计划
                    right.judgeHelpInfo(CustomerSelectForWorkPlanActivity.this,
                            "P2");
                } else if (programId == 8) {
                    right.judgeHelpInfo(CustomerSelectForWorkPlanActivity.this,
                            "P3");
                }
            }
        });
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A new search always restarts from the first page; getCustomerGetlist reads the
                // query text from sav_search itself.
                getCustomerGetlist(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Closing the search box reloads the first page, now with whatever text the box reports
        // after closing.
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getCustomerGetlist(0);
                return true;
            }
        });

        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page, appended after the rows already shown.
                getCustomerGetlist(1);
            }
        });
        alv_customers.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomerGetlist(0);
            }
        });

        alv_customers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is not backed by lstCustomer, so rows are shifted by one: position 3 maps
                // to lstCustomer.get(2).
                if (position != 0) {
                    Customer customer = lstCustomer.get(position - 1);
                    // Only programId 7 opens a screen; the customer's type, id and project type
                    // are what ProgressConstructionActivity receives.
                    if (programId == 7) {//工作计划施工进度
                        {
                            Intent intent = new Intent(CustomerSelectForWorkPlanActivity.this,
                                    ProgressConstructionActivity.class);
                            intent.putExtra("CUSTOMER_TYPE", customer.custType);
                            intent.putExtra("CUSTOM_ID", customer.custId);
                            intent.putExtra("PRJTYPE", customer.prjType);
                            startActivity(intent);
                        }

                    }


                }
            }
        });
    }

    /**
     * Makes the filter button visible for any code, but only code 7 attaches a click handler and
     * builds the filter popup.
     */
    private void initFilter(int code) {
        tv_screen.setVisibility(View.VISIBLE);
        if (code == 7) {
            tv_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupFilterWindow.showAsDropDown(v, 0, 0);
                    // The submit callback is set again on each open; submitting reloads from the
                    // first page with the fields the filter callbacks have just stored, then
                    // closes the popup.
                    popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                        @Override
                        public void onSubmit() {
                            getCustomerGetlist(0);
                            popupFilterWindow.dismiss();
                        }
                    });
                }
            });

            FilterData filterData = new FilterData();
            FilterData.Filter filter;
            ArrayList<FilterData.Filter.ListData> list;

            list = new ArrayList<>();
            // Sort options whose code goes straight into orderItem; "默认" (code 0) starts selected.
            list.add(new FilterData.Filter.ListData("默认", 0, true));
            list.add(new FilterData.Filter.ListData("要求施工时间", 1));
            list.add(new FilterData.Filter.ListData("派工时间", 2));
            list.add(new FilterData.Filter.ListData("最近修改时间", 3));
            filter = new FilterData.Filter("排序选择", 6, list, 0,
                    new FilterData.Filter.SortSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData listData, int selectPosition) {
                            orderItem = listData.code;
                            // Only selectPosition 0 gives orderType 0; any other value, e.g. 2,
                            // gives 1.
                            if (selectPosition == 0) {
                                orderType = 0;
                            } else {
                                orderType = 1;
                            }
                        }
                    });
            filterData.lstFilter.add(filter);
            ///添加施工状态
            ArrayList<FilterData.Filter.ListData> listDataList = new ArrayList<>();
            // Status codes are strings; "0" (all) starts selected and matches the status field's
            // default.
            listDataList.add(new FilterData.Filter.ListData("全部", "0", true));
            listDataList.add(new FilterData.Filter.ListData("待施工", "1"));
            filter = new FilterData.Filter("施工", 1, listDataList,
                    new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData listData) {
                            status = listData.stCode;
                        }
                    });
            filterData.lstFilter.add(filter);

            //添加施工时间
            filter = new FilterData.Filter("施工时间", 2,
                    new FilterData.Filter.TimeSubmitCallback() {
                        @Override
                        public void onSubmit(long startTime, long endTime) {
                            // The class prefix is needed because the callback parameters shadow
                            // the fields of the same name.
                            CustomerSelectForWorkPlanActivity.this.startTime = startTime;
                            CustomerSelectForWorkPlanActivity.this.endTime = endTime;
                        }
                    });
            filterData.lstFilter.add(filter);

            //添加派单时间
            filter = new FilterData.Filter("派单日期", 2,
                    new FilterData.Filter.TimeSubmitCallback() {
                        @Override
                        public void onSubmit(long startTime, long endTime) {
                            // The dispatch date range is kept apart from the construction time
                            // range, and each goes to its own request fields.
                            dispatchStartTime = startTime;
                            dispatchEndTime = endTime;
                        }
                    });
            filterData.lstFilter.add(filter);


            //添加包含下级
            filter = new FilterData.Filter("包含下级", 3, true,
                    new FilterData.Filter.RadioSubmitCallback() {
                        @Override
                        public void onSubmit(boolean checkFlag) {
                            // Checked maps to onlyMySelf 0 and unchecked to 1; the filter starts
                            // checked, which matches the field's default of 0.
                            if (checkFlag) {
                                onlyMySelf = 0;
                            } else {
                                onlyMySelf = 1;
                            }
                        }
                    });
            filterData.lstFilter.add(filter);


            popFilterView = new PopFilterView(this, filterData);
            // The filter popup window comes from the view itself; it exists only after this code 7
            // branch has run.
            popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
        }
    }

    private long quoteId;
    PopupWindow popupWindow;
    PopCustTypeView popCustTypeView;
    CustType selectCustType;
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;


    private void loadPopEvent() {
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustTypePopupWindow();
            }
        });
        iv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustTypePopupWindow();
            }
        });
    }

    private void showCustTypePopupWindow() {
        // A tap while the popup is already open does nothing, so the size, position and callback
        // are set only when it is shown.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // Anchored under the title and shifted 50 pixels to the left.
            popupWindow.showAsDropDown(tv_title, -50, 0);
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    CustomerSelectForWorkPlanActivity.this.selectCustType = custType;
                    popupWindow.dismiss();
                    // The title switches to the chosen type's name, and the list then reloads from
                    // the first page filtered by that type.
                    tv_title.setText(selectCustType.name);
                    // 更新查询数据
                    getCustomerGetlist(0);

                }
            });
        }
    }

    /**
     * No selection, or a type whose code is -1, sends every type from the intent; a selected type
     * with code 3 sends just {3}.
     */
    private int[] getCustTypeSend() {
        if (selectCustType == null) {
            return custTypes;
        } else {
            if (selectCustType.code == -1) {
                return custTypes;
            } else {
                return new int[]{selectCustType.code};
            }
        }
    }

    private void loadInfo() {
        getCustomerGetlist(0);
    }

    /**
     * Set only by the filter popup callbacks and kept between requests; until the filter is used,
     * the numbers are 0 and status is "0".
     */
    private int orderItem;
    private int orderType;
    private int onlyMySelf = 0;
    private String status = "0";
    private long startTime;
    private long endTime;
    private long dispatchStartTime;
    private long dispatchEndTime;

    private void getCustomerGetlist(final int type) {
        Log.i("DDZTAG", "getCustomerGetlist " + type);
        int start;
        // Load-more starts after the rows already held: with 20 customers loaded, start is 20 and
        // count 10 asks for rows 20 to 29.
        if (type == 1) {
            start = lstCustomer.size();
        } else {
            start = 0;
        }
        CustomerGetlistSend getlistSend = new CustomerGetlistSend();
        getlistSend.userId = ddzCache.getAccountEncryId();
        getlistSend.key = sav_search.getSearchviewText();
        getlistSend.orderItem = orderItem;
        getlistSend.orderType = orderType;

        getlistSend.startTime = startTime;
        getlistSend.endTime = endTime;
        getlistSend.dispatchStartTime = dispatchStartTime;
        getlistSend.dispatchEndTime = dispatchEndTime;
        getlistSend.onlyMySelf = onlyMySelf;

        getlistSend.status = status;

        getlistSend.start = start;
        getlistSend.count = 10;

        getlistSend.custType = getCustTypeSend();
        // Mode 2 also sends a fixed descending dispatch-time order next to orderItem and
        // orderType.
        if (from == 2) {
            getlistSend.order = "DispatchTime desc";
        }


        String jsonParam = getlistSend.getJsonString();
        // The reply comes back through the callback, which is why type is final: it decides there
        // whether the page replaces or extends the list.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/plan/getlist", jsonParam,
                new IGetJason() {
                    @Override
                    public void onSuccess(String getJson) {
                        Gson gson = new Gson();
                        CustomerGetlist getlist = gson.fromJson(getJson,
                                CustomerGetlist.class);

                        // rc 0 is the only success case; any other value leaves the list as it
                        // was.
                        if (getlist.rc == 0) {
                            ArrayList<Customer> tempList = new ArrayList<>();
                            // Each server record is copied field by field into the adapter's own
                            // Customer type, including its process steps.
                            for (CustomerGetlist.Customer customer1 : getlist.customers) {
                                Customer customer = new Customer();
                                customer.custId = customer1.custId;
                                customer.custName = customer1.custName;
                                customer.prjType = customer1.prjType;
                                customer.sex = customer1.sex;
                                customer.custType = customer1.custType;
                                customer.phoneNo = customer1.phoneNo;
                                customer.salesman = customer1.salesman;
                                customer.addr = customer1.addr;
                                customer.addTime = customer1.addTime;
                                customer.dispacthTime = customer1.dispacthTime;
                                customer.finishTime = customer1.finishTime;
                                customer.paymentInfo = customer1.paymentInfo;
                                customer.processInfo = customer1.processInfo;

                                // Clears any process entries the new Customer already holds, so
                                // the list contains only the copied steps.
                                customer.process.clear();
                                for (CustomerGetlist.Customer.Process sourceProcess : customer1.process) {
                                    Customer.Process destProcess = new Customer.Process();
                                    destProcess.name = sourceProcess.name;
                                    destProcess.step = sourceProcess.step;
                                    destProcess.startTime = sourceProcess.startTime;
                                    destProcess.endTime = sourceProcess.endTime;
                                    destProcess.manager = sourceProcess.manager;
                                    customer.process.add(destProcess);
                                }

                                customer.updateTime = customer1.updateTime;
                                tempList.add(customer);
                            }

                            // A refresh replaces all rows, while load-more appends; each branch
                            // also tells the list view that its refresh or load has finished.
                            if (type == 0) { //刷新
                                alv_customers.onRefreshComplete();
                                lstCustomer.clear();
                                lstCustomer.addAll(tempList);
                            } else if (type == 1) { //加载更多
                                alv_customers.onLoadComplete();
                                lstCustomer.addAll(tempList);
                            }
                            // Passes the size of this page only, not the total held in
                            // lstCustomer.
                            alv_customers.setResultSize(tempList.size());
                            customerSelectAdapter.notifyDataSetChanged();
                        } else {
                            // On failure the spinner is still stopped, and the server's result
                            // code is turned into a short message.
                            if (type == 0) {
                                alv_customers.onRefreshComplete();
                            } else if (type == 1) {
                                alv_customers.onLoadComplete();
                            }
                            Toast.makeText(CustomerSelectForWorkPlanActivity.this,
                                    DDZResponseUtils.GetReCode(getlist), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request code 2 closes this screen as well.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    finish();
                    break;
            }
        }
    }
}
