/*
 * Same as GuideAdapter under another name; it only forwards the page views.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * ViewPager适配器：每页是一个现成的View，即 GuideAdapter
 */
public class ViewPagerAdapter extends GuideAdapter {

    public ViewPagerAdapter(ArrayList<View> pageViews) {
        super(pageViews);
    }
}
