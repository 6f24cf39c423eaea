/*
 * Feeds the home-page grid from DDZProgram entries using the same gridview_homepage_program cell
 * as HomepageProgram2Adapter. A recycled Holder supplies the name, icon and message-badge views,
 * which are refilled for every position.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.DDZProgram;

import java.util.List;

public class HomepageProgramAdapter extends BaseAdapter {
    private Context mContext;
    private List<DDZProgram> lstProgram;

    public HomepageProgramAdapter(Context mContext, List<DDZProgram> lstProgram) {
        this.mContext = mContext;
        this.lstProgram=lstProgram;
    }

    @Override public int getCount() {
        return lstProgram.size();
    }

    @Override public Object getItem(int position) {
        return lstProgram.get(position);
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
            // Inflated without a parent, so the cell's root layout parameters are not resolved
            // against the grid at inflate time.
            convertView = View.inflate(mContext, R.layout.gridview_homepage_program, null);
            holder = new Holder();
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
            holder.tv_messagesum = (TextView)convertView.findViewById(R.id.tv_messagesum);
            convertView.setTag(holder);
        }

        DDZProgram data= lstProgram.get(position);
        // Name and icon are set unconditionally, so every entry needs a name and a valid drawable
        // resource id in programImageSource.
        holder.tv_name.setText(data.programName);
        holder.iv_image.setImageDrawable(mContext.getResources().getDrawable(data.programImageSource));

        // A count of 0 or below hides the badge; 1 to 99 shows the number; above 99 shows 99+,
        // e.g. 100 gives 99+.
        if(data.messageSum >0){
            holder.tv_messagesum.setVisibility(View.VISIBLE);
            if(data.messageSum >99){
                holder.tv_messagesum.setText("99+");
            }else {
                // Joined with an empty string so the int is shown as text instead of being taken
                // as a string resource id.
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
