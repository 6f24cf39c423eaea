/*
 * Shows what a scanned barcode matched: the product's name, brand, model and type, and then a list
 * of every document that refers to it. onCreate wires the views, builds the list adapter, then
 * sends the scanned key from the launching intent to "/app/scan". A successful reply fills the
 * header and replaces the contents of lstResult, which the adapter also holds, so getBarcodeResult
 * and the adapter share that one list. Each row is laid out by formType, and getCircleColor picks
 * the badge colour for the same codes.
 */
package com.landavel.bts_sjb.ui.form;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.HomeScanList;
import com.landavel.bts_sjb.business.jasondata.HomeScanSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeScanActivity extends DDZTitleActivity {
	
	@ViewInject(R.id.rsv_form)
	RecycleSwipeView rsv_form;
	/**
	 * Built in initView over lstResult; getBarcodeResult only refreshes it, so initView must run
	 * before any result arrives.
	 */
	CommonSwipeRecycleViewAdapter<HomeScanList.BarcodeResult> adapter;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_brand)
	TextView tv_brand;
	@ViewInject(R.id.tv_model)
	TextView tv_model;
	@ViewInject(R.id.tv_type_name)
	TextView tv_type_name;
	
	/**
	 * The same list object is handed to the adapter, so it is only ever cleared and refilled in
	 * place; assigning a new list here would leave the adapter drawing the old one.
	 */
	ArrayList<HomeScanList.BarcodeResult> lstResult = new ArrayList<HomeScanList.BarcodeResult>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_scan);
		x.view().inject(this);
		// initView uses the @ViewInject field rsv_form, so it stays after the injection call.
		initView();
		// Runs after initView so that adapter is not null when the reply handler calls
		// refreshListview.
		initIntent();

	}
	
	private void initIntent(){
		// The scanned text passed by the caller under "HOME_SCAN_DATA" is sent as-is as the lookup
		// key.
		String result=	getIntent().getStringExtra("HOME_SCAN_DATA");
		getBarcodeResult(result);
	}

	private void initView() {
		this.setTitleBarText("结果信息");
		adapter= new CommonSwipeRecycleViewAdapter<HomeScanList.BarcodeResult>(this, lstResult, R.layout.item_barcode_result_form) {
			
			@Override
			public void convert(ViewHolder holder, HomeScanList.BarcodeResult item, int position) {
				TextView tv_circle=(TextView) holder.getRootView().findViewById(R.id.tv_circle);
				// mutate() gives this row its own copy of the shared background drawable, so
				// setColor recolours only this badge and not every row built from the same
				// resource.
				GradientDrawable myGrad = (GradientDrawable) tv_circle.getBackground().mutate();
				myGrad.setColor(getCircleColor(item.formType));
				TextView tv_form_type=(TextView) holder.getRootView().findViewById(R.id.tv_form_type);
				View v_line1=holder.getRootView().findViewById(R.id.v_line1);
				View v_line2=holder.getRootView().findViewById(R.id.v_line2);
				LinearLayout ll_0=(LinearLayout) holder.getRootView().findViewById(R.id.ll_0);
				LinearLayout ll_1=(LinearLayout) holder.getRootView().findViewById(R.id.ll_1);
				LinearLayout ll_2=(LinearLayout) holder.getRootView().findViewById(R.id.ll_2);
				LinearLayout ll_3=(LinearLayout) holder.getRootView().findViewById(R.id.ll_3);
				LinearLayout ll_4=(LinearLayout) holder.getRootView().findViewById(R.id.ll_4);
				// Rows are recycled and the default branch hides these views, so they are set
				// visible again on every bind; ll_1 and ll_4 need no reset because every branch
				// sets them.
				ll_0.setVisibility(View.VISIBLE);
				v_line1.setVisibility(View.VISIBLE);
				v_line2.setVisibility(View.VISIBLE);
				ll_2.setVisibility(View.VISIBLE);
				ll_3.setVisibility(View.VISIBLE);
				// Types 1, 8 and 10 show the code in its own tv_form_code row (ll_1) and the agent
				// in tv_1; types 2, 3, 5, 7 and 13 hide ll_1 and put the code in tv_1 instead.
				switch (item.formType) {
				case 1://采购入库单
					tv_form_type.setText("采购入库单");
					ll_1.setVisibility(View.VISIBLE);
					ll_4.setVisibility(View.GONE);
					holder.setText(R.id.tv_form_code, item.formCode);
					holder.setText(R.id.tv_1, "经办人:" + (item.agentUser == null ? "" : item.agentUser));
					// formTime is passed to new Date as epoch milliseconds and shown as a day
					// only, for example 2024-03-05, with no time of day.
					holder.setText(R.id.tv_2, "时间:" + (item.formTime == null ? "" : (ATADateUtils.getStrTime(new Date(item.formTime), "yyyy-MM-dd"))));
					holder.setText(R.id.tv_3, "仓库:" + (item.storeName == null ? "" : item.storeName));
					holder.setText(R.id.tv_4, "供应商:" + (item.supplier == null ? "" : item.supplier));
					break;
				case 2://销售退货单
					tv_form_type.setText("销售退货单");
					ll_1.setVisibility(View.GONE);
					// ll_4 is shown only for types 2 and 5, the same two cases that set
					// tv_cust_addr.
					ll_4.setVisibility(View.VISIBLE);
					holder.setText(R.id.tv_1, "单据号：" + (item.formCode == null ? "" : item.formCode));
					holder.setText(R.id.tv_2, "时间:" + (item.formTime == null ? "" : (ATADateUtils.getStrTime(new Date(item.formTime), "yyyy-MM-dd"))));
					holder.setText(R.id.tv_3, "经办人:" + (item.agentUser == null ? "" : item.agentUser));
					holder.setText(R.id.tv_4, "客户名称:" + (item.custName == null ? "" : item.custName));
					holder.setText(R.id.tv_cust_addr, item.custAddr);
					break;
				case 3://退料入库单
					tv_form_type.setText("退料入库单");
					ll_1.setVisibility(View.GONE);
					ll_4.setVisibility(View.GONE);
					holder.setText(R.id.tv_1, "单据号:" + (item.formCode == null ? "" : item.formCode));
					holder.setText(R.id.tv_2, "时间:" + (item.formTime == null ? "" : (ATADateUtils.getStrTime(new Date(item.formTime), "yyyy-MM-dd"))));
					holder.setText(R.id.tv_3, "经办人:" + (item.agentUser == null ? "" : item.agentUser));
					holder.setText(R.id.tv_4, "退料人:" + (item.refUser == null ? "" : item.refUser));
					break;
				case 5://销售出库单
					tv_form_type.setText("销售出库单");
					ll_1.setVisibility(View.GONE);
					ll_4.setVisibility(View.VISIBLE);
					holder.setText(R.id.tv_1, "单据号:" + (item.formCode == null ? "" : item.formCode));
					holder.setText(R.id.tv_2, "时间:" + (item.formTime == null ? "" : (ATADateUtils.getStrTime(new Date(item.formTime), "yyyy-MM-dd"))));
					holder.setText(R.id.tv_3, "经办人:" + (item.agentUser == null ? "" : item.agentUser));
					holder.setText(R.id.tv_4, "客户名称:" + (item.custName == null ? "" : item.custName));
					holder.setText(R.id.tv_cust_addr, item.custAddr);
					break;
				case 7://领料出库单
					tv_form_type.setText("领料出库单");
					ll_1.setVisibility(View.GONE);
					ll_4.setVisibility(View.GONE);
					holder.setText(R.id.tv_1, "单据号:" + (item.formCode == null ? "" : item.formCode));
					holder.setText(R.id.tv_2, "时间:" + (item.formTime == null ? "" : (ATADateUtils.getStrTime(new Date(item.formTime), "yyyy-MM-dd"))));
					holder.setText(R.id.tv_3, "经办人:" + (item.agentUser == null ? "" : item.agentUser));
					holder.setText(R.id.tv_4, "领料人:" + (item.refUser == null ? "" : item.refUser));
					break;
				case 8://采购退货单
					tv_form_type.setText("采购退货单");
					ll_1.setVisibility(View.VISIBLE);
					ll_4.setVisibility(View.GONE);
					holder.setText(R.id.tv_form_code, item.formCode);
					holder.setText(R.id.tv_1, "经办人:" + (item.agentUser == null ? "" : item.agentUser));
					holder.setText(R.id.tv_2, "时间:" + (item.formTime == null ? "" : (ATADateUtils.getStrTime(new Date(item.formTime), "yyyy-MM-dd"))));
					holder.setText(R.id.tv_3, "仓库:" + (item.storeName == null ? "" : item.storeName));
					holder.setText(R.id.tv_4, "供应商:" + (item.supplier == null ? "" : item.supplier));
					break;
				case 10://调拨单
					tv_form_type.setText("调拨单");
					ll_1.setVisibility(View.VISIBLE);
					ll_4.setVisibility(View.GONE);
					holder.setText(R.id.tv_form_code, item.formCode);
					holder.setText(R.id.tv_1, "经办人:" + (item.agentUser == null ? "" : item.agentUser));
					holder.setText(R.id.tv_2, "时间:" + (item.formTime == null ? "" : (ATADateUtils.getStrTime(new Date(item.formTime), "yyyy-MM-dd"))));
					holder.setText(R.id.tv_3, "调出仓库:" + (item.outStoreName == null ? "" : item.outStoreName));
					holder.setText(R.id.tv_4, "调入仓库:" + (item.inStoreName == null ? "" : item.inStoreName));
					break;
				case 13://报损单
					tv_form_type.setText("报损单");
					ll_1.setVisibility(View.GONE);
					ll_4.setVisibility(View.GONE);
					holder.setText(R.id.tv_1, "单据号:" + (item.formCode == null ? "" : item.formCode));
					holder.setText(R.id.tv_2, "时间:" + (item.formTime == null ? "" : (ATADateUtils.getStrTime(new Date(item.formTime), "yyyy-MM-dd"))));
					holder.setText(R.id.tv_3, "经办人:" + (item.agentUser == null ? "" : item.agentUser));
					holder.setText(R.id.tv_4, "责任人:" + (item.refUser == null ? "" : item.refUser));
					break;

				// An unknown formType shows an empty row: the type label is blanked and every
				// detail block and divider is hidden.
				default:
					tv_form_type.setText("");
					ll_0.setVisibility(View.GONE);
					v_line1.setVisibility(View.GONE);
					v_line2.setVisibility(View.GONE);
					ll_1.setVisibility(View.GONE);
					ll_2.setVisibility(View.GONE);
					ll_3.setVisibility(View.GONE);
					ll_4.setVisibility(View.GONE);
					break;
				}
			}
		};
		rsv_form.setAdapter(adapter);
		rsv_form.setRefreshLoadStatus(false);
		rsv_form.setDividerHeight(1);
		
	}
	
	private void getBarcodeResult(String key){
		HomeScanSend send=new HomeScanSend();
		send.userId=ddzCache.getAccountEncryId();
		send.key=key;
		// Posts the encrypted account id and the scanned key to the enterprise server's
		// "/app/scan" path; only the success callback is handled here.
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/app/scan", send.getJsonString(), new IGetJason() {
			
			@Override
			public void onSuccess(String result) {
				HomeScanList list=new Gson().fromJson(result, HomeScanList.class);
				// A non-zero rc shows the server's error text and leaves the screen, header and
				// list as they were.
				if(list.rc==0){
					if(list.product!=null){
						// A product with no documents only shows a toast: the header stays blank
						// and the screen stays open.
						if(list.barcodeResults==null || list.barcodeResults.size()==0){
							ToastUtils.makeText(HomeScanActivity.this, "未找到相关单据");
						}else{
							tv_name.setText(list.product.name);
							tv_brand.setText(list.product.brand);
							tv_model.setText(list.product.model);
							tv_type_name.setText(list.product.typeName);
							// Clear then addAll swaps the rows in place, so a repeated reply
							// replaces the list rather than appending to it.
							lstResult.clear();
							lstResult.addAll(list.barcodeResults);
							refreshListview();
						}
					}else{
						ToastUtils.makeText(HomeScanActivity.this, "未找到相关产品信息");
						// With no product the screen closes, because there is nothing to show.
						finish();
					}
				}else{
					ToastUtils.makeText(HomeScanActivity.this, DDZResponseUtils.GetReCode(list));
				}
			}
		});
	}
	
	private void refreshListview() {
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Uses the same formType codes as the row switch, for example 10 gives rgb(245, 95, 52); types
	 * 1 and 8 share a blue with any unknown code.
	 */
	public int getCircleColor(int formType){
		switch (formType) {
		case 1:
			return Color.rgb(49, 97, 209);
		case 2:
			return Color.rgb(57, 171, 233);
		case 3:
			return Color.rgb(91, 191, 99);
		case 5:
			return Color.rgb(72, 210, 83);
		case 7:
			return Color.rgb(19, 93, 46);
		case 8:
			return Color.rgb(49, 97, 209);
		case 10:
			return Color.rgb(245, 95, 52);
		case 13:
			return Color.rgb(194, 86, 92);

		default:
			return Color.rgb(49, 97, 209);
		}
	}

}
