/*
 * Shows one room inside a type section: its name, its area, a demand figure equal to the type's
 * per-area standard times the area divided by 1000, and its product rows. refreshData must run
 * before a click, getRoomId or changeRoomArea, because each of these dereferences room.
 * Product-count changes are passed on through ProductNumChangeLisListener and clicks on fl_select
 * through SelectProductListener, and both listeners are optional. The Room is held by reference,
 * so area and product changes edit the caller's data directly.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.FloorAndRooms;
import com.landavel.bts_sjb.business.bean.Product;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QuoteTypeRoomItemView  extends FrameLayout {
    @ViewInject(R.id.tv_room)
    TextView tv_room;

    @ViewInject(R.id.fl_select)
    FrameLayout fl_select;

    @ViewInject(R.id.tv_standard_sign)
    TextView tv_standard_sign;


    /**
     * 需要展示的内容
     */
    @ViewInject(R.id.tv_area)
    TextView tv_area;

    @ViewInject(R.id.tv_standard)
    TextView tv_standard; // 需求

    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;

    Context mContext;

    /**
     * 类别的id
     */
    private long typeId;

    /**
     * 楼层的id
     */
    private long floorId;

    /**
     * 房间信息
     */
    private FloorAndRooms.Room room;


    private SelectProductListener selectProductListener;

    private ProductNumChangeLisListener productNumChangeLisListener;




    public QuoteTypeRoomItemView(Context context) {
        super(context);
        init(context,null);
    }

    public QuoteTypeRoomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QuoteTypeRoomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }


    /**
     * initEvent must follow injection, because fl_select is null until x.view().inject has run.
     */
    public void init(Context context, AttributeSet attrs){
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_quote_type_room_item, this, true);
        x.view().inject(view);
        initEvent();
    }


    /**
     * The click hands over the room's own product list rather than a copy.
     */
    private void initEvent(){
        fl_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectProductListener != null){
                    selectProductListener.select(typeId, floorId, room.id, room.products);
                }
            }
        });
    }


    /**
     * For example, type 1 with coolStandard 120 and area 25 gives 120 * 25 / 1000 = 3.0, shown as
     * "3.0KW". Both labels are made visible first, so a view hidden for type 5 or 6 shows again
     * when refreshed with another type. Ids outside 1–6 leave both labels visible with their text
     * unchanged.
     */
    public void refreshData(long typeId, long floorId, FloorAndRooms.Room room){
        this.typeId = typeId;
        this.floorId = floorId;
        this.room = room;

        tv_room.setText(this.room.name);
        tv_area.setText(this.room.area + "");

        tv_standard_sign.setVisibility(VISIBLE);
        tv_standard.setVisibility(VISIBLE);
        switch ((int) typeId) {
            case 1:
                tv_standard_sign.setText("需求冷量：");
                tv_standard.setText(this.room.coolStandard * this.room.area / 1000 + "KW");
                break;
            case 2:
                tv_standard_sign.setText("需求热量：");
                tv_standard.setText(this.room.warmStandard * this.room.area / 1000 + "KW");
                break;
            case 3:
                tv_standard_sign.setText("需求热量：");
                tv_standard.setText(this.room.warmStandard * this.room.area / 1000 + "KW");
                break;
            case 4:
                tv_standard_sign.setText("需求风量：");
                tv_standard.setText(this.room.windStandard * this.room.area / 1000 + "m³/h");
                break;
            case 5:
                tv_standard_sign.setVisibility(GONE);
                tv_standard.setVisibility(GONE);
                break;
            case 6:
                tv_standard_sign.setVisibility(GONE);
                tv_standard.setVisibility(GONE);
                break;
        }

        setProductView();
    }


    /**
     * Clears ll_product and adds one row per product; each row's count change is passed up to the
     * parent when a listener is set.
     */
    public void setProductView() {
        ll_product.removeAllViews();
        for (Product product : room.products) {
            QuoteRoomProductView quoteRoomProductView = new QuoteRoomProductView(mContext);
            quoteRoomProductView.setNumChangeLisListener(new QuoteRoomProductView.NumChangeLisListener() {
                @Override
                public void numChange() {
                    if (productNumChangeLisListener != null){
                        productNumChangeLisListener.numChange();
                    }
                }
            });
            quoteRoomProductView.refreshProduct(typeId, product);
            ll_product.addView(quoteRoomProductView);
        }
    }


    /**
     * Clears the list and refills it in place, so the parent's floor data sees the new products.
     */
    public void changeProductList(ArrayList<Product> datas){
        room.products.clear();
        room.products.addAll(datas);

        setProductView();
    }


    /**
     * Writes the area into the shared Room, so the parent's totals and getRoomStandard use it.
     * Only types 1–4 have their demand text recomputed; other types keep their text.
     */
    public void changeRoomArea(float area){
        Log.d("打印测试", "面积是： " + area);
        this.room.area = area;
        tv_area.setText(this.room.area + "");

        switch ((int) typeId) {
            case 1:
                tv_standard.setText(this.room.coolStandard * this.room.area / 1000 + "KW");
                break;
            case 2:
                tv_standard.setText(this.room.warmStandard * this.room.area / 1000 + "KW");
                break;
            case 3:
                tv_standard.setText(this.room.warmStandard * this.room.area / 1000 + "KW");
                break;
            case 4:
                tv_standard.setText(this.room.windStandard * this.room.area / 1000 + "m³/h");
                break;
        }
    }


    /**
     * Uses the same formula as the displayed demand, without the unit. Types 5, 6 and any unknown
     * id return 0, so they add nothing to the parent's total.
     */
    public float getRoomStandard(){
        switch ((int) typeId) {
            case 1:
                return this.room.coolStandard * this.room.area / 1000;
            case 2:
                return this.room.warmStandard * this.room.area / 1000;
            case 3:
                return this.room.warmStandard * this.room.area / 1000;
            case 4:
                return this.room.windStandard * this.room.area / 1000;
            case 5:
                return 0;
            case 6:
                return 0;
        }

        return 0;
    }


    public void setSelectProductListener(SelectProductListener selectProductListener) {
        this.selectProductListener = selectProductListener;
    }

    public void setProductNumChangeLisListener(ProductNumChangeLisListener productNumChangeLisListener) {
        this.productNumChangeLisListener = productNumChangeLisListener;
    }

    public interface SelectProductListener{
        void select(long typeId, long floorId, long roomId, ArrayList<Product> list);
    }

    public interface ProductNumChangeLisListener{
        void numChange();
    }


    public long getFloorId() {
        return floorId;
    }

    public long getRoomId(){
        return room.id;
    }
}
