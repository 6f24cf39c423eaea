/*
 * Lets a user assign one or more workers to a repair order and send that assignment to the server,
 * while showing the order's details read-only. On creation it reads the repair id, origin and
 * preset visit time from the launching intent, requests the job-type list, builds the views and
 * then loads the repair detail, which fills the customer fields, product rows, extra contacts,
 * photos and the current worker avatars. Once loaded, the worker grid ends with an add placeholder
 * that opens a selector, and the chosen workers come back through the activity result. An optional
 * hold-to-talk voice note is uploaded first on confirm, and its file ids ride along in the
 * dispatch request with the selected worker ids, remark and visit time.
 */
package com.landavel.bts_sjb.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGetroleman;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrolemanSend;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.RepairDetailNew;
import com.landavel.bts_sjb.business.jasondata.RepairDetailSend;
import com.landavel.bts_sjb.business.jasondata.RepairDispatch;
import com.landavel.bts_sjb.business.jasondata.RepairDispatchSend;
import com.landavel.bts_sjb.business.jasondata.RepairEditSend;
import com.landavel.bts_sjb.business.jasondata.RepairGetTypeList;
import com.landavel.bts_sjb.business.jasondata.RepairGetTypeListSend;
import com.landavel.bts_sjb.business.util.AudioRecoderUtils;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.business.util.NavigationUtil;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.AudioPlayerView;
import com.landavel.bts_sjb.ui.widget.HaveCallImageView;
import com.landavel.bts_sjb.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Extends DDZTitleActivity, whose title-bar setters and ddzCache supply the account id and
 * enterprise URL used by every request in this class.
 */
public class AfterDispatchSelectActivity extends DDZTitleActivity {

	@ViewInject(R.id.et_remark)
	EditText et_remark;
	@ViewInject(R.id.gv_portrait)
	GridViewNoScroll gv_portrait;
	@ViewInject(R.id.lscav_time)
	LineShowCommonATAView lscav_time;
	@ViewInject(R.id.rl_yuyin)
	RelativeLayout rl_yuyin;
	@ViewInject(R.id.rl_code)
	RelativeLayout rl_code;
	@ViewInject(R.id.apv_yuyin)
	AudioPlayerView apv_yuyin;
	@ViewInject(R.id.rsv_other_contact)
	RecycleSwipeView rsv_other_contact;
	@ViewInject(R.id.iv_yuyin)
	ImageView iv_yuyin;

	@ViewInject(R.id.tv_username)  //客户名称
	TextView tv_username;
	@ViewInject(R.id.tv_after_jinji) //是否紧急
	TextView tv_after_jinji;
	@ViewInject(R.id.rl_ms_msg)  //其他信息详情布局
	RelativeLayout rl_ms_msg;
	@ViewInject(R.id.tv_msgcontent) //其他信息
	TextView tv_msgcontent;
	@ViewInject(R.id.tv_after_bao) //工程or质保
	TextView tv_after_bao;
	@ViewInject(R.id.lecav_cilent) //甲方单位
	LineTitleContentATAView lecav_cilent;
	@ViewInject(R.id.lecav_cilentTelNo) //甲方电话
	LineTitleContentATAView lecav_cilentTelNo;
	@ViewInject(R.id.tv_code)   //关联单号
	EditText tv_code;
	@ViewInject(R.id.lecav_factoryNo)   //房号
	LineTitleContentATAView lecav_factoryNo;
	@ViewInject(R.id.lecav_telNo)
	HaveCallImageView lecav_telNo;
	@ViewInject(R.id.lecav_contractphone)   //联系人
	HaveCallImageView lecav_contractphone;
	@ViewInject(R.id.lecav_custaddr)  //客户地址
	LineTitleContentATAView lecav_custaddr;
	@ViewInject(R.id.lecav_type)  //作业类型
	LineTitleContentATAView lecav_type;
	/**
	 * Request object for the detail call; getRepairDetail fills its user and repair ids just
	 * before serialising it.
	 */
	RepairDetailSend repairDetailSend=new RepairDetailSend();

