/*
 * Lists managers in a grid, showing each name next to a read or unread marker. Rows are built
 * straight from the list given to the constructor, and the position serves as the item id.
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

public class ManagerAdapter extends BaseAdapter {
    public Context mContext;
    public ArrayList<ProjectDispatchedlist.Customer.GroupName.Manager> list;
    public LayoutInflater inflater;

    public ManagerAdapter(Context mContext, ArrayList<ProjectDispatchedlist.Customer.GroupName.Manager> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Both branches return list.size().
        return list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is never reused.
        View view = null;
        if (inflater != null) {
            view = inflater.inflate(R.layout.item_gridview_man, null);
            TextView tvname = view.findViewById(R.id.tv_name);
            TextView tvstatus = view.findViewById(R.id.tv_status);
            tvname.setText(list.get(position).name);
            // Status 1 shows read and 0 shows unread, each in its own colour. Any other value
            // keeps the layout's default text.
            if (list.get(position).status == 1) {
                tvstatus.setText("(已读)");
                tvstatus.setTextColor(mContext.getResources().getColor(R.color.black2_all_fonttitle));
            } else if (list.get(position).status == 0) {
                tvstatus.setText("(未读)");
                tvstatus.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
            }
        }
        return view;
    }
}
