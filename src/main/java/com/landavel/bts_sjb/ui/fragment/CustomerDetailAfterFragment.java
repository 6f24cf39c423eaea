/*
 * Shows one customer's repair records as a paged list and opens a repair detail screen when a row
 * is tapped. A pull refreshes the list and load-more appends to it. onCreate reads the customer id
 * from the arguments, and onCreateView builds the adapter over records and wires the list
 * listeners. getRepairlist asks /customer/getcustrepairlist for up to 10 records, and its callback
 * replaces records (what 0) or appends to them (what 1), so records is the one list shared by the
 * adapter, the paging offset and the click handler.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerGetCustRepairList;
import com.landavel.bts_sjb.business.jasondata.CustomerGetCustRepairListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.form.AfterDispatchContentActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 客户售后
 */
@ContentView(R.layout.fragment_customerdetail_after)
public class CustomerDetailAfterFragment extends DDZFragment {

	private View mView;

	@ViewInject(R.id.lv_show)
	AutoListView lv_show;

	@ViewInject(R.id.ll_noinfo)
	LinearLayout ll_noinfo;

	CustomerGetCustRepairListSend customerGetCustRepairListSend = new CustomerGetCustRepairListSend();

	CommonATAAdapter<CustomerGetCustRepairList.Record> adapter;

	ArrayList<CustomerGetCustRepairList.Record> records;

	Long customId;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (mView == null) {
			mView = x.view().inject(this, inflater, container);
		}
		// A reused view may still be attached to its previous container, and a view can have only
		// one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		// Runs on every onCreateView, so each time a new records list and adapter are made and the
		// first page is requested again.
		loadInfo();
		initEvent();
		return mView;
	}

	private void initEvent() {

		lv_show.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				getRepairlist(1);
			}
		});

		lv_show.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getRepairlist(0);
			}
		});

		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// isClicked must be true to open a record; it is set false once the detail screen
				// starts, so further taps do nothing until something sets it back to true.
				if (!isClicked) {
					return;
				}
				// Position 0 is skipped and each later position maps to the record one before it,
				// e.g. tapping position 3 opens records.get(2).
				if (position == 0) {
					return;
				}
				CustomerGetCustRepairList.Record record = records.get(position
						- 1);
				Intent i = new Intent(getActivity(), AfterDispatchContentActivity.class);
				i.putExtra("AFTER_CUSTOMER_REPAIRID", record.id);
				startActivity(i);
				isClicked = false;
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// CUSTOM_ID is read before super.onCreate; getArguments must not be null, and
		// Bundle.getLong gives 0 when the key is absent.
		loadIntent();
		super.onCreate(savedInstanceState);
	}

	private void loadIntent() {
		customId = getArguments().getLong("CUSTOM_ID");
	}

	private void loadInfo() {
		getRepairlist(0);
		records = new ArrayList<>();
		adapter = new CommonATAAdapter<CustomerGetCustRepairList.Record>(getActivity(), records,
				R.layout.item_customerdetail_after) {
			@Override
			public void convert(ViewATAHolder holder, CustomerGetCustRepairList.Record item,
								int position) {
				// guarantee 1 or 2 appends an in-warranty or out-of-warranty tag to the repair
				// date; any other value shows the date alone.
				if (item.guarantee == 1) {
					holder.setText(R.id.tv_time,
							"报修时间："+ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd")+"(保内)");
				} else if (item.guarantee == 2) {
					holder.setText(R.id.tv_time,
							"报修时间："+ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd")+"(保外)");
				} else {
					holder.setText(R.id.tv_time,
							"报修时间："+ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd"));
				}
				holder.setText(R.id.tv_status, getStatus(item.newStatus));
				if (TextUtils.isEmpty(item.userNames)) {
					holder.setText(R.id.tv_shifu, "维修师傅：暂无");
				} else {
					holder.setText(R.id.tv_shifu, "维修师傅：" + item.userNames);
				}
				// A checkTime of 0 means no visit time, so the field is cleared.
				if (item.checkTime != 0) {
					holder.setText(R.id.tv_shangmen,
							"上门时间："+ATADateUtils.getStrTime(new Date(item.checkTime), "yyyy-MM-dd"));
				} else {
					holder.setText(R.id.tv_shangmen, "");
				}
			}
		};
		lv_show.setAdapter(adapter);
	}

	private void getRepairlist(final int what) {
		customerGetCustRepairListSend.userId = ddzCache.getAccountEncryId();
		int start = 0;
		// what 1 continues from the number of records already held, e.g. with 20 records held the
		// request starts at 20 and asks for 10 more; what 0 always starts at 0.
		if (what == 1) {
			start = records.size();
		}
		customerGetCustRepairListSend.custId = customId;
		customerGetCustRepairListSend.beginTime = 0;
		customerGetCustRepairListSend.count = 10;
		customerGetCustRepairListSend.endTime = 0;
		customerGetCustRepairListSend.start = start;
		customerGetCustRepairListSend.type = 0;

		String jsonString = customerGetCustRepairListSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
				"/customer/getcustrepairlist", jsonString, new IGetJason() {

					@Override
					public void onSuccess(String jsonResult) {

						CustomerGetCustRepairList custRepairList;

						Gson gsonInfo = new Gson();
						custRepairList = gsonInfo.fromJson(jsonResult,
								CustomerGetCustRepairList.class);
						// Any rc other than 0 still ends the pending refresh or load indicator and
						// shows the server's message, leaving records unchanged.
						if (custRepairList.rc == 0) {
							ArrayList<CustomerGetCustRepairList.Record> lstInfo = custRepairList.records;
							switch (what) {
								case 0:
									lv_show.onRefreshComplete();
									records.clear();
									records.addAll(lstInfo);
									break;
								case 1:
									lv_show.onLoadComplete();
									records.addAll(lstInfo);
									break;
							}
							// The empty panel follows the total held, not the page just received,
							// so an empty load-more page after earlier results keeps the list
							// visible.
							if (records.size() == 0) {
								ll_noinfo.setVisibility(View.VISIBLE);
							} else {
								ll_noinfo.setVisibility(View.GONE);
							}
							lv_show.setResultSize(lstInfo.size());
							adapter.notifyDataSetChanged();
						} else {
							if (what == 0) {
								lv_show.onRefreshComplete();
							} else if (what == 1) {
								lv_show.onLoadComplete();
							}
							Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(custRepairList),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}


	/**
	 * Maps newStatus -1, 0, 1 and 2 to the void, registered, in-progress and completed labels; any
	 * other code returns null.
	 */
	private String getStatus(int i) {
		String str = null;
		switch (i) {
			case -1:
				str = "废单";
				break;
			case 0:
				str = "已登记";
				break;
			case 1:
				str = "处理中";
				break;
			case 2:
				str = "已完成";
				break;
			default:
				break;
		}
		return str;
	}

}
