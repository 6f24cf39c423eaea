/*
 * Shows a paged list of daily, weekly and monthly reports fetched from the enterprise server, with
 * a filter popup, a floating add menu and long-press edit or delete. One request object,
 * dailyGetListSend, holds the query: filter callbacks write type, time range, keyword and
 * only-mine into it, and each fetch adds user id, start and count before posting it to
 * /daily/getlist. Results go into lstClient, the same list the adapter displays, so the response
 * callback changes it in place and then notifies the adapter. Mode 0 replaces the list and mode 1
 * appends to it. Add and edit open separate activities, and the list is fetched again from the
 * start on every resume.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.DailyDelete;
import com.landavel.bts_sjb.business.jasondata.DailyDeleteSend;
import com.landavel.bts_sjb.business.jasondata.DailyGetList;
import com.landavel.bts_sjb.business.jasondata.DailyGetListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.ui.adapter.DailyShowAdapter;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DailyListShowActivity extends DDZTitleActivity {

    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.fl_right)
    FrameLayout fl_right;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    /**
     * Not injected like the fields above; loadView assigns it with findViewById, so it is null
     * until loadView has run.
     */
    AutoListView alv_custom;
    DailyShowAdapter dailyShowAdapter;
    /**
     * Kept across fetches: filter callbacks set its filter fields and getDailyListGet sets its
     * paging fields, so each later refresh or load-more reuses the last submitted filter.
     */
    DailyGetListSend dailyGetListSend = new DailyGetListSend();
    /**
     * Handed to DailyShowAdapter by reference and only cleared or appended in place, so the
     * adapter keeps showing this same list object.
     */
    ArrayList<DailyGetList.Daily> lstClient = new ArrayList<>();
    @ViewInject(R.id.iv_float)
    ImageView iv_float;
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    View pop_float;
    PopupWindow popupWindow_float;
    ImageView ic_daily;
    ImageView ic_week;
    ImageView ic_month;
    ImageView ic_cancel;
    @ViewInject(R.id.iv_help)
    ImageView iv_help;
    /**
     * Help-link rules from the application, read in onCreate before loadView because loadView
     * needs them for the W4 check.
     */
    DDZHelpUrlRight right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_list);
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        // Order matters: loadView needs right and creates alv_custom and the adapter, initPopView
        // creates the four menu icons, and loadEvent attaches listeners to all of these, so
        // calling loadEvent earlier would meet null views.
        loadView();
        initPopView();
        loadEvent();
        loadInfo();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again whenever an add or edit screen returns, so the list is
        // refetched from start 0 and the add button, hidden while the menu was open, comes back.
        // On first launch this call and loadInfo both request page 0.
        super.onResume();
        iv_float.setVisibility(View.VISIBLE);
        getDailyListGet(0);
    }

    private void loadInfo() {
        getDailyListGet(0);
    }

    /**
     * Builds the full-screen, translucent add menu once; it is shown only later, from the iv_float
     * click.
     */
    private void initPopView() {
        /* 新增日报/周报/月报的浮层 */
        pop_float = View.inflate(this, R.layout.activity_float, null);
        pop_float.setBackgroundColor(this.getResources().getColor(R.color.background));// 背景色
        pop_float.setAlpha(0.9f);// 透明度0.9
        // 创建弹窗
        popupWindow_float = new PopupWindow(pop_float, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ic_daily = (ImageView) pop_float.findViewById(R.id.ic_daily);
        ic_week = (ImageView) pop_float.findViewById(R.id.ic_week);
        ic_month = (ImageView) pop_float.findViewById(R.id.ic_month);
        ic_cancel = (ImageView) pop_float.findViewById(R.id.ic_cancel);
    }

    /**
     * xUtils binds these ids to this handler. Only four ids have cases; the others reach default
     * and do nothing here, and the menu's cancel icon is handled by the listener set in loadEvent.
     */
    @Event({R.id.fl_back, R.id.fl_right, R.id.iv_help, R.id.iv_float, R.id.ic_add, R.id.ic_cancel, R.id.tv_cancel})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.fl_right:
                popupFilterWindow.showAsDropDown(view, 0, 0);
                // The submit callback is set again on each open. The filter callbacks have already
                // written their values into dailyGetListSend, so submit only refetches from start
                // 0 and closes the popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getDailyListGet(0);
                        popupFilterWindow.dismiss();
                    }
                });
                break;
            case R.id.iv_float:
                // The add button is hidden while the menu covers the screen; the cancel icon or
                // onResume shows it again.
                popupWindow_float.showAtLocation(view, Gravity.CENTER, 7, 112);
                iv_float.setVisibility(View.GONE);
                break;
            case R.id.iv_help:
                right.judgeHelpInfo(this, "W4");
                break;
            default:
                break;
        }
    }

    private void loadEvent() {
        ic_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                iv_float.setVisibility(View.VISIBLE);
                popupWindow_float.dismiss();
            }
        });
        // Reaching the end of the list requests the next page, which is appended after the items
        // already held.
        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                Log.i("DDZTAG", "alv_custom.setOnLoadListener");
                getDailyListGet(1);
            }
        });
        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDailyListGet(0);
            }
        });

        // The three menu icons open the same add screen with DAILY_TYPE 1, 2 or 3, the same codes
        // the type filter uses for daily, weekly and monthly reports.
        ic_daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DailyListShowActivity.this, DailyAddActivity.class);
                intent.putExtra("DAILY_TYPE", 1);
                DailyListShowActivity.this.startActivity(intent);
                popupWindow_float.dismiss();
            }
        });
        ic_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DailyListShowActivity.this, DailyAddActivity.class);
                intent.putExtra("DAILY_TYPE", 2);
                DailyListShowActivity.this.startActivity(intent);
                popupWindow_float.dismiss();
            }
        });
        ic_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DailyListShowActivity.this, DailyAddActivity.class);
                intent.putExtra("DAILY_TYPE", 3);
                DailyListShowActivity.this.startActivity(intent);
                popupWindow_float.dismiss();
            }
        });

        alv_custom.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int btn, long l) {
                    // Position 0 is skipped and other positions shift down by one, so a long press
                    // at position 3 reads lstClient index 2. Own reports open the edit screen with
                    // their type and id; other reports get a delete confirmation. Returning true
                    // consumes the long press.
                    if (btn!=0){
                        DailyGetList.Daily daily = lstClient.get(btn-1);
                        if (daily.isMy){
                            Intent intent = new Intent(DailyListShowActivity.this, DailyCompileActivity.class);
                            intent.putExtra("DAILY_TYPE", daily.type);
                            intent.putExtra("ITEM_CODE", daily.id);
                            DailyListShowActivity.this.startActivity(intent);
                        }else{
                            showDelete(daily.id);
                        }
                    }
                    return true;
                }
            }
        );
    }

    /**
     * Deletion runs only from the dialog's confirm callback, which captures the id.
     */
    private void showDelete(long id) {
        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(DailyListShowActivity.this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                deleteDaily(id);
            }
        });
        deleteLogUtil.showDialog("确认删除该日志信息?");
    }

    /**
     * Posts the encrypted account id and the report id to /daily/delete. On rc 0 the list is
     * reloaded from start 0, so the refreshed data no longer holds the item; any other rc is shown
     * as a toast with text from DDZResponseUtils.
     */
    private void deleteDaily(long id) {
        DailyDeleteSend dailyDeleteSend = new DailyDeleteSend();
        dailyDeleteSend.userId = ddzCache.getAccountEncryId();
        dailyDeleteSend.dailyId = id;
        String str = dailyDeleteSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(DailyListShowActivity.this, ddzCache.getEnterpriseUrl(),
                "/daily/delete",
                str, new IGetJason() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        DailyDelete dailyDelete= new Gson().fromJson(responseInfo, DailyDelete.class);
                        if (dailyDelete.rc==0){
                            Toast.makeText(DailyListShowActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                            loadInfo();
                        } else {
                            Toast.makeText(DailyListShowActivity.this, DDZResponseUtils.GetReCode(dailyDelete),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    private void loadView() {
        // The help icon appears only when checkUrl accepts W4, the same key the help click passes
        // to judgeHelpInfo.
        if (right.checkUrl("W4")){
            iv_help.setVisibility(View.VISIBLE);
        } else {
            iv_help.setVisibility(View.GONE);
        }
        alv_custom = (AutoListView) findViewById(R.id.alv_custom);
        dailyShowAdapter = new DailyShowAdapter(this, lstClient);
        alv_custom.setAdapter(dailyShowAdapter);
        initFilter();
    }

    /**
     * Builds four filter groups. Each callback only stores its value in dailyGetListSend, and
     * nothing is fetched until the popup's submit calls getDailyListGet(0).
     */
    private void initFilter() {
        FilterData dataFilter = new FilterData();
        FilterData.Filter filterType;
        ArrayList<FilterData.Filter.ListData> lstData = new ArrayList<>();
        // Codes 0 to 3 are sent as the request type, with 0 marked as the starting choice; picking
        // one also sets the page title to its name.
        lstData.add(new FilterData.Filter.ListData("所有", 0, true));
        lstData.add(new FilterData.Filter.ListData("日报", 1));
        lstData.add(new FilterData.Filter.ListData("周报", 2));
        lstData.add(new FilterData.Filter.ListData("月报", 3));
        filterType = new FilterData.Filter("完成情况", 1, lstData, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData) {
                dailyGetListSend.type = listData.code;
                tv_title.setText(listData.name);
            }
        });
        dataFilter.lstFilter.add(filterType);

        // The chosen range is stored as beginTime and endTime, in the same units the filter
        // delivers.
        FilterData.Filter filterTime = new FilterData.Filter("时间", 2, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long StartTime, long EndTime) {
                dailyGetListSend.beginTime = StartTime;
                dailyGetListSend.endTime = EndTime;
            }
        });
        dataFilter.lstFilter.add(filterTime);

        FilterData.Filter filterKey = new FilterData.Filter("关键字", 5, new FilterData.Filter.KeySearchSubmitCallback() {
            @Override
            public void onSubmit(String keyString) {
                dailyGetListSend.key=keyString;
            }
        });
        dataFilter.lstFilter.add(filterKey);

        // Only-mine starts unchecked, and its checked state is sent as isMy.
        FilterData.Filter filterOnlyMine = new FilterData.Filter("只看我的",3,false, new FilterData.Filter.RadioSubmitCallback() {
            @Override
            public void onSubmit(boolean isCheck) {
                dailyGetListSend.isMy=isCheck;
            }
        });
        dataFilter.lstFilter.add(filterOnlyMine);

        // popupFilterWindow comes from the filter view built here; the fl_right click depends on
        // both.
        popFilterView=new PopFilterView(this, dataFilter);
        popupFilterWindow=popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * Mode 0 fetches from start 0 and mode 1 from the current list size: with 20 reports shown,
     * load-more sends start 20, count 10. Any other mode also sends start 0, but its response
     * neither replaces nor extends lstClient.
     */
    private void getDailyListGet(final int wath) {
        Log.i("DDZTAG", "getCustomerGetlist "+wath);
        int start = 0;
        switch (wath) {
            case 1:
                start = lstClient.size();
                break;
            default:
                break;
        }
        // User id, start and count are rewritten on every call, while the filter fields keep their
        // last submitted values.
        dailyGetListSend.userId = ddzCache.getAccountEncryId();
        dailyGetListSend.start = start;
        dailyGetListSend.count = 10;
        String str = dailyGetListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(DailyListShowActivity.this, ddzCache.getEnterpriseUrl(),
                "/daily/getlist",
                str, new IGetJason() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        DailyGetList dailyGetList=new Gson().fromJson(responseInfo, DailyGetList.class);
                        // A nonzero rc is dropped without a message, and the refresh or load-more
                        // indicator is completed in that case.
                        if (dailyGetList.rc==0){
                            ArrayList<DailyGetList.Daily> lstData = dailyGetList.dailys;
                            switch (wath) {
                                case 0: //下拉刷新
                                    // Refresh ends the pull indicator, discards everything held
                                    // and takes the returned page as the new list.
                                    alv_custom.onRefreshComplete();
                                    lstClient.clear();
                                    lstClient.addAll(lstData);
                                    break;
                                case 1: //加载更多
                                    alv_custom.onLoadComplete();
                                    lstClient.addAll(lstData);
                                    break;
                            }

                            // Passes the number of items in this page to the list view; for
                            // example, 4 when the last page held only 4 reports.
                            alv_custom.setResultSize(lstData.size());
                            dailyShowAdapter.notifyDataSetChanged();
                        } else if (wath == 0) {
                            alv_custom.onRefreshComplete();
                        } else if (wath == 1) {
                            alv_custom.onLoadComplete();
                        }
                    }
                }
        );
    }
}
