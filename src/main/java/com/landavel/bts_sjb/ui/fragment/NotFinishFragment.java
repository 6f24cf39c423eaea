/*
 * Shows a paged, searchable list of tasks of one fixed type for the current account, and opens a
 * task's detail screen on tap. The view is inflated and wired once, then reused. Every resume,
 * pull-to-refresh and search submit asks for the first page again and replaces the list, while
 * scrolling to the end asks for the next page and appends it. All these paths go through
 * getTaskGetlist, which builds the request from the cached account and the search text and then
 * updates the shared lstTask that backs the adapter.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.landavel.bts_sjb.business.jasondata.TaskGetlist;
import com.landavel.bts_sjb.business.jasondata.TaskGetlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.ui.form.TaskDetailWaitActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 待完成任务
 */
@ContentView(R.layout.fragment_myadd_task)
public class NotFinishFragment extends DDZFragment {

	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;
	@ViewInject(R.id.alv_task)
	AutoListView alv_task;
	/**
	 * The adapter built in loadView holds this same instance, so getTaskGetlist edits it in place
	 * and then notifies the adapter instead of replacing the list.
	 */
	ArrayList<TaskGetlist.Task> lstTask;
	CommonATAAdapter<TaskGetlist.Task> taskCommonATAAdapter;

	private View mView;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and wiring run only on the first call; later calls return the cached view, so
		// listeners are never registered twice.
		if (mView == null) {
			mView = x.view().inject(this, inflater, container);
			Log.i("DDZTAG", "create MainAddressBookFragment");
			loadView();
			loadEvent();
		}
		// A cached view may still be attached to the container from an earlier call, and a view
		// can have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	private void loadEvent() {
		alv_task.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				Log.i("DDZTAG", "alv_custom.setOnLoadListener");
				// Mode 1 loads more: the next page starts at the current list size.
				getTaskGetlist(1);
			}
		});
		alv_task.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Log.i("DDZTAG", "alv_custom.setOnRefreshListener");
				// Mode 0 refreshes from the first row and replaces the list.
				getTaskGetlist(0);
			}
		});
		alv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is never treated as a task, so row n maps to lstTask index n - 1; for
				// example, tapping position 3 opens lstTask.get(2). isClicked is cleared after the
				// detail screen starts, so further taps are ignored while it stays false.
				if (isClicked && position != 0) {
					TaskGetlist.Task task = lstTask.get(position - 1);
					Intent intent = new Intent(getActivity(), TaskDetailWaitActivity.class);
					intent.putExtra("TASK_ID", task.id);
					startActivityForResult(intent,REQUEST_NOTADD);
					isClicked = false;
				}
			}
		});
		sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// A submit restarts from the first page; getTaskGetlist reads the query back from
				// the search view rather than from this argument.
				getTaskGetlist(0);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves typing unhandled here, so no request is sent until the
				// query is submitted.
				return false;
			}
		});
	}

	private void loadView() {
		lstTask = new ArrayList<>();
		taskCommonATAAdapter = new CommonATAAdapter<TaskGetlist.Task>(getActivity(), lstTask, R.layout.item_finish_task) {
			@Override
			public void convert(ViewATAHolder helper, TaskGetlist.Task item, int position) {
				helper.setText(R.id.tv_task_content, "任务内容：  " + item.content);
				// addTime and reqTime go to new Date(long), so they are read as milliseconds since
				// the epoch.
				helper.setText(R.id.tv_start_time, "任务创建时间:" + ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd HH:mm"));
				helper.setText(R.id.tv_time, "要求完成时间:" + ATADateUtils.getStrTime(new Date(item.reqTime), "yyyy-MM-dd HH:mm"));
				TextView tv_status = helper.getView(R.id.tv_status);
				// Only 0 and -1 get their own label and color; every other status value shows the
				// completed label.
				if (item.status == 0) {
					tv_status.setText("待办理");
					tv_status.setTextColor(getResources().getColor(R.color.type_dwg));
				} else if (item.status == -1) {
					tv_status.setText("待查看");
					tv_status.setTextColor(getResources().getColor(R.color.type_ywg));
				} else {
					tv_status.setText("已完成");
					tv_status.setTextColor(getResources().getColor(R.color.btn_normal));
				}
				helper.setText(R.id.tv_creater_name, item.createUserName);
			}
		};
		alv_task.setAdapter(taskCommonATAAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is refreshed on every resume, including the return from the detail screen
		// started with REQUEST_NOTADD.
		loadInfo();
	}

	private void loadInfo() {
		getTaskGetlist(0);
	}

	private int REQUEST_NOTADD = 6;

	/**
	 * Mode 1 asks for rows starting at the current list size, and mode 0 asks from row 0; for
	 * example, with 23 tasks shown, a load-more sends start 23 and count 10.
	 */
	private void getTaskGetlist(final int what) {
		int start = 0;
		if (what == 1) {
			start = lstTask.size();
		}
		TaskGetlistSend taskGetlistSend = new TaskGetlistSend();
		taskGetlistSend.userId = ddzCache.getAccountEncryId();
		taskGetlistSend.type = 1;
		taskGetlistSend.key=sav_search.getSearchviewText();
		taskGetlistSend.start = start;
		taskGetlistSend.count = 10;
		String jsonSend = taskGetlistSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/task/getlist", jsonSend, new IGetJason() {
			@Override
			public void onSuccess(String resonse) {
				TaskGetlist taskGetlist = new Gson().fromJson(resonse, TaskGetlist.class);
				// On a non-zero rc nothing happens, except that the list's refresh or load
				// indicator is completed.
				if (taskGetlist.rc == 0) {
					ArrayList<TaskGetlist.Task> lst = taskGetlist.tasks;
					// The matching list indicator is completed before the data changes. A refresh
					// clears the list first, so rows from an earlier search or page do not
					// survive.
					switch (what) {
						case 1:
							alv_task.onLoadComplete();
							lstTask.addAll(lst);
							break;
						case 0:
							alv_task.onRefreshComplete();
							lstTask.clear();
							lstTask.addAll(lst);
							break;
					}
					// The size of this page is reported, not the size of the whole list: for
					// example, 10 after a full page or 4 after a short last page.
					alv_task.setResultSize(lst.size());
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
