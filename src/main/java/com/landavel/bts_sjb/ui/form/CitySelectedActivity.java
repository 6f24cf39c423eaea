/*
 * Lets the user pick a city from a server-side list filtered by a search keyword, and returns its
 * id and name to the caller. loadView binds an adapter to the shared cities list and fetches once.
 * loadEvent wires the back button and the search submit and close actions; submit and close both
 * fetch again. getCityGet posts the user id and the search text to /city/get and refills cities in
 * place when rc is 0, or shows the error text otherwise.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.elberio.platform.ui.widget.SearchATAView.OnQueryTextListener;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CityGet;
import com.landavel.bts_sjb.business.jasondata.CityGet.City;
import com.landavel.bts_sjb.business.jasondata.CityGetSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CitySelectedActivity extends DDZTitleActivity {
	@ViewInject(R.id.alv_custom)
	AutoListView alv_custom;
	@ViewInject(R.id.tv_empty)
	TextView tv_empty;

	@ViewInject(R.id.fl_back)
	FrameLayout fl_back;
	@ViewInject(R.id.tv_cancel)
	TextView tv_cancel;
	@ViewInject(R.id.sav_search)
	SearchATAView SearchATAView;

	/**
	 * Backing list of the adapter; it is cleared and refilled in place, never replaced, so
	 * notifyDataSetChanged picks up new results.
	 */
	ArrayList<City> cities = new ArrayList<City>();
	CommonATAAdapter<City> adapter;

	private String searchContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_selected);
		x.view().inject(this);
		loadView();
		loadEvent();
	}
	
	private void loadEvent() {
		fl_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CitySelectedActivity.this.finish();
			}
		});
		SearchATAView
		.setOnQueryBtnClickListener(new OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				searchContent = SearchATAView.getSearchviewText();
				getCityGet();
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});


		SearchATAView.setOnCloseListener(new SearchATAView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Closing the search clears it and reloads the list with whatever text the search
				// view then holds.
				searchContent = null;
				getCityGet();
				return false;
			}
		});
	}


	private void loadView() {
		alv_custom.setVisibility(View.VISIBLE);
		adapter = new CommonATAAdapter<City>(CitySelectedActivity.this,
				cities, R.layout.view_popline_dailytype) {

			@Override
			public void convert(ViewATAHolder holder, City item, int position) {
				holder.setText(R.id.tv_title,
						item.name);
			}
		};
		alv_custom.setAdapter(adapter);
		alv_custom.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one from cities and position 0 is not a city row, so
				// position 3 maps to cities.get(2).
				if(position==0)
					return;
				City city = cities.get(position-1);
				Intent intent = new Intent();
				// The caller reads the choice back from these two extras.
				intent.putExtra("COMMUNITY_SELECTED_ID", city.id);
				intent.putExtra("COMMUNITY_SELECTED_NAME", city.name);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			
		});
		
		getCityGet();
	}

	private void getCityGet(){
		CityGetSend cityGetSend = new CityGetSend();
		cityGetSend.userId = ddzCache.getAccountEncryId();
		// The keyword is read from the search view at the moment of the request.
		cityGetSend.key = SearchATAView.getSearchviewText();
		String json = cityGetSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(CitySelectedActivity.this, ddzCache.getEnterpriseUrl(), "/city/get", json, new IGetJason() {
			@Override
			public void onSuccess(String jsonString) {
				CityGet cityGet = new Gson().fromJson(jsonString, CityGet.class);
				if(cityGet.rc == 0){
					cities.clear();
					cities.addAll(cityGet.cities);
					adapter.notifyDataSetChanged();
					// An empty result hides the list entirely.
					if(cities.size()!=0)
						alv_custom.setVisibility(View.VISIBLE);
					else
						alv_custom.setVisibility(View.GONE);
				}else{
					// Any non-zero rc leaves the current list untouched and shows the message for
					// that code.
					Toast.makeText(CitySelectedActivity.this, DDZResponseUtils.GetReCode(cityGet), Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	
}
