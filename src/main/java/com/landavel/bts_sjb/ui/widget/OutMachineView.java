/*
 * Shows one outdoor-unit row: the rooms it serves, the product model, a capacity ratio and an
 * editable price, plus a delete control. The row is filled in one of two ways: from room records
 * plus a product list (refreshData), or from a saved OutMachineInfo record (refreshData2). Both
 * paths set the room text, the product code stored as that text view's tag, the install fee and
 * the room list. The getters read back what is on screen, so a price the user has edited is what
 * getPrice returns. Deletion is reported through IdRemoveCallBack, with the room text as the key.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.OutMachineInfo;
import com.landavel.bts_sjb.business.bean.Product;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OutMachineView extends FrameLayout {

    @ViewInject(R.id.et_price)
    EditText et_price;//价格
    @ViewInject(R.id.tv_room_info)
    TextView tv_room_info;//房间信息及商品编码
    @ViewInject(R.id.tv_bland_type)
    TextView tv_bland_type;//类型
    @ViewInject(R.id.tv_rongliang)
    TextView tv_rongliang;//容量
    @ViewInject(R.id.fl_delete)
    FrameLayout fl_delete;
    private Context mContext;
    private ArrayList<Product> products;
    private float installFee;
    /**
     * Rooms this unit serves; each refresh replaces the list rather than appending to it.
     */
    private ArrayList<OutMachineInfo.Room> roomIds = new ArrayList<>();
    /**
     * Optional; both delete handlers check it for null before calling it.
     */
    IdRemoveCallBack idRemoveCallBack;
    private ArrayList<DeployMachineView.LstInfo> lstInfoss;

    public OutMachineView(Context context) {
        super(context);
        init(context, null);
    }

    public OutMachineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OutMachineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    public void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        // Inflates into this view and binds the @ViewInject fields; every other method relies on
        // those fields being set.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_out_machine, this, true);
        x.view().inject(view);
    }

    /**
     * Needs a non-empty products list, because only element 0 supplies the code, model, cooling
     * capacity, price and install fee.
     */
    public void refreshData(ArrayList<DeployMachineView.LstInfo> lstInfos, ArrayList<Product> products) {
        this.lstInfoss = lstInfos;
        this.products = products;
        installFee = products.get(0).installFee;
        StringBuilder str = new StringBuilder();
        float coolKw = 0;
        roomIds = new ArrayList<>();
        // Builds the label from every room: rooms A on 1F and B on 2F give "A/1F+B/2F". The loop
        // also sums their coolStandard and records each room's id, name and floor.
        for (int i = 0; i < lstInfos.size(); i++) {
            if (i == 0) {
                str.append(lstInfos.get(i).name + "/" + lstInfos.get(i).floorName);
            } else {
                str.append("+" + lstInfos.get(i).name + "/" + lstInfos.get(i).floorName);
            }
            coolKw += lstInfos.get(i).coolStandard;
            OutMachineInfo.Room room=new OutMachineInfo.Room();
            // The id is narrowed to int for the Room record.
            room.id= (int) lstInfoss.get(i).id;
            room.name=lstInfoss.get(i).name;
            room.floorId=lstInfoss.get(i).floorId;
            roomIds.add(room);
        }
        tv_room_info.setTag(products.get(0).code);
        tv_room_info.setText(str.toString());
        tv_bland_type.setText(products.get(0).model);
        // Shows the ratio of summed room demand to the product's coolKw, to two decimals: rooms at
        // 2.5 and 3.5 against a 4.0 product give 6.0/4.0 = "1.50". A zero product coolKw shows
        // "0.00" instead of dividing.
        if (products.get(0).coolKw!=0){
            float result = (coolKw / products.get(0).coolKw);
            DecimalFormat decimalFormat=new DecimalFormat("0.00");
            String rongliang = decimalFormat.format(result);
            tv_rongliang.setText(rongliang);
        }else {

            tv_rongliang.setText("0.00");
        }

        et_price.setText(products.get(0).price + "");
        // The room label doubles as the key the owner uses to find which row to remove.
        fl_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idRemoveCallBack != null) {
                    idRemoveCallBack.sendInfo(tv_room_info.getText().toString());
                }
            }
        });
    }

    /**
     * Restores a saved row, showing the capacity and price as stored with no recomputation. It
     * does not set products, so getProduct needs refreshData to have run.
     */
    public void refreshData2(OutMachineInfo outMachineInfo,boolean isClick) {
        installFee = outMachineInfo.installFee;
        tv_room_info.setTag(outMachineInfo.productCode);
        tv_room_info.setText(outMachineInfo.machineInfo);
        tv_bland_type.setText(outMachineInfo.model);
        tv_rongliang.setText(outMachineInfo.rongliang);
        if(roomIds.size()>0){
            roomIds.clear();
        }
        roomIds = outMachineInfo.roomIds;
        et_price.setText(outMachineInfo.price);
        // A read-only row hides the delete control but keeps its space, and attaches no delete
        // listener.
        if (!isClick){
            et_price.setClickable(false);
            fl_delete.setVisibility(INVISIBLE);
        }else {
            fl_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (idRemoveCallBack != null) {
                        idRemoveCallBack.sendInfo(tv_room_info.getText().toString());
                    }
                }
            });
        }

    }

    public void setIdRemoveCallBack(IdRemoveCallBack idRemoveCallBack) {
        this.idRemoveCallBack = idRemoveCallBack;
    }

    public interface IdRemoveCallBack {
        void sendInfo(String message);
    }

    public String getMessage() {
        return tv_room_info.getText().toString();
    }

    public String getModel() {
        return tv_bland_type.getText().toString();
    }

    public String getPrice() {
        return et_price.getText().toString();
    }

    public String getRongLiang() {
        return tv_rongliang.getText().toString();
    }

    /**
     * Returns the product code that either refresh method stored as the tag, so callers must cast
     * it.
     */
    public Object getProductCode() {
        return tv_room_info.getTag();
    }

    public ArrayList<OutMachineInfo.Room> getRoomIds(){
        return roomIds;
    }

    public Product getProduct(){
        return products.get(0);
    }

    /**
     * The install fee from the first product or from the saved record, whichever refresh ran last.
     */
    public float getInstall(){
        return installFee;
    }

}
