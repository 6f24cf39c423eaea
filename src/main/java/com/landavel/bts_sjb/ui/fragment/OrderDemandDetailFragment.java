/*
 * Shows one order demand's header fields, its product lines and its approval process, all read
 * from the server. The view is inflated once, and at that moment the fragment arguments are read
 * and the detail request is sent, so the data loads once per fragment instance rather than on
 * every resume. A successful response fills the rows, shows or hides the opinion section and
 * builds a new product adapter. When the demand has a code, it also starts a second request for
 * the approval steps.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.Detail;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.DetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_orderdemand_detail)
public class OrderDemandDetailFragment extends DDZFragment {
	@ViewInject(R.id.lv_data)
	ListViewNoScroll lv_data;
	@ViewInject(R.id.apv_process)
	ApprovalProcessView apv_process;
	@ViewInject(R.id.lscav_orderId)
	LineShowCommonATAView lscav_orderId;
	@ViewInject(R.id.lscav_time)
	LineShowCommonATAView lscav_time;
	@ViewInject(R.id.lscav_linkman)
	LineShowCommonATAView lscav_linkman;
	@ViewInject(R.id.lscav_phone)
	LineShowCommonATAView lscav_phone;
	@ViewInject(R.id.lscav_addr)
	LineShowCommonATAView lscav_addr;
	@ViewInject(R.id.lscav_status)
	LineShowCommonATAView lscav_status;
	@ViewInject(R.id.lscav_totalMoney)
	LineShowCommonATAView lscav_totalMoney;
	@ViewInject(R.id.tv_count)
	TextView tv_count;
	@ViewInject(R.id.tv_remark)
	TextView tv_remark;
	@ViewInject(R.id.rl_opinion)
	RelativeLayout rl_opinion;
	@ViewInject(R.id.line)
	View line;
	@ViewInject(R.id.tv_opinion)
	TextView tv_opinion;
	CommonATAAdapter<Detail.OrderDemand.Product> adapter;

	private View mView;
	/**
	 * Demand code from the BASEDATA_CODE argument; it is the only value from the arguments that
	 * goes into the detail request.
	 */
	String code;
	Long customId;
	int custType;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflation, argument reading and the detail request happen only on the first call; later
		// calls reuse the cached view.
		if (mView == null) {
			mView = x.view().inject(this, inflater, container);
			initIntent();
			loadView();
			loadEvent();
		}
		// A reused view may still belong to an earlier container, so it is removed from that
		// parent before being returned.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	private void initIntent() {
		// getArguments must be non-null, because the bundle is read without a check; absent long
		// and int keys read as 0 and an absent code reads as null.
		Bundle bundle = getArguments();
		customId = bundle.getLong("CUSTOM_ID");
		custType = bundle.getInt("DEPART_IDS");
		code = bundle.getString("BASEDATA_CODE");
		// The request is sent from here, so it runs only on the first onCreateView of this
		// instance.
		getOrderDetail();
	}

	private void getOrderDetail() {
		DetailSend detailSend = new DetailSend();
		detailSend.userId = ddzCache.getAccountEncryId();
		// demandId is always sent as 0, alongside the code taken from the arguments.
		detailSend.demandId = 0L;
		detailSend.code = code;
		String json = detailSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/orderdemand/detail", json, new IGetJason() {
			@Override
			public void onSuccess(String response) {
				Detail detail = new Gson().fromJson(response, Detail.class);
				if (detail.rc == 0) {
					lscav_orderId.setTv_content(detail.orderDemand.code);
					// needTime is passed to new Date(long) as epoch milliseconds and shown as a
					// date only, without the time.
					lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(detail.orderDemand.needTime), "yyyy-MM-dd"));
					lscav_linkman.setTv_content(detail.orderDemand.linkName);
					lscav_phone.setTv_content(detail.orderDemand.tellNo);
					lscav_addr.setTv_content(detail.orderDemand.address);
					// The status text and its color both come from DDZTypes, keyed on the same
					// status value, so they always match.
					lscav_status.setTv_content(DDZTypes.getAcceptanceStatus(detail.orderDemand.status));
					lscav_status.setTv_contentColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(detail.orderDemand.status)));
					lscav_totalMoney.setTv_content(detail.orderDemand.totalMoney + "元");
					// The approval steps need a second request keyed by the demand code; without a
					// code, the process view is left unchanged.
					if (detail.orderDemand.code != null) {
						GetApprovalProcessUtil.GetProcess(detail.orderDemand.code, OrderDemandDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
							@Override
							public void onSuccess(ArrayList<AuditProcedureGet.Process> lst) {
								apv_process.setProcesses(lst);
							}
						});
					}
					// Zero shows the none text; other values are cast to int, so the count prints
					// as a whole number truncated toward zero.
					if (detail.orderDemand.outOrderNum == 0) {
						tv_count.setText("无");
					} else {
						tv_count.setText((int) detail.orderDemand.outOrderNum + "");
					}

					// TextUtils.isEmpty treats null and the empty string alike; the divider is
					// hidden together with the opinion row so that no stray line remains.
					if (TextUtils.isEmpty(detail.orderDemand.opinion)) {
						rl_opinion.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
					} else {
						rl_opinion.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
						tv_opinion.setText(detail.orderDemand.opinion);
					}
					tv_remark.setText("备注：" + detail.orderDemand.remark);

					// Each successful response creates a new adapter over the response's own
					// products list, replacing any earlier adapter on the list view.
					adapter =new CommonATAAdapter<Detail.OrderDemand.Product>(getActivity(), detail.orderDemand.products, R.layout.item_order_detail) {
						@Override
						public void convert(ViewATAHolder helper, Detail.OrderDemand.Product item, int position) {
							// type and bland are nested objects, and only their name fields are
							// shown.
							helper.setText(R.id.tv_type,item.type.name);
							helper.setText(R.id.tv_name,item.name);
							helper.setText(R.id.tv_brand,item.bland.name);
							helper.setText(R.id.tv_model,item.model);
							helper.setText(R.id.tv_count,"数量："+item.num);
							helper.setText(R.id.tv_price,"单价："+item.price);
							helper.setText(R.id.tv_count_send,"已发数量："+item.outNum);
							helper.setText(R.id.tv_remark,"备注："+item.remark);
						}
					};
					lv_data.setAdapter(adapter);

				} else {
					// On a non-zero rc only a toast appears, with text from
					// DDZResponseUtils.GetReCode; the rows keep whatever they showed before.
					Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void loadEvent() {
	}

	private void loadView() {
	}

}
