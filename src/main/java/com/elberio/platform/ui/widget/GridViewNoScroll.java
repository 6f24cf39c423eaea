/*
 * GridView that measures itself tall enough for every row, so it can sit inside a scrolling parent
 * without scrolling itself. It also keeps its BaseAdapter so it can notify it on deferred changes.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * GridView的了不滚动处理布局
 */
public class GridViewNoScroll extends GridView {
    public GridViewNoScroll(Context context) {
        super(context);
    }

    public GridViewNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewNoScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //自己重新测量大小
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // AT_MOST with a huge bound lets GridView report its full content height; the shift keeps
        // the size within the bits MeasureSpec leaves beside the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


    @Override
    public void deferNotifyDataSetChanged() {
        super.deferNotifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    BaseAdapter adapter;

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }
}
