/*
 * Lets the user customise the home page. Each onStart reads the current layout type from
 * "/app/gettype" and sets the toggle icon. It also clears and rebuilds ll_container with one
 * SetHomeFunctionView for each module returned by "/app/getlist". Tapping rl_type flips homeType
 * between 0 and 1, swaps the icon and posts the new value to "/app/edittype". The title bar's "分组"
 * button opens HomeGroupEditActivity.
 */
package com.landavel.bts_sjb.ui.form;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.GetHomeFunctionTypesend;
import com.landavel.bts_sjb.business.jasondata.HomeFunctionType;
import com.landavel.bts_sjb.business.jasondata.HomeFunctions;
import com.landavel.bts_sjb.business.jasondata.HomeFunctionsend;
import com.landavel.bts_sjb.business.jasondata.SetHomeFunctionTypesend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.widget.SetHomeFunctionView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeSetActivity extends DDZTitleActivity {
	
	@ViewInject(R.id.ll_container)
	LinearLayout ll_container;
	@ViewInject(R.id.iv_type)
	ImageView iv_type;
	@ViewInject(R.id.rl_type)
	RelativeLayout rl_type;
	/**
	 * 0 shows the not-selected icon; any other value the server returns shows the selected one,
	 * and a tap stores 1 or 0.
	 */
	private int homeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_set);
		x.view().inject(this);
		loadView();
	}

	private void loadView() {
		setTitleBarText("首页自定义设置");
		setTitleBarRightText("分组", new BarTitleATAView.IATATitleBarRightClick(){

			@Override
			public void onRightClick() {
				// Opens the group editor only while isClicked is set and clears it, so further
				// taps do nothing until it is set again.
				if(isClicked){
					Intent toGroup = new Intent(HomeSetActivity.this,
							HomeGroupEditActivity.class);
					startActivity(toGroup);
					isClicked=false;
				}
			}
			
		});
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		getType();
		// onStart runs again on each return to this screen, for example back from the group
		// editor, so old module views are removed before the list is fetched again; without this
		// the modules would be added twice.
		ll_container.removeAllViews();
		getHomeFunction();
	}

	private void getHomeFunction() {
		HomeFunctionsend send = new HomeFunctionsend();
		send.userId = ddzCache.getAccountEncryId();
		String json = send.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
				"/app/getlist", json, new IGetJason() {

					@Override
					public void onSuccess(String result) {
						HomeFunctions functions = new Gson().fromJson(result,
								HomeFunctions.class);
						if (functions.rc == 0) {
							// One SetHomeFunctionView is built for each module, in the order the
							// server lists them, and it gets this screen's ddzCache.
							for (HomeFunctions.Module module : functions.modules) {
								SetHomeFunctionView view = new SetHomeFunctionView(
										HomeSetActivity.this);
								view.refresh(module);
								view.setDdzCache(ddzCache);
								ll_container.addView(view);
							}
						} else {
							ToastUtils.makeText(HomeSetActivity.this,
									DDZResponseUtils.GetReCode(functions));

						}
					}
				});

	}
	
	private void getType(){
		GetHomeFunctionTypesend send = new GetHomeFunctionTypesend();
		send.userId = ddzCache.getAccountEncryId();
		String json = send.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
				"/app/gettype", json, new IGetJason() {

					// getDrawable(int) is used because it exists on every API level.
					@TargetApi(Build.VERSION_CODES.LOLLIPOP)
					@Override
					public void onSuccess(String result) {
						HomeFunctionType type = new Gson().fromJson(result,
								HomeFunctionType.class);
						if (type.rc == 0) {
							homeType=type.type;
							if(homeType==0){
								iv_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
							}else{
								iv_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
							}
							// The listener is set only after a successful read, so the first tap
							// flips the value the server reported; each onStart puts in a new
							// listener in place of the old one.
							rl_type.setOnClickListener(new View.OnClickListener(){

								@Override
								public void onClick(View v) {
									// The icon and homeType change before the request is sent, for
									// example 0 becomes 1 and the selected icon shows at once.
									if(homeType==0){
										iv_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
										homeType=1;
									}else{
										iv_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
										homeType=0;
									}
									setType();
								}
								
							});
						} else {
							ToastUtils.makeText(HomeSetActivity.this,
									DDZResponseUtils.GetReCode(type));
						}
					}
					
				});
		
	}
	
	/**
	 * Sends the homeType already set by the tap, along with the encrypted account id.
	 */
	private void setType(){
		SetHomeFunctionTypesend send = new SetHomeFunctionTypesend();
		send.userId = ddzCache.getAccountEncryId();
		send.type=homeType;
		String json = send.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
				"/app/edittype", json, new IGetJason() {

					@Override
					public void onSuccess(String result) {
						BaseGet type = new Gson().fromJson(result,
								BaseGet.class);
						// If the server rejects the change, only its error text is shown; the icon
						// and homeType keep the new value until the next onStart reads the type
						// again.
						if (type.rc != 0) {
							ToastUtils.makeText(HomeSetActivity.this,
									DDZResponseUtils.GetReCode(type));
						}
					}
					
				});
		
	}

}
