/*
 * Feeds the home-page grid of function entries, each cell showing a name, an icon resource and a
 * badge with a pending-message count. Cells are recycled through a Holder kept in the view tag,
 * and each field is filled from the MainHomeFunctions.Function at that position.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.MainHomeFunctions;

import java.util.List;

public class HomepageProgram2Adapter extends BaseAdapter {
    private Context mContext;
    private List<MainHomeFunctions.Function> lstFunctions;

    public HomepageProgram2Adapter(Context mContext, List<MainHomeFunctions.Function> lstFunctions) {
        this.mContext = mContext;
        this.lstFunctions=lstFunctions;
    }

    @Override public int getCount() {
        return lstFunctions.size();
    }

    @Override public Object getItem(int position) {
        return lstFunctions.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("ConstantConditions") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.gridview_homepage_program, null);
            holder = new Holder();
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
            holder.tv_messagesum = (TextView)convertView.findViewById(R.id.tv_messagesum);
            convertView.setTag(holder);
        }

        MainHomeFunctions.Function data= lstFunctions.get(position);
        // Name and icon are set only when present; on a recycled cell, a null field leaves
        // whatever the previous position displayed.
        if(data.programName!= null) {
            holder.tv_name.setText(data.programName);
        }
        if(data.programImageSource!= null){
            // programImageSource is a nullable boxed drawable resource id, unboxed here for
            // getDrawable.
            holder.iv_image.setImageDrawable(mContext.getResources().getDrawable(data.programImageSource));
        }

        // The badge is hidden for counts of 0 or less, shows the number for 1 to 99, and caps
        // larger counts, e.g. 150 shows 99+.
        if(data.messageSum >0){
            holder.tv_messagesum.setVisibility(View.VISIBLE);
            if(data.messageSum >99){
                holder.tv_messagesum.setText("99+");
            }else {
                // Concatenating with an empty string turns the int into text, so setText is not
                // given an int that would be read as a resource id.
                holder.tv_messagesum.setText(""+data.messageSum);
            }
        }else{
            holder.tv_messagesum.setVisibility(View.GONE);
        }
        return convertView;
    }

    static private class Holder{
        public TextView tv_name;
        public ImageView iv_image;
        public TextView tv_messagesum;
    }
}
