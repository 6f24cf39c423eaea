/*
 * Shows one after-sales parts request, looked up by its code, and lets the user act on it.
 * onCreate reads the code, title, creator name and stored flag from the Intent, then uses the
 * title to choose the buttons. The outbound-detail title shows only the confirm button, which is
 * hidden when the request is already stored; any other title shows approve and reject instead.
 * initData fetches /repairparts/detail and fills the header texts, product list and photo grid.
 * Confirm, approve and reject each ask for confirmation or an opinion first, post the code to
 * their own endpoint, and close the activity when rc is 0.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditPass;
import com.landavel.bts_sjb.business.jasondata.AuditPassSend;
import com.landavel.bts_sjb.business.jasondata.AuditReject;
import com.landavel.bts_sjb.business.jasondata.AuditRejectSend;
import com.landavel.bts_sjb.business.jasondata.RepairPartsConfirmOut;
import com.landavel.bts_sjb.business.jasondata.RepairPartsConfirmOutSend;
import com.landavel.bts_sjb.business.jasondata.RepairPartsDetail;
import com.landavel.bts_sjb.business.jasondata.RepairPartsDetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.ui.widget.DialogRejectView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 审批单详细
 * 
 * 
 */

public class AfterExamineDetailActivity extends DDZTitleActivity {
	/**
	 * Request code taken from the CUST_ID extra; it keys the detail lookup and every action
	 * request.
	 */
	private String code;
	private String title;
	@ViewInject(R.id.lv_data)
	ListViewNoScroll lv_data;
	CommonATAAdapter<RepairPartsDetail.RepairPart.Product> adapter;
	@ViewInject(R.id.tv_code)
	TextView tv_code;
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.tv_store)
	TextView tv_store;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_remark)
	TextView tv_remark;
	@ViewInject(R.id.btn_confirm)
	Button btn_confirm;
	@ViewInject(R.id.lgv_photo)
	LineTextTitleAndImageIconGridView lgv_photo;

	@ViewInject(R.id.btn_reject)
	Button btn_reject;

	@ViewInject(R.id.btn_agree)
	Button btn_agree;
	private String createUser;
	/**
	 * Set from the REFRESH extra, false when absent; it only matters for the outbound-detail
	 * title, where true hides the confirm button.
	 */
	private boolean isStored = false;
	/**
	 * Products of the loaded request; null until the detail response arrives, and the adapter is
	 * built on it.
	 */
	ArrayList<RepairPartsDetail.RepairPart.Product> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_examinedetail);
		x.view().inject(this);
		// initIntent must run before initView, which calls equals on title and so needs the
		// FRAGMENT_TITLE extra to be present.
		initIntent();
		initView();
		initData();
	}

	private void initView() {
		setTitleBarText(title);
		lgv_photo.setTitle("图片");
		// The title is compared as an exact string, so any other title, including a near match,
		// gets the approve and reject buttons.
		if (title.equals("出库详情")) {
			if (isStored) {
				btn_confirm.setVisibility(View.GONE);
			} else {
				btn_confirm.setVisibility(View.VISIBLE);
			}
			btn_reject.setVisibility(View.GONE);
			btn_agree.setVisibility(View.GONE);
		} else {
			btn_confirm.setVisibility(View.GONE);
			btn_reject.setVisibility(View.VISIBLE);
			btn_agree.setVisibility(View.VISIBLE);
		}
		// Only confirm gets a listener here; approve and reject are bound through the @Event
		// method when inject runs.
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				showConfirm();
			}
		});
	}

	private void initData() {

		RepairPartsDetailSend detail = new RepairPartsDetailSend();
		detail.userId = ddzCache.getAccountEncryId();
		detail.code = code;
		String strSend = detail.getJsonString();
		DDZGetJason.getEnterpriseJasonData(AfterExamineDetailActivity.this,
				ddzCache.getEnterpriseUrl(), "/repairparts/detail",
				strSend, new IGetJason() {
					public void onSuccess(String strResut) {
						Gson gson = new Gson();

						RepairPartsDetail partsDetail = gson.fromJson(
								strResut, RepairPartsDetail.class);

						// On rc 0 the header fields and product adapter are filled from the
						// response; the creator line uses the name from the Intent, not the
						// response.
						if (partsDetail.rc == 0) {
							tv_code.setText("申请单号：" + partsDetail.repairpart.code);
							tv_time.setText(ATADateUtils.getStrTime(
									new Date(partsDetail.repairpart.reqTime),
									"yyyy-MM-dd"));
							tv_remark.setText("申请原因："
									+ partsDetail.repairpart.remark);
							tv_store.setText("产品仓库："
									+ partsDetail.repairpart.store.name);
							tv_name.setText(createUser);
							list = partsDetail.repairpart.products;

							// The adapter is created once the response arrives, so lv_data shows
							// nothing until then.
							adapter = new CommonATAAdapter<RepairPartsDetail.RepairPart.Product>(
									AfterExamineDetailActivity.this, list,
									R.layout.item_after_repairproduct) {

								@Override
								public void convert(ViewATAHolder holder,
										RepairPartsDetail.RepairPart.Product item,
										int position) {
									holder.setText(R.id.tv_price, "" + item.price);
									// num and unitName are joined with no separator.
									holder.setText(R.id.tv_num, item.num + item.unitName);
									holder.setText(R.id.tv_type, item.model);
									holder.setText(R.id.tv_bland, item.blandName);
									holder.setText(R.id.tv_product_name, item.name);
								}
							};
							lv_data.setAdapter(adapter);
							// The photo grid is hidden when the request has no images, whether the
							// list is null or empty.
							if (partsDetail.repairpart.images != null
									&& partsDetail.repairpart.images.size() > 0) {
								lgv_photo.addImages(
										 partsDetail.repairpart.images, false, false);
							} else
								lgv_photo
										.setVisibility(View.GONE);

						} else
							Toast.makeText(
									AfterExamineDetailActivity.this,
									DDZResponseUtils.GetReCode(partsDetail),
									Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * x.view().inject binds this method to the approve and reject buttons; confirm is wired
	 * separately in initView.
	 */
	@Event({ R.id.btn_agree, R.id.btn_reject })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_agree:
			auditPass();
			break;
		case R.id.btn_reject:
			auditReject();
			break;

		default:
			break;
		}
	}

	private void showConfirm() {

		// Only the dialog's confirm callback triggers the outbound request.
		new DeleteLogUtil(AfterExamineDetailActivity.this,
				new DeleteLogUtil.IButtonCallBack() {

					@Override
					public void confirmClick() {
						confirmOutStore();
					}
				}).showDialog("确认出库吗?");
	}

	private void confirmOutStore() {
		RepairPartsConfirmOutSend confirmOutSend = new RepairPartsConfirmOutSend();
		confirmOutSend.userId = ddzCache.getAccountEncryId();
		confirmOutSend.code = code;
		String strSend = confirmOutSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(AfterExamineDetailActivity.this,
				ddzCache.getEnterpriseUrl(),
				"/repairparts/confirmout", strSend,
				new IGetJason() {
					public void onSuccess(String strResut) {
						Gson gson = new Gson();

						RepairPartsConfirmOut outStore = gson.fromJson(
								strResut, RepairPartsConfirmOut.class);
						// rc 0 shows a success toast and closes the screen; any other code keeps
						// it open and shows the server message.
						if (outStore.rc == 0) {
							Toast.makeText(AfterExamineDetailActivity.this,
									"提交成功", Toast.LENGTH_SHORT).show();
							finish();
						} else
							Toast.makeText(
									AfterExamineDetailActivity.this,
									DDZResponseUtils.GetReCode(outStore),
									Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void auditReject() {

		DialogRejectView dialog_reject = new DialogRejectView(
				AfterExamineDetailActivity.this);
		// A plain untitled Dialog hosts DialogRejectView; Cancel dismisses it, and OK passes the
		// typed opinion straight to getAuditReject.
		final Dialog dialog = new Dialog(AfterExamineDetailActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.addContentView(dialog_reject, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog_reject
				.setOnClickCallBack(new DialogRejectView.IButtonCallback() {

					@Override
					public void onOKClick(String opinion) {
						getAuditReject(opinion);
					}

					@Override
					public void onCancelClick() {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	private void auditPass() {
		new DeleteLogUtil(AfterExamineDetailActivity.this,
				new DeleteLogUtil.IButtonCallBack() {

					@Override
					public void confirmClick() {
						getAuditPass();
					}
				}).showDialog("确认审批通过?");
	}

	/**
	 * Approval sends only userId and code; rejection also sends the opinion.
	 */
	private void getAuditPass() {
		AuditPassSend auditPassSend = new AuditPassSend();
		auditPassSend.userId = ddzCache.getAccountEncryId();
		auditPassSend.code = code;
		String strSend = auditPassSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(AfterExamineDetailActivity.this,
				ddzCache.getEnterpriseUrl(), "/audit/pass",
				strSend, new IGetJason() {
					public void onSuccess(String strResut) {
						Gson gson = new Gson();

						AuditPass auditPass = gson.fromJson(strResut,
								AuditPass.class);
						if (auditPass.rc == 0) {
							Toast.makeText(AfterExamineDetailActivity.this,
									"审批完成", Toast.LENGTH_SHORT).show();
							finish();
						} else
							Toast.makeText(
									AfterExamineDetailActivity.this,
									DDZResponseUtils.GetReCode(auditPass),
									Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void getAuditReject(String opinion) {
		AuditRejectSend rejectSend = new AuditRejectSend();
		rejectSend.userId = ddzCache.getAccountEncryId();
		rejectSend.code = code;
		rejectSend.opinion = opinion;
		String strSend = rejectSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(AfterExamineDetailActivity.this,
				ddzCache.getEnterpriseUrl(), "/audit/reject",
				strSend, new IGetJason() {
					public void onSuccess(String strResut) {
						Gson gson = new Gson();

						AuditReject auditReject = gson.fromJson(strResut,
								AuditReject.class);
						if (auditReject.rc == 0) {
							Toast.makeText(AfterExamineDetailActivity.this,
									"完成", Toast.LENGTH_SHORT).show();
							finish();
						} else
							Toast.makeText(
									AfterExamineDetailActivity.this,
									DDZResponseUtils.GetReCode(auditReject),
									Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Every launch extra is read here, before any view setup or request uses them.
	 */
	private void initIntent() {
		code = getIntent().getStringExtra("CUST_ID");
		title = getIntent().getStringExtra("FRAGMENT_TITLE");
		createUser = getIntent().getStringExtra("CUSTOM_NAME");
		isStored = getIntent().getBooleanExtra("REFRESH", false);
	}
}
