/*
 * Lets the user create or edit a return of repair parts to a warehouse and send it to the
 * enterprise server. A "CUST_ID" of 0 means a new return; any other id makes getDetail load the
 * saved return into the warehouse, remark and product rows. Choosing a picking record replaces the
 * rows through getProductBypick, and choosing a warehouse sets storeId. The title-bar confirm runs
 * uploadFile, which uploads any new photos and then calls doSubmit; doSubmit reads the product
 * list back from the AfterRepairPartsView children of ll_container, so those rows are the state
 * that gets submitted.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.PickProductGet;
import com.landavel.bts_sjb.business.jasondata.PickProductSend;
import com.landavel.bts_sjb.business.jasondata.RepairPartsBackDetail;
import com.landavel.bts_sjb.business.jasondata.RepairPartsBackEditSend;
import com.landavel.bts_sjb.business.jasondata.RepairPartsDetailSend;
import com.landavel.bts_sjb.business.jasondata.RepairPartsEdit;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.widget.AfterRepairPartsView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterRepairPartsBackActivity extends DDZTitleActivity {
	public static final int REQUEST_CODE = 1;
	public static final int REQUEST_STORE = 2;
	/**
	 * Request code handed to MultiImageSelector; onActivityResult uses it to pick up the
	 * "select_result" path list.
	 */
	public final int REQUEST_SELECT_PHOTO = 100;
	@ViewInject(R.id.ll_container)
	LinearLayout ll_container;
	@ViewInject(R.id.lscav_depot)
	LineShowCommonATAView lscav_depot;
	@ViewInject(R.id.fl_add)
	FrameLayout fl_add;
	@ViewInject(R.id.et_reason)
	EditText et_reason;
	@ViewInject(R.id.ll_file)
	LinearLayout ll_file;
	@ViewInject(R.id.tv_status)
	TextView tv_status;
	@ViewInject(R.id.view_show)
	View view_show;
	LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
	private long id;
	/**
	 * -1 means no warehouse has been chosen, and doSubmit refuses to send while it stays -1. It is
	 * set from the loaded detail or from the warehouse picker's result.
	 */
	private long storeId = -1;
	/**
	 * A single request object is reused across submit attempts: pickingOutId is written when a
	 * picking record is chosen, and the products list is cleared and rebuilt on every doSubmit.
	 */
	private RepairPartsBackEditSend repairPartsEditSend = new RepairPartsBackEditSend();
	private ArrayList<Product> products = new ArrayList<>();
	/**
	 * Server ids of the uploaded photos, sent as repairpart.photos. A successful upload replaces
	 * them; when no new photo exists the previous values (empty at start) are sent unchanged.
	 */
	ArrayList<Integer> fileIds = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, even though et_reason can take
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_after_backrepair);
		// Injection must run before initView and the request callbacks, since those use tv_status,
		// ll_container and the other bound views.
		x.view().inject(this);
		initIntent();
		initView();
	}

	private void initIntent() {
		// A missing extra gives 0, which initView and doSubmit treat as a new return.
		id = getIntent().getLongExtra("CUST_ID",0L);
	}

	private void initView() {
		if (id == 0){
			setTitleBarText("退还申请");
			tv_status.setVisibility(View.GONE);
		}else {
			setTitleBarText("退还修改");
			getDetail();
		}
		// Confirm does not submit directly. It goes through uploadFile so that photo ids exist
		// before doSubmit builds the request.
		setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
			@Override
			public void onRightClick() {
				uploadFile();
			}
		});
		lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
		ArrayList<ImageIcon> list = new ArrayList<>();
		lineTextTitleAndImageIconGridView.showDatums(list, true, true);
		lineTextTitleAndImageIconGridView.setTitle("图片");
		lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
			@Override
			public void onAddClick(long id) {
				pickImage();
			}
			@Override
			public void onLongClick(long id) {

			}

		});
	}
	private void pickImage(){
		lineTextTitleAndImageIconGridView.getImageIconResult().size();
		MultiImageSelector selector = MultiImageSelector.create();
		selector.showCamera(true);
		selector.multi();
		// Opens the multi-select picker with the camera option. The chosen paths come back in
		// onActivityResult under REQUEST_SELECT_PHOTO.
		selector.start(this, REQUEST_SELECT_PHOTO);

	}
	private void getDetail(){
		RepairPartsDetailSend send = new RepairPartsDetailSend();
		send.userId = ddzCache.getAccountEncryId();
		send.id = id;
		String jasonString = send.getJsonString();
		IGetJason iGetJason = new IGetJason() {
			@Override
			public void onSuccess(String jsonString) {
				RepairPartsBackDetail repairPartsBackDetail = new Gson().fromJson(jsonString,RepairPartsBackDetail.class);
				// rc 0 marks success. Any other code is turned into a message by DDZResponseUtils
				// and shown as a toast, and the form stays empty.
				if (repairPartsBackDetail.rc == 0){
					storeId = repairPartsBackDetail.repairpart.storeId;
					lscav_depot.setTv_content(repairPartsBackDetail.repairpart.storeName);
					et_reason.setText(repairPartsBackDetail.repairpart.remark);
					for (int i = 0;i < repairPartsBackDetail.repairpart.products.size();i++){
						Product product = new Product();
						product.code = repairPartsBackDetail.repairpart.products.get(i).code;
						product.price = repairPartsBackDetail.repairpart.products.get(i).price;
						product.num = repairPartsBackDetail.repairpart.products.get(i).num;
						// The returnable quantity (unnum) becomes maxNum, which doSubmit checks
						// against. For example, with unnum 3 and num 5 the submit stops with the
						// "more than returnable" toast.
						product.maxNum = repairPartsBackDetail.repairpart.products.get(i).unnum;
						product.name = repairPartsBackDetail.repairpart.products.get(i).name;
						product.bland.name = repairPartsBackDetail.repairpart.products.get(i).blandName;
						product.model = repairPartsBackDetail.repairpart.products.get(i).model;
						product.unitName = repairPartsBackDetail.repairpart.products.get(i).unitName;
						AfterRepairPartsView afterRepairPartsView = new AfterRepairPartsView(AfterRepairPartsBackActivity.this);
						afterRepairPartsView.refreshData(product);
						afterRepairPartsView.setIdRemoveCallBack(new AfterRepairPartsView.IdRemoveCallBack() {
							@Override
							public void sendInfo(final Product product) {
								DeleteLogUtil deleteLogUtil = new DeleteLogUtil(AfterRepairPartsBackActivity.this);
								deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
									@Override
									public void confirmClick() {
										for (int i = 0; i < ll_container.getChildCount(); i++) {
											AfterRepairPartsView afterRepairPartsView = (AfterRepairPartsView) ll_container.getChildAt(i);
											// Rows loaded here are matched by product code, so a
											// confirm removes every row whose product has that
											// code.
											if (afterRepairPartsView.getProduct().code.equals(product.code)) {
												ll_container.removeView(afterRepairPartsView);
											}
										}
									}
								});
								deleteLogUtil.showDialog("确定删除吗？");
							}
						});
						ll_container.addView(afterRepairPartsView);
					}
				}else {
					Toast.makeText(AfterRepairPartsBackActivity.this, DDZResponseUtils.GetReCode(repairPartsBackDetail),Toast.LENGTH_SHORT).show();
				}
			}
		};
		// The request is asynchronous, so storeId and the rows are filled only when onSuccess
		// runs. A confirm before then still sees storeId -1.
		DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(),"/repairparts/getbackinstockdetail",jasonString,iGetJason);
	}
	private void uploadFile(){
		ArrayList<ImageIcon> imageIcons = lineTextTitleAndImageIconGridView.getImageIconResult();
		ArrayList<String> pickedPhotos = new ArrayList<>();
		for (int i = 0; i < imageIcons.size(); i++) {
			ImageIcon imageIcon = imageIcons.get(i);
			// Only real images with a path and id 0 are uploaded. The add-button tile and entries
			// without a url are skipped.
			if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url)) {
				if(imageIcon.id == 0)
					pickedPhotos.add(imageIcon.url);
			}
		}
		// With no new photos the submit goes straight ahead, using the current fileIds.
		if (pickedPhotos.size() > 0) {
			DDZGetJason.uploadFiles(this, pickedPhotos, ddzCache.getEnterpriseUrl(), new IGetJason() {
				@Override
				public void onSuccess(String jsonString) {
					CommonUploadmultifile commonUploadfile = new Gson().fromJson(jsonString, CommonUploadmultifile.class);
					if (commonUploadfile != null && commonUploadfile.rc == 0) {
						// Cleared so that ids from an earlier successful upload are not appended
						// twice when the user confirms again.
						fileIds.clear();
						for (int i = 0; i < commonUploadfile.files.size(); i++) {
							// Server file ids are narrowed to int to fit the Integer list sent as
							// photos.
							Integer intFileId = (int) commonUploadfile.files.get(i).id;
							fileIds.add(intFileId);
						}
						doSubmit();
					} else {
						Toast.makeText(AfterRepairPartsBackActivity.this, DDZResponseUtils.GetReCode(commonUploadfile), Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			doSubmit();
		}
	}
	private void doSubmit(){
		// The checks run in order (warehouse, reason, at least one product), and the first that
		// fails shows its toast and stops the submit.
		if (storeId == -1){
			Toast.makeText(this, "请先选择仓库", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(et_reason.getText().toString())){
			Toast.makeText(this, "请先填写退还说明", Toast.LENGTH_SHORT).show();
			return;
		}
		if (ll_container.getChildCount() <= 0){
			Toast.makeText(this, "请先添加产品", Toast.LENGTH_SHORT).show();
			return;
		}
		repairPartsEditSend.userId = ddzCache.getAccountEncryId();

		repairPartsEditSend.repairpart.id = id;
		repairPartsEditSend.repairpart.storeId = storeId;
		// backInTime is always the moment of submission, including when an existing return is
		// edited.
		repairPartsEditSend.repairpart.backInTime = ATADateUtils.getDateLongs(new Date());
		repairPartsEditSend.repairpart.remark = et_reason.getText().toString();
		repairPartsEditSend.repairpart.photos = fileIds;
		// Products from an earlier attempt that failed validation are dropped here, so rows are
		// not sent twice.
		if (repairPartsEditSend.repairpart.products.size() > 0){
			repairPartsEditSend.repairpart.products.clear();
		}
		for (int i = 0;i < ll_container.getChildCount();i ++){
			AfterRepairPartsView afterRepairPartsView = (AfterRepairPartsView) ll_container.getChildAt(i);
			Product product = afterRepairPartsView.getProduct();
			// Each row is checked in turn; one zero quantity or one over maxNum aborts the whole
			// submit. Rows already copied stay in the list until the next attempt clears it.
			if (product.num == 0){
				Toast.makeText(this, "产品数量不能为0", Toast.LENGTH_SHORT).show();
				return;
			}
			if (product.num > product.maxNum){
				Toast.makeText(this, product.name + "数量大于可退数量" + product.maxNum, Toast.LENGTH_SHORT).show();
				return;
			}
			RepairPartsBackEditSend.RepairPart.Product product1 = new RepairPartsBackEditSend.RepairPart.Product();
			product1.code = product.code;
			product1.num = product.num;
			product1.price = product.price;
			// Line total is quantity times unit price, for example num 3 at price 20 gives 60.
			product1.totalmoney = product.num * product.price;
			repairPartsEditSend.repairpart.products.add(product1);
		}
		String jasonString = repairPartsEditSend.getJsonString();
		IGetJason iGetJason = new IGetJason() {
			@Override
			public void onSuccess(String jsonString) {
				RepairPartsEdit repairPartsEdit = new Gson().fromJson(jsonString,RepairPartsEdit.class);
				if (repairPartsEdit.rc == 0){
					// The id decides the message: 0 reports an add, anything else an edit. The
					// screen closes only on rc 0.
					if (id == 0){
						Toast.makeText(AfterRepairPartsBackActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(AfterRepairPartsBackActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					}
					finish();
				}else {
					Toast.makeText(AfterRepairPartsBackActivity.this, DDZResponseUtils.GetReCode(repairPartsEdit),Toast.LENGTH_SHORT).show();
				}
			}
		};
		DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(),"/repairparts/getbackinstockedit",jasonString,iGetJason);

	}
	/**
	 * xUtils binds clicks on the add frame and the warehouse row to this method. Both open a
	 * picker whose result returns through onActivityResult.
	 */
	@Event(value = {R.id.fl_add,
					R.id.lscav_depot})
	private void onClick(View view){
		Intent intent;
		switch (view.getId()){
			case R.id.fl_add:
				startActivityForResult(new Intent(AfterRepairPartsBackActivity.this, PickingListActivity.class), REQUEST_CODE);
				break;
			case R.id.lscav_depot:
				intent = new Intent(this, StoreHouseActivity.class);
				startActivityForResult(intent, REQUEST_STORE);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK){
			if (requestCode == REQUEST_CODE){
				if (data != null){
					// This local id hides the return-id field. It is the chosen picking record,
					// saved as pickingOutId before its products are fetched.
					int id = data.getIntExtra("ID",0);
					repairPartsEditSend.repairpart.pickingOutId = id;
					getProductBypick(id);
				}
			}else if (requestCode == REQUEST_STORE){
				lscav_depot.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
				// A result without the id extra leaves storeId at -1, which blocks submitting.
				storeId = data.getLongExtra("COMMUNITY_SELECTED_ID", -1);
			}else if (requestCode == REQUEST_SELECT_PHOTO){
				ArrayList<String> list = data.getStringArrayListExtra("select_result");
				ArrayList<ImageIcon> imageIcons = new ArrayList<>();
				for(String s : list)
				{
					ImageIcon imageIcon = new ImageIcon();
					imageIcon.url = s;
					imageIcon.tag = "";
					imageIcons.add(imageIcon);
				}
				// The grid is reset to only the newly selected images, each with an empty tag,
				// replacing the images shown before.
				lineTextTitleAndImageIconGridView.showDatums(imageIcons,true,true);
			}

		}

	}

	private void getProductBypick(int pickingId){
		PickProductSend send = new PickProductSend();
		send.userId = ddzCache.getAccountEncryId();
		send.pickingOutId = pickingId;
		// The current return id (0 for a new return) is sent along with the picking id.
		send.backInStockId = id;
		String jasonString = send.getJsonString();
		IGetJason iGetJason = new IGetJason() {
			@Override
			public void onSuccess(String jsonString) {
				PickProductGet pickProductGet = new Gson().fromJson(jsonString,PickProductGet.class);
				if (pickProductGet.rc == 0){
					// A successful response replaces every existing row, including rows loaded by
					// getDetail or an earlier pick.
					products.clear();
					if (ll_container.getChildCount() > 0){
						ll_container.removeAllViews();
					}
					if (pickProductGet.products != null){
						for (PickProductGet.Product product : pickProductGet.products){
							products.add(product.toCommonProduct());
						}
						if (products.size() > 0){
							for (int i = 0;i < products.size();i++){
								AfterRepairPartsView afterRepairPartsView = new AfterRepairPartsView(AfterRepairPartsBackActivity.this);
								afterRepairPartsView.refreshData(products.get(i));
								afterRepairPartsView.setIdRemoveCallBack(new AfterRepairPartsView.IdRemoveCallBack() {
									@Override
									public void sendInfo(final Product product) {
										DeleteLogUtil deleteLogUtil = new DeleteLogUtil(AfterRepairPartsBackActivity.this);
										deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
											@Override
											public void confirmClick() {
												for (int i = 0; i < ll_container.getChildCount(); i++) {
													AfterRepairPartsView afterRepairPartsView = (AfterRepairPartsView) ll_container.getChildAt(i);
													// Unlike the rows from getDetail, these rows are
													// matched by object identity, so only the row
													// holding that exact Product instance is removed.
													if (afterRepairPartsView.getProduct() == product) {
														ll_container.removeView(afterRepairPartsView);
													}
												}
											}
										});
										deleteLogUtil.showDialog("确定删除吗？");
									}
								});
								ll_container.addView(afterRepairPartsView);
							}
						}
					}
				}else {
					ToastUtils.makeText(AfterRepairPartsBackActivity.this, DDZResponseUtils.GetReCode(pickProductGet));
				}
			}
		};
		DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(),"/repairparts/getbackinstockselproducts",jasonString,iGetJason);

	}
}