	ImageView iv_show_detail;
	private long repairId;
	/**
	 * A value of 1 makes the dispatch a type 1 request and, after success, opens the service list.
	 * Any other value, including the -1 default, sends type 0 and simply finishes.
	 */
	private int from;	//进入本界面时,标志位，from:跳转的页面
	private long id;
	@ViewInject(R.id.gv_pic)
	GridViewNoScroll gv_pic;    //相关图片
	/**
	 * Built up across the screen's life: type comes from the intent, reqTime from the intent or
	 * the picker, filesIds from the voice upload, and the rest is filled in toDispatch.
	 */
	RepairDispatchSend dispatchSend = new RepairDispatchSend();
	ArrayList<BasedataGetroleman.Employ> lstMaster;
	CommonATAAdapter<BasedataGetroleman.Employ> mastermanCommonATAAdapter;
	CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;
	ImageIconGridViewDynAdapter photoCommonATAAdapter;
	ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
	CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman> linkmanCommonATAAdapter;
	ArrayList<RepairEditSend.Repair.Linkman> lstLinkman = new ArrayList<>();
	/**
	 * Backing list of the worker grid. It holds the selected workers followed by the single add
	 * placeholder; toDispatch skips entries whose isAdd is true.
	 */
	ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
	ArrayList<RepairEditSend.Repair.Product> lstProduct = new ArrayList<RepairEditSend.Repair.Product>();
	/**
	 * One shared placeholder instance, so contains and remove in RemovePortraitAdd and
	 * AddPortraitAdd can find it in the list.
	 */
	PortraitInfo portraitInfoAdd;
	/**
	 * Stays empty until the gettypelist call succeeds; until then getType returns null for any
	 * type.
	 */
	public ArrayList<RepairGetTypeList.Type> types=new ArrayList<>();//作业类型
	/**
	 * Path of the last finished recording, set by the recorder's stop callback and read by
	 * uploadFiles.
	 */
	private String mfilePath;
	@ViewInject(R.id.ll_product)
	LinearLayout ll_product;

	/**
	 * Visit time in milliseconds; 0 means no preset time was passed in.
	 */
	private long reqTime;
	/**
	 * Shared by the worker selector launch and onActivityResult, which only accepts results
	 * carrying this code.
	 */
	private static int REQUEST_CODE = 1;

	private ArrayList<Long> lstPhotoId = new ArrayList<>();

