/*
 * Base for list adapters that support drag-to-reorder. Subclasses must move the item in their data
 * in onDataModelMove, and may override the two copy-view hooks, which by default report that no
 * custom copy view is used.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elberio.platform.ui.adapter.CommonATAAdapter;

import java.util.List;

/**
 * Description: 列表拖拽排序适配器抽象类
 *
 * @param <T> 数据模型类型
 */
public abstract class DragAdapter<T> extends CommonATAAdapter<T> {

    public DragAdapter(Context context, List<T> mListData, int viewRes) {
        super(context, mListData, viewRes);
    }

    /**
     * 是否使用外部自己创建的copyView
     */
    public boolean isUseCopyView() {
        return false;
    }

    /**
     * 外部自己创建copyView
     * 复制一份offset position的View 用于移动效果
     */
    public View copyView(int offset, View current, ViewGroup parent) {
        return null;
    }

    /**
     * 模型中 数据位置的移动
     */
    public abstract void onDataModelMove(int from, int to);
}
