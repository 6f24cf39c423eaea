/*
 * Shows a paged, searchable and filterable list of customers waiting for dispatch, fetched from
 * the enterprise server's "/prj/todispatchlist" endpoint. onCreateView inflates once and then
 * reuses the view, with loadView building the row adapter and filter popup before loadEvent wires
 * the search, refresh, load-more, row-click and filter triggers. Every trigger ends in
 * getProjectTodispatchlist, where mode 0 replaces the list from the first row and mode 1 appends
 * the next page. Filter callbacks only store time ranges and sort_type in fields, and the next
 * request reads them. onResume reloads the first page each time the fragment returns to the
 * foreground.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.landavel.bts_sjb.business.jasondata.ProjectTodispatchlist;
import com.landavel.bts_sjb.business.jasondata.ProjectTodispatchlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts_sjb.ui.form.CustomerTouchRecordActivity;
import com.landavel.bts_sjb.ui.form.ProjectDispatchNewPaiActivity;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_project_todispatch)
public class ProjectToDispatchFragment extends DDZFragment {

    /**
     * Cached root view, so later onCreateView calls reuse the same views and listeners instead of
     * inflating again.
     */
    private View mView;
    CommonATAAdapter<ProjectTodispatchlist.Customer> customerCommonATAAdapter;
    /**
     * Backing list shared with customerCommonATAAdapter; it is changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    ArrayList<ProjectTodispatchlist.Customer> lstCustomer;
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    /**
     * Sent with every request; starts at 2, and the contract-time filter sets it to 2 for sort 0
     * and to 1 for any other sort.
     */
    private int sort_type = 2;
    /**
     * Each filter bound stays 0 until its filter is submitted, and is sent to the server as
     * stored.
     */
    private long beginContractTime;
    private long endContractTime;
    private long beginLatestTime;
    private long endLatestTime;
    private long beginPlanDispatchTime;
    private long endPlanDispatchTime;
    @ViewInject(R.id.lv_todispatch)
    AutoListView lv_todispatch;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection and listener wiring happen only on the first call; loadView must run before
        // loadEvent because the filter button's listener uses the popup that loadView creates.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned for a new one.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the dispatch form or a detail screen replaces
        // the list with a fresh first page.
        loadInfo();
    }

    private void loadView() {
        lstCustomer = new ArrayList<>();
        customerCommonATAAdapter = new CommonATAAdapter<ProjectTodispatchlist.Customer>(getActivity(), lstCustomer, R.layout.view_listline_project_todispatch) {
            @Override
            public void convert(ViewATAHolder holder, final ProjectTodispatchlist.Customer item, int position) {
                ImageView iv_personimg = (ImageView) holder.getView(R.id.iv_portrait);
                // The portrait is clipped to a circle, and the default employee icon is shown when
                // the image fails to load.
                x.image().bind(iv_personimg, item.photoUrl, new ImageOptions.Builder().setCircular(true).setFailureDrawableId(R.drawable.ic_common_employee).build());
                holder.setText(R.id.tv_customername, item.custName);
                holder.setText(R.id.tv_houseinfo, item.houseLayout + "  " + item.area + "㎡");
                holder.setText(R.id.tv_address, item.addr);
                TextView tv_time=(TextView)holder.getView(R.id.tv_time);
                // The planned contract range is shown only when both ends are positive; for
                // example, a start time with an end of 0 hides the row.
                if (item.startTime > 0 && item.endTime > 0) {
                    tv_time.setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_time, "合同计划时间:" + ATADateUtils.getStrTime(new Date(item.startTime), "yyyy-MM-dd") + "至" + ATADateUtils.getStrTime(new Date(item.endTime), "yyyy-MM-dd"));
                } else
                    tv_time.setVisibility(View.GONE);
                if (item.contractTime > 0) {
                    holder.setText(R.id.tv_contract_time, "签约时间:" + ATADateUtils.getStrTime(new Date(item.contractTime), "yyyy-MM-dd"));
                } else
                    holder.setText(R.id.tv_contract_time, "暂无签约");
                if (item.latestTime > 0) {
                    holder.setText(R.id.tv_latest_time, "最近联系时间:" + ATADateUtils.getStrTime(new Date(item.latestTime), "yyyy-MM-dd"));
                } else
                    holder.setText(R.id.tv_latest_time, "无联系");
                // Unlike the other dates on the row, the planned dispatch time also shows hours
                // and minutes, and "无" is shown when it is 0 or less.
                holder.setText(R.id.tv_planned_time, "计划派工时间:" + (item.planDispatchTime > 0 ? ATADateUtils.getStrTime(new Date(item.planDispatchTime), "yyyy-MM-dd HH:mm") : "无" ));

                TextView tv_payinfo=(TextView)holder.getView(R.id.tv_payinfo);
                // When the payment status is null or empty, the text and colour of tv_payinfo are
                // not touched here.
                if (item.paymentInfo != null && item.paymentInfo.length() > 0) {
                    // Only the exact status "款已清" uses the title colour; any other non-empty
                    // status is drawn in the type_yx colour.
                    if (item.paymentInfo.equals("款已清")) {//款项状态
                        tv_payinfo.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                    } else {
                        tv_payinfo.setTextColor(getResources().getColor(R.color.type_yx));
                    }
                    holder.setText(R.id.tv_payinfo,item.paymentInfo);
                }
                TextView tv_customerdetail=(TextView)holder.getView(R.id.tv_customerdetail);
                // Listeners are set again on every bind, which replaces the previous item's
                // listener on a reused row so the tap opens the customer now shown.
                tv_customerdetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CustomerDetailSlideActivity.class);
                        intent.putExtra("CUSTOM_ID", item.custId);
                        startActivity(intent);
                    }
                });

                TextView tv_touch_record=(TextView)holder.getView(R.id.tv_touch_record);
                tv_touch_record.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CustomerTouchRecordActivity.class);
                        intent.putExtra("CUSTOM_ID", item.custId);
                        startActivity(intent);
                    }
                });

            }
        };
        lv_todispatch.setAdapter(customerCommonATAAdapter);
        tv_screen.setVisibility(View.VISIBLE);
        initFilter();
    }

    /**
     * Always requests the first page and replaces whatever is loaded.
     */
    public void loadInfo() {//加载info
        getProjectTodispatchlist(0);
    }

    private void loadEvent() {
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A new query restarts from the first page; getProjectTodispatchlist reads the
                // current search text itself.
                getProjectTodispatchlist(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        //搜索框展开时后面列表的清屏事件，
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getProjectTodispatchlist(0);
                return false;
            }
        });
        //listview的item点击事件
        lv_todispatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked is not declared in this class; once a row opens the dispatch form it
                // is set false, and further taps are ignored until it is true again.
                if (!isClicked) {
                    return;
                }
                // Position 0 is not an item, and the other positions are shifted by one, so
                // position 3 opens lstCustomer index 2.
                if (position == 0)
                    return;
                //进入派工单填写界面
                ProjectTodispatchlist.Customer customer = lstCustomer.get(position - 1);
                Intent intent = new Intent(getActivity(), ProjectDispatchNewPaiActivity.class);
                intent.putExtra("CUSTOM_ID", customer.custId);
                intent.putExtra("FROM", "dis");
                startActivity(intent);
                isClicked = false;
            }
        });
        //加载更多数据
        lv_todispatch.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more appends: mode 1 starts the request at the number of rows already
                // loaded.
                getProjectTodispatchlist(1);
            }
        });

        //刷新数据
        lv_todispatch.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProjectTodispatchlist(0);
            }
        });

        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup drops down under the filter button, and its submit callback is set
                // again on each open; on submit the first page is fetched with the stored filter
                // fields and the popup is closed.
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getProjectTodispatchlist(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });

    }

    //初始化筛选条件
    private void initFilter() {
        FilterData filterData = new FilterData();
        // Contract-time filter: it stores the chosen range and maps the sort choice into
        // sort_type, so sort 0 gives 2 and any other value gives 1.
        FilterData.Filter filter = new FilterData.Filter("签约时间", 21, 0, new FilterData.Filter.TimeSortSubmitCallback() {
            @Override
            public void onSubmit(long beginTime, long endTime, int sort) {
                beginContractTime = beginTime;
                endContractTime = endTime;
                if (sort == 0)
                    sort_type = 2;
                else
                    sort_type = 1;
            }
        });

        filterData.lstFilter.add(filter);

        // Contact-time filter: it stores only a range and has no sort choice.
        filter = new FilterData.Filter("联系时间", 2, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long beginTime, long endTime) {
                beginLatestTime = beginTime;
                endLatestTime = endTime;
            }
        });

        filterData.lstFilter.add(filter);

        // Planned-dispatch-time filter: its range goes into the plan-dispatch fields that the next
        // request sends.
        filter = new FilterData.Filter("计划派工时间", 2, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long beginTime, long endTime) {
                beginPlanDispatchTime = beginTime;
                endPlanDispatchTime = endTime;
            }
        });

        filterData.lstFilter.add(filter);

        // The popup is built once from these three filters and kept for the fragment's lifetime.
        popFilterView = new PopFilterView(getActivity(), filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * Mode 0 starts at row 0 and mode 1 starts at the current list size; for example, with 40 rows
     * loaded, load-more asks for rows from 40 with count 20.
     */
    private void getProjectTodispatchlist(final int what) {
        int start = 0;
        if (what == 1)
            start = lstCustomer.size();
        ProjectTodispatchlistSend projectTodispatchlistSend = new ProjectTodispatchlistSend();
        projectTodispatchlistSend.userId = ddzCache.getAccountEncryId();
        projectTodispatchlistSend.key = sav_search.getSearchviewText();
        projectTodispatchlistSend.start = start;
        // Page size: each request asks for at most 20 customers.
        projectTodispatchlistSend.count = 20;
        projectTodispatchlistSend.sort_type = sort_type;
        projectTodispatchlistSend.beginContractTime = beginContractTime;
        projectTodispatchlistSend.endContractTime = endContractTime;
        projectTodispatchlistSend.beginLatestTime = beginLatestTime;
        projectTodispatchlistSend.endLatestTime = endLatestTime;
        projectTodispatchlistSend.beginPlanDispatchTime = beginPlanDispatchTime;
        projectTodispatchlistSend.endPlanDispatchTime = endPlanDispatchTime;
        String jsonSend = projectTodispatchlistSend.getJsonString();
        // The request runs asynchronously, and the list is changed only inside this callback, once
        // the server replies.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/prj/todispatchlist", jsonSend, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ProjectTodispatchlist projectTodispatchlist = gson.fromJson(result, ProjectTodispatchlist.class);
                // An rc of 0 means success; any other code leaves the list unchanged and shows a
                // message.
                if (projectTodispatchlist.rc == 0) {
                    switch (what) {
                        case 0:
                            lv_todispatch.onRefreshComplete();
                            // The list is cleared first so that a refresh replaces the rows
                            // instead of adding to them.
                            lstCustomer.clear();
                            lstCustomer.addAll(projectTodispatchlist.customers);
                            break;
                        case 1:
                            lv_todispatch.onLoadComplete();
                            lstCustomer.addAll(projectTodispatchlist.customers);
                            break;
                    }
                    // Reports the size of this page only, not the total, to the list view.
                    lv_todispatch.setResultSize(projectTodispatchlist.customers.size());
                    customerCommonATAAdapter.notifyDataSetChanged();
                } else {
                    // The refresh or load-more indicator is finished on failure as well, so the
                    // list does not stay in its loading state.
                    if (what == 0) {
                        lv_todispatch.onRefreshComplete();
                    } else if (what == 1) {
                        lv_todispatch.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(projectTodispatchlist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
