/*
 * Shows one selectable room in a quote and reports changes to its selection. refreshData binds a
 * room and sets its starting state. A tap toggles the state held in ll_room_info's selected flag,
 * repaints the view, and passes the room to the add callback on select or to the remove callback
 * on deselect. The callbacks must be set before refreshData, or a preselected room is not
 * reported.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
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

/**
 * 报价中可选的一个房间：名称和面积，点一下选中或取消，并回调所选房间
 */
public class RoomView extends FrameLayout {
    @ViewInject(R.id.ll_room_info)
    LinearLayout ll_room_info;
    @ViewInject(R.id.tv_roomname)
    TextView tv_roomname;
    @ViewInject(R.id.tv_roomarea)
    TextView tv_roomarea;

    private FloorAndRooms.Room room;
    private IdAddCallBack idCallBack;
    private IdRemoveCallBack idRemoveCallBack;

    public RoomView(Context context) {
        super(context);
        init(context);
    }

    public RoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_room, this, true);
        x.view().inject(view);
        ll_room_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's own selected flag is the only record of selection, so the toggle
                // reads it back here.
                setRoomSelected(!ll_room_info.isSelected());
            }
        });
    }

    public void setIdCallBack(IdAddCallBack idCallBack) {
        this.idCallBack = idCallBack;
    }

    public void setIdRemoveCallBack(IdRemoveCallBack idRemoveCallBack) {
        this.idRemoveCallBack = idRemoveCallBack;
    }

    /**
     * weight为1时房间显示为已选（整层勾选），小于1时为未选
     */
    public void refreshData(FloorAndRooms.Room room, float weight) {
        this.room = room;
        tv_roomname.setText(room.name);
        // An area of exactly 0 shows nothing rather than 0.0㎡.
        tv_roomarea.setText(room.area == 0f ? "" : room.area + "㎡");
        // A full weight selects through setRoomSelected, so the add callback fires and the owner
        // learns of the room. A lower weight only repaints the view as unselected and sends no
        // remove callback.
        if (weight >= 1f) {
            setRoomSelected(true);
        } else {
            showSelected(false);
        }
    }

    private void setRoomSelected(boolean selected) {
        showSelected(selected);
        if (selected) {
            if (idCallBack != null) {
                idCallBack.sendId(room);
            }
        } else if (idRemoveCallBack != null) {
            idRemoveCallBack.sendId(room);
        }
    }

    private void showSelected(boolean selected) {
        ll_room_info.setSelected(selected);
        // Background and both text colors switch together, so the look always matches the selected
        // flag.
        ll_room_info.setBackgroundResource(selected ? R.drawable.bg_roomselectview : R.drawable.bg_roomview);
        int color = getResources().getColor(selected ? R.color.white : R.color.black2_all_fonttitle);
        tv_roomname.setTextColor(color);
        tv_roomarea.setTextColor(color);
    }

    public interface IdAddCallBack {
        void sendId(FloorAndRooms.Room room);
    }

    public interface IdRemoveCallBack {
        void sendId(FloorAndRooms.Room room);
    }
}
