/*
 * Second step of a quick quote, where the user builds floors and rooms. Each add puts a room, with
 * a name and an area, under a floor matched by name. Floors are kept in floors, and each floor is
 * drawn by one QuoteGeneItemView. That view sits at the same index in floorViews and in ll_floors.
 * goEdit copies the rooms selected in each floor view and opens QuoteGenerateEditActivity with
 * them and the selectList received from the previous step. The history link opens
 * QuoteSelectActivity instead.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.FloorAndRooms;
import com.landavel.bts_sjb.business.jasondata.QuoteGetTypeList;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.widget.QuoteGeneItemView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 快速报价第二步：录入楼层和房间（名称、面积），勾选要报价的房间后进入报价单编辑（QuoteGenerateEditActivity）；
 * 也可从历史报价或模板开始（QuoteSelectActivity）
 */
public class QuoteGenerateActivity extends DDZTitleActivity {
    @ViewInject(R.id.et_floor)
    EditText et_floor;
    @ViewInject(R.id.et_room)
    EditText et_room;
    @ViewInject(R.id.et_area)
    EditText et_area;
    @ViewInject(R.id.ll_floors)
    LinearLayout ll_floors;

    /**
     * Received from the previous step and passed on unchanged to the next screen.
     */
    private ArrayList<QuoteGetTypeList.Type> selectList;
    private ArrayList<FloorAndRooms> floors = new ArrayList<>();
    /**
     * Index-aligned with floors; an entry is null only briefly, between creating a floor and
     * drawing it in the same click.
     */
    private ArrayList<QuoteGeneItemView> floorViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_generate);
        x.view().inject(this);
        selectList = getIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        setTitleBarText("快速报价");
        setTitleBarRightText("下一步", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                goEdit();
            }
        });
    }

    /**
     * Handles both the add-room and the history links; any id other than history is treated as an
     * add.
     */
    @Event({R.id.tv_add_room, R.id.tv_history})
    private void onClick(View v) {
        if (v.getId() == R.id.tv_history) {
            Intent intent = new Intent(this, QuoteSelectActivity.class);
            intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", selectList);
            startActivity(intent);
            return;
        }
        String floorName = et_floor.getText().toString().trim();
        String roomName = et_room.getText().toString().trim();
        float area;
        try {
            area = Float.parseFloat(et_area.getText().toString());
        } catch (NumberFormatException e) {
            // Empty or non-numeric area text becomes 0, which the check below rejects.
            area = 0;
        }
        if (floorName.length() == 0 || roomName.length() == 0 || area <= 0) {
            ToastUtils.makeText(this, "请输入楼层、房间名称和面积");
            return;
        }
        int index = 0;
        // Floors are matched by exact name, so "1F" and "1f" become separate floors.
        while (index < floors.size() && !floors.get(index).name.equals(floorName)) {
            index++;
        }
        if (index == floors.size()) {
            FloorAndRooms floor = new FloorAndRooms();
            // 新楼层、房间按序编号：报价单编辑按楼层ID和房间ID找房间放产品、配主机
            floor.id = floors.size() + 1;
            floor.name = floorName;
            floors.add(floor);
            // A placeholder keeps floorViews the same length as floors until the view is built
            // below.
            floorViews.add(null);
        }
        FloorAndRooms.Room room = new FloorAndRooms.Room();
        // Room ids are 1-based within each floor; the third room added to a floor gets id 3, and
        // rooms are never removed here.
        room.id = floors.get(index).rooms.size() + 1;
        room.name = roomName;
        room.area = area;
        floors.get(index).rooms.add(room);
        // 楼层的房间变了，重画这一层
        QuoteGeneItemView view = new QuoteGeneItemView(this);
        view.refreshData(floors.get(index));
        // The floor is redrawn by replacing its view at the same index, so the order in ll_floors
        // follows the order in floors.
        if (floorViews.get(index) != null) {
            ll_floors.removeView(floorViews.get(index));
        }
        floorViews.set(index, view);
        ll_floors.addView(view, index);
        // The floor text is kept, so the next room goes under the same floor unless the user
        // changes it.
        et_room.setText("");
        et_area.setText("");
    }

    private void goEdit() {
        ArrayList<FloorAndRooms> selected = new ArrayList<>();
        for (QuoteGeneItemView view : floorViews) {
            if (view.getSelectRooms().size() > 0) {
                // A copy of the floor is sent, with the same id and name but only the selected
                // rooms.
                FloorAndRooms floor = new FloorAndRooms();
                floor.id = view.getFloorAndRooms().id;
                floor.name = view.getFloorAndRooms().name;
                // 先点了房间再勾整层时，同一房间会在所选里出现两次，只报一次
                for (FloorAndRooms.Room room : view.getSelectRooms()) {
                    if (!floor.rooms.contains(room)) {
                        floor.rooms.add(room);
                    }
                }
                selected.add(floor);
            }
        }
        if (selected.size() == 0) {
            ToastUtils.makeText(this, "请选择要报价的房间");
            return;
        }
        Intent intent = new Intent(this, QuoteGenerateEditActivity.class);
        intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", selectList);
        intent.putParcelableArrayListExtra("QUOTE_MESSAGE", selected);
        startActivity(intent);
    }
}
