/*
 * Shows a paged list of sign-in records that can be narrowed by a search key and a filter popup.
 * getWorkSignData is the single entry point for loading: mode 0 reloads from the first row and
 * replaces the list, and mode 1 appends the next page after the rows already shown. Refresh,
 * search, filter submit and every onResume call it with mode 0, and the list's load-more call uses
 * mode 1. The filter callbacks only write their choices into workSignGetSend and the time fields.
 * Those choices take effect on the next request and stay in place for every later one.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.landavel.bts_sjb.business.jasondata.WorkSignGet;
import com.landavel.bts_sjb.business.jasondata.WorkSignGetSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * description：签到列表
 */
public class WorkSignGetActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    /**
     * 条件筛选数据类
     */
    private WorkSignGetSend workSignGetSend = new WorkSignGetSend();

    /**
     * The adapter's backing list, created in initView; it is cleared and refilled in place so the
     * adapter keeps the same reference.
     */
    ArrayList<WorkSignGet.SignInfo> list;

    CommonATAAdapter<WorkSignGet.SignInfo> taskCommonATAAdapter;
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;//过滤
    /**
     * Type code taken from the selected date filter entry and sent as-is on each request.
     */
    private int timeType;
    /**
     * Custom range bounds; they stay 0 unless the "自定义" entry was chosen.
     */
    private long startTime = 0;
    private long endTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worksign_get);
        org.xutils.x.view().inject(this);
        // initView must run before initEvent, because initEvent uses popupFilterWindow and
        // popFilterView, which initFilter creates.
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen becomes visible, the first page is reloaded, so returning to it
        // drops any extra pages that were loaded.
        getWorkSignData(0);
    }

    private void initEvent() {
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWorkSignData(0);
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getWorkSignData(1);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String key) {
                getWorkSignData(0);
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
                // The submit callback is set again on every open; it reloads from the first row
                // with the filter values already saved by the filter callbacks.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getWorkSignData(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }

    /**
     * what is 0 for refresh (replace the list) or 1 for load-more (append); any other value sends
     * a first-page request but leaves the list unchanged.
     */
    private void getWorkSignData(final int what) {
        int start = 0;
        if (what == 1) {
            // The offset is the number of rows already held; for example, after two full pages the
            // list holds 20, so the next request asks for rows starting at 20.
            start = list.size();
        }
        // workSignGetSend is reused across calls, so isMy and hideNoSign set by the filter carry
        // over into every request.
        workSignGetSend.userId = ddzCache.getAccountEncryId();
        workSignGetSend.start = start;
        // Pages are 10 rows long. setResultSize gets this page's size, so a short page ends paging.
        workSignGetSend.count = 10;
        workSignGetSend.timeType = timeType;
        workSignGetSend.key = sav_search.getSearchviewText();
        workSignGetSend.beginTime = startTime;
        workSignGetSend.endTime = endTime;
        String js = workSignGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/worksign/get", js, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                WorkSignGet workSignGet = new Gson().fromJson(json, WorkSignGet.class);
                if (workSignGet.rc == 0) {
                    ArrayList<WorkSignGet.SignInfo> listTemp = workSignGet.signInfos;
                    switch (what) {
                        case 0:
                            // The refresh or load indicator is closed before the data changes, in
                            // both the success and the error branch, so the list is never left
                            // waiting.
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(listTemp);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(listTemp);
                            break;
                        default:
                            break;
                    }
                    // The size of this response, not the total list size, is what setResultSize
                    // gets.
                    alv_data.setResultSize(listTemp.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else {
                    // On a non-zero result code the list is left as it was and only the pending
                    // indicator is closed.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(WorkSignGetActivity.this, DDZResponseUtils.GetReCode(workSignGet), Toast.LENGTH_SHORT).show();
                    Log.e("DDZTAG", "onSuccess:错误" + DDZResponseUtils.GetReCode(workSignGet));
                }
            }
        });
    }

    private void initView() {
        /*初始化适配器*/
        setTitleBarText("签到查询");
        list = new ArrayList<>();
        // Rows are recycled, so every branch of convert sets the visibility of each row it
        // controls both ways; setting only GONE would leak into reused rows.
        taskCommonATAAdapter = new CommonATAAdapter<WorkSignGet.SignInfo>(WorkSignGetActivity.this, list, R.layout.view_worksign_item) {
            @Override
            public void convert(ViewATAHolder viewHolder, WorkSignGet.SignInfo signInfo, int position) {
                viewHolder.setText(R.id.tv_date, "日期：" + signInfo.signDate);
                viewHolder.setText(R.id.tv_worksign, "签到人：" + signInfo.empName);
                LinearLayout ll_come = (LinearLayout) viewHolder.getView(R.id.ll_work_come);
                LinearLayout ll_go = (LinearLayout) viewHolder.getView(R.id.ll_work_go);
                // flag false means one sign-in and one sign-out per day, so the four afternoon
                // rows are hidden.
                if (!signInfo.flag) {
                    viewHolder.getView(R.id.ll_time_come_pm).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ll_work_come_pm).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ll_time_go_pm).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ll_work_go_pm).setVisibility(View.GONE);
                    // The server marks a missing time with the text "未签到" or "未签退". Comparing with
                    // the literal first sends a null field to the else branch instead of throwing.
                    if ("未签到".equals(signInfo.signInTime)) {
                        ll_come.setVisibility(View.GONE);
                        // With no sign-in, the time view shows the marker in orange and the
                        // address row stays hidden.
                        viewHolder.setText(R.id.tv_work_come, Html.fromHtml("<font color=\"#ff6900\">未签到</font>"));
                    } else {
                        ll_come.setVisibility(View.VISIBLE);
                        viewHolder.setText(R.id.tv_work_come, signInfo.signInTime);
                        viewHolder.setText(R.id.tv_addr_come, signInfo.signInAddr);
                    }

                    if ("未签退".equals(signInfo.signOutTime)) {
                        ll_go.setVisibility(View.GONE);
                        viewHolder.setText(R.id.tv_work_go, Html.fromHtml("<font color=\"#ff6900\">未签退</font>"));
                    } else {
                        ll_go.setVisibility(View.VISIBLE);
                        viewHolder.setText(R.id.tv_work_go, signInfo.signOutTime);
                        viewHolder.setText(R.id.tv_addr_go, signInfo.signOutAddr);
                    }
                } else {
                    viewHolder.getView(R.id.ll_time_come_pm).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.ll_work_come_pm).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.ll_time_go_pm).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.ll_work_go_pm).setVisibility(View.VISIBLE);

                    // In this mode the first pair of rows is relabelled as morning; the afternoon
                    // rows reuse the pm views made visible above.
                    viewHolder.setText(R.id.tv_time_sign_am, "上午签到时间：");
                    if ("未签到".equals(signInfo.signInTime)) {
                        ll_come.setVisibility(View.GONE);
                        viewHolder.setText(R.id.tv_work_come, Html.fromHtml("<font color=\"#ff6900\">未签到</font>"));
                    } else {
                        ll_come.setVisibility(View.VISIBLE);
                        viewHolder.setText(R.id.tv_work_come, signInfo.signInTime);
                        viewHolder.setText(R.id.tv_addr_come, signInfo.signInAddr);
                    }

                    viewHolder.setText(R.id.tv_time_sign_go_am, "上午签退时间：");
                    if ("未签退".equals(signInfo.signMiddleOutTime)) {
                        ll_go.setVisibility(View.GONE);
                        viewHolder.setText(R.id.tv_work_go, Html.fromHtml("<font color=\"#ff6900\">未签退</font>"));
                    } else {
                        ll_go.setVisibility(View.VISIBLE);
                        viewHolder.setText(R.id.tv_work_go, signInfo.signMiddleOutTime);
                        viewHolder.setText(R.id.tv_addr_go, signInfo.signMiddleOutAddr);
                    }

                    // The afternoon sign-in check hides the whole afternoon sign-in row when it is
                    // missing, unlike the morning rows, which hide only ll_come or ll_go.
                    if ("未签到".equals(signInfo.signMiddleInTime)) {
                        viewHolder.getView(R.id.ll_work_come_pm).setVisibility(View.GONE);
                        viewHolder.setText(R.id.tv_work_come_pm, Html.fromHtml("<font color=\"#ff6900\">未签到</font>"));
                    } else {
                        viewHolder.getView(R.id.ll_work_come_pm).setVisibility(View.VISIBLE);
                        viewHolder.setText(R.id.tv_work_come_pm, signInfo.signMiddleInTime);
                        viewHolder.setText(R.id.tv_addr_come_pm, signInfo.signMiddleInAddr);
                    }

                    // The final sign-out is shown here in the afternoon slot, while in the
                    // single-pair layout the same field fills the only sign-out row.
                    if ("未签退".equals(signInfo.signOutTime)) {
                        viewHolder.getView(R.id.ll_work_go_pm).setVisibility(View.GONE);
                        viewHolder.setText(R.id.tv_work_go_pm, Html.fromHtml("<font color=\"#ff6900\">未签退</font>"));
                    } else {
                        viewHolder.getView(R.id.ll_work_go_pm).setVisibility(View.VISIBLE);
                        viewHolder.setText(R.id.tv_work_go_pm, signInfo.signOutTime);
                        viewHolder.setText(R.id.tv_addr_go_pm, signInfo.signOutAddr);
                    }
                }
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
        // initFilter must run inside initView so that the popup exists before initEvent installs
        // the click handler that shows it.
        initFilter();
    }

    private void initFilter() {
        //初始化筛选
        FilterData filterData = new FilterData();
        FilterData.Filter filter;
        //类别
        filter = new FilterData.Filter("类别", 4, FilterData.getDateChoceFilter2("今天"), new FilterData.Filter.DateTypeSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData, long startDate, long endDate) {
                timeType = listData.code;
                if (listData.name.equals("自定义")) {
                    startTime = startDate;
                    endTime = endDate;
                } else {
                    // For any preset entry the bounds are reset to 0, so a custom range chosen
                    // earlier is not sent with a preset type.
                    startTime = 0;
                    endTime = 0;
                }
            }
        });
        filterData.lstFilter.add(filter);

        //只看我的
        filter = new FilterData.Filter("只看我的", 3, false, new FilterData.Filter.RadioSubmitCallback() {
            @Override
            public void onSubmit(boolean chose) {
                workSignGetSend.isMy = chose;
            }
        });
        filterData.lstFilter.add(filter);

        //隐藏未签到人员
        filter = new FilterData.Filter("隐藏未签到人员", 3, false, new FilterData.Filter.RadioSubmitCallback() {
            @Override
            public void onSubmit(boolean chose) {
                workSignGetSend.hideNoSign = chose;
            }
        });
        filterData.lstFilter.add(filter);
        popFilterView = new PopFilterView(this, filterData);
        // The popup is built once here and reused for every opening of the filter.
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }
}
