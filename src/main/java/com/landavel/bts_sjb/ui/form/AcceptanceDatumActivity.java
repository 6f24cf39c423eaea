/*
 * Lets the user pick files from a document library and hands them back to the calling screen. On
 * create it requests the type list for basedata type 515 to feed the type filter popup, and it
 * sets up a paged list backed by lstFile. Search, type choice, pull-to-refresh and load-more all
 * go through getDocumentGetlist, which either replaces the list from the start or appends the next
 * page. Selection is kept in each file's selected flag. The "确定" title button turns the selected
 * files into ImageIcon objects, returns them in the "PARCELABLE" extra with RESULT_OK, and
 * finishes.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.jasondata.BasedataGetSend;
import com.landavel.bts_sjb.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts_sjb.business.jasondata.DocumentGetlist;
import com.landavel.bts_sjb.business.jasondata.DocumentGetlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.widget.PopBDTypeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AcceptanceDatumActivity extends DDZTitleActivity {

	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;
	@ViewInject(R.id.tv_type)
	TextView tv_type;
	@ViewInject(R.id.alv_datums)
	AutoListView alv_datums;

	CommonATAAdapter<DocumentGetlist.File> fileCommonATAAdapter;
	/**
	 * Backing list of the adapter; getDocumentGetlist clears and fills it in place, and the
	 * confirm button and the row click handler read it.
	 */
	ArrayList<DocumentGetlist.File> lstFile;

	/**
	 * Stays null until a type is chosen in the popup; it is sent unchanged with every list
	 * request.
	 */
	String typeCode;

	/**
	 * Holds the type options for code 515; its datas arrive asynchronously from
	 * getBasedataGetDatum, so until then the type popup does not open.
	 */
	BasedataType bdDatum = new BasedataType(515, "资料库资料");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acceptance_datum);
		x.view().inject(this);

		// loadView has to run before loadEvent because it creates lstFile and the adapter that the
		// list callbacks use.
		loadIntent();
		loadInfo();
		loadView();
		loadEvent();
	}

	// 载入相关信息
	private void loadInfo() {
		getBasedataGetDatum();
	}

	private void loadView() {
		setTitleBarText("资料库");
		setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
			@Override public void onRightClick() {
				// If nothing is selected, or the list is empty, an empty list is still returned
				// with RESULT_OK.
				ArrayList<ImageIcon> lstImage = new ArrayList<ImageIcon>();
				if (lstFile != null && lstFile.size() > 0) {
					for (DocumentGetlist.File file : lstFile) {
						if (file.selected) {
							ImageIcon image = new ImageIcon();
							image.id = file.id;
							image.url = file.url;
							image.ext = file.ext;
							image.name = file.name;
							image.icRes = DDZTypes.getExtIc(file.ext);
							lstImage.add(image);
						}
					}
				}
				// Reusing the launching intent means the caller's own extras come back alongside
				// the selection.
				Intent intent = getIntent();
				intent.putExtra("PARCELABLE", lstImage);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		});
		lstFile = new ArrayList<>();
		fileCommonATAAdapter = new CommonATAAdapter<DocumentGetlist.File>(this, lstFile, R.layout.view_listline_datum) {
			@Override
			public void convert(final ViewATAHolder helper, final DocumentGetlist.File item, int position) {
				helper.setText(R.id.tv_name, item.name);
				helper.setText(R.id.tv_size, item.name);

				// When getExtIc gives 0 for the extension, the file's url is loaded into the icon
				// with Glide; otherwise the returned drawable is shown.
				int icRes = DDZTypes.getExtIc(item.ext);
				if (icRes == 0) {
					ImageView imageView = (ImageView) helper.getView(R.id.iv_icon);
					Glide.with(mContext).load(item.url).into(imageView);
				} else {
					helper.setImageViewResource(R.id.iv_icon, icRes);
				}

				ImageView iv_select = (ImageView) helper.getView(R.id.iv_select);
				helper.setImageViewResource(R.id.iv_select, item.selected ? R.drawable.ic_common_selected : R.drawable.ic_common_unselected);
				// Tapping the check icon flips the flag and updates only this row's image
				// directly, without notifying the whole adapter.
				iv_select.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						item.selected = !item.selected;
						if (item.selected) {
							helper.setImageViewResource(R.id.iv_select, R.drawable.ic_common_selected);
						} else {
							helper.setImageViewResource(R.id.iv_select, R.drawable.ic_common_unselected);
						}
					}
				});
			}
		};
		alv_datums.setAdapter(fileCommonATAAdapter);

		getDocumentGetlist(0);
	}

	private void loadEvent() {
		tv_type.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				showTypePopupWindow();
			}
		});
		sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
			@Override public boolean onQueryTextSubmit(String query) {
				getDocumentGetlist(0);
				return true;
			}

			@Override public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
		alv_datums.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override public void onLoad() {
				getDocumentGetlist(1);
			}
		});
		alv_datums.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override public void onRefresh() {
				getDocumentGetlist(0);
			}
		});
		alv_datums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped and data rows are offset by one, because the list puts a
				// row before the data; for example, tapping position 3 toggles lstFile.get(2).
				if (position == 0) {
					return;
				}
				DocumentGetlist.File file = lstFile.get(position - 1);
				file.selected = !file.selected;
				fileCommonATAAdapter.notifyDataSetChanged();
			}
		});

	}

	private void showTypePopupWindow() {
		ArrayList<BasedataGet.Data> datas = bdDatum.getDatas();
		// No popup is shown while the type list is missing or empty.
		if (datas == null || datas.size() <= 0) {
			return;
		}
		final PopBDTypeView popBDTypeView = new PopBDTypeView(this, bdDatum.getDatas());
		final PopupWindow popG = new PopupWindow(popBDTypeView);
		popG.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popG.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup drops below the type label, shifted 50 pixels to the left.
		popG.showAsDropDown(tv_type, -50, 0);
		popBDTypeView.setIClickCallback(new PopBDTypeView.IClickCallback() {
			@Override
			public void onDataSelect(BasedataGet.Data data) {
				// Choosing a type stores its code and reloads the list from the start with that
				// filter.
				tv_type.setText(data.name);
				AcceptanceDatumActivity.this.typeCode = data.code;
				AcceptanceDatumActivity.this.getDocumentGetlist(0);
				popG.dismiss();
			}
		});
	}

	private void getBasedataGetDatum() {
		BasedataGetSend send = new BasedataGetSend();
		send.userId = ddzCache.getAccountEncryId();
		// 515 is the same type code that bdDatum is built with.
		send.type = 515;
		String jsonSend = send.getJsonString();

		DDZGetJason.getEnterpriseJasonData(AcceptanceDatumActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/get",
				jsonSend, new IGetJason() {

					@Override public void onSuccess(String jasonStr) {
						BasedataGet bdGet = new Gson().fromJson(jasonStr, BasedataGet.class);
						// rc 0 means success; any other code only shows the message from
						// DDZResponseUtils, and bdDatum keeps whatever it had.
						if (bdGet.rc == 0) {
							bdDatum.setDatas(bdGet.datas);
						} else {
							Toast.makeText(AcceptanceDatumActivity.this, DDZResponseUtils.GetReCode(bdGet), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 获取资料库信息
	 */
	private void getDocumentGetlist(final int what) {
		Log.i("DDZTAG", "getDocumentGetlist " + what);
		// Mode 0 asks for the first page, and mode 1 asks for the page after what is already
		// loaded; for example, with 20 files in lstFile a load-more sends start 20, count 10.
		int start = 0;
		if (what == 1) {
			start = lstFile.size();
		}
		int count = 10;
		DocumentGetlistSend gl = new DocumentGetlistSend();
		gl.userId = ddzCache.getAccountEncryId();
		gl.typeCode = this.typeCode;
		// The current search text is sent on every request, so load-more and refresh keep the
		// active search as well as typeCode.
		gl.key = sav_search.getSearchviewText();
		gl.start = start;
		gl.count = count;
		String jsonSend = gl.getJsonString();

		DDZGetJason.getEnterpriseJasonData(AcceptanceDatumActivity.this, ddzCache.getEnterpriseUrl(), "/document/getlist",
				jsonSend, new IGetJason() {

					@Override public void onSuccess(String jasonStr) {
						DocumentGetlist alv = new Gson().fromJson(jasonStr, DocumentGetlist.class);
						if (alv.rc == 0) {
							// A refresh replaces the whole list with the returned files, while a
							// load appends them after the existing ones.
							switch (what) {
								case 0://刷新完成
									alv_datums.onRefreshComplete();
									lstFile.clear();
									lstFile.addAll(alv.files);
									break;
								case 1: //加载完成
									alv_datums.onLoadComplete();
									lstFile.addAll(alv.files);
									break;
								default:
									break;
							}
							// Tells the list view how many rows this page brought, to show its
							// loading footer state.
							alv_datums.setResultSize(alv.files.size());
							fileCommonATAAdapter.notifyDataSetChanged();
						} else {
							// On an error code the list is left as it was and the refresh or load
							// indicator is finished.
							if (what == 0) {
								alv_datums.onRefreshComplete();
							} else if (what == 1) {
								alv_datums.onLoadComplete();
							}
							Toast.makeText(AcceptanceDatumActivity.this, DDZResponseUtils.GetReCode(alv), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void loadIntent() {

	}
}
