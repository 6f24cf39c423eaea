/*
 * Lets the user group a building's rooms under outdoor machines and returns the finished list of
 * machines to the caller. The launching intent supplies the floors with their rooms, plus any
 * machines configured earlier. Each floor gets a room-picker view, and each earlier machine gets
 * an entry view whose rooms are dimmed. Rooms picked in the floor views collect in lstInfos.
 * Tapping the bottom bar sends their summed cooling need to ProductAddListActivity, and the
 * returned products become a new entry that locks those rooms. Removing an entry unlocks its
 * rooms, and the title-bar confirm button packs every entry into the "PRODUCES" result.
 */
package com.landavel.bts_sjb.ui.form;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.FloorAndRooms;
import com.landavel.bts_sjb.business.bean.OutMachineInfo;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.ui.widget.AutoBreakViewGroup;
import com.landavel.bts_sjb.ui.widget.DeployMachineView;
import com.landavel.bts_sjb.ui.widget.DeployRoomView;
import com.landavel.bts_sjb.ui.widget.OutMachineView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeployOutMachineActivity extends DDZTitleActivity{

    @ViewInject(R.id.ll_info_container)
    LinearLayout ll_info_container;

    @ViewInject(R.id.ll_room_container)
    LinearLayout ll_room_container;

    @ViewInject(R.id.rl_bottom)
    RelativeLayout rl_bottom;

    /**
     * Rooms currently picked but not yet assigned to a machine: the floor views' add callbacks
     * append to it, their remove callbacks delete from it, and it is emptied once a machine entry
     * has been built from it.
     */
    private ArrayList<DeployMachineView.LstInfo> lstInfos = new ArrayList<>();

    /**
     * Floors with their rooms, read from the "QUOTE_MESSAGE" extra; one DeployMachineView is built
     * for each element, in order.
     */
    private ArrayList<FloorAndRooms> floorAndRoomses;

    /**
     * Machines configured earlier, read from the "PARCELABLE_ARRAYLIST" extra; it may be null
     * after that read, which is why initIntent checks it before looping.
     */
    private ArrayList<OutMachineInfo> OutMachines = new ArrayList<>();

    private ArrayList<Product> products = new ArrayList<>();

    /**
     * Request code for the ProductAddListActivity launch; onActivityResult only handles results
     * carrying this code.
     */
    public static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deploy_outmachine);
        // Injection has to run before initIntent and initEvent, because both use the injected
        // containers and bottom bar.
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    private void initEvent() {
        rl_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The product picker is only opened when at least one room is picked; otherwise a
               // toast asks the user to choose a room first.
               if(lstInfos.size()>0){
                   // This local list shadows the field, so the "PRODUCES" extra sent out is always
                   // a new empty list.
                   ArrayList<Product> products = new ArrayList<Product>();
                   Intent intent = new Intent(DeployOutMachineActivity.this,ProductAddListActivity.class);
                   intent.putExtra("PRODUCES", products);

                   // Sums the cooling standard of every picked room, e.g. rooms of 2.5 and 3.0
                   // give 5.5, sent as a float under "COOLSTANDARD".
                   float total = 0;

                   for (int i = 0; i < lstInfos.size(); i++) {
                       total+=lstInfos.get(i).coolStandard;
                   }
                   intent.putExtra("COOLSTANDARD", total);
                   intent.putExtra("FROM", true);
                   startActivityForResult(intent, REQUEST_CODE);
               }else
               {
                   Toast.makeText(DeployOutMachineActivity.this, "请先选择房间",Toast.LENGTH_SHORT).show();
               }
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        // The loop reads the extra without a null check, so callers must always supply
        // "QUOTE_MESSAGE".
        floorAndRoomses = intent.getParcelableArrayListExtra("QUOTE_MESSAGE");
        for (int i = 0; i < floorAndRoomses.size(); i++) {
            FloorAndRooms floorAndRooms = floorAndRoomses.get(i);
            DeployMachineView deployMachineView = new DeployMachineView(this);
            deployMachineView.refreshData(floorAndRooms);
            // Selecting a room in this floor view appends its info to lstInfos.
            deployMachineView.setIdCallBack(new DeployMachineView.IdAddCallBack() {
                @Override
                public void sendInfo(DeployMachineView.LstInfo infos) {
                    lstInfos.add(infos);
                }
            });
            deployMachineView.setIdRemoveCallBack(new DeployMachineView.IdRemoveCallBack() {
                @Override
                public void sendInfo(DeployMachineView.LstInfo infos) {
                    if (lstInfos.size() > 0) {
                        for (int j = 0; j < lstInfos.size(); j++) {
                            // An entry is removed only when id, name, floorName and coolStandard
                            // all agree with the deselected room's info.
                            if (lstInfos.get(j).id == infos.id && lstInfos.get(j).name == infos.name && lstInfos.get(j).floorName == infos.floorName && lstInfos.get(j).coolStandard == infos.coolStandard) {
                                lstInfos.remove(j);
                            }
                        }
                    }
                }
            });
            ll_room_container.addView(deployMachineView);
        }

        OutMachines = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        // A null or empty list of earlier machines simply adds no entries and dims no rooms.
        if(OutMachines!=null && OutMachines.size()>0){
            for (int i = 0; i < OutMachines.size(); i++) {
                // machineInfo encodes the served rooms as "room/floor" segments joined by "+";
                // every segment must contain a "/" or reading index 1 throws.
                String id = OutMachines.get(i).machineInfo;
                String[] groupNmes;
                String[] groupFloor;

                // Example: "101/1F+102/1F" yields names {101, 102} and floors {1F, 1F}; a lone
                // "101/1F" yields one-element arrays.
                if(id.contains("+")){
                    String[] tempstrings = id.split("\\+");
                    groupNmes = new String[tempstrings.length];
                    groupFloor = new String[tempstrings.length];
                    for (int j = 0; j < tempstrings.length; j++) {
                        groupNmes[j] = tempstrings[j].split("/")[0];
                        groupFloor[j] = tempstrings[j].split("/")[1];
                    }

                }else{
                    groupNmes = new String[]{id.split("/")[0]};
                    groupFloor= new String[]{id.split("/")[1]};
                }

                // Visits every room view of every floor view; a room matches a segment when its
                // name TextView (child 0) shows the name and that TextView's tag equals the floor.
                for (int j = 0; j < ll_room_container.getChildCount(); j++) {
                    AutoBreakViewGroup layout = ((DeployMachineView) ll_room_container.getChildAt(j)).getAbvg_container();
                    for (int k = 0; k < layout.getChildCount(); k++) {
                        LinearLayout room = ((DeployRoomView) layout.getChildAt(k)).getRoomInfo();
                        for (int m = 0; m < groupNmes.length; m++) {
                            TextView tv_Floor = (TextView) room.getChildAt(1);
                            TextView tv_Room = (TextView) room.getChildAt(0);
                            if (groupNmes[m].equals(tv_Room.getText()) && groupFloor[m].equals(tv_Room.getTag())) {
                                // Rooms already served by an earlier machine are drawn at half
                                // opacity and made unclickable, so they cannot be picked again.
                                room.setAlpha((float) 0.5);
                                room.setClickable(false);
                                room.setSelected(false);
                                room.setBackground(getResources().getDrawable(R.drawable.bg_roomview));
                                tv_Floor.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                                tv_Room.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                            }
                        }
                    }
                }

                OutMachineView outMachineView = new OutMachineView(this);
                // The entry is built from the saved machine info rather than from picked rooms and
                // products.
                outMachineView.refreshData2(OutMachines.get(i),true);
                // Removing this entry deletes its view, then restores its rooms to full opacity
                // and makes them clickable again, undoing the dimming above.
                outMachineView.setIdRemoveCallBack(new OutMachineView.IdRemoveCallBack() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void sendInfo(String infos) {
                        for (int j = 0; j < ll_info_container.getChildCount(); j++) {
                            OutMachineView outMachineView = (OutMachineView) ll_info_container.getChildAt(j);
                            // Entries are matched by their message string, so every entry carrying
                            // the same room string is removed.
                            if (infos.equals(outMachineView.getMessage())) {
                                ll_info_container.removeView(outMachineView);
                            }
                        }
                        String[] groupNmes;
                        String[] groupFloor;

                        // Parses the removed entry's room string the same way as machineInfo
                        // above.
                        if(infos.contains("+")){
                            String[] tempstrings = infos.split("\\+");
                            groupNmes = new String[tempstrings.length];
                            groupFloor = new String[tempstrings.length];
                            for (int a = 0; a < tempstrings.length; a++) {
                                groupNmes[a] = tempstrings[a].split("/")[0];
                                groupFloor[a] = tempstrings[a].split("/")[1];
                            }
                        }else{
                            groupNmes = new String[]{infos.split("/")[0]};
                            groupFloor = new String[]{infos.split("/")[1]};
                        }

                        for (int b = 0; b < ll_room_container.getChildCount(); b++) {
                            AutoBreakViewGroup layout = ((DeployMachineView) ll_room_container.getChildAt(b)).getAbvg_container();
                            for (int c = 0; c < layout.getChildCount(); c++) {
                                LinearLayout room = ((DeployRoomView) layout.getChildAt(c)).getRoomInfo();
                                for (int j = 0; j < groupNmes.length; j++) {
                                    TextView tv_Floor = (TextView) room.getChildAt(1);
                                    TextView tv_Room = (TextView) room.getChildAt(0);
                                    if (groupNmes[j].equals(tv_Room.getText()) && groupFloor[j].equals(tv_Room.getTag())) {
                                        // Unlocked rooms are left unselected with the default
                                        // background, so they start unpicked.
                                        room.setAlpha(1);
                                        room.setClickable(true);
                                        room.setSelected(false);
                                        room.setBackground(getResources().getDrawable(R.drawable.bg_roomview));
                                        tv_Floor.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                                        tv_Room.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                                    }
                                }
                            }
                        }
                    }
                });
                ll_info_container.addView(outMachineView);
            }
        }
    }

    private void initView() {
        setTitleBarText("配置主机");
        // Confirm builds one OutMachineInfo per entry view, in display order; with no entries an
        // empty list is still returned with RESULT_OK.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                ArrayList<OutMachineInfo> lstOutMachines = new ArrayList<>();
                if (ll_info_container.getChildCount() > 0) {
                    for (int j = 0; j < ll_info_container.getChildCount(); j++) {
                        OutMachineView outMachineView = (OutMachineView) ll_info_container.getChildAt(j);
                        OutMachineInfo lstOutMachine = new OutMachineInfo();
                        lstOutMachine.machineInfo = outMachineView.getMessage();
                        lstOutMachine.model = outMachineView.getModel();
                        lstOutMachine.price = outMachineView.getPrice();
                        lstOutMachine.productCode = (String) outMachineView.getProductCode();
                        lstOutMachine.rongliang = outMachineView.getRongLiang();
                        lstOutMachine.roomIds = outMachineView.getRoomIds();
                        lstOutMachine.installFee = outMachineView.getInstall();
                        lstOutMachines.add(lstOutMachine);
                    }
                }
                Intent intent = new Intent();
                // The result uses the same "PRODUCES" key under which ProductAddListActivity
                // returns its products here.
                intent.putParcelableArrayListExtra("PRODUCES", lstOutMachines);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results from other request codes, leave the picked rooms and
        // entries untouched.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                products.clear();
                // The field is replaced by the returned list, so the clear above only affects the
                // list from the previous round.
                products = data.getParcelableArrayListExtra("PRODUCES");
                // An empty product list creates no entry and keeps the current room selection.
                if (products.size() > 0) {
                    OutMachineView outMachineView = new OutMachineView(this);
                    // The new entry is built from the rooms picked so far together with the chosen
                    // products.
                    outMachineView.refreshData(lstInfos, products);
                    // Same removal behaviour as for the earlier machines: drop the matching entry
                    // views and unlock their rooms.
                    outMachineView.setIdRemoveCallBack(new OutMachineView.IdRemoveCallBack() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void sendInfo(String infos) {
                            for (int j = 0; j < ll_info_container.getChildCount(); j++) {
                                OutMachineView outMachineView = (OutMachineView) ll_info_container.getChildAt(j);
                                if (infos.equals(outMachineView.getMessage())) {
                                    ll_info_container.removeView(outMachineView);
                                }
                            }
                            String[] groupNmes;
                            String[] groupFloor;

                            if(infos.contains("+")){
                                String[] tempstrings = infos.split("\\+");
                                groupNmes = new String[tempstrings.length];
                                groupFloor = new String[tempstrings.length];
                                for (int a = 0; a < tempstrings.length; a++) {
                                    groupNmes[a] = tempstrings[a].split("/")[0];
                                    groupFloor[a] = tempstrings[a].split("/")[1];
                                }
                            }else{
                                groupNmes = new String[]{infos.split("/")[0]};
                                groupFloor = new String[]{infos.split("/")[1]};
                            }

                            for (int b = 0; b < ll_room_container.getChildCount(); b++) {
                                AutoBreakViewGroup layout = ((DeployMachineView) ll_room_container.getChildAt(b)).getAbvg_container();
                                for (int c = 0; c < layout.getChildCount(); c++) {
                                    LinearLayout room = ((DeployRoomView) layout.getChildAt(c)).getRoomInfo();
                                    for (int j = 0; j < groupNmes.length; j++) {
                                        TextView tv_Floor = (TextView) room.getChildAt(1);
                                        TextView tv_Room = (TextView) room.getChildAt(0);
                                        if (groupNmes[j].equals(tv_Room.getText()) && groupFloor[j].equals(tv_Room.getTag())) {
                                            room.setAlpha(1);
                                            room.setClickable(true);
                                            room.setSelected(false);
                                            room.setBackground(getResources().getDrawable(R.drawable.bg_roomview));
                                            tv_Floor.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                                            tv_Room.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                                        }
                                    }

                                }
                            }
                        }
                    });
                    ll_info_container.addView(outMachineView);

                    // Locks each picked room; a room matches when its name TextView's view id,
                    // text and floor tag equal an entry in lstInfos.
                    for (int i = 0; i < ll_room_container.getChildCount(); i++) {
                        AutoBreakViewGroup layout =((DeployMachineView) ll_room_container.getChildAt(i)).getAbvg_container();
                        for (int j = 0; j < layout.getChildCount(); j++) {
                            LinearLayout room= ((DeployRoomView)layout.getChildAt(j)).getRoomInfo();
                            for (int k = 0; k < lstInfos.size(); k++) {
                                TextView tv_Floor = (TextView) room.getChildAt(1);
                                TextView tv_Room = (TextView) room.getChildAt(0);
                                if (lstInfos.get(k).id == tv_Room.getId() && lstInfos.get(k).name.equals(tv_Room.getText()) && lstInfos.get(k).floorName.equals(tv_Room.getTag())) {
                                    room.setAlpha((float) 0.5);
                                    room.setClickable(false);
                                    room.setBackground(getResources().getDrawable(R.drawable.bg_roomview));
                                    tv_Floor.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                                    tv_Room.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                                }
                            }
                        }
                    }
                    // Clearing has to follow the locking loop, which reads lstInfos; afterwards
                    // the next machine starts from an empty selection.
                    lstInfos.clear();
                }
            }
        }
    }
}
