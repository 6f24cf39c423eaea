/*
 * Shows an employee passed in the launching intent and lets the user replace the portrait.
 * onCreate injects the views, reads the employee parcel and fills the rows: type 0 hides the
 * ll_saler block and fills the department and role rows, while other types fill the distributor
 * rows. Tapping the portrait opens a full-screen viewer; tapping its row opens the image selector
 * with request code 1. The first picked path is uploaded, the returned file id is saved through
 * "/employee/setinfo", and on success the new image is shown and stored in employee.photoUrl.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CommonUploadmultifile;
import com.landavel.bts_sjb.business.jasondata.EmplayeeGetInfoNew;
import com.landavel.bts_sjb.business.jasondata.EmployeeSetinfo;
import com.landavel.bts_sjb.business.jasondata.EmployeeSetinfoSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineDetailActivity extends DDZTitleActivity {
	@ViewInject(R.id.iv_portrait)
	ImageView iv_portrait;

	@ViewInject(R.id.ll_common)
	LinearLayout ll_common;

	@ViewInject(R.id.avltc_name)
	LineTitleContentATAView avltc_name;



	@ViewInject(R.id.ll_saler)
	LinearLayout ll_saler;

	@ViewInject(R.id.avltc_saler_name)
	LineTitleContentATAView avltc_saler_name;

	@ViewInject(R.id.avltc_saler_level)
	LineTitleContentATAView avltc_saler_level;

	@ViewInject(R.id.avltc_saler)
	LineTitleContentATAView avltc_saler;

	@ViewInject(R.id.avltc_saler_phone)
	LineTitleContentATAView avltc_saler_phone;

	@ViewInject(R.id.avltc_saler_leader)
	LineTitleContentATAView avltc_saler_leader;

	@ViewInject(R.id.avltc_saler_dep)
	LineTitleContentATAView avltc_saler_dep;

	@ViewInject(R.id.avltc_saler_role)
	LineTitleContentATAView avltc_saler_role;

	/**
	 * Its photoUrl is replaced after a successful portrait change, so the viewer opened from the
	 * portrait shows the new image.
	 */
	private EmplayeeGetInfoNew.Employee employee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mine_detail);
		x.view().inject(this);

		initIntent();
		initView();
	}

	private void initIntent() {
		// The employee may be null. Then no fields are filled, and tapping the portrait
		// opens no viewer.
		employee = getIntent().getParcelableExtra("PARCELABLE");
	}

	private void initView() {
		setTitleBarText("我的详情");

		if (employee != null) {
			avltc_name.setEt_content(employee.name);

			// Glide shows the default portrait while loading and on error, cropped to a circle.
			Glide.with(this).load(employee.photoUrl).placeholder(R.drawable.ic_mine_portrait)
					.error(R.drawable.ic_mine_portrait)
					.transform(new GlideCircleTransform(this))
                    .into(iv_portrait);

			// Type 0 hides the ll_saler block and fills only department and role; any other type
			// fills the five distributor rows and leaves department and role unset.
			if (employee.type == 0) {// 公司
				ll_saler.setVisibility(View.GONE);
				avltc_saler_dep.setEt_content(employee.OrgName);
				avltc_saler_role.setEt_content(employee.PosName);
			} else {
				avltc_saler_name.setEt_content(employee.distributorName);
				avltc_saler_level.setEt_content(employee.distributorLevel);
				avltc_saler.setEt_content(employee.salerMan);
				avltc_saler_phone.setEt_content(employee.salerTellNo);
				avltc_saler_leader.setEt_content(employee.commanyName);
			}

		}
	}

	@Event({ R.id.iv_portrait, R.id.rl_portrait })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_portrait:

            if (employee == null) {
                break;
            }
            ArrayList<String> imageUrls = new ArrayList<>();


            imageUrls.add(employee.photoUrl);

            Intent intent = new Intent(this, ImagePagerActivity.class);
            // The viewer gets a one-item list and starts at index 0.
            intent.putExtra(ImagePagerActivity.INTENT_IMGURLS, imageUrls);
            intent.putExtra(ImagePagerActivity.INTENT_POSITION, 0);
            startActivity(intent);
			break;
		case R.id.rl_portrait:
			doGetPhoto();
			break;
		default:
			break;
		}
	}

	private void doGetPhoto() {
		// Request code 1 must match the check in onActivityResult, or the selection is ignored.
		pickImage(1);
	}

	private void pickImage(int requestcode) {
		MultiImageSelector selector = MultiImageSelector.create();
		selector.showCamera(true);
		// Several images can be picked, but only the first path is uploaded.
		selector.multi();

		selector.start(this, requestcode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1 is handled; the selected paths are read from
		// the "select_result" extra.
		if (resultCode == RESULT_OK && requestCode == 1) {
			List<String> pathList = new ArrayList<String>();
			// The empty list built above is replaced at once by the selector's list.
			pathList = data.getStringArrayListExtra("select_result");

			// 上传图片
			if (pathList.size() > 0) {
				addNewImageTag(pathList.get(0));
			}

		}
	}

	private void addNewImageTag(String path) {
		uploadfile(path);
	}

	/**
	 * Uploads one file; a null response, a nonzero rc or an empty files list is ignored without a
	 * message, otherwise the first file's id and url go to getEmployeeSetinfo.
	 */
	private void uploadfile(final String path) {
		ArrayList<String> pathList = new ArrayList<String>();
		pathList.add(path);
		DDZGetJason.uploadFiles(this, pathList, ddzCache.getEnterpriseUrl(),
				new IGetJason() {
					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						CommonUploadmultifile uploadfileResponse = gson.fromJson(result, CommonUploadmultifile.class);
						if ((uploadfileResponse != null) && (uploadfileResponse.rc == 0)) {
							 if (uploadfileResponse.files.size() > 0) {
								 CommonUploadmultifile.File tag_photo = uploadfileResponse.files.get(0);
								 getEmployeeSetinfo(tag_photo.id,tag_photo.url);
							 }
						}
					}
				});
	}

	private void getEmployeeSetinfo(long id,final String path){
		EmployeeSetinfoSend requestBeanSend = new EmployeeSetinfoSend();
		requestBeanSend.userId = ddzCache.getAccountEncryId();
		// The cast keeps only the low 32 bits of the long file id.
		requestBeanSend.photoId = (int) id;

		String requestBean = requestBeanSend.getJsonString();

		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
				"/employee/setinfo", requestBean, new IGetJason() {
					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						EmployeeSetinfo getResponseBean = gson.fromJson(result, EmployeeSetinfo.class);
						if (getResponseBean.rc == 0) {
                            Toast.makeText(MineDetailActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();

                            // 圆形显示新头像
                            ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).build();
                            // path is the uploaded file's url, not the local path; it is bound
                            // through xUtils as a circle.
                            x.image().bind(iv_portrait, path, imageOptions);

                            if (employee != null) {
                                // employee is updated only when it exists, so a screen opened
                                // without one still shows the new image.
                                employee.photoUrl = path;
                            }

						} else {
							Toast.makeText(MineDetailActivity.this, DDZResponseUtils.GetReCode(getResponseBean), Toast.LENGTH_SHORT).show();
						}
					}


				});
	}
}
