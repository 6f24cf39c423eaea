/*
 * Lets the user pick a customer for an after-sales form and returns the choice to the caller
 * through setResult. Customers are fetched ten at a time from /repair/getcustlistnew into
 * lstClient, which the list adapter renders. Pull-to-refresh, search submit and clearing a
 * non-empty search reload from offset 0, while load-more appends from the current row count.
 * Tapping a row of custType 2 first fetches that customer's addresses from /repair/getcustaddr and
 * shows them in a picker; other types return at once. Both paths put the same customer extras in
 * the result Intent, and the address path also adds coordinates and the contact name.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairGetCustAddr;
import com.landavel.bts_sjb.business.jasondata.RepairGetCustAddrSend;
import com.landavel.bts_sjb.business.jasondata.RepairGetCustList;
import com.landavel.bts_sjb.business.jasondata.RepairGetCustListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZImageResourceIndexer;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 
 * 售后--选择客户
 * 
 */
public class AfterEditSelectCusActivity extends DDZTitleActivity {

	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;
	@ViewInject(R.id.alv_data)
	AutoListView alv_data;

	/**
	 * Backing list shared by the adapter and the row click handler; loadView replaces this
	 * instance before building the adapter, and after that the list is only cleared and appended
	 * to, so both keep seeing the same list.
	 */
	List<RepairGetCustList.Customer> lstClient = new ArrayList<RepairGetCustList.Customer>();
	CommonATAAdapter<RepairGetCustList.Customer> adapter;
	/**
	 * Search keyword sent as the key of every list request; it stays null until the first search
	 * is submitted.
	 */
	private String serachContent; // 记录上一次搜索的内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_after_editselect);
		x.view().inject(this);
		loadView();
		loadEvent();
		// The first page is requested only after loadView has created the adapter, because the
		// response callback calls adapter.notifyDataSetChanged.
		getCustomerList(0);

	}

	private void loadEvent() {

		sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {

			@Override
			public boolean onClose() {
				// Closing an already empty search does nothing; otherwise the keyword is cleared
				// and the first page is reloaded without it.
				if (ATAStringUtils.isNullOrEmpty(serachContent) == true)
					return false;
				// 如果搜索框为非空,就清空
				serachContent = "";
				getCustomerList(0);
				return false;
			}
		});

		sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String newText) {
				// The keyword is read from the view rather than from the callback argument, then
				// the list restarts from offset 0.
				serachContent = sav_search.getSearchviewText();
				getCustomerList(0);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				return false;
			}
		});
		alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				getCustomerList(0);
			}
		});

		// 加载更多监听
		alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {

				// Mode 1 appends the next page, starting at the current row count.
				getCustomerList(1);
			}
		});

		alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					final View itemView, final int position, long id) {
				// 头部占一个位置
				if (position == 0)
					return;
				// Position counts the list header, so adapter row n sits at position n+1; for
				// example, the first customer is tapped at position 1 and read from index 0.
				RepairGetCustList.Customer item = lstClient.get(position - 1);
				// Only type 2 customers go through an address choice; every other type returns
				// immediately with the address stored on the customer row.
				if (item.custType == 2)
					getAddrs(item.custId, item.custName, item.custType);
				else {
					Intent it = new Intent();
					it.putExtra("CUSTOMER_ID", item.custId);
					it.putExtra("AFTER_CUSTOMER_NAME", item.custName);
					it.putExtra("AFTER_CUSTOMER_PHONE", item.phoneNo);
					it.putExtra("AFTER_CUSTOMER_ADDR", item.addr);
					it.putExtra("CUSTOM_TYPE", item.custType);
					setResult(RESULT_OK, it);
					finish();
				}

			}
		});
	}

	/**
	 * Addresses of the customer looked up last; getAddrs writes them, and the picker and its click
	 * handler read them.
	 */
	ArrayList<RepairGetCustAddr.Addr> list;

	private void getAddrs(final long custId, final String custName,
			final int custType) {
		RepairGetCustAddrSend addr = new RepairGetCustAddrSend();
		addr.userId = ddzCache.getAccountEncryId();
		addr.custId = custId;
		String strSend = addr.getJsonString();
		DDZGetJason.getEnterpriseJasonData(AfterEditSelectCusActivity.this,
				ddzCache.getEnterpriseUrl(), "/repair/getcustaddr",
				strSend, new IGetJason() {
					public void onSuccess(String strResut) {
						Gson gson = new Gson();
						RepairGetCustAddr addrrs = gson.fromJson(strResut,
								RepairGetCustAddr.class);
						// rc 0 means success; any other code is turned into a message by
						// DDZResponseUtils, and no picker opens.
						if (addrrs.rc == 0) {
							list = addrrs.addrs;
							showAddrWindows(custId, custName, custType);
						} else {

							Toast.makeText(AfterEditSelectCusActivity.this,
									DDZResponseUtils.GetReCode(addrrs),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	private void showAddrWindows(final long custId, final String custName,
			final int custType) {
		// With no addresses nothing is shown and the activity stays open, so the user has to pick
		// another row.
		if (list == null || list.size() <= 0)
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AfterEditSelectCusActivity.this,
				AlertDialog.THEME_HOLO_LIGHT);
		String[] arr = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			arr[i] = list.get(i).addr;
		}
		builder.setItems(arr, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes arr, and arr was built in the same order as list, so it selects
				// the matching address.
				RepairGetCustAddr.Addr item = list.get(which);

				Intent it = new Intent();
				it.putExtra("CUSTOMER_ID", custId);
				// The contact is appended in brackets; for example, custName A with linkMan B
				// gives A(B).
				it.putExtra("AFTER_CUSTOMER_NAME",
						custName + "(" + item.linkMan + ")");
				it.putExtra("AFTER_CUSTOMER_PHONE", item.linkTel);
				it.putExtra("AFTER_CUSTOMER_ADDR", item.addr);
				it.putExtra("LATITUDE", item.latitude);
				it.putExtra("LONGITUDE", item.longitude);
				it.putExtra("CUSTOM_TYPE", custType);
				setResult(RESULT_OK, it);
				finish();
			}
		}).show();
	}

	/**
	 * what selects the mode: 0 replaces the list from offset 0, and 1 appends from offset
	 * lstClient.size(). For example, with 20 rows shown, a load-more requests start 20, count 10.
	 * Any other value requests offset 0 but leaves the rows and the indicators untouched.
	 */
	private void getCustomerList(final int what) {
		final int start = what == 1 ? lstClient.size() : 0;
		RepairGetCustListSend custList = new RepairGetCustListSend();
		custList.userId = ddzCache.getAccountEncryId();
		custList.start = start;
		custList.key = serachContent;
		custList.count = 10;
		String strSend = custList.getJsonString();
		DDZGetJason.getEnterpriseJasonData(AfterEditSelectCusActivity.this,
				ddzCache.getEnterpriseUrl(),
				"/repair/getcustlistnew", strSend, new IGetJason() {
					public void onSuccess(String strResut) {
						Gson gson = new Gson();
						RepairGetCustList repairGetCustList = gson.fromJson(strResut,
								RepairGetCustList.class);
						if (repairGetCustList.rc == 0) {
							ArrayList<RepairGetCustList.Customer> arrayList = repairGetCustList.customers;

							switch (what) {
							case 0:
								alv_data.onRefreshComplete();
								lstClient.clear();
								lstClient.addAll(arrayList);
								break;
							case 1:
								alv_data.onLoadComplete();
								lstClient.addAll(arrayList);

								break;
							default:
								break;
							}

							// The size of the page just received is passed here, not the running
							// total.
							alv_data.setResultSize(arrayList.size());

							adapter.notifyDataSetChanged();

						} else {
							// On error the matching indicator is still stopped so it does not stay
							// active; the rows already shown are kept.
							if (what == 0)
								alv_data.onRefreshComplete();
							else if (what == 1)
								alv_data.onLoadComplete();

							Toast.makeText(AfterEditSelectCusActivity.this,
									DDZResponseUtils.GetReCode(repairGetCustList),
									Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	private void loadView() {
		setTitleBarText("选择客户");
		// A fresh list is created here and handed to the adapter; later loads must change this
		// same instance rather than reassign it.
		lstClient = new ArrayList<RepairGetCustList.Customer>();
		adapter = new CommonATAAdapter<RepairGetCustList.Customer>(
				AfterEditSelectCusActivity.this, lstClient,
				R.layout.view_listline_customer) {
			@Override
			public void convert(ViewATAHolder holder,
					final RepairGetCustList.Customer item, int position) {
				TextView tv_content1 = (TextView) holder
						.getView(R.id.tv_content1);
				// Type 0 names are red and underlined and open CustomerDetailSlideActivity with
				// the customer id; other types show plain text.
				if (item.custType == 0) {
					tv_content1.setTextColor(mContext.getResources().getColor(
							R.color.text_red));
					tv_content1.setText(Html.fromHtml("<u>" + item.custName
							+ "</u>"));
					tv_content1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(mContext,
									CustomerDetailSlideActivity.class);
							it.putExtra("CUSTOM_ID", item.custId);
							mContext.startActivity(it);
						}
					});
				} else {
					tv_content1.setText(item.custName);
					tv_content1.setTextColor(mContext.getResources().getColor(
							R.color.black2_all_fonttitle));
					// The click listener is removed because a recycled row may still carry the one
					// set for a type 0 customer.
					tv_content1.setOnClickListener(null);
				}
				holder.getView(R.id.iv_select).setVisibility(View.GONE);
				holder.setImageViewResource(R.id.iv_icon,
						DDZImageResourceIndexer
								.getAfterCustTypeImage(item.custType));
				holder.setText(R.id.tv_content2, item.addr);
				// Salesman text is shown only when present and cleared otherwise, since rows are
				// reused.
				if (item.salesman != null && item.salesman.length() > 0)
					holder.setText(R.id.tv_saleman, "业务员:" + item.salesman);
				else
					holder.setText(R.id.tv_saleman, "");
				// The Date constructor reads addTime as epoch milliseconds, and only the day part
				// is shown.
				holder.setText(R.id.tv_content3, ATADateUtils.getStrTime(
						new Date(item.addTime), "yyyy-MM-dd"));
			}

		};
		alv_data.setAdapter(adapter);
	}
}
