/*
 * Shows a tree in a ListView by flattening it: roots holds the whole tree, and mDatas, the list
 * the base adapter displays, is rebuilt from it depth-first with only the children of expanded
 * nodes. Clicking a node that has children flips its expand flag, rebuilds mDatas and refreshes
 * the list; getView indents each row by its level.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.landavel.bts_sjb.business.bean.TreeUI;
import com.landavel.bts_sjb.business.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表适配器：只显示根节点和已展开节点的子节点，按层级缩进；点有子节点的行展开或收起
 */
public abstract class CommonTreeAdapter<T extends TreeUI> extends CommonATAAdapter<T> {

    private List<T> roots;

    public CommonTreeAdapter(Context context, List<T> roots, int layoutId, final ListView listView) {
        super(context, new ArrayList<T>(), layoutId);
        this.roots = roots;
        refreshVisible();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so those are subtracted; clicks on headers
                // or footers fall outside mDatas and are ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= mDatas.size()) {
                    return;
                }
                T node = mDatas.get(index);
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand);
                    refreshVisible();
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void refreshVisible() {
        mDatas.clear();
        addVisible(roots);
    }

    @SuppressWarnings("unchecked")
    private void addVisible(List<T> nodes) {
        if (nodes == null) {
            return;
        }
        for (T node : nodes) {
            mDatas.add(node);
            if (node.isExpand) {
                addVisible(node.UIchildrens);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The indent grows by 20dp per level, so a level-2 node gets 40dp, converted to pixels, as
        // left padding.
        int indent = DensityUtil.dip2px(mContext, 20) * getItem(position).level;
        view.setPadding(indent, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return view;
    }
}
