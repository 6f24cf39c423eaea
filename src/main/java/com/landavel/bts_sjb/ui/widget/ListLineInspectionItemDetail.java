/*
 * Read-only view of one inspection item. refreshItem maps the numeric result to a label and color
 * and shows the remark when there is one. It optionally builds the deadline and notify line, then
 * fills a photo grid from the item's images. The layout is inflated into this FrameLayout and its
 * views are bound by xUtils injection in the constructor, before refreshItem can be called.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.bean.PortraitInfo;
import com.landavel.bts_sjb.business.jasondata.InspectionGetdetail;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 巡检记录中的一项：名称、结果、备注和图片；showDetail时再显示整改期限和通知人
 */
public class ListLineInspectionItemDetail extends FrameLayout {
    Context mContext;
    @ViewInject(R.id.tv_item_name)
    TextView tv_item_name;
    @ViewInject(R.id.tv_item_result)
    TextView tv_item_result;
    @ViewInject(R.id.tv_item_remark)
    TextView tv_item_remark;
    @ViewInject(R.id.tv_item_limit)
    TextView tv_item_limit;
    @ViewInject(R.id.gv_item_pic)
    GridViewNoScroll gv_item_pic;

    public ListLineInspectionItemDetail(Context context) {
        super(context);
        init(context);
    }

    public ListLineInspectionItemDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_listline_inspection_item_detail, this, true);
        x.view().inject(view);
    }

    public void refreshItem(InspectionGetdetail.Item item, boolean showDetail) {
        tv_item_name.setText(item.name);
        // 0 is pass and 1 is fail. Any other value, e.g. 2 or -1, is shown as not checked in grey.
        if (item.result == 0) {
            tv_item_result.setText("合格");
            tv_item_result.setTextColor(getResources().getColor(R.color.assist_green));
        } else if (item.result == 1) {
            tv_item_result.setText("不合格");
            tv_item_result.setTextColor(getResources().getColor(R.color.text_red));
        } else {
            tv_item_result.setText("未检");
            tv_item_result.setTextColor(getResources().getColor(R.color.color_999999));
        }
        tv_item_remark.setText(item.remark);
        tv_item_remark.setVisibility(item.remark == null || item.remark.length() == 0 ? GONE : VISIBLE);

        StringBuilder sb = new StringBuilder();
        // With showDetail false, sb stays empty and the deadline line is hidden whatever the item
        // holds.
        if (showDetail) {
            if (item.limitTime > 0) {
                sb.append("整改期限：").append(ATADateUtils.getStrTime(new Date(item.limitTime), "yyyy-MM-dd"));
            }
            StringBuilder names = new StringBuilder();
            // Unlike the editing view, every notify user is listed, with no isAdd filter. Names
            // are joined with 、.
            for (PortraitInfo user : item.notifyUsers) {
                names.append(names.length() > 0 ? "、" : "").append(user.name);
            }
            if (names.length() > 0) {
                sb.append(sb.length() > 0 ? "\n" : "").append("通知：").append(names);
            }
        }
        tv_item_limit.setText(sb);
        tv_item_limit.setVisibility(sb.length() == 0 ? GONE : VISIBLE);

        ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
        for (ImageIcon image : item.images) {
            // This sets the flag on the item's own ImageIcon objects, so the item keeps showDelete
            // false afterwards.
            image.showDelete = false;
            lstPhoto.add(image);
        }
        gv_item_pic.setVisibility(lstPhoto.isEmpty() ? GONE : VISIBLE);
        // The adapter is set only when there are images. Otherwise the grid is hidden and keeps
        // whatever it had.
        if (!lstPhoto.isEmpty()) {
            gv_item_pic.setAdapter(new ImageIconGridViewDynAdapter(mContext, lstPhoto, R.layout.view_image_icon, gv_item_pic, false, 130));
        }
    }
}
