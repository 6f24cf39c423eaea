/*
 * Shows one handling record of an after-sale repair. refresh writes the handler's name and time,
 * the remark, one text line per product used and a photo grid into views inflated in init. Product
 * lines are cleared and a new adapter is set on each refresh, so one instance can show different
 * records in turn.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.jasondata.RepairDetailNew;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 售后单的一条处理记录：处理人和时间、处理说明、用到的产品和图片
 */
public class AfterSaleView extends FrameLayout {
    /**
     * Context from the constructor, used to create product lines and the photo adapter.
     */
    Context mContext;
    @ViewInject(R.id.tv_handle_user)
    TextView tv_handle_user;
    @ViewInject(R.id.tv_handle_remark)
    TextView tv_handle_remark;
    @ViewInject(R.id.ll_handle_products)
    LinearLayout ll_handle_products;
    @ViewInject(R.id.gv_handle_pic)
    GridViewNoScroll gv_handle_pic;

    public AfterSaleView(Context context) {
        super(context);
        init(context);
    }

    public AfterSaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Attaching to root puts the layout's views inside this FrameLayout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_after_sale, this, true);
        x.view().inject(view);
    }

    public void refresh(RepairDetailNew.Repair.Handle handle) {
        // A time of zero or less counts as absent and leaves only the name.
        String time = handle.time > 0 ? ATADateUtils.getStrTime(new Date(handle.time), "yyyy-MM-dd HH:mm") : "";
        tv_handle_user.setText((handle.userName == null ? "" : handle.userName) + "  " + time);
        tv_handle_remark.setText(handle.remark == null ? "" : handle.remark);
        // Hidden when the remark is null or empty, so no blank gap remains.
        tv_handle_remark.setVisibility(handle.remark == null || handle.remark.length() == 0 ? GONE : VISIBLE);

        // Cleared first so lines from a previously shown record do not pile up.
        ll_handle_products.removeAllViews();
        for (RepairDetailNew.Repair.Handle.Product product : handle.products) {
            TextView tv = new TextView(mContext);
            tv.setTextColor(getResources().getColor(R.color.color_666666));
            // Brand and model fall back to empty. Name "Pump", no brand, model "A1" and num 2 give
            // "Pump  A1  ×2  ￥" followed by the price.
            tv.setText(product.name + " " + (product.brandName == null ? "" : product.brandName) + " "
                    + (product.model == null ? "" : product.model) + "  ×" + product.num + "  ￥" + product.price);
            ll_handle_products.addView(tv);
        }

        ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
        for (RepairDetailNew.Repair.Image image : handle.images) {
            ImageIcon icon = new ImageIcon();
            // A null image id becomes 0.
            icon.id = image.id == null ? 0 : image.id;
            icon.url = image.url;
            icon.smallUrl = image.smallurl;
            icon.ext = image.ext;
            icon.name = image.name;
            // These thumbnails are display-only, without a delete button.
            icon.showDelete = false;
            lstPhoto.add(icon);
        }
        // With no images the grid is hidden and no new adapter is set.
        gv_handle_pic.setVisibility(lstPhoto.isEmpty() ? GONE : VISIBLE);
        if (!lstPhoto.isEmpty()) {
            gv_handle_pic.setAdapter(new ImageIconGridViewDynAdapter(mContext, lstPhoto, R.layout.view_image_icon, gv_handle_pic, false, 130));
        }
    }
}