	AudioRecoderUtils mAudioRecoderUtils; //录音
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_after_dispatch_select);
		// Injection must run before any annotated view is touched. loadIntent runs before loadView
		// because loadView reads reqTime and isTurn.
		x.view().inject(this);
		loadIntent();
		initConfig();
		loadView();
		loadEvent();
	}

	/**
	 * Fires the job-type request asynchronously; its result lands in types whenever the response
	 * arrives.
	 */
	public void initConfig() {//获取作业类型
		RepairGetTypeListSend request = new RepairGetTypeListSend();
		request.userId = ddzCache.getAccountEncryId();
		String json = request.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/gettypelist", json, new IGetJason() {
			@Override
			public void onSuccess(String jsonData) {
				RepairGetTypeList repairGetTypeList = new Gson().fromJson(jsonData, RepairGetTypeList.class);
				// An rc of 0 is success; any other code is turned into a message by
				// DDZResponseUtils and shown as a toast.
				if (repairGetTypeList.rc == 0) {
					types = repairGetTypeList.types;
				} else {
					Toast.makeText(AfterDispatchSelectActivity.this, DDZResponseUtils.GetReCode(repairGetTypeList), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void loadEvent() {
		lscav_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = "选择日期";
				// Opens the picker with the current time plus one minute (60000 ms) as its time
				// argument.
				DialogUIUtils.showDatePick(AfterDispatchSelectActivity.this, Gravity.CENTER, title, System.currentTimeMillis() + 60000, 2, 0, new DialogUIDateTimeSaveListener() {
					@Override
					public void onSaveSelectedDate(int tag, String selectDate) {
						// The picked text is parsed with the pattern yyyy-MM-dd HH:mm, so a pick
						// such as "2020-05-01 09:30" becomes the matching epoch milliseconds in
						// the field, in the request and, formatted back, in the row.
						reqTime = ATADateUtils.str2long(selectDate, "yyyy-MM-dd HH:mm");
						dispatchSend.reqTime = ATADateUtils.str2long(selectDate, "yyyy-MM-dd HH:mm");
						lscav_time.setTv_content(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ATADateUtils.str2long(selectDate, "yyyy-MM-dd HH:mm"))));
					}
					@Override
					public void onCancelSelectedDate() {
						// Cancelling only blanks the displayed text; reqTime and
						// dispatchSend.reqTime keep any earlier value.
						lscav_time.setTv_content("");
					}
				}).show();
			}
		});
		gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, final int position, long id) {
				// Tapping the placeholder opens the worker selector; tapping a real worker asks
				// for confirmation and then removes it.
				if (lstPortraitInfo.get(position).isAdd) {
					Intent intent = new Intent(AfterDispatchSelectActivity.this,AfterSelectMasterActivity.class);
					// The current list, placeholder included, is handed to the selector as a
					// parcelable list.
					intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST",lstPortraitInfo);
					startActivityForResult(intent, REQUEST_CODE);
				} else {
					new DeleteLogUtil(AfterDispatchSelectActivity.this, new DeleteLogUtil.IButtonCallBack() {
						@Override
						public void confirmClick() {
							// Position is captured when tapped. After removal AddPortraitAdd keeps
							// exactly one placeholder at the end before the grid is refreshed.
							lstPortraitInfo.remove(position);
							AddPortraitAdd();
							portraitInfoCommonATAAdapter.notifyDataSetChanged();
						}
					}).showDialog("确定删除？");
				}
			}
		});

		// The recorder is a shared instance. Level updates drive the volume image, and the stop
		// callback stores the file and reveals the player row.
		mAudioRecoderUtils= AudioRecoderUtils.getInstance();
		mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
			@Override
			public void onUpdate(double db, long time) {
				setDialogImage(db);
			}

			@Override
			public void onStop(String filePath) {
				mfilePath = filePath;
				apv_yuyin.resetUrl(filePath);
				rl_yuyin.setVisibility(View.VISIBLE);
			}
		});
	}

	private void loadIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras fall back to -1 for both the repair id and the origin.
			repairId = intent.getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
			from = intent.getIntExtra("AFTER_DISPATCH_FROM", -1);
			if (from == 1) {
				dispatchSend.type = 1;
			} else {
				dispatchSend.type = 0;
			}
			// A REQ_TIME of 0 leaves the row asking the user to choose a visit time.
			reqTime = intent.getLongExtra("REQ_TIME", 0);
			isTurn = intent.getBooleanExtra("REFRESH",false);
		}
	}

	private boolean isTurn = false;


	/**
	 * Bound through xUtils event injection to the record button and to the button that discards a
	 * recording.
	 */
	@Event({R.id.iv_yuyin, R.id.iv_cancle})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_yuyin:
				// Each tap inflates a fresh bottom sheet and reassigns iv_show_detail, so
				// setDialogImage always draws into the sheet currently shown.
				View view_record = View.inflate(AfterDispatchSelectActivity.this, R.layout.view_record_buttom, null);
				final RelativeLayout rl_bottom = (RelativeLayout) view_record.findViewById(R.id.rl_bottom);
				iv_show_detail = (ImageView) view_record.findViewById(R.id.iv_show_detail);
				final TextView tv_record = (TextView) view_record.findViewById(R.id.tv_record);
				final BuildBean buildBean = DialogUIUtils.showCustomBottomAlert(this, view_record);
				buildBean.show();

				rl_bottom.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						switch (action) {
							case MotionEvent.ACTION_DOWN:
								// Recording starts only if RECORD_AUDIO is already granted;
								// otherwise the permission is requested and this press records
								// nothing.
								if (checkPermission()) {
									tv_record.setText("松开保存");
									mAudioRecoderUtils.startRecord();
									iv_show_detail.setVisibility(View.VISIBLE);
								} else {
									requestPermission();
								}
								break;
							case MotionEvent.ACTION_UP:
								Log.e("DDZ", "ACTION_UP");
								iv_show_detail.setVisibility(View.GONE);
								mAudioRecoderUtils.stopRecord();
								tv_record.setText("按住说话");
								// Releasing the finger stops recording and closes the sheet. A
								// cancelled gesture also stops recording but leaves the sheet open
								// for another try.
								DialogUIUtils.dismiss(buildBean);
								break;
							case MotionEvent.ACTION_CANCEL:
								Log.e("DDZ", "ACTION_CANCEL");
								iv_show_detail.setVisibility(View.GONE);
								mAudioRecoderUtils.stopRecord();
								tv_record.setText("按住说话");
								break;
						}
						// Returning true consumes the down event, so the view keeps receiving the
						// matching up or cancel event.
						return true;
					}
				});
				break;

			case R.id.iv_cancle:
				// Hiding the player row discards the note for sending, because uploadFiles only
				// uploads while this row is visible.
				rl_yuyin.setVisibility(View.GONE);
				apv_yuyin.release();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadView() {
		setTitleBarText("派工");
		// A preset time from the intent is shown formatted; otherwise the row shows a prompt to
		// choose a time.
		if (reqTime > 0) {
			setTitleBarText("转派");
			lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd HH:mm"));
		} else {
			lscav_time.setTv_content("请选择上门时间");
		}
		if(isTurn){
			setTitleBarText("派工");
		}else {
			setTitleBarText("转派");
		}
		// Copies the preset time into the request, so confirming without opening the picker still
		// sends it.
		dispatchSend.reqTime = reqTime;
		setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
			@Override
			public void onRightClick() {
				// Confirm sends nothing unless checkFormat passes. The voice upload, when there is
				// one, runs before the dispatch call.
				if(checkFormat()){
					uploadFiles();
				}
			}
		});
		portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(this, lstPortraitInfo, R.layout.view_image_text) {
			@Override
			public void convert(ViewATAHolder holder, PortraitInfo portraitInfo, int position) {
				// The placeholder row shows the add icon with an empty name; real workers get a
				// circular photo that falls back to the default portrait if loading fails.
				if (portraitInfo.isAdd) {
					ImageView imageView = (ImageView) holder.getView(R.id.iv_portrait);
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));
					holder.setText(R.id.tv_name, "");
				} else {
					ImageView imageView = (ImageView) holder.getView(R.id.iv_portrait);
					x.image().bind(imageView, portraitInfo.url, new ImageOptions.Builder()

							.setCircular(true)
							.setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))
							.build());

					holder.setText(R.id.tv_name, portraitInfo.name);
				}
			}
		};

		gv_portrait.setAdapter(portraitInfoCommonATAAdapter);
		// Created here but added to the grid only once the detail response or a selector result
		// arrives.
		portraitInfoAdd = new PortraitInfo();
		portraitInfoAdd.isAdd = true;
		lecav_telNo.setTv_title("电话号码");
		linkmanCommonATAAdapter = new CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman>(this, lstLinkman, R.layout.item_add_repair_msg_rsv_other_contact) {

			@Override
			public void convert(ViewHolder holder, final RepairEditSend.Repair.Linkman item, int position) {

				holder.setText(R.id.tv_name, item.name);
				holder.setText(R.id.tv_phone, item.phoneNo);
				final ImageView iv_call = (ImageView) holder.getView(R.id.iv_call);
				ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);
				iv_call.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the dialer with the contact's number filled in; nothing is dialled
						// until the user confirms.
						Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.phoneNo));
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AfterDispatchSelectActivity.this.startActivity(i);
					}
				});
				// The delete icon is hidden because contacts are read-only on this screen.
				iv_delete.setVisibility(View.GONE);
			}
		};
		rsv_other_contact.setAdapter(linkmanCommonATAAdapter);
		// Refresh and load-more are switched off; the list height is set manually in
		// refreshOtherContactListview.
		rsv_other_contact.setRefreshLoadStatus(false);
		rsv_other_contact.setDividerHeight(1);
		// Runs after both adapters and the placeholder exist, because the response handler fills
		// all of them.
		getRepairDetail();// 获取详细详细信息
	}

	/**
	 * 上传语音
	 */
	private void uploadFiles() {
		// The note is sent only if its row is still visible and a recording path exists; otherwise
		// the dispatch goes out directly.
		if(rl_yuyin.getVisibility() == View.VISIBLE && mfilePath!=null && !mfilePath.isEmpty()){
			//调用上传接口
			ArrayList<String> lstPath = new ArrayList<>();
			lstPath.add(mfilePath);
			DDZGetJason.uploadFiles(AfterDispatchSelectActivity.this,  lstPath,  ddzCache.getEnterpriseUrl(), new IGetJason() {
				@Override
				public void onSuccess(String strMultiFile) {
					CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(strMultiFile, CommonUploadmultifile.class);
					if(commonUploadmultifile!=null) {
						if (commonUploadmultifile.rc == 0) {
							// A fresh list replaces any previous filesIds and holds the returned
							// ids in the order the server lists them.
							dispatchSend.filesIds = new ArrayList<>();
							for(CommonUploadmultifile.File file:commonUploadmultifile.files){
								dispatchSend.filesIds.add(file.id);
							}
						}
					}
					// Dispatch follows the upload whether it succeeded or not; on a non-zero rc,
					// filesIds keeps whatever it held before.
					toDispatch();
				}
			});
		}else{
			//直接发送字符串
			toDispatch();
		}
	}


	public boolean checkFormat() {
		// Once the detail has loaded the list holds the add placeholder, so a size of 1 or less
		// means no worker has been chosen yet. If the placeholder stopped being kept in the list, this check would have to
		// change to count entries whose isAdd is false.
		if (lstPortraitInfo.size()<=1) {
			Toast.makeText(AfterDispatchSelectActivity.this, "请选择师傅", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	private void toDispatch() {
		// Clearing first means a repeated confirm does not send duplicate worker ids.
		dispatchSend.toUserIds.clear();
		for (int i = 0; i < lstPortraitInfo.size(); i++) {
			if (!lstPortraitInfo.get(i).isAdd) {
				dispatchSend.toUserIds.add(lstPortraitInfo.get(i).id);
			}
		}

		dispatchSend.userId = ddzCache.getAccountEncryId();
		dispatchSend.repairId = repairId;
		dispatchSend.remark = et_remark.getText().toString();
		String json = dispatchSend.getJsonString();
		// On rc 0 the toast text and the next screen depend on from; a non-zero rc shows nothing.
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/dispatch", json, new IGetJason() {
			@Override
			public void onSuccess(String jsonData) {
				RepairDispatch repairDispatch = new Gson().fromJson(jsonData, RepairDispatch.class);
				if (repairDispatch.rc == 0) {
					if (from == 1) {
						Toast.makeText(AfterDispatchSelectActivity.this, "转派成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(AfterDispatchSelectActivity.this, AfterServiceActivity.class);
						// CLEAR_TOP brings an existing AfterServiceActivity to the top, closing
						// the activities above it, and position 1 is passed as an extra.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("position",1);
						startActivity(intent);
					}else {
						Toast.makeText(AfterDispatchSelectActivity.this, "派工成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				}

			}
		});
	}

	/**
	 * Requests role members with type 4 and stores them in lstMaster on success; other response
	 * codes show a toast.
	 */
	private void getMasterList() {
		BasedataGetrolemanSend request = new BasedataGetrolemanSend();
		request.type = 4;
		String json = request.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getroleman", json, new IGetJason() {
			@Override
			public void onSuccess(String jsonData) {
				BasedataGetroleman basedataGetroleman = new Gson().fromJson(jsonData, BasedataGetroleman.class);
				if (basedataGetroleman.rc == 0) {
					lstMaster = basedataGetroleman.employs;
				} else {
					Toast.makeText(AfterDispatchSelectActivity.this, DDZResponseUtils.GetReCode(basedataGetroleman), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/*
   获取详细详细信息
   * */
	private void getRepairDetail(){
		repairDetailSend.userId=ddzCache.getAccountEncryId();
		repairDetailSend.repairId=repairId;
		String json=repairDetailSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/detailnew",json, new IGetJason() {
			@Override
			public void onSuccess(String jsonData) {
				final RepairDetailNew repairDetail=new Gson().fromJson(jsonData,RepairDetailNew.class);
				if (repairDetail.rc==0){
					// A non-empty related order number is filled in; otherwise its whole row is
					// hidden.
					if (repairDetail.repair.code!=null && repairDetail.repair.code.length()>0){
						tv_code.setText(repairDetail.repair.code);
					}else {
						rl_code.setVisibility(View.GONE);
					}
					// Urgency and guarantee labels appear only for non-zero codes, with the text
					// coming from DDZTypes.
					if(repairDetail.repair.urgency!=0){
						tv_after_jinji.setVisibility(View.VISIBLE);
						tv_after_jinji.setText(DDZTypes.getUrgencyType(repairDetail.repair.urgency));
					} else {
						tv_after_jinji.setVisibility(View.GONE);
					}
					if (repairDetail.repair.guarantee!=0){
						tv_after_bao.setVisibility(View.VISIBLE);
						tv_after_bao.setText(DDZTypes.getGuaranteeType(repairDetail.repair.guarantee));
					}else {
						tv_after_bao.setVisibility(View.GONE);
					}
					//产品服务信息
					if(repairDetail.repair.products!=null){
						lstProduct.clear();
						lstProduct.addAll(repairDetail.repair.products);
						refershProductView();
					}

					//其他联系人信息
					if(repairDetail.repair.linkmans!=null){
						lstLinkman.clear();
						lstLinkman.addAll(repairDetail.repair.linkmans);
						refreshOtherContactListview();
					}
					//图片
					if (repairDetail.repair.images!=null && repairDetail.repair.images.size()>0){
						// A new list and a new grid adapter are built on each load, with deletion
						// turned off on every icon.
						lstPhoto=new ArrayList<>();
						for (int position=0;position<repairDetail.repair.images.size();position++){
							ImageIcon imageIcon=new ImageIcon();
							imageIcon.ext=repairDetail.repair.images.get(position).ext;
							imageIcon.showDelete=false;
							imageIcon.id=repairDetail.repair.images.get(position).id;
							imageIcon.name=repairDetail.repair.images.get(position).name;
							imageIcon.url = repairDetail.repair.images.get(position).url;
							imageIcon.smallUrl = repairDetail.repair.images.get(position).smallurl;
							lstPhoto.add(imageIcon);
						}
						photoCommonATAAdapter = new ImageIconGridViewDynAdapter(AfterDispatchSelectActivity.this, lstPhoto, R.layout.view_image_icon, gv_pic,false,130);
						gv_pic.setAdapter(photoCommonATAAdapter);
					}

					//显示图片处理
					lstPortraitInfo.clear();
					RemovePortraitAdd();
					for(RepairDetailNew.Repair.RepairUser repairUser:repairDetail.repair.repairUsers){
						PortraitInfo portraitInfo =  new PortraitInfo();
						portraitInfo.id = repairUser.id;
						portraitInfo.name =repairUser.name;
						portraitInfo.url =  repairUser.photoUrl;
						if(!lstPortraitInfo.contains(portraitInfo)){
							lstPortraitInfo.add(portraitInfo);
						}
					}
					// The placeholder goes last so it appears as the final cell after the real
					// workers.
					AddPortraitAdd();
					portraitInfoCommonATAAdapter.notifyDataSetChanged();


					tv_username.setText(repairDetail.repair.custName);
					lecav_contractphone.setContent(repairDetail.repair.phoneNo);//动态传电话
					lecav_cilent.setEt_content(repairDetail.repair.client);
					lecav_cilentTelNo.setEt_content(repairDetail.repair.clientTelNo);
					lecav_factoryNo.setEt_content(repairDetail.repair.factoryNo);
					lecav_telNo.setContent(repairDetail.repair.telNo);
					lecav_custaddr.setEt_content(repairDetail.repair.addr);
					lecav_custaddr.getContainer().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Navigation opens only when both coordinates are non-zero; otherwise
							// a toast reports bad coordinates.
							if (repairDetail.repair.longitude != 0 && repairDetail.repair.latitude != 0) {
								NavigationUtil navigationUtil=new NavigationUtil(AfterDispatchSelectActivity.this);
								navigationUtil.selectNavigationMap(repairDetail.repair.latitude,repairDetail.repair.longitude,repairDetail.repair.addr);

							} else {
								Toast.makeText(AfterDispatchSelectActivity.this,"位置坐标错误",Toast.LENGTH_SHORT).show();
							}
						}
					});// 客户地址 进行跳转到导航
					// The name resolves only if the type list has already arrived; if not, getType
					// yields null.
					lecav_type.setEt_content(getType(repairDetail.repair.type));
					//动态获取其他信息是否有无，有则显示，无则隐藏
					if(!repairDetail.repair.content.equals("")){
						rl_ms_msg.setVisibility(View.VISIBLE);
						tv_msgcontent.setText(repairDetail.repair.content);
					}else {
						rl_ms_msg.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	//作业类型
	public String getType(int type){
		// The loop keeps scanning, so the last matching entry wins. With types [{1,"A"},{2,"B"}],
		// getType(2) returns "B", and an unknown id returns null.
		String str=null;
		if(types.size()>0){
			for (int i=0;i<types.size();i++){
				if(types.get(i).id==type){
					str=types.get(i).name;
				}
			}
		}
		return str;
	}
	private void RemovePortraitAdd() {
		// Keeps at most one placeholder. AddPortraitAdd adds it at the end only when it is absent.
		if (lstPortraitInfo.contains(portraitInfoAdd)) {
			lstPortraitInfo.remove(portraitInfoAdd);
		}
	}

	private void AddPortraitAdd() {
		if (!lstPortraitInfo.contains(portraitInfoAdd)) {
			lstPortraitInfo.add(portraitInfoAdd);
		}
	}

	/**
	 * Sums the measured height of every adapter row plus the dividers. For example, four 50 px
	 * rows with a 1 px divider give 200 + 1 × 3 = 203 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		CommonATAAdapter listAdapter = (CommonATAAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()
			// 返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode ==  RESULT_OK && requestCode == REQUEST_CODE) {
			// The returned list replaces the current selection completely; entries equal to ones
			// already added are skipped, and then the placeholder is appended.
			ArrayList<PortraitInfo> arrayList = data.getParcelableArrayListExtra("PARCELABLE");
			if (lstPortraitInfo != null) {
				RemovePortraitAdd();
				lstPortraitInfo.clear();
				for (PortraitInfo portraitInfo : arrayList) {
					if (!lstPortraitInfo.contains(portraitInfo)) {
						lstPortraitInfo.add(portraitInfo);
					}
				}
				AddPortraitAdd();
				portraitInfoCommonATAAdapter.notifyDataSetChanged();
			}
		}
	}

	//产品信息
	public void refershProductView(){
		// Rebuilds every product row from lstProduct, skipping null items.
		ll_product.removeAllViews();
		for(int i= 0;i<lstProduct.size();i++){
			RepairEditSend.Repair.Product item =lstProduct.get(i);
			if(item!=null) {
				View view = View.inflate(AfterDispatchSelectActivity.this, R.layout.view_product_show_edit, null);
				TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
				TextView tv_bland=(TextView) view.findViewById(R.id.tv_bland);
				TextView tv_model=(TextView) view.findViewById(R.id.tv_model);
				EditText et_remark =(EditText) view.findViewById(R.id.et_remark);
				EditText et_barcode =(EditText) view.findViewById(R.id.et_barcode);
				TextView tv_time=(TextView) view.findViewById(R.id.tv_time);
				LinearLayout ll_time=(LinearLayout) view.findViewById(R.id.ll_time);
				tv_name.setText(item.name);
				tv_bland.setText(item.bland.name);
				tv_model.setText(item.model);
				et_remark.setText(item.remark);
				et_barcode.setText(item.barCode);
				// A positive install time is shown as a date; otherwise the time row is hidden.
				if(item.installTime>0) {
					tv_time.setText(ATADateUtils.getStrTime(new Date(item.installTime),"yyyy-MM-dd"));
				} else {
					ll_time.setVisibility(View.GONE);
				}
				ll_product.addView(view);
			}
		}
	}

	private void refreshOtherContactListview() {
		linkmanCommonATAAdapter.notifyDataSetChanged();
		ViewGroup.LayoutParams layoutParams = rsv_other_contact.getLayoutParams();
		// Gives each contact 41 dp converted to pixels, so three contacts make the list 123 dp
		// tall.
		layoutParams.height = DensityUtil.dip2px(this, (lstLinkman.size() * 41));
		rsv_other_contact.setLayoutParams(layoutParams);
	}

	private boolean checkPermission() {
		int i = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
		return i == PackageManager.PERMISSION_GRANTED;
	}
	private void requestPermission() {
		String[] permissions = {Manifest.permission.RECORD_AUDIO};
		// The result of this request is not handled here, so the user must press the record button
		// again after granting permission.
		ActivityCompat.requestPermissions(this, permissions, 1);
	}

	public  void setDialogImage(double db) {
		// Maps the reported level to one of seven volume images; for example, 35 selects ic_v3 and
		// 75 selects ic_v7.
		if (db < 20 && db > 0) {
			iv_show_detail.setBackgroundResource(R.drawable.ic_v1);
		} else if (db > 20 && db < 30) {
			iv_show_detail.setBackgroundResource(R.drawable.ic_v2);
		} else if (db > 30 && db < 40) {
			iv_show_detail.setBackgroundResource(R.drawable.ic_v3);
		} else if (db > 40 && db < 50) {
			iv_show_detail.setBackgroundResource(R.drawable.ic_v4);
		} else if (db > 50 && db < 60) {
			iv_show_detail.setBackgroundResource(R.drawable.ic_v5);
		} else if (db > 60 && db < 70) {
			iv_show_detail.setBackgroundResource(R.drawable.ic_v6);
		} else if (db > 70) {
			iv_show_detail.setBackgroundResource(R.drawable.ic_v7);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops any recording and playback when the screen leaves view; the player is released in
		// onDestroy.
		mAudioRecoderUtils.stopRecord();
		apv_yuyin.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		apv_yuyin.release();
	}

}
