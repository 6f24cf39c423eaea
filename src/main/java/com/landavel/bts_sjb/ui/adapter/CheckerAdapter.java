/*
 * Plain BaseAdapter for a grid of checkers from one dispatch group: each cell shows a name and a
 * read or unread tag in its own colour. No view holder is kept, so both TextViews are looked up
 * again on every getView.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.ProjectDispatchedlist;

import java.util.ArrayList;

/**
 * 派工分组的监理宫格：姓名和已读/未读，同 ManagerAdapter
 */
public class CheckerAdapter extends BaseAdapter {
    public Context mContext;
    public ArrayList<ProjectDispatchedlist.Customer.GroupName.Checker> list;
    public LayoutInflater inflater;

    public CheckerAdapter(Context mContext, ArrayList<ProjectDispatchedlist.Customer.GroupName.Checker> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id is not tied to one checker when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused; both texts and the colour are set below every time, so
        // nothing from the previous checker remains.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_gridview_man, parent, false);
        TextView tvname = view.findViewById(R.id.tv_name);
        TextView tvstatus = view.findViewById(R.id.tv_status);
        ProjectDispatchedlist.Customer.GroupName.Checker checker = list.get(position);
        tvname.setText(checker.name);
        // Only status 1 counts as read; any other value, including 0, shows unread in the
        // btn_normal colour.
        if (checker.status == 1) {
            tvstatus.setText("(已读)");
            tvstatus.setTextColor(mContext.getResources().getColor(R.color.black2_all_fonttitle));
        } else {
            tvstatus.setText("(未读)");
            tvstatus.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
        }
        return view;
    }
}
