/*
 * Shows one reminder's details and lets the user act on it, mark it done, or postpone it. onCreate
 * injects the views, reads a reminder parcel and a long from the CUSTOM_ID extra, and builds the
 * postpone time picker. onResume then fills the views from the parceled reminder or, if there is
 * none, fetches the reminder from "/reminder/detail" and fills them through setData. The operate
 * button either opens the reminder's own target screen or, for function id 2, first asks
 * "/contract/detail" and chooses a contract screen from the reply. Finishing and postponing post
 * to the server and close the screen when rc is 0; otherwise they show the server's error text in
 * a toast.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ContractDetail;
import com.landavel.bts_sjb.business.jasondata.ContractDetailSend;
import com.landavel.bts_sjb.business.jasondata.CustomerDetail;
import com.landavel.bts_sjb.business.jasondata.CustomerDetailSend;
import com.landavel.bts_sjb.business.jasondata.ReminderDelaySend;
import com.landavel.bts_sjb.business.jasondata.ReminderDetail;
import com.landavel.bts_sjb.business.jasondata.ReminderDetailSend;
import com.landavel.bts_sjb.business.jasondata.ReminderFinish;
import com.landavel.bts_sjb.business.jasondata.ReminderFinishSend;
import com.landavel.bts_sjb.business.jasondata.ReminderGet;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;

import java.util.Calendar;
import java.util.Date;

import org.feezu.liuli.timeselector.TimeSelector;
import org.feezu.liuli.timeselector.Utils.DateUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageNotifyDetailActivity extends DDZTitleActivity {
	@ViewInject(R.id.iv_status)
	ImageView iv_status;
	@ViewInject(R.id.tv_status)
	TextView tv_status;
	@ViewInject(R.id.tv_customer)
	TextView tv_customer;
	@ViewInject(R.id.tv_address)
	TextView tv_address;
	@ViewInject(R.id.tv_customerdetail)
	TextView tv_customerdetail;
	@ViewInject(R.id.tv_title1)
	TextView tv_title1;
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.tv_content)
	TextView tv_content;
	@ViewInject(R.id.ll_operate)
	LinearLayout ll_operate;
	@ViewInject(R.id.btn_operate)
	Button btn_operate;
	@ViewInject(R.id.btn_operateok)
	Button btn_operateok;
	@ViewInject(R.id.btn_nooperate)
	Button btn_nooperate;

	/**
	 * Comes from the intent parcel or is built from the detail response in getDetail; the button
	 * handlers and the time picker's result handler read its id, custId and functionId when they
	 * fire.
	 */
	ReminderGet.Reminder reminder;
	/**
	 * Holds the last "/customer/detailnew" response; only the callback that stores it reads it.
	 */
	CustomerDetail customerDetail;
	/**
	 * Built once in loadView and shown by the postpone button; its result handler sends the chosen
	 * time to getReminderDelay.
	 */
	private TimeSelector timeSelector;
	/**
	 * Defaults to -1 when the extra is absent; getDetail sends this value as the reminder id, not
	 * as a customer id.
	 */
	private long customId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_notify_detail);
		x.view().inject(this); // 这个要放在请求布局的后面
		loadIntent();
		loadView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The views are filled on every resume, so they refresh after returning from another
		// screen; once getDetail has succeeded, reminder is set and later resumes render it
		// locally instead of asking the server again.
		loadInfo();
	}

	private void loadIntent() {

		Intent intent = getIntent();
		// With no parcel, reminder stays null, which makes loadInfo fetch the reminder by id.
		if (intent.getParcelableExtra("PARCELABLE") != null) {
			reminder = intent.getParcelableExtra("PARCELABLE");
		}
		customId = intent.getLongExtra("CUSTOM_ID", -1);
	}

	private void loadView() {
		setTitleBarText("事项详情");

		opeDelayTime();

	}

	/**
	 * Fills the same views as setData directly from the parceled reminder; with no reminder it
	 * defers to getDetail, which fills them through setData when the response arrives.
	 */
	private void loadInfo() {

		if (reminder != null) {
			tv_customer.setText("客户名称:" + reminder.custName);
			tv_address.setText(reminder.custAddr);
			iv_status.setImageDrawable(getResources().getDrawable(reminder.getStatusDrawable()));

			tv_status.setTextColor(reminder.getStatusColor());

			tv_status.setText(reminder.getStatusText());

			tv_customerdetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MessageNotifyDetailActivity.this,
							CustomerDetailSlideActivity.class); // 跳转到详情
					intent.putExtra("CUSTOM_ID", reminder.custId);
					startActivity(intent);
				}
			});

			tv_title1.setText(reminder.functionName);

			// remindTime is used as epoch milliseconds and shown to minute precision in the
			// "yyyy-MM-dd HH:mm" pattern.
			tv_time.setText(
					ATADateUtils.getStrTime(new Date(reminder.remindTime), "yyyy-MM-dd HH:mm"));
			tv_content.setText(reminder.content);

			// Status 3 hides the whole operate row, all three buttons; any other status shows it.
			if (reminder.status == 3) {
				ll_operate.setVisibility(View.GONE);
			} else {
				ll_operate.setVisibility(View.VISIBLE);
			}

		} else {
			getDetail();
		}

	}

	/**
	 * Asks "/reminder/detail" for the reminder whose id is customId, with the encrypted account id
	 * as userId.
	 */
	private void getDetail() {

		ReminderDetailSend requestBeanSend = new ReminderDetailSend();
		requestBeanSend.userId = ddzCache.getAccountEncryId();
		requestBeanSend.id = customId;

		String requestBean = requestBeanSend.getJsonString();

		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reminder/detail",
				requestBean, new IGetJason() {
					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						ReminderDetail getResponseBean = gson.fromJson(result, ReminderDetail.class);
						// On a nonzero rc nothing is shown and reminder stays null, so the views
						// stay empty and the next resume sends the request again.
						if (getResponseBean.rc == 0) {
							reminder = new ReminderGet.Reminder();
							reminder.id = getResponseBean.reminder.id;
							// The response's functionId is narrowed to int by the cast; the other
							// fields are copied unchanged into a fresh Reminder.
							reminder.functionId = (int) getResponseBean.reminder.functionId;

							reminder.functionName = getResponseBean.reminder.functionName;
							reminder.custId = getResponseBean.reminder.custId;
							reminder.custName = getResponseBean.reminder.custName;
							reminder.custAddr = getResponseBean.reminder.custAddr;
							reminder.remindTime = getResponseBean.reminder.remindTime;
							reminder.content = getResponseBean.reminder.content;
							reminder.status = getResponseBean.reminder.status;

							setData(reminder);

						}
					}
				});
	}

	/**
	 * getDetail passes the field itself, so the parameter and the field are the same object here;
	 * the click listener below captures the parameter's custId.
	 */
	public void setData(ReminderGet.Reminder reminder) {

		tv_customer.setText("客户名称:" + reminder.custName);
		tv_address.setText(reminder.custAddr);
		iv_status.setImageDrawable(getResources().getDrawable(reminder.getStatusDrawable()));
		tv_status.setTextColor(reminder.getStatusColor());

		tv_status.setText(reminder.getStatusText());

		tv_customerdetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MessageNotifyDetailActivity.this,
						CustomerDetailSlideActivity.class); // 跳转到详情
				intent.putExtra("CUSTOM_ID", reminder.custId);
				startActivity(intent);
			}
		});

		tv_title1.setText(reminder.functionName);

		tv_time.setText(ATADateUtils.getStrTime(new Date(reminder.remindTime), "yyyy-MM-dd HH:mm"));
		tv_content.setText(reminder.content);

		if (reminder.status == 3) {
			ll_operate.setVisibility(View.GONE);
		} else {
			ll_operate.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * xUtils binds these three buttons to this handler, so the switch must list the same ids.
	 */
	@Event({ R.id.btn_operate, R.id.btn_operateok, R.id.btn_nooperate })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_operate:

			// 非合同提醒走跳转,合同判断走操作
			if (reminder.functionId == 2) {
				// Function id 2 goes to getContractDetail, which picks the next screen from the
				// contract's state; any other id uses the reminder's own target intent.
				getContractDetail(reminder.custId);
			}else {
				Intent aimIntent = reminder.getAimIntent(MessageNotifyDetailActivity.this);
				if (aimIntent != null) {
					startActivity(aimIntent);
					// The screen closes only when a target intent exists; a null intent leaves it
					// open with no message.
					finish();
				}
			}

			break;
		case R.id.btn_operateok:
			// The reminder is finished only after the user confirms in the dialog; cancelling
			// sends nothing.
			DeleteLogUtil okutil = new DeleteLogUtil(this);
			okutil.showDialog("是否确认已完成该事项");

			okutil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
				@Override
				public void confirmClick() {
					getReminderFinish(reminder.id);
				}
			});
			break;
		case R.id.btn_nooperate:

			// The picked time reaches getReminderDelay through the handler set up in opeDelayTime.
			timeSelector.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the reminder id to "/reminder/finish"; rc 0 closes the screen, any other rc shows the
	 * error text from DDZResponseUtils.GetReCode.
	 */
	private void getReminderFinish(long id) {
		ReminderFinishSend requestBeanSend = new ReminderFinishSend();
		requestBeanSend.userId = ddzCache.getAccountEncryId();
		requestBeanSend.id = id;

		String requestBean = requestBeanSend.getJsonString();

		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reminder/finish",
				requestBean, new IGetJason() {
					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						ReminderFinish getResponseBean = gson.fromJson(result, ReminderFinish.class);
						if (getResponseBean.rc == 0) {
							finish();
						} else {
							Toast.makeText(MessageNotifyDetailActivity.this,
									DDZResponseUtils.GetReCode(getResponseBean), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * The picker allows times from the current moment up to one year later, both bounds passed as
	 * "yyyy-MM-dd HH:mm" strings.
	 */
	private void opeDelayTime() {
		Calendar cnow = Calendar.getInstance();

		// Adding zero days leaves cnow at the current time, so the earliest selectable moment is
		// now.
		cnow.add(Calendar.DAY_OF_WEEK, 0);

		Calendar cend = Calendar.getInstance();

		cend.add(Calendar.YEAR, 1);

		timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
			@Override
			public void handle(String time) {

				Calendar c = Calendar.getInstance();
				// The picker returns a string in the same pattern, which is parsed back into a
				// Date so its millisecond value can be sent as the new remind time.
				c.setTime(DateUtil.parse(time, "yyyy-MM-dd HH:mm"));

				getReminderDelay(c.getTimeInMillis(), reminder.id);
			}
		}, ATADateUtils.getStrTime(cnow.getTime(), "yyyy-MM-dd HH:mm"),
				ATADateUtils.getStrTime(cend.getTime(), "yyyy-MM-dd HH:mm"));
	}

	private void inputDelaytime() {
		// 获取Calendar对象，用于获取当前时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// 创建一个DatePickerDialog对象，onDateSetListener处理所选日期
		DatePickerDialog dialog = new DatePickerDialog(this, onDateSetListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// 显示日期对话框
		dialog.show();
	}

	/**
	 * Sets the chosen day at 00:00:00 (monthOfYear is zero-based, as Calendar expects) and sends
	 * ATADateUtils.getDateStartLongs of it as the new remind time for the current reminder.
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar c = Calendar.getInstance();
			// Calendar.set with these six fields does not clear milliseconds, so c still carries
			// the current millisecond value.
			c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
			getReminderDelay(ATADateUtils.getDateStartLongs(c), reminder.id);
		}
	};

	/**
	 * Posts the reminder id and new remindTime to "/reminder/delay"; the reply is parsed as
	 * ReminderFinish, and only its rc and the GetReCode error text are used.
	 */
	private void getReminderDelay(long remindTime, long id) {
		ReminderDelaySend requestBeanSend = new ReminderDelaySend();
		requestBeanSend.userId = ddzCache.getAccountEncryId();
		requestBeanSend.id = id;
		requestBeanSend.remindTime = remindTime;

		String requestBean = requestBeanSend.getJsonString();

		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reminder/delay",
				requestBean, new IGetJason() {
					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						ReminderFinish getResponseBean = gson.fromJson(result, ReminderFinish.class);
						if (getResponseBean.rc == 0) {
							finish();
						} else {
							Toast.makeText(MessageNotifyDetailActivity.this,
									DDZResponseUtils.GetReCode(getResponseBean), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Looks up the customer's contract to decide the next screen; every branch except an error rc
	 * either opens another activity and finishes or continues in getCustomerDetail.
	 */
	private void getContractDetail(Long customId) {
		ContractDetailSend requestBeanSend = new ContractDetailSend();
		requestBeanSend.userId = ddzCache.getAccountEncryId();
		requestBeanSend.custId = customId;

		String requestBean = requestBeanSend.getJsonString();

		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contract/detail",
				requestBean, new IGetJason() {
					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						ContractDetail getResponseBean = gson.fromJson(result, ContractDetail.class);
						if (getResponseBean.rc == 0) {
							if (getResponseBean.contract != null) {
								// Status -1, 0 or 20 opens the contract add screen; any other
								// status opens the customer detail screen with ITEM_NAME "合同详情".
								if (getResponseBean.contract.status == -1
										|| getResponseBean.contract.status == 0
										|| getResponseBean.contract.status == 20) {
									Intent intentAdd = new Intent(MessageNotifyDetailActivity.this,
											CustomerContractAddActivity.class);
									intentAdd.putExtra("CUSTOM_ID", customId);
									startActivity(intentAdd); // 跳转到添加页面
									finish();

								} else {
									Intent intent = new Intent(MessageNotifyDetailActivity.this,
											CustomerDetailSlideActivity.class);
									intent.putExtra("CUSTOM_ID", customId);
									intent.putExtra("ITEM_NAME", "合同详情");
									startActivity(intent);

									finish();

								}
							} else {
								// A null contract with rc 0 does not end here; getCustomerDetail
								// opens the add screen prefilled with the customer's data.
								getCustomerDetail(customId); // 没有合同时取一下客户信息
							}
						} else {
							Toast.makeText(MessageNotifyDetailActivity.this,
									DDZResponseUtils.GetReCode(getResponseBean), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Fetches the customer so the contract add screen can be opened with the name and salesman
	 * name prefilled.
	 */
	private void getCustomerDetail(long custId) {

		CustomerDetailSend requestBeanSend = new CustomerDetailSend();
		requestBeanSend.userId = ddzCache.getAccountEncryId();
		requestBeanSend.custId = custId;

		String requestBean = requestBeanSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/detailnew",
				requestBean, new IGetJason() {
					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						customerDetail = gson.fromJson(result, CustomerDetail.class);
						// On a nonzero rc nothing is shown and the screen stays open.
						if (customerDetail.rc == 0) {
							Intent intentAdd = new Intent(MessageNotifyDetailActivity.this,
									CustomerContractAddActivity.class);
							intentAdd.putExtra("CUSTOM_ID", custId);
							intentAdd.putExtra("CUSTOM_NAME",
									customerDetail.customer.custName);
							intentAdd.putExtra("CUSTOM_SALESMAN",
									customerDetail.customer.salesmans.name);
							startActivity(intentAdd); // 跳转到添加页面
							finish();
						}
					}
				});

	}
}
