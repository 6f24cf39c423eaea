/*
 * Base RecyclerView adapter: onCreateViewHolder inflates layoutId into a ViewHolder,
 * onBindViewHolder hands the item at the position to the subclass's convert, and the ViewHolder
 * caches child views by id so that later binds skip findViewById. The list is held by reference,
 * and a null list counts as empty.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 通用RecyclerView适配器：每项用同一个布局，子类在convert中把数据绑定到ViewHolder
 */
public abstract class CommonRecycleAdapter<T> extends RecyclerView.Adapter<CommonRecycleAdapter.ViewHolder> {

    public Context context;
    public List<T> list;
    protected int layoutId;

    public CommonRecycleAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // list.get uses the bound position directly, so the list must still match getItemCount
        // when the RecyclerView binds.
        convert(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    /**
     * 一项的布局，按id缓存其中的控件
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder has its own cache, and the holder keeps the same item layout when it is
         * recycled, so the cached views stay valid.
         */
        private SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The cast is unchecked: the caller's target type must match the real view, or the
         * assignment throws ClassCastException.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (V) view;
        }

        public View getRootView() {
            return itemView;
        }

        /**
         * viewId must name a TextView or a subclass of it.
         */
        public void setText(int viewId, CharSequence text) {
            TextView tv = getView(viewId);
            tv.setText(text);
        }

        public void setViewVisible(int viewId, int visibility) {
            getView(viewId).setVisibility(visibility);
        }
    }
}
