/*
 * Shows one floor with a tick button and a wrapping group of room views, and collects the rooms
 * the user picks into selectRooms. Each room view reports its own add and remove through two
 * callbacks that edit that list. Ticking or unticking the floor rebuilds every room view, passing
 * weight 1 when ticked and 0.5 when not, and unticking also empties the selection. refreshData
 * resets the view to the unticked state for a new floor.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.FloorAndRooms;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 一个楼 一个考虑所有房间的项
 */
public class QuoteGeneItemView extends FrameLayout {
    Context mContext;

    @ViewInject(R.id.tv_floorname)
    TextView tv_floorname;
    @ViewInject(R.id.check)
    Button check;
    @ViewInject(R.id.ll_select)
    LinearLayout ll_select;
    @ViewInject(R.id.abvg_container)
    AutoBreakViewGroup abvg_container;

    FloorAndRooms floorAndRooms;
    ArrayList<FloorAndRooms.Room> rooms = new ArrayList<>();
    /**
     * Changed only by the RoomView callbacks, and cleared on untick and by refreshData.
     * getSelectRooms returns this same list, not a copy.
     */
    ArrayList<FloorAndRooms.Room> selectRooms = new ArrayList<>();//选择项
    RoomView roomView;

    public QuoteGeneItemView(Context context) {
        super(context);
        init(context, null);
    }

    public QuoteGeneItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QuoteGeneItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_quote_item, this, true);
        x.view().inject(view);
        roomView = new RoomView(mContext);
        loadEvent();
    }

    private void loadEvent() {
        // One listener serves both the tick button and the surrounding row, so a tap on either
        // toggles the floor. It reads floorAndRooms, so refreshData must have run first.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check.isSelected()) {
                    check.setSelected(false);
                    selectRooms.clear();
                    abvg_container.removeAllViews();
                    for (int i = 0; i < floorAndRooms.rooms.size(); i++) {
                        createRoomView(floorAndRooms.rooms.get(i), 0.5f);
                    }
                } else {
                    check.setSelected(true);
                    abvg_container.removeAllViews();
                    for (int i = 0; i < floorAndRooms.rooms.size(); i++) {
                        createRoomView(floorAndRooms.rooms.get(i), 1f);
                    }
                }
            }
        };
        check.setOnClickListener(clickListener);
        ll_select.setOnClickListener(clickListener);
    }

    public void refreshData(FloorAndRooms floorAndRooms) {
        this.floorAndRooms = floorAndRooms;
        tv_floorname.setText(floorAndRooms.name);
        // Points at the floor's own room list rather than copying it.
        rooms = this.floorAndRooms.rooms;
        // The value 4 is given to the wrap group before any room view is added.
        abvg_container.setWeightCount(4);
        // Like unticking the floor, the earlier room views and their selection are dropped.
        check.setSelected(false);
        selectRooms.clear();
        abvg_container.removeAllViews();
        for (int i = 0; i < rooms.size(); i++) {
            createRoomView(rooms.get(i), 0.5f);
        }
    }

    /**
     * Each call makes a new RoomView with its own callbacks and appends it. Callers therefore
     * remove the existing views before a rebuild so that no room appears twice.
     */
    private void createRoomView(FloorAndRooms.Room room, float weight) {
        RoomView roomView = new RoomView(mContext);
        roomView.setIdRemoveCallBack(new RoomView.IdRemoveCallBack() {
            @Override
            public void sendId(FloorAndRooms.Room room) {
                // ArrayList.remove drops the first entry equal to the room, so a room added twice
                // needs two removals.
                selectRooms.remove(room);
            }
        });
        roomView.setIdCallBack(new RoomView.IdAddCallBack() {
            @Override
            public void sendId(FloorAndRooms.Room room) {
                selectRooms.add(room);
            }
        });
        roomView.refreshData(room, weight);
        abvg_container.addView(roomView);
    }

    public FloorAndRooms getFloorAndRooms() {
        return floorAndRooms;
    }

    public ArrayList<FloorAndRooms.Room> getSelectRooms() {
        return selectRooms;
    }
}
