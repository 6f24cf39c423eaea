/*
 * Turns a list of Depart entries into rows of view_listline_depart, each with an icon and the
 * department name. Rows are recycled through a Holder kept in the view's tag, and the icon is
 * chosen by row position through DDZIcons.getDepartmentIcon.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.DDZIcons;

import java.util.ArrayList;

public class DepartBookAdapter extends BaseAdapter{

    /**
     * The empty initial list is always replaced by the caller's list in the constructor, so the
     * adapter shows and reflects that caller-owned list.
     */
    ArrayList<Depart> lstDepart =new ArrayList<>();
    Context mContext ;
    public DepartBookAdapter( Context context, ArrayList<Depart>data) {
        lstDepart = data;
        mContext= context;
    }
    @Override
    public int getCount() {
        return lstDepart.size();
    }

    @Override
    public Object getItem(int position) {
        return lstDepart.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertiew, ViewGroup parent) {
        // Only the name comes from the Depart entry; the icon depends on the row position, so
        // reordering the list changes which icon each department gets.
        Depart d=lstDepart.get(position);
        Holder holder;
        if(convertiew!=null){
            // Only views built in the else branch come back for reuse, and those always carry a
            // Holder tag.
            holder=(Holder)convertiew.getTag();
        }else{
            convertiew=View.inflate(mContext,R.layout.view_listline_depart,null);
            holder=new Holder();
            holder.iv_icon=(ImageView) convertiew.findViewById(R.id.iv_icon);
            holder.tv_content=(TextView) convertiew.findViewById(R.id.tv_content);
            convertiew.setTag(holder);
        }
        //<editor-fold defaultstate="collapsed" desc="logo">
        holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(DDZIcons.getDepartmentIcon(position)));
        holder.tv_content.setText(d.name);
        //</editor-fold>

        return convertiew;
    }

    private static class Holder {
        ImageView iv_icon;
        TextView tv_content;
    }

}
