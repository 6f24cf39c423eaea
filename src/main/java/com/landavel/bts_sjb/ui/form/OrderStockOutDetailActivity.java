/*
 * Shows one stock-out document of an order demand, read from the enterprise server. The demand id
 * and the stock-out id arrive as the "DEPART_ID" and "PRODUCT_TYPE" extras, and the request is
 * sent only when the demand id is present. On a zero result code the response fills the header
 * rows and remark, the product list, and one OrderStockDetailView per record. Otherwise a toast
 * shows the result-code text.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import com.landavel.bts_sjb.business.jasondata.OrderDemand.DemandStockOutDetail;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.DemandStockOutDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.OrderStockDetailView;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 出库单详情<br>
 */
public class OrderStockOutDetailActivity extends DDZTitleActivity{
	/**
	 * Demand id from the "DEPART_ID" extra, -1 when it is absent.
	 */
	private long orderId;//单据Id
	/**
	 * Stock-out id from the "PRODUCT_TYPE" extra, -1 when it is absent.
	 */
	private long outId;//出库编号
	@ViewInject(R.id.lscav_orderId)
	LineShowCommonATAView lscav_orderId;
	@ViewInject(R.id.lscav_time)
	LineShowCommonATAView lscav_time;
	@ViewInject(R.id.lscav_store)
	LineShowCommonATAView lscav_store;
	/**
	 * Non-scrolling list that shows the document's products.
	 */
	@ViewInject(R.id.lv_data)
	ListViewNoScroll lv_data;
	CommonATAAdapter<DemandStockOutDetail.Detail.Product> adapter;
	@ViewInject(R.id.lscav_tell_no)
	LineShowCommonATAView lscav_tell_no;
	@ViewInject(R.id.tv_remark)
	TextView tv_remark;
	/**
	 * Holds one OrderStockDetailView added per record in the response.
	 */
	@ViewInject(R.id.ll_container)
	LinearLayout ll_container;
	@ViewInject(R.id.lscav_sender)
	LineShowCommonATAView lscav_sender;
	@ViewInject(R.id.lscav_addr)
	LineShowCommonATAView lscav_addr;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stockout_detail);
		x.view().inject(this);
		initIntent();
		initView();
	}
	private void initView()
	{
		setTitleBarText("单据查看");
		
	}
	/** 
	 * 接收参数<br>
	 */
	private void initIntent()
	{
		Intent intent = getIntent();
		orderId = intent.getLongExtra("DEPART_ID", -1);
		// Only orderId is checked below, so a missing stock-out id is still sent as -1.
		outId = intent.getLongExtra("PRODUCT_TYPE",-1 );
		if (orderId != -1)
		{
			getStockOutDetail();
		}
	}
	/** 
	 * 获取出库单详情<br>
	 */
	private void getStockOutDetail()
	{
		DemandStockOutDetailSend stockOutDetailSend = new DemandStockOutDetailSend();
		stockOutDetailSend.userId = ddzCache.getAccountEncryId();
		// The request pairs the demand id with the stock-out id to select a single document.
		stockOutDetailSend.demandId = orderId;
		stockOutDetailSend.stockOutId = outId;
		String sendData = stockOutDetailSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/orderdemand/DemandStockOutDetail", 
				 sendData,
				new IGetJason()
				{
					
					@Override
					public void onSuccess(String result)
					{
						DemandStockOutDetail stockOutDetail  = new Gson().fromJson(result, DemandStockOutDetail.class);
						if (stockOutDetail.rc== 0)
						{
							lscav_orderId.setTv_content(stockOutDetail.detail.orderCode);
							// outTime is read as epoch milliseconds by Date and shown as
							// year-month-day only.
							lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(stockOutDetail.detail.outTime),"yyyy-MM-dd"));
							lscav_store.setTv_content(stockOutDetail.detail.storeName);
							lscav_addr.setTv_content(stockOutDetail.detail.address);
							lscav_sender.setTv_content(stockOutDetail.detail.linkName);
							lscav_tell_no.setTv_content(stockOutDetail.detail.tellNo);
							tv_remark.setText("备注："+stockOutDetail.detail.remark);
							int iSize = stockOutDetail.detail.products.size();
							// Products and records are both shown only when the product list is
							// non-empty. With no products, the records are skipped as well.
							if (iSize > 0)
							{
								adapter  = new CommonATAAdapter<DemandStockOutDetail.Detail.Product>
								(OrderStockOutDetailActivity.this, stockOutDetail.detail.products, R.layout.item_order_detail)
								{
									
									@Override
									public void convert(ViewATAHolder holder, DemandStockOutDetail.Detail.Product item,
											int position)
									{
										holder.setText(R.id.tv_type, item.type.name);
										holder.setText(R.id.tv_name, item.name);
										holder.setText(R.id.tv_brand, item.bland.name);
										holder.setText(R.id.tv_model, item.model);
										holder.setText(R.id.tv_count, "数量："+item.num);
										holder.setText(R.id.tv_price, "单价："+item.price);
										// The sent-quantity field and its divider are hidden
										// because this screen shows quantities only.
										holder.getView(R.id.tv_count_send).setVisibility(View.GONE);
										holder.getView(R.id.line).setVisibility(View.GONE);
										// Empty or null remarks show just the label.
										if(TextUtils.isEmpty(item.remark)){
											holder.setText(R.id.tv_remark, "备注："); 
										}else{
											holder.setText(R.id.tv_remark, "备注："+item.remark); 
										}
									}
								};
								lv_data.setAdapter(adapter);
								int iRecordSize = stockOutDetail.detail.records.size();
								if (iRecordSize > 0)
								{
									// Builds a view for each record and adds it in response order.
									for (int i=0; i<iRecordSize; i++)
									{
										DemandStockOutDetail.Detail.Record record = stockOutDetail.detail.records.get(i);
										OrderStockDetailView orderStockDetailView = new OrderStockDetailView(OrderStockOutDetailActivity.this);
										orderStockDetailView.refresh(record);
										ll_container.addView(orderStockDetailView);
									}
								}
							}
						}else {
						Toast.makeText(OrderStockOutDetailActivity.this, DDZResponseUtils.GetReCode(stockOutDetail), Toast.LENGTH_SHORT).show();
						}
					}
					
				});
		
	}
	

}
