/*
 * Pages through a fixed list of prebuilt views in a ViewPager: instantiateItem attaches the view
 * at a position to the pager and returns it as the page key, and destroyItem detaches it again.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuideAdapter extends PagerAdapter {

	List<View> lstImageViews;
	
	public GuideAdapter(List<View> lstImageViews){
		this.lstImageViews=lstImageViews;
	}

	@Override
	public int getCount(){
		return this.lstImageViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position){
		((ViewPager) container).addView(lstImageViews.get(position));
		Log.i("info", "instantiateItem "+position);
		return lstImageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		((ViewPager) container).removeView(lstImageViews.get(position));
		Log.i("info", "destroyItem "+position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Comparing by identity works because the key returned by instantiateItem is the view
		// itself.
		return view==object;
	}
}
