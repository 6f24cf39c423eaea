/*
 * Shows a paged list of reminders fetched from the enterprise server, with keyword search, a
 * filter popup, delete-with-confirmation, and links to add, edit and detail screens. onCreate
 * injects the views and then builds the adapter, the filter popup and all listeners. onResume
 * clears the list and fetches the first page again. Every fetch goes through getReminderGet, which
 * sends the shared reminderGetSend object; the filter callbacks write their choices into that
 * object, so they apply to the next fetch. Mode 0 replaces the list, and mode 1 appends a page
 * that starts at the current list size.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReminderDelete;
import com.landavel.bts_sjb.business.jasondata.ReminderDeleteSend;
import com.landavel.bts_sjb.business.jasondata.ReminderGet;
import com.landavel.bts_sjb.business.jasondata.ReminderGetSend;
import com.landavel.bts_sjb.business.jasondata.ReminderGetfunction;
import com.landavel.bts_sjb.business.jasondata.ReminderGetfunctionSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息提醒
 */
public class MessageNotifyActivity extends DDZTitleActivity {

    /**
     * These view fields are filled by x.view().inject(this) in onCreate and are null until then.
     */
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.iv_help)
    ImageView iv_help;
    @ViewInject(R.id.alv_notify)
    AutoListView alv_notify;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    /**
     * Help-access helper taken from the application; checkUrl("C8") decides whether the help icon
     * is shown.
     */
    DDZHelpUrlRight right;
    DDZApplication ddzApplication;
    /**
     * Backing list handed to the adapter in loadView; it is only cleared and refilled in place, so
     * the adapter keeps seeing the same instance.
     */
    ArrayList<ReminderGet.Reminder> lstReminder;
    CommonATAAdapter<ReminderGet.Reminder> reminderCommonATAAdapter;
    /**
     * One request object reused for every list fetch, so search key, time range, status and
     * function filters persist between refreshes and page loads.
     */
    ReminderGetSend reminderGetSend = new ReminderGetSend();
    /**
     * Filters are listed in popup order: time, then status, with the function filter inserted at
     * index 1 once it has been fetched.
     */
    private FilterData filterData = new FilterData();
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify);
        // Injection must come before loadView and loadEvent, which use the injected views; right
        // must likewise be set before loadView calls checkUrl.
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return from the add, edit or detail screens, so
        // changes made there show up in the list.
        loadInfo();
    }

    private void loadView() {
        if (right.checkUrl("C8")) {
            iv_help.setVisibility(View.VISIBLE);
        } else {
            iv_help.setVisibility(View.GONE);
        }
        lstReminder = new ArrayList<>();
        reminderCommonATAAdapter = new CommonATAAdapter<ReminderGet.Reminder>(this, lstReminder, R.layout.view_listline_messagenotify) {
            @Override
            public void convert(ViewATAHolder holder, final ReminderGet.Reminder item, int position) {
                // remindTime is passed to Date(long), so it is treated as epoch milliseconds.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.remindTime), "yyyy-MM-dd HH:mm"));
                holder.setImageViewResource(R.id.iv_status, item.getStatusDrawable());
                holder.setText(R.id.tv_status, item.getStatusText());
                TextView tvStatus = holder.getView(R.id.tv_status);
                tvStatus.setTextColor(item.getStatusColor());
                holder.setText(R.id.tv_noticontent, item.functionName);
                holder.setText(R.id.tv_notify, item.content);
                holder.setText(R.id.tv_customer, item.custName);
                holder.setText(R.id.tv_address, item.custAddr);
                TextView tvDelete = holder.getView(R.id.tv_delete);
                TextView tvModify = holder.getView(R.id.tv_modify);
                // Status 3 is the same code the status filter labels 已处理.
                if (item.status == 3) {//已处理的隐藏修改删除
                    holder.setViewVisible(R.id.ll_operate, View.GONE);
                } else {
                    holder.setViewVisible(R.id.ll_operate, View.VISIBLE);
                }
                //删除
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getReminderDeleteDialog(item.id);
                    }
                });
                //修改
                tvModify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Editing reuses the add screen, passing the whole reminder plus its
                        // customer id.
                        Intent intent = new Intent(MessageNotifyActivity.this, MessageNotifyAddActivity.class);
                        intent.putExtra("PARCELABLE", item);
                        intent.putExtra("CUSTOM_ID", item.custId);
                        startActivity(intent);
                    }
                });
            }
        };
        alv_notify.setAdapter(reminderCommonATAAdapter);
        initFilter();
    }

    private void loadInfo() {
        lstReminder.clear();
        // Notifying right after clearing removes stale rows from the screen while the new request
        // is in flight.
        reminderCommonATAAdapter.notifyDataSetChanged();
        getReminderGet(0);
    }

    private void loadEvent() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding starts by choosing a customer, with program id 2 and customer types 1 to
                // 6.
                Intent intent = new Intent(MessageNotifyActivity.this, CustomerSelectActivity.class);
                intent.putExtra("PROGRAM_ID", 2);
                intent.putExtra("CUSTTYPES", new int[]{1, 2, 3, 4, 5, 6});
                startActivity(intent);
            }
        });
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                right.judgeHelpInfo(MessageNotifyActivity.this, "C8");
            }
        });
        //上拉
        alv_notify.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Requests the next page; the offset is the number of rows already loaded.
                getReminderGet(1);
            }
        });
        //下拉
        alv_notify.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReminderGet(0);
            }
        });
        //点击
        alv_notify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked is an inherited flag; it is set false after a detail screen is
                // launched, so further taps are ignored until it is set true again.
                if (MessageNotifyActivity.this.isClicked) {
                    // Row 0 of the list view isn't a reminder, so position 1 maps to lstReminder
                    // index 0.
                    if (position != 0) {
                        ReminderGet.Reminder reminder = lstReminder.get(position - 1);
                        Intent intent = new Intent(MessageNotifyActivity.this, MessageNotifyDetailActivity.class);
                        intent.putExtra("PARCELABLE", reminder);
                        intent.putExtra("CUSTOM_ID", reminder.custId);
                        startActivity(intent);
                        //控制快速点击
                        MessageNotifyActivity.this.isClicked = false;
                    }
                }
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search key isn't stored here; getReminderGet reads it from the search view
                // when it builds the request.
                getReminderGet(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupFilterWindow.showAsDropDown(view, 0, 0);
                // The submit callback is registered again on every open; it refetches page one
                // using whatever the filter callbacks stored in reminderGetSend.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getReminderGet(0);
                        //关闭弹窗
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 获取提醒数据（0刷新，1加载更多）
     */
    private void getReminderGet(final int what) {
        Log.i("DDZTAG", "getReminderGetReminder " + what);
        // Example: with 20 rows loaded, a load-more request sends start 20 and count 10, and a
        // refresh always sends start 0.
        int start = 0;
        if (what == 1) {
            start = lstReminder.size();
        }
        //提醒数据
        reminderGetSend.userId = ddzCache.getAccountEncryId();
        reminderGetSend.key = sav_search.getSearchviewText();
        reminderGetSend.start = start;
        reminderGetSend.count = 10;
        String json = reminderGetSend.getJsonString();
        // The response handling below runs only in onSuccess, so rc has to be checked to tell an
        // accepted request from a rejected one.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reminder/get", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReminderGet reminderGet = gson.fromJson(result, ReminderGet.class);
                // rc 0 means success; the refresh or load state is closed only for the mode that
                // started this request.
                if (reminderGet.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_notify.onRefreshComplete();
                            // A refresh discards the old rows before adding the new page, so
                            // pull-down always ends with exactly the first page.
                            lstReminder.clear();
                            lstReminder.addAll(reminderGet.reminders);
                            break;
                        case 1:
                            alv_notify.onLoadComplete();
                            lstReminder.addAll(reminderGet.reminders);
                            break;
                    }
                    // Reports the size of this page only, not the total, to the list view.
                    alv_notify.setResultSize(reminderGet.reminders.size());
                    reminderCommonATAAdapter.notifyDataSetChanged();
                } else {
                    // On failure, the refreshing or loading state of this request is still
                    // finished.
                    if (what == 0) {
                        alv_notify.onRefreshComplete();
                    } else if (what == 1) {
                        alv_notify.onLoadComplete();
                    }
                    // The toast text is derived from the response by GetReCode.
                    Toast.makeText(MessageNotifyActivity.this, DDZResponseUtils.GetReCode(reminderGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 删除提醒询问框
     */
    private void getReminderDeleteDialog(final long id) {
        DeleteLogUtil delete = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                // The delete request is sent only when the dialog is confirmed.
                getReminderDelete(id);
            }
        });
        delete.showDialog("确认删除该提醒？");
    }

    /**
     * 删除提醒
     */
    private void getReminderDelete(long id) {
        //提醒数据
        ReminderDeleteSend reminderDeleteSend = new ReminderDeleteSend();
        reminderDeleteSend.userId = ddzCache.getAccountEncryId();
        reminderDeleteSend.id = id;
        String json = reminderDeleteSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reminder/delete", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReminderDelete reminderDelete = gson.fromJson(result, ReminderDelete.class);
                if (reminderDelete.rc == 0) {
                    // After a successful delete the list is reloaded from the first page instead
                    // of removing the row locally, so any extra pages loaded earlier are dropped.
                    getReminderGet(0);
                } else {
                    Toast.makeText(MessageNotifyActivity.this, DDZResponseUtils.GetReCode(reminderDelete), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 添加筛选项
     */
    private void initFilter() {
        //筛选项 时间
        FilterData.Filter filter1 = new FilterData.Filter("时间", 2, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                //赋值查询值
                reminderGetSend.startTime = startTime;
                reminderGetSend.endTime = endTime;
            }
        });
        filterData.lstFilter.add(filter1);
        //筛选项  完成情况
        ArrayList<FilterData.Filter.ListData> list2 = new ArrayList<>();
        // Status codes are sent as given: 0 for all (selected by default), 2 未处理, 1 已超期, 3 已处理.
        list2.add(new FilterData.Filter.ListData("全部", 0, true));
        list2.add(new FilterData.Filter.ListData("未处理", 2));
        list2.add(new FilterData.Filter.ListData("已超期", 1));
        list2.add(new FilterData.Filter.ListData("已处理", 3));
        FilterData.Filter filter2 = new FilterData.Filter("完成情况", 1, list2, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData data) {
                reminderGetSend.status = data.code;
            }
        });
        filterData.lstFilter.add(filter2);
        //获取事项筛选数据
        getReminderGetfunction();

        // popFilterView is assigned here, after the function request has been started, and the
        // success handler below uses it.
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * 获取事项
     */
    private void getReminderGetfunction() {
        //提醒数据
        ReminderGetfunctionSend reminderGetfunctionSend = new ReminderGetfunctionSend();
        reminderGetfunctionSend.userId = ddzCache.getAccountEncryId();
        String json = reminderGetfunctionSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reminder/getfunction", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReminderGetfunction reminderGetfunction = gson.fromJson(result, ReminderGetfunction.class);
                if (reminderGetfunction.rc == 0) {
                    //筛选项  仓库
                    ArrayList<FilterData.Filter.ListData> list3 = new ArrayList<>();
                    // -1 stands for all functions; every other entry carries the server function
                    // id as its code.
                    list3.add(new FilterData.Filter.ListData("全部", -1, true));
                    for (int i = 0; i < reminderGetfunction.functions.size(); i++) {
                        list3.add(new FilterData.Filter.ListData(reminderGetfunction.functions.get(i).name, (int) reminderGetfunction.functions.get(i).id));
                    }
                    FilterData.Filter filter3 = new FilterData.Filter("仓库", 1, list3, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData data) {
                            reminderGetSend.functionId = data.code;
                        }
                    });
                    // Inserting at index 1 places this filter between time and status.
                    filterData.lstFilter.add(1, filter3);
                    //刷新下
                    popFilterView.refreshFilterData(filterData);
                } else {
                    Toast.makeText(MessageNotifyActivity.this, DDZResponseUtils.GetReCode(reminderGetfunction), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
