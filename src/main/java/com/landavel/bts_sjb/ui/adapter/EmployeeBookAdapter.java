/*
 * Binds a list of Employee records to list rows, each showing a circular photo, the name and the
 * department name. The list given to the constructor is used directly as the data source, so
 * getCount and getItem read it live. getView reuses recycled rows through a Holder kept in the
 * view tag, and loads each photo asynchronously through xUtils, falling back to a default portrait
 * drawable when loading fails.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Function：通讯录
 */
public class EmployeeBookAdapter extends BaseAdapter {
    ArrayList<Employee> lstEmployee= new ArrayList<Employee>();
    Context mContext;

    public EmployeeBookAdapter(Context mContext, ArrayList<Employee> lstEmployee) {
        this.lstEmployee = lstEmployee;
        this.mContext = mContext;
    }

    @Override public int getCount() {return lstEmployee.size();}

    @Override public Object getItem(int position) {return lstEmployee.get(position);}

    @Override public long getItemId(int position) {return position;}

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        Employee data= lstEmployee.get(position);
        // A recycled row already carries its Holder in the tag, so the three findViewById lookups
        // run only once per inflated row.
        if(convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.view_listline_employee, null);
            holder = new Holder();
            holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            holder.tv_content1 = (TextView)convertView.findViewById(R.id.tv_content1);
            holder.tv_content2 = (TextView)convertView.findViewById(R.id.tv_content2);
            convertView.setTag(holder);
        }

        //图片
        x.image().bind(holder.iv_icon, data.photoUrl, new ImageOptions.Builder()
                .setCircular(true)
                .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))
                .build());

        // Both texts are set on every call, so a recycled row never keeps the name and department
        // of an earlier position.
        holder.tv_content1.setText(data.name);
        holder.tv_content2.setText(data.deptName);
        return convertView;
    }

    /**
     * Caches the three child views of one row; it is stored as that row's tag.
     */
    static private class Holder{
        ImageView iv_icon;
        TextView tv_content1;
        TextView tv_content2;
    }
}
