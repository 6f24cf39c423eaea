/*
 * Supplies grid cells for a task's detail entries, each cell showing the executor's user name and
 * a status label. getView inflates item_gridview_man and chooses the label text and colour from
 * the entry's status code.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.TaskGetlist;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
    /**
     * Held by reference, so the count and items always reflect the caller's list as it currently
     * stands.
     */
    private ArrayList<TaskGetlist.Task.Detail> list;
    private LayoutInflater inflater;
    private Context mContext;

    public GridViewAdapter(Context context, ArrayList<TaskGetlist.Task.Detail> arrays) {
        mContext = context;
        list = arrays;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return (list.size() == 0) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class ViewHolder {
        TextView name;
        TextView status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;

        // A null inflater yields a null view; otherwise a new cell is inflated on each call.
        if (inflater != null) {
            view = inflater.inflate(R.layout.item_gridview_man, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);
            tvName.setText(list.get(position).exeUserName);

            // Status 1 maps to the completed label, -1 to the not-viewed label, and any other
            // value, such as 0, to the not-completed label, each with its own colour.
            if (list.get(position).status == 1) {
                tvStatus.setText("(已完成)");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.type_dwg));
            } else if (list.get(position).status == -1) {
                tvStatus.setText("(未查看)");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.type_ywg));
            }else{
                tvStatus.setText("（未完成）");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
            }
        }
        return view;
    }
}
