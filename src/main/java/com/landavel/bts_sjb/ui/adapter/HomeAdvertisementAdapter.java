/*
 * Serves a caller-built list of views as ViewPager pages; the page count equals the list size, and
 * each page key is the view object itself.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HomeAdvertisementAdapter extends PagerAdapter {
    List<View> lstImageViews;

    public HomeAdvertisementAdapter(List<View> lstImageViews){
        this.lstImageViews= lstImageViews;
    }

    @Override
    public int getCount(){
        // The list is read live, so changing its size requires notifying the pager before the next
        // layout.
        return this.lstImageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        ((ViewPager) container).addView(lstImageViews.get(position));
        Log.i("info", "instantiateItem "+position);
        // Returning the added view as the key is what lets isViewFromObject compare by reference.
        return lstImageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        ((ViewPager) container).removeView(lstImageViews.get(position));
        Log.i("info", "destroyItem "+position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

}
