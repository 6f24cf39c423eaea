/*
 * Lists the stock-out documents of one order demand and opens OrderStockOutDetailActivity for the
 * one tapped. The demand id comes from the "DEPART_ID" extra, and the list is requested only when
 * it is present. The adapter is created when the server answers with result code zero, showing
 * code, date, product count and a status whose text and color come from DDZTypes. Otherwise a
 * toast shows the result-code text.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.StockOutList;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.StockOutListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 出库单列表<br>
 */
public class OrderStockOutListActivity extends DDZTitleActivity{
	@ViewInject(R.id.lv_data)
	ListView lv_data;
	/**
	 * Demand id from the "DEPART_ID" extra, -1 when it is absent.
	 */
	private long orderId;
	/**
	 * Rows from the last successful response, also read by the click handler to get the tapped
	 * document's outId.
	 */
	private ArrayList<StockOutList.OrderList> lists;
	CommonATAAdapter<StockOutList.OrderList> adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_stockout_list);
		x.view().inject(this);
		initIntent();
		initView();
		initEvent();
	}
	private void initEvent()
	{
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Opens the detail screen only while isClicked is true, then clears it so further
				// taps do nothing until it is set again.
				if (isClicked)
				{
					Intent intent = new Intent(OrderStockOutListActivity.this,OrderStockOutDetailActivity.class);
					// Passes the demand id and the tapped document's outId under the keys the
					// detail screen reads.
					intent.putExtra("DEPART_ID", orderId);
					intent.putExtra("PRODUCT_TYPE", lists.get(position).outId);
					startActivity(intent);
					isClicked = false;
				}
				
			}
		});
		
	}
	private void initView()
	{
		setTitleBarText("出库单查看");
		
	}
	/** 
	 * 接收参数<br>
	 */
	private void initIntent()
	{
		Intent intent = getIntent();
		orderId = intent.getLongExtra("DEPART_ID", -1);
		if (orderId != -1)
		{
			getStockOutList();
		}
		
		
	}
	private void getStockOutList()
	{
		StockOutListSend stockOutListSend = new StockOutListSend();
		stockOutListSend.userId = ddzCache.getAccountEncryId();
		stockOutListSend.demandId = orderId;
		String sendData = stockOutListSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/orderdemand/StockOutOrderList", 
				 sendData,
				new IGetJason()
				{
					
					@Override
					public void onSuccess(String result)
					{
						StockOutList stockOutList  = new Gson().fromJson(result, StockOutList.class);
						if (stockOutList.rc== 0)
						{
							// The adapter is rebuilt around the response's list, so lists and the
							// shown rows are the same object.
							lists = stockOutList.orderList;
							adapter = new CommonATAAdapter<StockOutList.OrderList>(OrderStockOutListActivity.this, lists, R.layout.item_stockout_list)
							{
								
								@Override
								public void convert(ViewATAHolder holder,
										StockOutList.OrderList item, int position)
								{
									holder.setText(R.id.tv_code, "单据编号："+item.code);
									// outTime is read as epoch milliseconds by Date and shown as
									// year-month-day only.
									holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.outTime), "yyyy-MM-dd"));
									holder.setText(R.id.tv_num, "产品数量："+item.productNum);
									TextView tvStatus = (TextView) holder.getView(R.id.tv_status);
									tvStatus.setText(DDZTypes.getStockOutString(item.status));
									// Status text and color are both looked up from the status
									// value, so the two always match.
									tvStatus.setTextColor(getResources().getColor(DDZTypes.getStockOutColor(item.status)));
								}
							};
							lv_data.setAdapter(adapter);
						}else {
						Toast.makeText(OrderStockOutListActivity.this, DDZResponseUtils.GetReCode(stockOutList), Toast.LENGTH_SHORT).show();
						}
					}
					
				});
		
	}
	
	
}
