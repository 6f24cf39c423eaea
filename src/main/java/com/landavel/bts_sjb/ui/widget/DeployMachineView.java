/*
 * Shows one floor's name above a wrapping group of room tiles and relays each tile's select and
 * deselect events as LstInfo objects. refreshData clears the container and builds one
 * DeployRoomView per room, giving each the floor name and id. Each room's separate callback
 * arguments are packed into a fresh LstInfo and passed to the add or remove listener set on this
 * view, if there is one.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.FloorAndRooms;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeployMachineView extends FrameLayout{
    @ViewInject(R.id.tv_floor)
    TextView tv_floor;
    @ViewInject(R.id.abvg_container)
    AutoBreakViewGroup abvg_container;

    private Context mContext;
    private FloorAndRooms floorAndRooms;

    /**
     * Read when a room is tapped rather than when refreshData runs, so these may be set before or
     * after the rooms are built.
     */
    IdAddCallBack idCallBack;
    IdRemoveCallBack idRemoveCallBack;

    public interface IdAddCallBack{
        public void sendInfo(LstInfo lstInfo);
    }
    public interface IdRemoveCallBack{
        public void sendInfo(LstInfo lstInfo);
    }

    public void setIdCallBack(IdAddCallBack idCallBack){
        this.idCallBack = idCallBack;
    }
    public void setIdRemoveCallBack(IdRemoveCallBack idRemoveCallBack){
        this.idRemoveCallBack = idRemoveCallBack;
    }

    /**
     * Exposes the room container so callers can reach the individual DeployRoomView children.
     */
    public AutoBreakViewGroup getAbvg_container(){
        return abvg_container;
    }

    public DeployMachineView(Context context) {
        super(context);
        init(context, null);
    }


    public DeployMachineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DeployMachineView(Context context, AttributeSet attrs, int
            defStyleAttr){
        super(context,attrs,defStyleAttr);
        init(context,attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.mContext=context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_deploy_machine, this, true);
        x.view().inject(contentView);
    }

    public void refreshData(FloorAndRooms floor){
        this.floorAndRooms=floor;

        tv_floor.setText(floor.name);
        // Clearing first makes repeated refreshData calls replace the room tiles instead of
        // appending to them; floor.rooms must not be null.
        abvg_container.removeAllViews();
        for (int i = 0; i < floor.rooms.size(); i++) {
            FloorAndRooms.Room room=floor.rooms.get(i);
            final DeployRoomView roomView=new DeployRoomView(mContext);
            // The room view keeps the floor name and id so its click events can report them back.
            roomView.refreshData(room,floor.name,floor.id);
            roomView.setIdCallBack(new DeployRoomView.IdAddCallBack() {
                @Override
                public void sendInfo(long roomId,String roomName,String floorNamed,float roomSum,long floorId) {
                    LstInfo lstInfo=new LstInfo();
                    lstInfo.id=roomId;
                    lstInfo.name=roomName;
                    lstInfo.floorName=floorNamed;
                    lstInfo.coolStandard=roomSum;
                    lstInfo.floorId=floorId;
                    if(idCallBack!=null){
                        idCallBack.sendInfo(lstInfo);
                    }
                }
            });

            roomView.setIdRemoveCallBack(new DeployRoomView.IdRemoveCallBack() {
                @Override
                public void sendInfo(long roomId,String roomName,String floorNamed,float roomSum,long floorId) {
                    LstInfo lstInfo=new LstInfo();
                    lstInfo.id=roomId;
                    lstInfo.name=roomName;
                    lstInfo.floorName=floorNamed;
                    lstInfo.coolStandard=roomSum;
                    lstInfo.floorId=floorId;
                    if(idRemoveCallBack!=null){
                        idRemoveCallBack.sendInfo(lstInfo);
                    }
                }
            });
            abvg_container.addView(roomView);
            // Called after every addView with the same value, so the container ends with a weight
            // count of 3 however many rooms there are; with no rooms it is never called.
            abvg_container.setWeightCount(3);
        }
    }

    /**
     * Snapshot of one room event. coolStandard holds the sum of coolKw over the room's products as
     * computed by DeployRoomView; for example, products of 1.5 and 2.0 give 3.5.
     */
    public static class  LstInfo{

        public long id;
        public String name;
        public String floorName;
        public float coolStandard;
        public long floorId;
    }

}
