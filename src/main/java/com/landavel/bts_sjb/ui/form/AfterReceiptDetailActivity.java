/*
 * Shows one after-sale receipt payment, lets the user attach more photos when its status allows,
 * and prepares an off-screen receipt view for Bluetooth printing. The ID extra drives initData,
 * which fetches the detail, fills the screen, loads the approval process and then calls
 * setPrintBitmap. setPrintBitmap reads the afterReceiptDetail field saved by initData and builds
 * the view field that the print button sends. Adding files runs from the tv_add_file click through
 * onActivityResult, uploadFile and doSubmit, then back to initData, with fileIds shared between
 * the upload and the submit.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AfterReceiptDetail;
import com.landavel.bts_sjb.business.jasondata.AfterReceiptDetailSend;
import com.landavel.bts_sjb.business.jasondata.AfterReceiptEdit;
import com.landavel.bts_sjb.business.jasondata.AfterReceiptEditFileSend;
import com.landavel.bts_sjb.business.jasondata.AfterReceiptSet;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.GetApprovalProcessUtil;
import com.landavel.bts_sjb.ui.widget.AfterSaleServerView;
import com.landavel.bts_sjb.ui.widget.ApprovalProcessView;
import com.landavel.bts_sjb.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterReceiptDetailActivity extends DDZTitleActivity {


    @ViewInject(R.id.tv_status)
    TextView tv_status;

    @ViewInject(R.id.tv_code)
    TextView tv_code;

    @ViewInject(R.id.tv_linkman)
    TextView tv_linkman;

    @ViewInject(R.id.tv_telno)
    TextView tv_telno;

    @ViewInject(R.id.tv_addr)
    TextView tv_addr;

    @ViewInject(R.id.tv_add_user)
    TextView tv_add_user;

    @ViewInject(R.id.tv_add_file)
    TextView tv_add_file;

    @ViewInject(R.id.tv_money)
    TextView tv_money;

    @ViewInject(R.id.tv_pay_time)
    TextView tv_pay_time;

    @ViewInject(R.id.tv_pay_type)
    TextView tv_pay_type;

    @ViewInject(R.id.tv_account)
    TextView tv_account;

    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

	/**
	 * Request code tying the file picker started in onClick to its result in onActivityResult.
	 */
	private static final int REQUEST_SELECT_PHOTO = 100;

    /**
     * Payment id from the ID extra, -1 when absent; the detail and attachment requests both send
     * it.
     */
    private long id;

	/**
	 * Last detail response, set before rc is checked; setPrintBitmap reads its payment to fill the
	 * receipt.
	 */
	private AfterReceiptDetail afterReceiptDetail;

    /**
     * Receipt layout inflated by setPrintBitmap; it stays null until that request succeeds, and
     * the print button hands it to BluetoothPrintActivity.convertViewToBitmap.
     */
    private View view;

	/**
	 * Complete set of photo ids for the payment, rebuilt by uploadFile and sent by doSubmit.
	 */
	ArrayList<Integer> fileIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_receipt_detail);
        x.view().inject(this);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        id = getIntent().getLongExtra("ID", -1);
    }

    private void initView() {
        setTitleBarText("收款详情");
        setTitleBarRightText("我要打印", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The print view is handed over before the print screen starts. isClicked is
                // cleared so further taps do nothing until the flag is set again.
                if(isClicked){
					BluetoothPrintActivity.convertViewToBitmap(view);
					Intent intent = new Intent(AfterReceiptDetailActivity.this,BluetoothPrintActivity.class);
					startActivity(intent);
					isClicked = false;
                }
            }
        });
        lgv_photo.showTitle(false);
    }

    private void initData() {
        final AfterReceiptDetailSend send = new AfterReceiptDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.paymentId = id;
        final String sendJason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AfterReceiptDetailActivity.this, ddzCache.getEnterpriseUrl()
                , "/repairpayment/detail", sendJason, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        final AfterReceiptDetail afterReceiptDetail = new Gson().fromJson(result, AfterReceiptDetail.class);
						// Copied to the field before the rc check because setPrintBitmap, called
						// at the end of this callback, reads the field rather than this local.
						AfterReceiptDetailActivity.this.afterReceiptDetail = afterReceiptDetail;
						if (afterReceiptDetail.rc == 0) {
                            tv_status.setText(DDZTypes.getAcceptanceStatus(afterReceiptDetail.payment.status) + " " + afterReceiptDetail.payment.opinion);
                            tv_code.setText(afterReceiptDetail.payment.code);
                            tv_linkman.setText(afterReceiptDetail.payment.linkman);
                            tv_telno.setText(afterReceiptDetail.payment.telno);
                            tv_addr.setText(afterReceiptDetail.payment.addr);
                            tv_add_user.setText(afterReceiptDetail.payment.addUser);
                            tv_money.setText("¥" + afterReceiptDetail.payment.money.toString());
                            tv_pay_time.setText(ATADateUtils.getStrTime(new Date(afterReceiptDetail.payment.payTime), "yyyy-MM-dd"));
                            tv_pay_type.setText(afterReceiptDetail.payment.payType.name);
                            tv_account.setText(afterReceiptDetail.payment.account.name);
                            // An empty or null remark hides its row instead of showing a blank
                            // value.
                            if (ATAStringUtils.isNullOrEmpty(afterReceiptDetail.payment.remark))
                                tv_remark.setVisibility(View.GONE);
                            else
                                tv_remark.setText(afterReceiptDetail.payment.remark);

                            // Existing photos are cleared before the response's list is shown, so
                            // a reload after adding files does not stack duplicates. With no
                            // photos the grid is hidden, and onActivityResult shows it again when
                            // files are picked.
                            if (afterReceiptDetail.payment.photos != null && afterReceiptDetail.payment.photos.size() > 0) {
								lgv_photo.clearImages();
								lgv_photo.showDatums(afterReceiptDetail.payment.photos, false, false);
                            } else {
                                lgv_photo.setVisibility(View.GONE);
                            }

                            // Attachments can only be added for these statuses
                            if (afterReceiptDetail.payment.status == -1 || afterReceiptDetail.payment.status == 0 || afterReceiptDetail.payment.status == 20) {
                                tv_add_file.setVisibility(View.VISIBLE);
                            } else {
                                tv_add_file.setVisibility(View.GONE);
                            }

                            // The approval process is looked up by payment code only when one is
                            // present, and its view is cleared before the new steps are set.
                            if (afterReceiptDetail.payment.code != null) {
                                GetApprovalProcessUtil.GetProcess(afterReceiptDetail.payment.code, AfterReceiptDetailActivity.this, new GetApprovalProcessUtil.OnGetProcess() {
                                    @Override
                                    public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                        apv_process.clearProcesses();
                                        apv_process.setProcesses(processes);
                                    }
                                });
                            }
							// Runs only after a successful detail load, so the print view reflects
							// the payment just shown.
							setPrintBitmap();
						} else {
                            Toast.makeText(AfterReceiptDetailActivity.this, DDZResponseUtils.GetReCode(afterReceiptDetail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the photo picker is handled. The grid's current images and
        // the newly picked ones from the PARCELABLE extra are combined, so the upload step sees
        // the whole set.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PHOTO) {
                lgv_photo.setVisibility(View.VISIBLE);
                ArrayList<ImageIcon> imageIcons = lgv_photo.getImageIconResult();
                ArrayList<ImageIcon> selectImageIcons = data.getParcelableArrayListExtra("PARCELABLE");
                imageIcons.addAll(selectImageIcons);
                if (imageIcons != null) {
                    uploadFile(imageIcons);
                }
            }
        }
    }

    /**
     * Splits the images into already stored ones, kept by their non-zero id, and local ones with
     * id 0 and a non-empty url, which are uploaded first; add-button tiles are skipped. For
     * example, stored ids 5 and 7 plus one new local file give fileIds [5, 7], and if the upload
     * returns id 9, doSubmit sends [5, 7, 9]. Without local files it submits the stored ids
     * directly.
     */
    private void uploadFile(final ArrayList<ImageIcon> selectImageIcons) {
        fileIds.clear();
        ArrayList<String> files = new ArrayList<>();
        // Already uploaded images keep their ids; local ones are uploaded first
        for (int i = 0; i < selectImageIcons.size(); i++) {
            ImageIcon imageIcon = selectImageIcons.get(i);

            if (!imageIcon.isAddBtn && imageIcon.id != 0)
                fileIds.add((int) imageIcon.id);

            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0)
                files.add(imageIcon.url);
        }
        if (files.size() > 0) {
            DDZGetJason.uploadFiles(AfterReceiptDetailActivity.this, files, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(result, CommonUploadmultifile.class);
                    // Ids are appended in the order the upload returns them, and the submit runs
                    // only after all have been added; on failure nothing is submitted.
                    if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                        for (int i = 0; i < commonUploadmultifile.files.size(); i++) {
                            Integer fileId = (int) commonUploadmultifile.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        doSubmit();
                    } else
                        Toast.makeText(AfterReceiptDetailActivity.this, DDZResponseUtils.GetReCode(commonUploadmultifile), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            doSubmit();
        }
    }

    /**
     * Sends the full photo id list for the payment to the enclosure endpoint, so the server gets
     * the complete set rather than only new files. On rc 0 the whole screen reloads through
     * initData.
     */
    private void doSubmit() {
		final AfterReceiptEditFileSend send = new AfterReceiptEditFileSend();
        send.userId = ddzCache.getAccountEncryId();
        send.paymentId = id;
		send.photoIds = fileIds;
		final String sendJason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AfterReceiptDetailActivity.this, ddzCache.getEnterpriseUrl()
                , "/repairpayment/enclosure", sendJason, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        final AfterReceiptEdit afterReceiptEdit = new Gson().fromJson(result, AfterReceiptEdit.class);
                        if (afterReceiptEdit.rc == 0) {
                        	initData();
                        } else
                            Toast.makeText(AfterReceiptDetailActivity.this, DDZResponseUtils.GetReCode(afterReceiptEdit), Toast.LENGTH_SHORT).show();
                    }
                });
    }

	/**
	 * xUtils binds this private method to the add-file view through the Event annotation. It opens
	 * the file type picker with TYPE 101 and expects the result under REQUEST_SELECT_PHOTO.
	 */
	@Event(R.id.tv_add_file)
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_add_file:
				Intent intent = new Intent(this, FileTypeSelectActivity.class);
				intent.putExtra("TYPE", 101);
				startActivityForResult(intent, REQUEST_SELECT_PHOTO);
				break;
		}
	}

	/**
	 * Fetches the print settings, then inflates the receipt layout without a parent and fills it
	 * from the saved detail. The settings may add a header text, a header image and a footer
	 * image. The result is kept in the view field for the print button; a non-zero rc only shows
	 * the server's message and leaves view as it was.
	 */
	public void setPrintBitmap(){
		OnlyUserIdSend send = new OnlyUserIdSend();
		send.userId = ddzCache.getAccountEncryId();
		String sendJason = send.getJsonString();
		DDZGetJason.getEnterpriseJasonData(AfterReceiptDetailActivity.this, ddzCache.getEnterpriseUrl(),"/repair/getSmallSet", sendJason, new IGetJason() {
			@Override
			public void onSuccess(String result) {
				AfterReceiptSet afterReceiptSet = new Gson().fromJson(result,AfterReceiptSet.class);
				if(afterReceiptSet.rc == 0){
					view = View.inflate(AfterReceiptDetailActivity.this, R.layout.invoic_after_receipt, null);

					TextView tv_code = (TextView) view.findViewById(R.id.tv_code);
					TextView tv_linkman = (TextView) view.findViewById(R.id.tv_linkman);
					TextView tv_material = (TextView) view.findViewById(R.id.tv_material);
					LinearLayout ll_server = (LinearLayout) view.findViewById(R.id.ll_server);
					TextView tv_add_user = (TextView) view.findViewById(R.id.tv_add_user);
					TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
					TextView tv_pay_time = (TextView) view.findViewById(R.id.tv_pay_time);
					TextView tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);

					tv_code.setText(afterReceiptDetail.payment.code);
					tv_linkman.setText(afterReceiptDetail.payment.linkman);
					tv_material.setText("¥" + afterReceiptDetail.payment.materialFee);
					// Service rows are removed before adding one AfterSaleServerView per server
					// entry, each showing the line total num times money, e.g. 2 at 30 shows 60.
					ll_server.removeAllViews();
					for(int i = 0; i < afterReceiptDetail.payment.server.size(); i++){
						AfterReceiptDetail.Payment.Server server = afterReceiptDetail.payment.server.get(i);
						AfterSaleServerView serverView = new AfterSaleServerView(AfterReceiptDetailActivity.this);
						serverView.refresh3(server.name, "¥" + server.num * server.money);
						ll_server.addView(serverView);
					}
					tv_add_user.setText(afterReceiptDetail.payment.addUser);
					tv_money.setText("¥" + afterReceiptDetail.payment.money.toString());
					tv_pay_time.setText(ATADateUtils.getStrTime(new Date(afterReceiptDetail.payment.payTime), "yyyy-MM-dd"));
					tv_pay_type.setText(afterReceiptDetail.payment.payType.name);

					ImageView iv_top = (ImageView) view.findViewById(R.id.iv_top);
					TextView tv_top = (TextView) view.findViewById(R.id.tv_top);
					ImageView iv_end = (ImageView) view.findViewById(R.id.iv_end);
					if(!ATAStringUtils.isNullOrEmpty(afterReceiptSet.risetest)){
						tv_top.setVisibility(View.VISIBLE);
						// Wrap the header text after the first 8 characters
						if(afterReceiptSet.risetest.length() > 8){
							// A 12-character text becomes its first 8 characters, a line break,
							// then the last 4; text of 8 or fewer characters is left as is.
							StringBuilder stringBuilder = new StringBuilder(afterReceiptSet.risetest);
							stringBuilder.insert(8, "\n");
							afterReceiptSet.risetest = stringBuilder.toString();
						}
						tv_top.setText(afterReceiptSet.risetest);
					}
					if(!ATAStringUtils.isNullOrEmpty(afterReceiptSet.riseurl)){
						iv_top.setVisibility(View.VISIBLE);
						// Header and footer images are shown and loaded only when a url is set,
						// scaled with FIT_CENTER to fit the view.
						x.image().bind(iv_top, afterReceiptSet.riseurl, new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build());
					}
					if(!ATAStringUtils.isNullOrEmpty(afterReceiptSet.bottomurl)){
						iv_end.setVisibility(View.VISIBLE);
						x.image().bind(iv_end,afterReceiptSet.bottomurl,new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build());
					}
				}else {
					Toast.makeText(AfterReceiptDetailActivity.this,DDZResponseUtils.GetReCode(afterReceiptSet),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
