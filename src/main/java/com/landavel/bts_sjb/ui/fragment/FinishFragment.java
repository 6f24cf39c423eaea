/*
 * Paged list of the user's completed tasks (type 2 of /task/getlist), filtered by the search box.
 * Pull-to-refresh, a search submit and every onResume reload the first page, replacing the list.
 * Loading more asks for the next page, starting at the current row count, and appends it. Tapping
 * a row opens its completion details once until the fragment pauses.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.TaskGetlist;
import com.landavel.bts_sjb.business.jasondata.TaskGetlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.ui.form.TaskDetailCompleteActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 已完成任务
 */
@ContentView(R.layout.fragment_myadd_task)
public class FinishFragment extends DDZFragment {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_task)
    AutoListView alv_task;
    ArrayList<TaskGetlist.Task> lstTask = new ArrayList<>();
    CommonATAAdapter<TaskGetlist.Task> taskCommonATAAdapter;

    /**
     * The view is kept across onCreateView calls so the list, the adapter and the listeners are
     * set up only once.
     */
    private View mView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void loadView() {
        taskCommonATAAdapter = new CommonATAAdapter<TaskGetlist.Task>(getActivity(), lstTask, R.layout.item_finish_task) {
            @Override
            public void convert(ViewATAHolder helper, TaskGetlist.Task item, int position) {
                helper.setText(R.id.tv_task_content, "任务内容：  " + item.content);
                helper.setText(R.id.tv_start_time, "任务创建时间:" + ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd HH:mm"));
                helper.setText(R.id.tv_time, "要求完成时间:" + ATADateUtils.getStrTime(new Date(item.reqTime), "yyyy-MM-dd HH:mm"));
                helper.setText(R.id.tv_status, "已完成");
                helper.setText(R.id.tv_creater_name, item.createUserName);
            }
        };
        alv_task.setAdapter(taskCommonATAAdapter);
        alv_task.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // what = 1 means load more; what = 0 means refresh from the start.
                getTaskGetlist(1);
            }
        });
        alv_task.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTaskGetlist(0);
            }
        });
        alv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第 0 行是列表头
                if (isClicked && position != 0 && position <= lstTask.size()) {
                    Intent intent = new Intent(getActivity(), TaskDetailCompleteActivity.class);
                    intent.putExtra("TASK_ID", lstTask.get(position - 1).id);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getTaskGetlist(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page, so the list drops any extra pages loaded before
        // leaving.
        getTaskGetlist(0);
    }

    private void getTaskGetlist(final int what) {
        TaskGetlistSend taskGetlistSend = new TaskGetlistSend();
        taskGetlistSend.userId = ddzCache.getAccountEncryId();
        taskGetlistSend.type = 2;       //1 待我办理 2 已完成 3 我创建的
        // The current search text goes with every request, so loading more keeps the same filter.
        taskGetlistSend.key = sav_search.getSearchviewText();
        // Offset for load more is the number of rows already held. For example, with 23 rows
        // loaded the request asks for start 23, count 10.
        taskGetlistSend.start = what == 1 ? lstTask.size() : 0;
        taskGetlistSend.count = 10;
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/task/getlist", taskGetlistSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String resonse) {
                TaskGetlist taskGetlist = new Gson().fromJson(resonse, TaskGetlist.class);
                if (taskGetlist.rc == 0) {
                    if (what == 1) {
                        alv_task.onLoadComplete();
                    } else {
                        // A refresh clears old rows only after a successful reply, so a failed
                        // refresh keeps the current list.
                        alv_task.onRefreshComplete();
                        lstTask.clear();
                    }
                    lstTask.addAll(taskGetlist.tasks);
                    // The list view is told how many rows this page returned.
                    alv_task.setResultSize(taskGetlist.tasks.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else if (what == 1) {
                    alv_task.onLoadComplete();
                } else {
                    alv_task.onRefreshComplete();
                }
            }
        });
    }
}
