/*
 * A CommonATAAdapter whose getView ignores convertView and passes null to ViewATAHolder.get, so
 * every row is built fresh before convert fills it; subclasses only implement convert.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;

import java.util.List;

/**
 * 不复用行视图的CommonATAAdapter：每次都新建一行，异步加载的图片不会落到被复用的行上
 */
public abstract class CommonATAAdapterNoMult<T> extends CommonATAAdapter<T> {

    public CommonATAAdapterNoMult(Context context, List<T> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This costs one layout inflation each time a row is shown, even when scrolling back to
        // it.
        ViewATAHolder holder = ViewATAHolder.get(mContext, null, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
