/*
 * Shows a list of ReminderGetfunction.Function items as grid cells, each with the item's name and,
 * when its selected flag is set, a highlighted background and text color. The adapter keeps the
 * caller's list reference, so the count and items always reflect that list's current contents.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.ReminderGetfunction;

import java.util.ArrayList;

public class MessageGridViewAdapter extends BaseAdapter {
	private ArrayList<ReminderGetfunction.Function> list;
	private Context mContext;

	private LayoutInflater inflater;

	public MessageGridViewAdapter(Context context, ArrayList<ReminderGetfunction.Function> list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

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

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		if (inflater != null) {
			// A fresh cell is inflated on every call and convertView is never reused, so
			// unselected cells always start from the layout's default background and color rather
			// than a recycled highlighted one.
			view = inflater.inflate(R.layout.item_gridview_message, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_name);
			textView.setText(list.get(position).name);
			if (list.get(position).selected) {
				textView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_daily_shape_true));
				textView.setTextColor(mContext.getResources().getColor(R.color.background));
			}
		}
		return view;
	}

	class ViewHolder {
		TextView name;
	}

}
