/*
 * Lists tasks fetched from the /task/getlist path of the enterprise server in pages of 10,
 * filtered by the search box text, in a pull-to-refresh AutoListView. Refresh, search submit and
 * each onResume request from offset 0 and replace lstTask. Load-more asks from the current list
 * size and appends, and the shared adapter is notified after either. Tapping a completed task
 * opens its completion screen directly. Tapping a pending or unviewed task first loads its detail,
 * and a Handler message then opens the completion or creation screen, depending on whether any
 * assignee has finished.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.TaskDetailNew;
import com.landavel.bts_sjb.business.jasondata.TaskDetailSend;
import com.landavel.bts_sjb.business.jasondata.TaskGetlist;
import com.landavel.bts_sjb.business.jasondata.TaskGetlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.ui.adapter.GridViewAdapter;
import com.landavel.bts_sjb.ui.form.TaskDetailCompleteActivity;
import com.landavel.bts_sjb.ui.form.TaskDetailCreateActivity;
import com.landavel.bts_sjb.ui.widget.MyGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_myadd_task)
public class MyAddTaskFragment extends DDZFragment {
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_task)
    AutoListView alv_task;

    private View mView;
    /**
     * This backing list is shared by the adapter and the click listener. It is assigned once in
     * loadView and afterwards only cleared or extended, so the adapter keeps seeing the same
     * object.
     */
    ArrayList<TaskGetlist.Task> lstTask;
    CommonATAAdapter<TaskGetlist.Task> taskCommonATAAdapter;
    private int REQUEST_ISADD = 7;
    /**
     * Request code passed with every detail screen launch in this fragment.
     */
    private int REQUEST_NOTADD = 6;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, adapter setup and listener wiring happen only on the first call; later calls
        // return the cached view, so listeners are registered once.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG", "create MainAddressBookFragment");
            loadView();
            loadEvent();
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void loadView() {
        lstTask = new ArrayList<>();

        taskCommonATAAdapter = new CommonATAAdapter<TaskGetlist.Task>(getActivity(), lstTask, R.layout.item_myadd_task) {
            @Override
            public void convert(ViewATAHolder holder, TaskGetlist.Task task, int position) {
                holder.setText(R.id.tv_task_content, "任务内容：  " + task.content);
                // The Date constructor takes reqTime as epoch milliseconds, and the result is
                // formatted to minute precision.
                holder.setText(R.id.tv_time, "要求完成时间:" + ATADateUtils.getStrTime(new Date(task.reqTime), "yyyy-MM-dd HH:mm"));
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Status 0 is shown as pending and -1 as not yet viewed; any other value is shown
                // as completed, each with its own colour.
                if (task.status == 0) {
                    tv_status.setText("待处理");
                    tv_status.setTextColor(getResources().getColor(R.color.type_dwg));
                } else if (task.status == -1) {
                    tv_status.setText("待查看");
                    tv_status.setTextColor(getResources().getColor(R.color.type_ywg));
                } else {
                    tv_status.setText("已完成");
                    tv_status.setTextColor(getResources().getColor(R.color.btn_normal));
                }

                MyGridView gridView = (MyGridView) holder.getView(R.id.gv_man);
                // With an empty details list, the grid adapter is cleared so a recycled row shows
                // no assignees.
                if (task.details.size() > 0) {
                    gridView.setAdapter(new GridViewAdapter(getActivity(), task.details));
                } else {
                    gridView.setAdapter(null);
                }
            }
        };
        alv_task.setAdapter(taskCommonATAAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the first page on every resume, which also refreshes the list after returning
        // from a detail screen.
        loadInfo();
    }

    private void loadInfo() {
        getTaskGetlist(0);
    }

    private void loadEvent() {
        alv_task.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                Log.i("DDZTAG", "alv_custom.setOnLoadListener");
                // Load-more passes 1 so the next page starts after the tasks already shown.
                getTaskGetlist(1);
            }
        });
        alv_task.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("DDZTAG", "alv_custom.setOnRefreshListener");
                getTaskGetlist(0);
            }
        });
        alv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not mapped to a task; row n shows lstTask element n-1. The pending
                // and unviewed branch leaves isClicked set until the detail response reaches the
                // Handler, which clears it.
                if (isClicked && position != 0) {
                    TaskGetlist.Task task = lstTask.get(position - 1);
                    if (task.status != 0 && task.status != -1) {
                        Intent intent = new Intent(getActivity(), TaskDetailCompleteActivity.class);
                        intent.putExtra("TASK_ID", task.id);
                        startActivityForResult(intent, REQUEST_NOTADD);
                        isClicked = false;
                    }else {
                        getTaskDetail(task.id);
                    }

                }
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a search restarts from offset 0 with the current key and replaces the
                // list.
                getTaskGetlist(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Carries the detail result from the network callback to the Handler: the task id, and whether
     * any assignee has finished.
     */
    public class MessageInfo {
        public boolean haveFinish;
        public long id;
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that creates the fragment. Only what 111, which getTaskDetail sends, is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {
                MessageInfo messageInfo = (MessageInfo) msg.obj;
                // A task with at least one finished assignee opens the completion screen,
                // otherwise the creation screen; both receive the task id and the same request
                // code.
                if (messageInfo.haveFinish) {
                    Intent intent = new Intent(getActivity(), TaskDetailCompleteActivity.class);
                    intent.putExtra("TASK_ID", messageInfo.id);
                    startActivityForResult(intent, REQUEST_NOTADD);
                    isClicked = false;
                } else {
                    Intent intent = new Intent(getActivity(), TaskDetailCreateActivity.class);
                    intent.putExtra("TASK_ID", messageInfo.id);
                    startActivityForResult(intent, REQUEST_NOTADD);
                    isClicked = false;
                }

            }
        }
    };

    private void getTaskDetail(final long taskId) {
        // A one-element array, because the anonymous callback can capture only effectively final
        // locals yet must set this flag.
        final boolean[] haveFinish = {false};//有无完成项的标识
        TaskDetailSend taskDetailSend = new TaskDetailSend();
        taskDetailSend.userId = ddzCache.getAccountEncryId();
        taskDetailSend.taskId = taskId;

        String jason = taskDetailSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/task/detailnew", jason, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                Gson gson = new Gson();
                TaskDetailNew taskDetailNew = gson.fromJson(jason, TaskDetailNew.class);
                if (taskDetailNew.rc == 0 && taskDetailNew.task != null) {

                    // Any detail with status 1 marks the task as having a finished item. For
                    // example, statuses 0, 1, 0 give true and all zeros give false; an empty
                    // details list gives false.
                    for (int i = 0; i < taskDetailNew.task.details.size(); i++) {
                        if (taskDetailNew.task.details.get(i).status == 1) {
                            haveFinish[0] = true;
                        }
                    }
                    MessageInfo messageInfo = new MessageInfo();
                    messageInfo.haveFinish = haveFinish[0];
                    messageInfo.id = taskId;

                    Message message = Message.obtain();
                    message.what = 111;
                    message.obj = messageInfo;
                    // Starting the screen is left to the Handler, which receives the id and flag
                    // in this message.
                    handler.sendMessage(message);

                }
            }
        });

    }

    private void getTaskGetlist(final int what) {
        int start = 0;
        // A what of 1 pages forward from the current size: with 23 tasks shown, the request asks
        // for 10 starting at 23. Any other value starts at 0.
        if (what == 1) {
            start = lstTask.size();
        } else {
            start = 0;
        }
        TaskGetlistSend taskGetlistSend = new TaskGetlistSend();
        taskGetlistSend.userId = ddzCache.getAccountEncryId();
        // type is always sent as 3, and key is re-read from the search box on every request,
        // including load-more.
        taskGetlistSend.type = 3;
        taskGetlistSend.key = sav_search.getSearchviewText();
        taskGetlistSend.start = start;
        taskGetlistSend.count = 10;

        String jason = taskGetlistSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/task/getlist", jason, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                Gson gson = new Gson();
                TaskGetlist taskGetlist = gson.fromJson(jason, TaskGetlist.class);
                if (taskGetlist.rc == 0) {
                    ArrayList<TaskGetlist.Task> taskList = taskGetlist.tasks;
                    // A what of 0 replaces the list contents and a what of 1 appends; either way
                    // the matching list indicator is completed first.
                    switch (what) {
                        case 0:
                            alv_task.onRefreshComplete();
                            lstTask.clear();
                            lstTask.addAll(taskList);
                            break;
                        case 1:
                            alv_task.onLoadComplete();
                            lstTask.addAll(taskList);
                            break;
                    }
                    // The page size is passed to the list, which compares it with the requested 10
                    // to decide whether more pages remain. A failed response (rc not 0) still
                    // completes the refresh or load indicator.
                    alv_task.setResultSize(taskList.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else if (what == 0) {
                    alv_task.onRefreshComplete();
                } else if (what == 1) {
                    alv_task.onLoadComplete();
                }
            }
        });
    }
}
