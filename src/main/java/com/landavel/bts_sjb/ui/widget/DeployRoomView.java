/*
 * Renders one room tile with its name and optional area and toggles a selected look on tap.
 * refreshData stores the room's id, floor name, floor id and summed product cooling value on the
 * name TextView. The click listener reads those values back from the view to call the add listener
 * on selecting and the remove listener on deselecting. Nothing is reported until refreshData has
 * installed that listener.
 */
package com.landavel.bts_sjb.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.FloorAndRooms;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeployRoomView extends FrameLayout{
    @ViewInject(R.id.tv_roomname)
    TextView tv_roomname;
    @ViewInject(R.id.tv_roomarea)
    TextView tv_roomarea;
    @ViewInject(R.id.ll_room_info)
    LinearLayout ll_room_info;

    private Context mContext;
    private FloorAndRooms.Room room;

    IdAddCallBack idCallBack;
    IdRemoveCallBack idRemoveCallBack;

    public interface IdAddCallBack{
        public void sendInfo(long id,String name,String floorName,float coolStandard,long floorId);
    }
    public interface IdRemoveCallBack{
        public void sendInfo(long id,String name,String floorName,float coolStandard,long floorId);
    }

    public void setIdCallBack(IdAddCallBack idCallBack){
        this.idCallBack = idCallBack;
    }
    public void setIdRemoveCallBack(IdRemoveCallBack idRemoveCallBack){
        this.idRemoveCallBack = idRemoveCallBack;
    }

    /**
     * Exposes the clickable tile layout whose selected flag drives the toggle.
     */
    public LinearLayout getRoomInfo(){
        return ll_room_info;
    }

    public DeployRoomView(Context context) {
        super(context);
        init(context, null);
    }


    public DeployRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DeployRoomView(Context context, AttributeSet attrs, int
            defStyleAttr){
        super(context,attrs,defStyleAttr);
        init(context,attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.mContext=context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_deploy_room, this, true);
        x.view().inject(contentView);
    }

    public void refreshData(FloorAndRooms.Room room,String floorName,long floorId){
        this.room=room;

        float roomSum=0;
        // A zero area hides the label with INVISIBLE, which keeps its space in the layout;
        // otherwise the label reads like "25.0㎡".
        if(room.area==0.0f){
            tv_roomarea.setVisibility(View.INVISIBLE);
        }else {
            tv_roomarea.setVisibility(View.VISIBLE);
            tv_roomarea.setText(room.area+"㎡");
        }

        // Sums coolKw over the room's products, giving 0 for an empty list; room.products must not
        // be null.
        for (int i = 0; i < room.products.size(); i++) {
            roomSum += room.products.get(i).coolKw;
        }

        tv_roomname.setText(room.name);
        // The long room id is narrowed to an int view id and widened back on click, so only ids
        // within int range arrive unchanged.
        tv_roomname.setId((int)room.id);
        // The untagged slot holds the floor name, and the keyed tags hold a boxed Long floor id
        // and a Float sum, matching the casts in the click handler.
        tv_roomname.setTag(floorName);
        tv_roomname.setTag(R.id.tag_floorid,floorId);
        tv_roomname.setTag(R.id.tag_id,roomSum);
        // Replaces any listener installed by an earlier refreshData call.
        ll_room_info.setOnClickListener(new OnClickListener() {
            // setBackground needs API 16, hence the target annotation.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // Selection is tracked by the layout's own selected flag, so each tap flips the
                // state and fires only one of the two callbacks.
                if (ll_room_info.isSelected()) {
                    ll_room_info.setSelected(false);
                    ll_room_info.setBackground(getResources().getDrawable(R.drawable.bg_roomview));
                    tv_roomarea.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                    tv_roomname.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

                    if(idRemoveCallBack!=null){
                        idRemoveCallBack.sendInfo(tv_roomname.getId(),tv_roomname.getText().toString(),(String)tv_roomname.getTag(),(float)(tv_roomname.getTag(R.id.tag_id)),(long)(tv_roomname.getTag(R.id.tag_floorid)));
                    }


                } else {
                    ll_room_info.setSelected(true);
                    ll_room_info.setBackground(getResources().getDrawable(R.drawable.bg_roomselectview));
                    tv_roomarea.setTextColor(getResources().getColor(R.color.background));
                    tv_roomname.setTextColor(getResources().getColor(R.color.background));

                    if(idCallBack!=null){
                        idCallBack.sendInfo(tv_roomname.getId(),tv_roomname.getText().toString(),(String)tv_roomname.getTag(),(float)(tv_roomname.getTag(R.id.tag_id)),(long)(tv_roomname.getTag(R.id.tag_floorid)));
                    }
                }
            }
        });

    }
}
