/*
 * Binds CustomerOperateType cells: each cell's permission code is looked up in lstRight, and the
 * result chooses the colour icon with dark text or the gray icon with light text.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.landavel.bts_sjb.R;

import java.util.ArrayList;

/**
 * 客户操作宫格：权限码在lstRight中的操作用彩色图标，否则用灰色图标和灰字
 */
public class CustomerOperateAdapter extends CommonATAAdapter<CustomerOperateType> {

    private ArrayList<String> lstRight;

    public CustomerOperateAdapter(Context context, ArrayList<CustomerOperateType> lstType, ArrayList<String> lstRight) {
        super(context, lstType, R.layout.item_customer_operate);
        this.lstRight = lstRight;
    }

    @Override
    public void convert(ViewATAHolder holder, CustomerOperateType item, int position) {
        // contains compares with equals, so codes must match exactly; a null right matches only a
        // null entry in lstRight.
        boolean hasRight = lstRight.contains(item.right);
        holder.setImageViewResource(R.id.iv_icon, hasRight ? item.icRes : item.icResGray);
        holder.setText(R.id.tv_name, item.name);
        TextView tv_name = holder.getView(R.id.tv_name);
        tv_name.setTextColor(mContext.getResources().getColor(hasRight ? R.color.black2_all_fonttitle : R.color.black4_all));
    }
}
