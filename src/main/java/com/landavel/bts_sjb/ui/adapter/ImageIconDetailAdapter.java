/*
 * Shows a list of ImageViews as ViewPager pages: each page is added to the pager when
 * instantiated, removed when destroyed, and identified by the ImageView itself.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImageIconDetailAdapter extends PagerAdapter{
    List<ImageView> lstImageViews;

    public ImageIconDetailAdapter(List<ImageView> lstImageViews){
        this.lstImageViews= lstImageViews;
    }

    @Override public int getCount(){
        return this.lstImageViews.size();
    }

    /**
     * Adds the ImageView at this position to the pager and returns it as the key; a view cannot be
     * added while it still has a parent, so each ImageView can belong to only one pager at a time.
     */
    @Override public Object instantiateItem(ViewGroup container, int position){
        ((ViewPager) container).addView(lstImageViews.get(position));
        Log.i("info", "instantiateItem "+position);
        return lstImageViews.get(position);
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object){
        ((ViewPager) container).removeView(lstImageViews.get(position));
        Log.i("info", "destroyItem "+position);
    }

    @Override public boolean isViewFromObject(View view, Object object){
        return view==object;
    }
}
