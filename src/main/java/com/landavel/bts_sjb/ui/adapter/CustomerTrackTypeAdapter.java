/*
 * Adapts a list of TrackType entries into single-choice rows of view_line_radio, each showing a
 * selected or unselected icon beside the entry's name. getView takes the icon straight from each
 * entry's selected flag, so setSelection only changes data and the icons change when the list is
 * next redrawn. Rows are recycled through a Holder kept in each view's tag.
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

public class CustomerTrackTypeAdapter extends BaseAdapter {

    /**
     * The caller's own list is held, not a copy, so the selected flags that setSelection changes
     * are visible to whoever passed the list in.
     */
    private ArrayList<TrackType> lstTrackType;
    private Context mContext;

    public CustomerTrackTypeAdapter(Context context, ArrayList<TrackType> data) {
        lstTrackType = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return lstTrackType.size();
    }

    @Override
    public Object getItem(int position) {
        return lstTrackType.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertiew, ViewGroup parent) {
        TrackType trackType = lstTrackType.get(position);
        Holder holder;
        // A recycled view always came from the else branch below, which set the Holder tag, so
        // this cast finds the same two child views.
        if (convertiew != null) {
            holder = (Holder) convertiew.getTag();
        } else {
            convertiew = View.inflate(mContext, R.layout.view_line_radio, null);
            holder = new Holder();
            holder.iv_icon = (ImageView) convertiew.findViewById(R.id.iv_icon);
            holder.tv_title = (TextView) convertiew.findViewById(R.id.tv_title);
            convertiew.setTag(holder);
        }
        // <editor-fold defaultstate="collapsed" desc="设置选中的图标">
        if (trackType.selected) {
            holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_selected));
        } else {
            holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_unselected));
        }
        holder.tv_title.setText(trackType.name);
        //</editor-fold>
        return convertiew;
    }

    /**
     * Clears every entry's flag, then sets one, so at most one entry is selected afterwards; a
     * position outside the list throws from ArrayList.get after all flags are already cleared.
     */
    public void setSelection(int position) {

        for (TrackType tt : lstTrackType) {
            tt.selected = false;
        }
        lstTrackType.get(position).selected = true;
    }

    private static class Holder {
        ImageView iv_icon;
        TextView tv_title;
    }

}
