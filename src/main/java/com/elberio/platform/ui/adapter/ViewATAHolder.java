/*
 * Wraps one inflated row view and stores itself in that view's tag, so list recycling hands the
 * same holder back. It also caches child views by id, so each findViewById runs once per row. The
 * setters are shortcuts over getView.
 */
package com.elberio.platform.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用适配器的行容器：持有一行的视图并缓存其中按id找到的子视图
 */
public class ViewATAHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewATAHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because the list adds the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 没有可复用的行时新建，否则取回复用行上的holder
     */
    public static ViewATAHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewATAHolder(context, parent, layoutId);
        }
        // Relies on the tag holding the holder set by the constructor.
        return (ViewATAHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // An id that is not found caches null, so it is looked up again on the next call.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's type must match the real view, or a ClassCastException
        // occurs at the call site.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public void setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setImageViewResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
    }

    public void setViewVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }
}
