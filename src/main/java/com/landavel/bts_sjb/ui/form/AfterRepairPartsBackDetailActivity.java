/*
 * Shows one saved repair-parts return in read-only form. The id from the "DEPART_ID" extra is sent
 * to the same detail endpoint the edit screen uses. On rc 0 the number, warehouse, time and remark
 * are written into the text views, and the products are bound to lv_data through a
 * CommonATAAdapter. The status label, photo grid and customer name are hidden, so photos are not
 * shown here.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairPartsBackDetail;
import com.landavel.bts_sjb.business.jasondata.RepairPartsDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterRepairPartsBackDetailActivity extends DDZTitleActivity {
	private long id;
	@ViewInject(R.id.tv_code)
	TextView tv_code;
	@ViewInject(R.id.tv_cust_name)
	TextView tv_cust_name;
	@ViewInject(R.id.tv_store)
	TextView tv_store;
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.tv_reason)
	TextView tv_reason;
	@ViewInject(R.id.lgv_photo)
	LineTextTitleAndImageIconGridView lgv_photo;
	@ViewInject(R.id.lv_data)
	ListViewNoScroll lv_data;
	@ViewInject(R.id.tv_status)
	TextView tv_status;
	ArrayList<RepairPartsBackDetail.RepairPart.Product> list;
	ArrayList<ImageIcon> lstImageIcon = new ArrayList<>();
	CommonATAAdapter<RepairPartsBackDetail.RepairPart.Product> adapter ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_repairditail);
		// Injection must come before initView and initData, because both use the bound views.
		x.view().inject(this);
		initIntent();
		initView();
		initData();
	}

	private void initView(){
		setTitleBarText("退还单详情");
		tv_status.setVisibility(View.GONE);
		lgv_photo.setVisibility(View.GONE);
		tv_status.setVisibility(View.GONE);

	}
	private void initData(){
		RepairPartsDetailSend detailSend = new RepairPartsDetailSend();
		detailSend.userId = ddzCache.getAccountEncryId();
		detailSend.id = id;
		String jasonString = detailSend.getJsonString();
		IGetJason iGetJason = new IGetJason() {
			@Override
			public void onSuccess(String jsonString) {
				RepairPartsBackDetail repairPartsBackDetail = new Gson().fromJson(jsonString, RepairPartsBackDetail.class);
				if (repairPartsBackDetail.rc == 0){
					tv_code.setText("退还单号：" + repairPartsBackDetail.repairpart.code);
					tv_cust_name.setVisibility(View.GONE);
					tv_store.setText("产品仓库：" + repairPartsBackDetail.repairpart.storeName);
					// backInTime is read as epoch milliseconds by the Date constructor and shown
					// as "yyyy-MM-dd HH:mm".
					tv_time.setText("退还时间：" + ATADateUtils.getStrTime(new Date(repairPartsBackDetail.repairpart.backInTime),"yyyy-MM-dd HH:mm"));
					tv_reason.setText(repairPartsBackDetail.repairpart.remark);
					// The adapter uses the response's product list directly, and a new adapter is
					// built on each successful load.
					list = repairPartsBackDetail.repairpart.products;

					adapter = new CommonATAAdapter<RepairPartsBackDetail.RepairPart.Product>(AfterRepairPartsBackDetailActivity.this, list, R.layout.item_after_repairproduct) {
						@Override
						public void convert(ViewATAHolder holder, RepairPartsBackDetail.RepairPart.Product item, int position) {
							holder.setText(R.id.tv_price, item.price + "");
							// Quantity and unit are joined with no separator, so 3 with unit "pcs"
							// shows as "3pcs".
							holder.setText(R.id.tv_num, item.num + item.unitName);
							holder.setText(R.id.tv_type, item.model);
							holder.setText(R.id.tv_bland, item.blandName);
							holder.setText(R.id.tv_product_name,item.name);
						}
					};
					lv_data.setAdapter(adapter);
				}else {
					Toast.makeText(AfterRepairPartsBackDetailActivity.this, DDZResponseUtils.GetReCode(repairPartsBackDetail), Toast.LENGTH_SHORT).show();
				}
			}
		};
		DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(),"/repairparts/getbackinstockdetail",jasonString,iGetJason);

	}

	private void initIntent() {
		// A missing extra gives -1, which is sent to the server as the id unchanged.
		id = getIntent().getLongExtra("DEPART_ID", -1);
	}
}
