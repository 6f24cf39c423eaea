/*
 * Base adapter for rows that can be swiped sideways to reveal actions. Binding scrolls any
 * HorizontalScrollView root back to its start before the subclass fills the row, so rebinding
 * every row closes all swiped rows.
 */
package com.landavel.bts_sjb.ui.widget.recycleview;

import android.content.Context;
import android.widget.HorizontalScrollView;

import com.landavel.bts_sjb.ui.adapter.CommonRecycleAdapter;

import java.util.List;

/**
 * RecycleSwipeView用的通用适配器；布局以HorizontalScrollView为根的项可横滑露出操作按钮，clearSwipeLayout把它们全部收起
 */
public abstract class CommonSwipeRecycleViewAdapter<T> extends CommonRecycleAdapter<T> {

    public CommonSwipeRecycleViewAdapter(Context context, List<T> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 复用的项不带着上一条数据的滑开状态
        if (holder.getRootView() instanceof HorizontalScrollView) {
            // Without this reset, a recycled row would open already swiped for a different item.
            holder.getRootView().scrollTo(0, 0);
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * 收起所有滑开的项
     */
    public void clearSwipeLayout() {
        // Rebinding every row runs the scroll reset in onBindViewHolder for each one.
        notifyDataSetChanged();
    }
}
