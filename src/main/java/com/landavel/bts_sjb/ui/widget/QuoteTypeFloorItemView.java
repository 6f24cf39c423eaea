/*
 * Builds one quote section for a product type. For each floor it stacks a header, a divider and
 * one QuoteTypeRoomItemView per room into ll_content, and under ll_other_product it lists either
 * the type's own products or, when the type id is 1, its out machines. refreshDataAdd or
 * refreshDataEdit must run first, because most other methods read type and floorAndRooms. Any
 * product-count change in a row calls totalInstallFee, which rewrites the install field. Selection
 * clicks go out through SelectListener, and the host sends its results back through
 * changeRoomProductList, changeOtherProductList, changeOutMachineList and changeRoomArea.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.FloorAndRooms;
import com.landavel.bts_sjb.business.bean.OutMachineInfo;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.jasondata.QuoteGetTypeList;
import com.landavel.bts_sjb.business.util.DDZCheckUtils;
import com.landavel.bts_sjb.business.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QuoteTypeFloorItemView  extends FrameLayout {

    /**
     * Holds the floor headers, the dividers and the room views in that order; getRoomView and
     * changeRoomArea find rooms by scanning its children.
     */
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;

    @ViewInject(R.id.fl_select)
    FrameLayout fl_select;

    @ViewInject(R.id.tv_other_name)
    TextView tv_other_name;

    /**
     * Holds either the type-level product rows or the out-machine rows, and is cleared and rebuilt
     * on every change to those lists.
     */
    @ViewInject(R.id.ll_other_product)
    LinearLayout ll_other_product;

    /**
     * Shows the total demand of all rooms, and is set only by changeRoomArea.
     */
    @ViewInject(R.id.tv_standard_sign)
    TextView tv_standard_sign;

    /**
     * 输入框
     */
    @ViewInject(R.id.et_install)
    EditText et_install;

    /**
     * The material, transport, tax and discount fields are filled only by refreshDataEdit and read
     * by getOtherFee; nothing in this view computes them.
     */
    @ViewInject(R.id.et_material)
    EditText et_material;

    @ViewInject(R.id.et_transform)
    EditText et_transform;

    @ViewInject(R.id.et_fee)
    EditText et_fee;

    @ViewInject(R.id.et_discount)
    EditText et_discount;

    Context mContext;

    /**
     * 类别信息
     */
    private QuoteGetTypeList.Type type;

    /**
     * 楼层列表
     */
    private ArrayList<FloorAndRooms> floorAndRooms = new ArrayList<>();

    /**
     * May stay null; every forward checks for null, so without a listener the select clicks do
     * nothing.
     */
    private SelectListener selectListener;

    public QuoteTypeFloorItemView(Context context) {
        super(context);
        init(context,null);
    }

    public QuoteTypeFloorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QuoteTypeFloorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflates the layout into this view and then injects the annotated fields, so those fields
     * are null until this has run.
     */
    public void init(Context context, AttributeSet attrs){
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_quote_type_floor_item, this, true);
        x.view().inject(view);
    }


    /**
     * Used for a new quote: the floors are copied, so edits stay inside this view and every room
     * starts with an empty product list, and then the rows are built.
     */
    public void refreshDataAdd(QuoteGetTypeList.Type type, ArrayList<FloorAndRooms> floorAndRoomses){
        this.type = type;
        setFloorAndRooms(floorAndRoomses);


        initView();
    }



    /**
     * Copies each floor and each room into fresh objects, so area edits made through this view do
     * not touch the caller's list. Room products are not copied, so every room starts with no
     * products. The floors replace those of an earlier call.
     */
    private void setFloorAndRooms(ArrayList<FloorAndRooms> datas){
        this.floorAndRooms = new ArrayList<>();
        for (FloorAndRooms data : datas) {

            FloorAndRooms floorAndRooms = new FloorAndRooms();
            floorAndRooms.id = data.id;
            floorAndRooms.name = data.name;

            for (FloorAndRooms.Room room : data.rooms) {
                FloorAndRooms.Room tempRoom = new FloorAndRooms.Room();
                tempRoom.id = room.id;
                tempRoom.name = room.name;
                tempRoom.area = room.area;
                tempRoom.coolStandard = room.coolStandard;
                tempRoom.warmStandard = room.warmStandard;
                tempRoom.windStandard = room.windStandard;
                floorAndRooms.rooms.add(tempRoom);
            }
            this.floorAndRooms.add(floorAndRooms);
        }

    }


    /**
     * Unlike refreshDataAdd, this keeps the given floor list itself, products included, so room
     * edits land in the caller's objects. The map must hold the five keys that getOtherFee writes.
     */
    public void refreshDataEdit(QuoteGetTypeList.Type type, ArrayList<FloorAndRooms> datas, HashMap<String, Float> map){
        this.type = type;
        this.floorAndRooms = datas;

        initView();

        // These run after initView because, for type 1, initView has already written a computed
        // install fee; setting them afterwards shows the saved value until the next product-count
        // change recomputes it.
        et_install.setText(map.get("installFee").toString());
        et_material.setText(map.get("materialFee").toString());
        et_transform.setText(map.get("transFee").toString());
        et_fee.setText(map.get("taxFee").toString());
        et_discount.setText(map.get("discount").toString());
    }


    private void initView(){
        // Cleared first so that a repeated refresh rebuilds the rows instead of appending to them.
        ll_content.removeAllViews();

        for (FloorAndRooms floorAndRooms1 : floorAndRooms) {
            ll_content.addView(getFloorTextView(type.typeName + "—" + floorAndRooms1.name));
            ll_content.addView(getLineView());
            for (FloorAndRooms.Room room : floorAndRooms1.rooms) {
                QuoteTypeRoomItemView quoteTypeRoomItemView = new QuoteTypeRoomItemView(mContext);
                quoteTypeRoomItemView.setSelectProductListener(new QuoteTypeRoomItemView.SelectProductListener() {
                    @Override
                    public void select(long typeId, long floor, long room, ArrayList<Product> list) {
                        if (selectListener != null){
                            selectListener.select(typeId, floor, room, list);
                        }
                    }
                });
                quoteTypeRoomItemView.setProductNumChangeLisListener(new QuoteTypeRoomItemView.ProductNumChangeLisListener() {
                    @Override
                    public void numChange() {
                        totalInstallFee();
                    }
                });
                // Each room view gets the Room object from floorAndRooms itself, so product lists
                // it changes are the ones that totalInstallFee later sums.
                quoteTypeRoomItemView.refreshData(type.id, floorAndRooms1.id, room);

                ll_content.addView(quoteTypeRoomItemView);
            }
        }

        // Type id 1 is the only id that lists out machines; every other id lists type.products.
        // The same split decides what fl_select sends and what the fee total adds.
        if (type.id == 1){
            tv_other_name.setText(type.typeName + "—主机");
            setMainProductView();
        }else {
            tv_other_name.setText(type.typeName + "—其他");
            setProductView();
        }


        // The click sends the current lists; the host is expected to answer through
        // changeOtherProductList or changeOutMachineList.
        fl_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null){
                    if (type.id != 1) {
                        selectListener.select(type.id, type.products);
                    }else {
                        selectListener.select(floorAndRooms, type.outMachines);
                    }
                }
            }
        });

    }


    /**
     * Builds a floor header: a full-width row 44 dp high, with 15 sp red text centred vertically
     * and 15 dp of left padding.
     */
    public TextView getFloorTextView(String name){
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 44)));

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(getResources().getColor(R.color.text_red));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(DensityUtil.dip2px(mContext, 15),0,0,0);
        textView.setText(name);

        return textView;
    }


    /**
     * Builds a 1 dp divider in the atap_line colour, placed under each floor header.
     */
    public View getLineView(){
        View view = new View(mContext);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 1)));
        view.setBackgroundColor(getResources().getColor(R.color.atap_line));
        return view;
    }


    /**
     * Rebuilds the out-machine rows and then recomputes the fee, because each out machine's
     * installFee is part of the total for type 1.
     */
    public void setMainProductView(){
        ll_other_product.removeAllViews();

        for (OutMachineInfo data : type.outMachines) {
            OutMachineView outMachineView = new OutMachineView(mContext);
            outMachineView.refreshData2(data, false);
            ll_other_product.addView(outMachineView);
        }

        totalInstallFee();
    }


    /**
     * Rebuilds the type-level product rows. Each row's count change triggers totalInstallFee, but
     * this method does not recompute the fee itself.
     */
    public void setProductView() {
        ll_other_product.removeAllViews();
        for (Product product : type.products) {
            QuoteRoomProductView quoteRoomProductView = new QuoteRoomProductView(mContext);
            quoteRoomProductView.setNumChangeLisListener(new QuoteRoomProductView.NumChangeLisListener() {
                @Override
                public void numChange() {
                    totalInstallFee();
                }
            });
            quoteRoomProductView.refreshProduct(type.id, product);
            ll_other_product.addView(quoteRoomProductView);
        }
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Updates the matching room, or skips it silently if there is none, and then sums
     * getRoomStandard over every room view. For example, two type-1 rooms with coolStandard 100
     * and area 20 give 2.0 + 2.0, shown as "总需求冷量：4.0KW". Types 2 and 3 share the heat label, type
     * 4 shows m³/h, and any other id hides the label.
     */
    public void changeRoomArea(long floorId, long roomId, float area){
        QuoteTypeRoomItemView quoteTypeRoomItemView = getRoomView(floorId, roomId);
        if (quoteTypeRoomItemView != null) {
            quoteTypeRoomItemView.changeRoomArea(area);
        }

        float allStandard = 0;

        for (int i = 0; i < ll_content.getChildCount(); i++) {
            if (ll_content.getChildAt(i) instanceof QuoteTypeRoomItemView){
                QuoteTypeRoomItemView quoteTypeRoomItemView1 = (QuoteTypeRoomItemView) ll_content.getChildAt(i);
                allStandard = allStandard + quoteTypeRoomItemView1.getRoomStandard();
            }
        }

        switch ((int) type.id) {
            case 1:
                tv_standard_sign.setVisibility(VISIBLE);
                tv_standard_sign.setText("总需求冷量：" + allStandard + "KW");
                break;
            case 2:
                tv_standard_sign.setVisibility(VISIBLE);
                tv_standard_sign.setText("总需求热量：" + allStandard + "KW");
                break;
            case 3:
                tv_standard_sign.setVisibility(VISIBLE);
                tv_standard_sign.setText("总需求热量：" + allStandard + "KW");
                break;
            case 4:
                tv_standard_sign.setVisibility(VISIBLE);
                tv_standard_sign.setText("总需求风量：" + allStandard + "m³/h");
                break;
            default:
                tv_standard_sign.setVisibility(GONE);

                break;
        }


    }

    /**
     * Does nothing if no room view matches. Otherwise the room view refills its Room's product
     * list in place, and that Room is the one in floorAndRooms, so the fee total sees the new
     * products.
     */
    public void changeRoomProductList(long floorId, long roomId, ArrayList<Product> datas){
        QuoteTypeRoomItemView quoteTypeRoomItemView = getRoomView(floorId, roomId);
        if (quoteTypeRoomItemView != null) {
            quoteTypeRoomItemView.changeProductList(datas);
        }
    }

    /**
     * Refills type.products in place, so the Type object passed to refresh and returned by getType
     * holds the new list, and then the rows are rebuilt.
     */
    public void changeOtherProductList(ArrayList<Product> datas){
        this.type.products.clear();
        this.type.products.addAll(datas);

        setProductView();
    }


    /**
     * Same in-place refill for the out machines; setMainProductView then also recomputes the
     * install fee.
     */
    public void changeOutMachineList(ArrayList<OutMachineInfo> datas){
        this.type.outMachines.clear();
        this.type.outMachines.addAll(datas);

        setMainProductView();
    }


    /**
     * A linear scan; headers and dividers are skipped by the instanceof test, the first view with
     * both ids equal wins, and the result is null when none matches.
     */
    private QuoteTypeRoomItemView getRoomView(long floorId, long roomId){
        QuoteTypeRoomItemView rValue = null;

        for (int i = 0; i < ll_content.getChildCount(); i++) {
            if (ll_content.getChildAt(i) instanceof QuoteTypeRoomItemView) {
                QuoteTypeRoomItemView quoteTypeRoomItemView = (QuoteTypeRoomItemView) ll_content.getChildAt(i);
                if (quoteTypeRoomItemView.getFloorId() == floorId && quoteTypeRoomItemView.getRoomId() == roomId) {
                    rValue = quoteTypeRoomItemView;
                    break;
                }
            }
        }

        return rValue;
    }

    /**
     * Adds num × installFee for every room product on every floor. It then adds the type products
     * the same way for types other than 1, or each out machine's installFee once, with no count,
     * for type 1. For example, two rooms each holding one product with num 2 and fee 50, plus a
     * type-3 product with num 1 and fee 30, give 100 + 100 + 30, shown as "230.0". Whatever was
     * typed in the field is overwritten.
     */
    private void totalInstallFee(){
        Log.d("打印测试", "统计安装费");

        float installFee = 0;

        for (FloorAndRooms floorAndRooms1 : floorAndRooms) {
            for (FloorAndRooms.Room room : floorAndRooms1.rooms) {
                for (Product product : room.products) {
                    installFee = installFee + product.num * product.installFee;
                }
            }
        }

        if (type.id != 1) {
            for (Product product : type.products) {
                installFee = installFee + product.num * product.installFee;
            }
        }else {
            for (OutMachineInfo outMachineInfo : type.outMachines) {
                installFee = installFee + outMachineInfo.installFee;
            }
        }


        et_install.setText(installFee + "");
    }


    public QuoteGetTypeList.Type getType() {
        return type;
    }


    /**
     * Always returns five entries: each field is parsed when DDZCheckUtils.strIsNumber accepts its
     * text, and is 0 otherwise. The keys match those read by refreshDataEdit, so the map can be
     * fed back into it.
     */
    public HashMap<String, Float> getOtherFee(){
        HashMap<String, Float> hashMap = new HashMap<>();

        if (DDZCheckUtils.strIsNumber(et_install.getText().toString())){
            hashMap.put("installFee", Float.parseFloat(et_install.getText().toString()));
        }else {
            hashMap.put("installFee", Float.valueOf(0));
        }

        if (DDZCheckUtils.strIsNumber(et_material.getText().toString())){
            hashMap.put("materialFee", Float.parseFloat(et_material.getText().toString()));
        }else {
            hashMap.put("materialFee", Float.valueOf(0));
        }

        if (DDZCheckUtils.strIsNumber(et_transform.getText().toString())){
            hashMap.put("transFee", Float.parseFloat(et_transform.getText().toString()));
        }else {
            hashMap.put("transFee", Float.valueOf(0));
        }

        if (DDZCheckUtils.strIsNumber(et_fee.getText().toString())){
            hashMap.put("taxFee", Float.parseFloat(et_fee.getText().toString()));
        }else {
            hashMap.put("taxFee", Float.valueOf(0));
        }


        if (DDZCheckUtils.strIsNumber(et_discount.getText().toString())){
            hashMap.put("discount", Float.parseFloat(et_discount.getText().toString()));
        }else {
            hashMap.put("discount", Float.valueOf(0));
        }


        return hashMap;
    }


    /**
     * Returns the live list rather than a copy; changes the caller makes to it affect this view's
     * fee total.
     */
    public ArrayList<FloorAndRooms> getFloorAndRooms() {
        return floorAndRooms;
    }

    /**
     * The three overloads cover a pick of type-level products, a pick of one room's products, and
     * a pick of out machines, which also receives every floor.
     */
    public interface SelectListener{
        void select(long typeId, ArrayList<Product> list);
        void select(long typeId, long floorId, long roomId, ArrayList<Product> list);
        void select(ArrayList<FloorAndRooms> floorAndRoomses, ArrayList<OutMachineInfo> list);

    }
}
