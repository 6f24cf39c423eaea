/*
 * Lists repair tasks from "/repair/getdispatchlist" in pages of 10. The requests are filtered by
 * search text and by a time range chosen in a popup. getAfterDispatch either replaces the list
 * (mode 0: resume, refresh, search, filter submit) or appends the next page (mode 1: load-more).
 * Each row can open a dispatch-select screen or a content screen for its repair id. The filter
 * writes startTime and endTime, which are then read by every later request.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairGetDispatchList;
import com.landavel.bts_sjb.business.jasondata.RepairGetDispatchListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.form.AfterDispatchContentActivity;
import com.landavel.bts_sjb.ui.form.AfterDispatchSelectActivity;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_after_todispatch)
public class AfterToDispatchFragment extends DDZFragment {
    /**
     * Both stay 0 until the time filter callback sets them, and they are sent as reqStartTime and
     * reqEndTime with every request.
     */
    private long startTime;
    private long endTime;
    /**
     * Built by initFilter during loadView; the tv_screen click handler relies on them already
     * existing.
     */
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    private View mView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        ViewGroup mViewParent = (ViewGroup) mView.getParent();
        if (mViewParent != null) {
            mViewParent.removeView(mView);
        }
        return mView;
    }

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    private ArrayList<RepairGetDispatchList.Repair> list;
    CommonATAAdapter<RepairGetDispatchList.Repair> taskCommonATAAdapter;



    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from offset 0, which drops any pages loaded earlier.
        getAfterDispatch(0);
    }

    // what: 0 refreshes the list, 1 loads the next page
    private void getAfterDispatch(final int what) {
        int start = 0;
        // For load-more the offset is the number of rows already shown. For example, with 20 rows
        // loaded, the request asks for 10 starting at 20.
        if (what == 1) start = list.size();
        RepairGetDispatchListSend obj = new RepairGetDispatchListSend();
        obj.userId = ddzCache.getAccountEncryId();
        // The search text is read when the request is built, so refresh and load-more also apply
        // whatever is currently typed.
        obj.key = sav_search.getSearchviewText();
        obj.start = start;
        obj.count = 10;
        obj.status = 0;
        obj.reqStartTime=startTime;
        obj.reqEndTime=endTime;
        String data = obj.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/getdispatchlist", data, new IGetJason() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                RepairGetDispatchList dispatchList = gson.fromJson(result, RepairGetDispatchList.class);
                if (dispatchList.rc == 0) {
                    ArrayList<RepairGetDispatchList.Repair> lstGet = dispatchList.repairs;
                    // Mode 0 clears and refills the list, while mode 1 appends. Each mode stops
                    // only its own progress indicator.
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(lstGet);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(lstGet);
                            break;
                        default:
                            break;

                    }
                    // The list view is told how many rows this page held.
                    alv_data.setResultSize(lstGet.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else if (what == 1) {
                    alv_data.onLoadComplete();
                } else {
                    alv_data.onRefreshComplete();
                }
            }

        });
    }

    private void loadEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                getAfterDispatch(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {


            @Override
            public void onRefresh() {
                getAfterDispatch(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // A new search starts again at offset 0, because results for a new key cannot be
                // appended to those of the old one.
                getAfterDispatch(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is set again each time the popup opens. On submit it
                // refreshes using whatever startTime and endTime hold at that moment, then closes
                // the popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getAfterDispatch(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }


    private void loadView() {
        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<RepairGetDispatchList.Repair>(getActivity(), list, R.layout.item_after_todispatch) {
            @Override
            public void convert(ViewATAHolder holder, final RepairGetDispatchList.Repair item,int position) {
                TextView tv_after_jinji=holder.getView(R.id.tv_after_jinji);
                // Urgency 0 hides the badge; any other value is shown using the text that
                // DDZTypes.getUrgencyType gives for it.
                if(item.urgency!=0){
                    tv_after_jinji.setVisibility(View.VISIBLE);
                    tv_after_jinji.setText(DDZTypes.getUrgencyType(item.urgency));
                }else{
                    tv_after_jinji.setVisibility(View.GONE);
                }

                holder.setText(R.id.tv_task_content, "客户名称：" + item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                // Both a null and an empty code hide the code row.
                if (item.code != null && item.code.length() > 0) {
                    holder.getView(R.id.rl_code).setVisibility(View.VISIBLE);
                    ((EditText)holder.getView(R.id.tv_code)).setText(item.code);
                } else
                    holder.getView(R.id.rl_code).setVisibility(View.GONE);
                holder.setText(R.id.tv_add_user_name, "录入人：" + item.addUserName);
                holder.setText(R.id.tv_time, "录入时间：" + ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd"));
                TextView tv_status_name=(holder.getView(R.id.tv_status_name));
                // Statuses 2, 3 and 4 each get their own text and colour. Status 4 shows an empty
                // label, and every other value, 0 included, falls to the last branch.
                if(item.status==2){//退回
                    tv_status_name.setText("退回任务");
                    tv_status_name.setTextColor(getResources().getColor(R.color.assist_green2));
                }else if(item.status==3){//无法完成
                    tv_status_name.setText("无法完成");
                    tv_status_name.setTextColor(getResources().getColor(R.color.type_ywg));
                }else if(item.status==4){
                    tv_status_name.setText("");
                    tv_status_name.setTextColor(getResources().getColor(R.color.type_zy));
                }else{//未完成
                    tv_status_name.setText("未完成");
                    tv_status_name.setTextColor(getResources().getColor(R.color.type_dwg));
                }
                // The listeners are set on each bind and capture the final item, so a row that is
                // bound again opens the repair it now shows.
                holder.getView(R.id.iv_insert_sign).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This screen receives the repair id, its requested visit time, and a
                        // REFRESH flag set to true.
                        Intent intent = new Intent(getActivity(), AfterDispatchSelectActivity.class);
                        intent.putExtra("AFTER_CUSTOMER_REPAIRID", item.id);
                        intent.putExtra("REQ_TIME", item.reqTime);
                        intent.putExtra("REFRESH", true);
                        startActivity(intent);
                    }
                });
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The content screen receives only the repair id.
                        Intent intent = new Intent(getActivity(), AfterDispatchContentActivity.class);
                        intent.putExtra("AFTER_CUSTOMER_REPAIRID", item.id);
                        startActivity(intent);
                    }
                });
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);

        // Runs here so the popup exists before the filter button can be tapped.
        initFilter();
    }

    private void initFilter() {
        FilterData filterData = new FilterData();
        FilterData.Filter filter = new FilterData.Filter("要求上门时间", 2, new FilterData.Filter.TimeSubmitCallback() {
            // This only stores the chosen range; no request is sent until the popup's own submit
            // fires.
            @Override
            public void onSubmit(long startDate, long endDate) {
                startTime=startDate;
                endTime=endDate;
            }
        });
        filterData.lstFilter.add(filter);

        popFilterView = new PopFilterView(getActivity(), filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }
}
