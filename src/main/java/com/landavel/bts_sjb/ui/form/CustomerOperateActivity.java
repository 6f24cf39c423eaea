/*
 * Shows a grid of operations that the user may perform on one customer, built from permission
 * codes returned by the server. onCreate reads the customer id, name, salesman and a refresh flag
 * from the launching intent and wires up the grid. Each onResume clears the grid and requests the
 * codes again; they are stored in lstRight and mapped one by one into tiles. Tapping a tile checks
 * its code against lstRight, then either confirms and posts a restore request or opens the
 * matching screen for a result. Results from those screens set isFresh, which is handed back to
 * the caller when this screen closes, unless it was started with REFRESH.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerGetoprates;
import com.landavel.bts_sjb.business.jasondata.CustomerGetopratesSend;
import com.landavel.bts_sjb.business.jasondata.CustomerTurn;
import com.landavel.bts_sjb.business.jasondata.CustomerTurnSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.ui.adapter.CustomerOperateAdapter;
import com.landavel.bts_sjb.ui.adapter.CustomerOperateType;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerOperateActivity extends DDZTitleActivity {
	@ViewInject(R.id.fl_back)
	FrameLayout fl_back;
	@ViewInject(R.id.tv_title)
	TextView tv_title;

	@ViewInject(R.id.gv_customeroperate)
	GridView gv_customeroperate;

	/**
	 * Tiles shown in the grid, rebuilt from lstRight after each successful response, so the tile
	 * order follows the order in which the server sends the codes.
	 */
	ArrayList<CustomerOperateType> lstCustomerOperateType;
	CustomerOperateAdapter customerOperateAdapter;

	private Long customId;
	private String custName;
	private String salesman;
	private boolean refresh;
	/**
	 * Request code used for every screen launched from a tile.
	 */
	private int REQUESTOPE_CONTENT = 555;
	/**
	 * Set to true when a launched screen returns result code 1 or 2, and returned to the caller as
	 * CUSTOMERMANAGER_RETURN when this screen closes normally.
	 */
	private boolean isFresh=false;

	/**
	 * Permission codes from the last successful response. The adapter receives this same list in
	 * its constructor and checkRight reads it, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	ArrayList<String> lstRight = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_operate);
		x.view().inject(this);
		loadIntent();
		loadView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Emptying the tiles before the request keeps the previous visit's grid from showing while
		// the new codes are loading.
		lstCustomerOperateType.clear();
		customerOperateAdapter.notifyDataSetChanged();
		loadInfo();
	}

	private void loadIntent() {
		Intent i = getIntent();
		// A missing CUSTOM_ID gives 0, and that 0 is then posted as custId.
		customId = i.getLongExtra("CUSTOM_ID", 0);
		custName = i.getStringExtra("CUSTOM_NAME");
		salesman = i.getStringExtra("CUSTOM_SALESMAN");
		refresh = i.getBooleanExtra("REFRESH", false);
	}

	private void loadInfo() {
		getCustomerGetoprates();
	}

	@Override
	public void onBackPressed() {
		// With REFRESH set, the screen closes without calling setResult, so the caller receives no
		// CUSTOMERMANAGER_RETURN extra.
		if (refresh) {
			finish();
		} else {
			Intent i = new Intent();
			i.putExtra("CUSTOMERMANAGER_RETURN", isFresh);
			setResult(RESULT_OK, i);
			finish();
		}
		super.onBackPressed();
	}

	private void loadView() {
		tv_title.setText("客户操作");
		// Same close logic as onBackPressed, for the title bar back button.
		fl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refresh) {
					finish();
				} else {
					Intent i = new Intent();
					i.putExtra("CUSTOMERMANAGER_RETURN", isFresh);
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});
		lstCustomerOperateType = new ArrayList<>();
		customerOperateAdapter = new CustomerOperateAdapter(this, lstCustomerOperateType, lstRight);
		gv_customeroperate.setAdapter(customerOperateAdapter);
		gv_customeroperate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Taps count only while isClicked is true; the branch that launches a screen sets
				// it to false.
				if (isClicked) {
					CustomerOperateType type = lstCustomerOperateType.get(i);
					// Guard so a tile acts only if its code is still among the granted codes.
					if (!checkRight(type.right)) {
						Toast.makeText(CustomerOperateActivity.this, "您不具备当前项目操作权限", Toast.LENGTH_SHORT).show();
						return;
					}
					// Code "017" does not open its tile's activity class; it shows a confirmation
					// dialog and calls doSubmit only on confirm.
					switch (lstCustomerOperateType.get(i).right) {
						case "017":
							DeleteLogUtil.IButtonCallBack callBack = new DeleteLogUtil.IButtonCallBack() {
								@Override
								public void confirmClick() {
									doSubmit();

								}
							};
							DeleteLogUtil deleteLogUtil = new DeleteLogUtil(CustomerOperateActivity.this, callBack);
							deleteLogUtil.showDialog("确定要恢复该客户？");
							break;
						default:
							Intent intent = new Intent(CustomerOperateActivity.this, type.activityClass);
							intent.putExtra("CUSTOM_ID", customId);
							intent.putExtra("CUSTOM_NAME", custName);
							intent.putExtra("CUSTOM_SALESMAN", salesman);

						// Extra data depends on the code: "015" opens CustomerAddActivity with
						// IS_CLONE true, while "006" opens the same class without it. "021" opens
						// CustomerTurnYXActivity with TYPE -1, which tells it apart from "001".
						if (lstCustomerOperateType.get(i).right.equals("011"))
							intent.putExtra("FRAGMENT_TITLE", "采购申请");
						else if (lstCustomerOperateType.get(i).right.equals("015")) {
							intent.putExtra("IS_CLONE", true);
							intent.putExtra("ITEM_NAME", true);
						}else if (lstCustomerOperateType.get(i).right.equals("021")){
							intent.putExtra("TYPE", -1);
						}
						startActivityForResult(intent, REQUESTOPE_CONTENT);
						isClicked = false;
						break;
					}
				}
			}
		});
	}

	/**
	 * Rebuilds every tile from lstRight in order; codes that refreshData does not know add no
	 * tile.
	 */
	private void refreshOperateRights() {
		lstCustomerOperateType.clear();
		if (lstRight.size() > 0) {
			for (int i = 0; i < lstRight.size(); i++) {
				refreshData(lstRight.get(i));
			}
		}
	}

	/**
	 * Turns one permission code into a tile holding a label, a normal and a gray drawable, the
	 * target activity and the code itself. Codes "020", "018", "017", "016" and "015" use the same
	 * drawable for both states. The adapter is notified after each add, so n codes cause n
	 * refreshes.
	 */
	private void refreshData(String right) {
		switch (right) {
			case "024":
				lstCustomerOperateType.add(new CustomerOperateType("申请派工", R.drawable.ic_customerop_dispatchturn, R.drawable.ic_customerop_dispatchturn_gray, CustomerDispatchActivity.class, "024"));
				break;
			case "023":
				lstCustomerOperateType.add(new CustomerOperateType("介绍人", R.drawable.ic_customerop_turngh, R.drawable.ic_customerop_turngh_gray, CustomerIntroducerActivity.class, "023"));
				break;
			case "021":
				lstCustomerOperateType.add(new CustomerOperateType("转为公海客户", R.drawable.ic_customerop_turngh, R.drawable.ic_customerop_turngh_gray, CustomerTurnYXActivity.class, "021"));
				break;
			case "020":
				lstCustomerOperateType.add(new CustomerOperateType("客户文件", R.drawable.ic_customerop_wjzl, R.drawable.ic_customerop_wjzl, CustomerFileManageActivity.class, "020"));
				break;
			case "018":
				lstCustomerOperateType.add(new CustomerOperateType("跟进记录", R.drawable.ic_customerop_gjjl, R.drawable.ic_customerop_gjjl, CustomerOperateFollowUpActivity.class, "018"));
				break;
			case "017":
				lstCustomerOperateType.add(new CustomerOperateType("丢单恢复", R.drawable.ic_customerop_ddhf, R.drawable.ic_customerop_ddhf, ContractAddCutListActivity.class, "017"));
				break;
			case "016":
				lstCustomerOperateType.add(new CustomerOperateType("发票申请", R.drawable.ic_customerop_fpsq, R.drawable.ic_customerop_fpsq, ApplyInvoiceListActivity.class, "016"));
				break;
			case "015":
				lstCustomerOperateType.add(new CustomerOperateType("克隆", R.drawable.ic_customerop_kl, R.drawable.ic_customerop_kl, CustomerAddActivity.class, "015"));
				break;
			case "014":
				lstCustomerOperateType.add(new CustomerOperateType("产品增减单", R.drawable.ic_customerop_addcut, R.drawable.ic_customerop_addcut_gray, ContractAddCutListActivity.class, "014"));
				break;
			case "013":
				lstCustomerOperateType.add(new CustomerOperateType("意向产品", R.drawable.ic_customerop_intent, R.drawable.ic_customerop_intent_gray, IntentionalProductActivity.class, "013"));
				break;
			case "012":
				lstCustomerOperateType.add(new CustomerOperateType("发货申请", R.drawable.ic_customerop_afo, R.drawable.ic_customerop_afo_gray, ProductApplyListActivity.class, "012"));
				break;
			case "011":
				lstCustomerOperateType.add(new CustomerOperateType("采购申请", R.drawable.ic_customerop_rfp, R.drawable.ic_customerop_rfp_gray, ProductApplyActivity.class, "011"));
				break;
			case "010":
				lstCustomerOperateType.add(new CustomerOperateType("产品质保期", R.drawable.ic_customerop_qgp, R.drawable.ic_customerop_qgp_gray, QualitySetActivity.class, "010"));
				break;
			case "009":
				lstCustomerOperateType.add(new CustomerOperateType("预收款", R.drawable.ic_customerop_prepayment, R.drawable.ic_customerop_prepayment_gray, CustomerPrePaymentActivity.class, "009"));
				break;
			case "008":
				lstCustomerOperateType.add(new CustomerOperateType("提醒事项", R.drawable.ic_customerop_message, R.drawable.ic_customerop_message_gray, MessageNotifyAddActivity.class, "008"));
				break;
			case "007":
				lstCustomerOperateType.add(new CustomerOperateType("指派", R.drawable.ic_customerop_dispatchturn, R.drawable.ic_customerop_dispatchturn_gray, DistribSalemanActivity.class, "007"));
				break;
			case "006":
				lstCustomerOperateType.add(new CustomerOperateType("完善资料", R.drawable.ic_customerop_editcust, R.drawable.ic_customerop_editcust_gray, CustomerAddActivity.class, "006"));
				break;
			case "005":
				lstCustomerOperateType.add(new CustomerOperateType("丢单处理", R.drawable.ic_customerop_turndd, R.drawable.ic_customerop_turndd_gray, CustomerTurnDDActivity.class, "005"));
				break;
			case "004":
				lstCustomerOperateType.add(new CustomerOperateType("业务回款", R.drawable.ic_customerop_payment, R.drawable.ic_customerop_payment_gray, CustomerPaymentActivity.class, "004"));
				break;
			case "003":
				lstCustomerOperateType.add(new CustomerOperateType("签订合同", R.drawable.ic_customerop_contract, R.drawable.ic_customerop_contract_gray, CustomerContractAddActivity.class, "003"));
				break;
			case "002":
				lstCustomerOperateType.add(new CustomerOperateType("上传方案报价", R.drawable.ic_customerop_solution, R.drawable.ic_customerop_solution_gray, CustomerSolutionPriceAdd2Activity.class, "002"));
				break;
			case "001":
				lstCustomerOperateType.add(new CustomerOperateType("转为意向客户", R.drawable.ic_customerop_turnyx, R.drawable.ic_customerop_turnyx_gray, CustomerTurnYXActivity.class, "001"));
				break;
			default:
				break;
		}
		customerOperateAdapter.notifyDataSetChanged();
	}


	/**
	 * Posts the encrypted account id and customer id to /Customer/getopratesnew. On rc 0 it
	 * replaces lstRight and rebuilds the tiles; otherwise it shows the message derived from the
	 * response code.
	 */
	private void getCustomerGetoprates() {
		CustomerGetopratesSend jp = new CustomerGetopratesSend();
		jp.userId = ddzCache.getAccountEncryId();
		jp.custId = customId;
		String postData = jp.getJsonString();

		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/Customer/getopratesnew", postData, new IGetJason() {
			@Override
			public void onSuccess(String result) {
				Gson gs = new Gson();
				CustomerGetoprates jb = gs.fromJson(result, CustomerGetoprates.class);
				if (jb.rc == 0) {
					lstRight.clear();
					lstRight.addAll(jb.oprates);
					// More than six codes switch the grid to three columns; for example, 7 codes
					// give three columns and three rows. Six or fewer keep the layout's column
					// count, but the value is never set back, so three columns persist after a
					// later shorter list.
					if (lstRight.size()>6){
						gv_customeroperate.setNumColumns(3);
					}
					refreshOperateRights();
				} else
					Toast.makeText(CustomerOperateActivity.this, DDZResponseUtils.GetReCode(jb), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Exact string match against the codes from the last successful response.
	 */
	public boolean checkRight(String str) {
		if (lstRight.contains(str)) {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 555 carries an updated salesman, which is then passed to screens opened
		// later.
		if (resultCode == 555) {
			salesman = data.getStringExtra("CUSTOM_SALESMAN");
		}
		// Result 1 marks the data as changed, and result 2 also closes this screen at once with
		// true. Any other code, including 555, resets isFresh to false, so only the latest result
		// counts: 1 followed by 0 leaves it false.
		if (resultCode==1){
			isFresh=true;
		}else if (resultCode==2){
			isFresh=true;
			Intent intentRefresh = new Intent();
			intentRefresh.putExtra("CUSTOMERMANAGER_RETURN", isFresh);
			setResult(RESULT_OK, intentRefresh);
			finish();
		}else{
			isFresh=false;
		}
	}

	/**
	 * Posts the account id, the customer id and turnType 3 to /customer/turn. On rc 0 it shows a
	 * toast and finishes without setting a result, so the caller gets no CUSTOMERMANAGER_RETURN.
	 */
	private void doSubmit() {
		CustomerTurnSend cts = new CustomerTurnSend();
		cts.userId = ddzCache.getAccountEncryId();
		cts.custId = customId;
		cts.turnType = 3;
		String postData = cts.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/turn", postData, new IGetJason() {
			@Override
			public void onSuccess(String result) {
				Gson gs = new Gson();
				CustomerTurn ct = gs.fromJson(result, CustomerTurn.class);
				if (ct.rc == 0) {
					Toast.makeText(CustomerOperateActivity.this, "客户恢复成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(CustomerOperateActivity.this, DDZResponseUtils.GetReCode(ct), Toast.LENGTH_SHORT).show();

				}
			}
		});
	}
}
