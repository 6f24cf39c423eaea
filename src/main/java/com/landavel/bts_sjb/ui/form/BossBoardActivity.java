/*
 * Builds a grid menu of the report boards the current user may open. On create it takes the rights
 * and help helper from the application object. If rights are already cached there, haveRightOpe
 * fills the grid at once; otherwise the rights are first fetched from /basedata/getrights. Each
 * right code that checks true adds one board entry tied to an activity, and tapping an entry
 * starts that activity. A separate image is shown or hidden by the W2 help-URL check, and tapping
 * it opens help for W2.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ReportType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrights;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BossBoardActivity extends DDZTitleActivity {

	@ViewInject(R.id.gv_bossboard)
	GridView gv_bossboard;
	@ViewInject(R.id.iv_image)
	ImageView iv_image;
	/**
	 * Board entries in grid order, rebuilt on every haveRightOpe call and read back by position in
	 * the click listener.
	 */
	ArrayList<ReportType> lstReportType;
	DDZApplication ddzApplication;
	DDZHelpUrlRight right;

	CommonATAAdapter<ReportType> reportTypeCommonATAAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boss_board);
		x.view().inject(this);
		ddzApplication = (DDZApplication) getApplication();
		right = ddzApplication.getDdzHelpUrlRight();
		loadView();
		loadEvent();
	}

	private void loadEvent() {
		// The image shows only if checkUrl accepts W2 at the moment loadEvent runs.
		if (right.checkUrl("W2")) {
			iv_image.setVisibility(View.VISIBLE);
		} else {
			iv_image.setVisibility(View.GONE);
		}
		iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(BossBoardActivity.this, "W2");
            }
        });
	}

	private void loadView() {
		// An empty rights list on the application is taken as not yet loaded, so the server is
		// asked. A successful fetch stores the list there, and later opens of this screen skip the
		// request.
		if (ddzApplication.getDdzRight().rights.size() <= 0) {
			getBasedataGetrights();
		} else {
			haveRightOpe();
		}
	}

	private void getBasedataGetrights() {
		BasedataGetrightsSend send = new BasedataGetrightsSend();
		send.userId = ddzCache.getAccountEncryId();
		String json = send.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
				"/basedata/getrights", json, new IGetJason() {

					@Override
					public void onSuccess(String strResult) {
						BasedataGetrights re = new Gson().fromJson(strResult,
								BasedataGetrights.class);
						// Only rc 0 stores the rights, merges them with the doc URLs into the
						// shared helper and builds the grid; for any other rc the grid stays
						// empty.
						if (re.rc == 0) {
							ddzApplication.getDdzRight().rights = re.rights;
							ddzApplication.getDdzHelpUrlRight()
									.mergeRightAndhelpUrl(re.rights, re.docUrls);
							haveRightOpe();
						}
					}
				});
	}

	public void haveRightOpe() {
		// 如果有权限继续加载这个界面

		setTitleBarText("Boss看板");
		iv_image.setVisibility(View.VISIBLE);
		lstReportType = new ArrayList<ReportType>();
		// Each right code adds at most one entry, always in the order W21, W22, W23.
		if (ddzApplication.getDdzRight().checkRight("W21")) {
			lstReportType.add(new ReportType("销售看板", 1,
					R.drawable.ic_bossboard_sale,
					R.drawable.ic_bossboard_sale, BossboardSaleActivity.class));
		}
		if (ddzApplication.getDdzRight().checkRight("W22")) {
			lstReportType.add(new ReportType("工程看板", 2,
					R.drawable.ic_bossboard_project,
					R.drawable.ic_bossboard_project, BossboardProjectActivity.class));
		}

		if (ddzApplication.getDdzRight().checkRight("W23")) {
			lstReportType.add(new ReportType("投诉看板", 3,
					R.drawable.ic_bossboard_complain,
					R.drawable.ic_bossboard_complain, BossboardComplainActivity.class));
		}

		// Keeps the entry count even by adding a blank cell with a null activity; for example,
		// three granted boards become four cells, while two stay two.
		if(lstReportType.size() % 2 == 1)
			lstReportType.add(new ReportType("",0,0,0,null));

		reportTypeCommonATAAdapter = new CommonATAAdapter<ReportType>(this,
				lstReportType, R.layout.gridview_horizontal_image_text) {
			@Override
			public void convert(ViewATAHolder helper, ReportType item, int position) {
				helper.setText(R.id.tv_title, item.name);
				helper.setImageViewResource(R.id.iv_icon, item.icRes);
			}

		};
        gv_bossboard.setAdapter(reportTypeCommonATAAdapter);
        reportTypeCommonATAAdapter.notifyDataSetChanged();
		gv_bossboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked is a base-class flag that is cleared after a launch, so further taps
                // are ignored until it is set true again.
                if(isClicked){
                    ReportType reportType = lstReportType.get(position);
                    // A null activityClass marks the blank padding cell, so tapping it does
                    // nothing and the flag stays set.
                    if(reportType.activityClass!=null){
                        Intent intent = new Intent(BossBoardActivity.this,reportType.activityClass);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });

	}
}
