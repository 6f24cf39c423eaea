/*
 * Base for list adapters where every row uses one layout. getView fetches or creates a
 * ViewATAHolder for the row and hands it, with the item, to the subclass's convert, so subclasses
 * only bind data. The list is kept by reference, so callers that change it must call
 * notifyDataSetChanged.
 */
package com.elberio.platform.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行用同一个布局，子类在convert中把数据绑定到ViewATAHolder
 */
public abstract class CommonATAAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;

    public CommonATAAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row when convertView is given. Such a view must come from this adapter with
        // this layout, because the holder is read from its tag.
        ViewATAHolder holder = ViewATAHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Called for every row shown, new or recycled, so it must set every view it uses, not only the
     * ones that differ.
     */
    public abstract void convert(ViewATAHolder holder, T item, int position);
}
