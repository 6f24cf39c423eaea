/*
 * Builds a row of equal-width tabs, one per page of a ViewPager's adapter, and keeps the
 * highlighted tab in step with the pager. setViewPager must be called first. It stores the pager
 * and page count that setVpSelecter and statusShow depend on, inflates one tab per page tagged
 * with its index, and registers a page listener. Clicking a tab moves the pager, and every page
 * selection calls statusShow to restyle all tabs. setVpSelecter adds one more listener that also
 * passes the selected position to a caller's callback.
 */
package com.landavel.bts_sjb.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;

import java.util.ArrayList;

public class TabForViewPager extends LinearLayout {
    private ViewPager viewPager;
    /**
     * Page count taken from the adapter. It stays 0 when the pager has no adapter, and then no
     * tabs are built.
     */
    private int count;

    public TabForViewPager(Context context) {
        this(context, null);
    }

    public TabForViewPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabForViewPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TabForViewPager setViewPager(Activity activity, ViewPager pager, final ArrayList<String> tabDatas) {
        this.viewPager = pager;
        if (viewPager.getAdapter() != null){
            count = viewPager.getAdapter().getCount();
        }
        // Pads the caller's list in place with a placeholder title so every page has a title. For
        // example, 2 titles and 4 pages add two entries. Extra titles beyond the page count are
        // left in the list and never shown.
        if (tabDatas.size() < count) {
            for (int i = tabDatas.size(); i < count; i++) {
                tabDatas.add("未知名");
            }
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        for (int i = 0; i < count; i++) {
            View view = inflater.inflate(R.layout.item_tab_pager, null);
            // A width of 0 with weight 1 makes all tabs share the row equally.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            // The click listener reads this index back to choose the page.
            view.setTag(i);
            TextView tv = (TextView) view.findViewById(R.id.tv_tab_text);
            tv.setText(tabDatas.get(i));
            // The background follows position: the first tab gets left corners, the last gets
            // right corners, and the middle ones, or a single tab, get the center style.
            if (count > 1) {
                if (i == 0) {
                    tv.setBackgroundResource(R.drawable.selector_button_leftcorner);
                } else if (i == count - 1) {
                    tv.setBackgroundResource(R.drawable.selector_button_rightcorner);
                } else {
                    tv.setBackgroundResource(R.drawable.selector_button_centercorner);
                }
            }else {
                tv.setBackgroundResource(R.drawable.selector_button_centercorner);
            }

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem((int) v.getTag());
                }
            });
            this.addView(view);
        }

        // Keeps the highlight in sync whether the page changes by swiping or by a tab click.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                statusShow(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Highlights the first tab at the start, whatever item the pager currently shows.
        statusShow(0);

        return this;
    }

    public void setVpSelecter(final ViewPagerSelecter viewPagerSelecter) {
        // Adds a further listener rather than replacing the one from setViewPager, so statusShow
        // runs twice per selection with the same result. A null pager here, meaning setViewPager
        // was never called, throws.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                statusShow(position);
                viewPagerSelecter.onSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 这里只是添加了选中于为选中的状态
    private void statusShow(int position) {
        // Positions at or past count are ignored. Otherwise every tab is reset to unselected with
        // dark text, then the chosen one gets the selected state and white text. This relies on
        // child i being tab i.
        if (position < count) {
            for (int i = 0; i < count; i++) {
                ((TextView) this.getChildAt(i).findViewById(R.id.tv_tab_text)).setSelected(false);
                ((TextView) this.getChildAt(i).findViewById(R.id.tv_tab_text)).setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
            }
            ((TextView) this.getChildAt(position).findViewById(R.id.tv_tab_text)).setSelected(true);
            ((TextView) this.getChildAt(position).findViewById(R.id.tv_tab_text)).setTextColor(getResources().getColor(R.color.base_white));
        }
    }




    /**
     * Callback that setVpSelecter uses to report the page the user selected.
     */
    public interface ViewPagerSelecter{
        void onSelected(int position);
    }
}
