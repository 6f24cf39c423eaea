/*
 * Binds each AuditType to one cell of item_audit_type with its icon resource, name and pending
 * count; convert is called with the holder for each cell.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.content.Context;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.AuditType;

import java.util.ArrayList;

/**
 * 审批类型宫格：图标、名称和待审数量
 */
public class AuditTypeAdapter extends CommonATAAdapter<AuditType> {

    public AuditTypeAdapter(Context context, ArrayList<AuditType> lstAuditType) {
        super(context, lstAuditType, R.layout.item_audit_type);
    }

    @Override
    public void convert(ViewATAHolder holder, AuditType item, int position) {
        holder.setImageViewResource(R.id.iv_icon, item.icRes);
        holder.setText(R.id.tv_name, item.name);
        // showNum goes to setText as it is, so it appears exactly as the bean holds it.
        holder.setText(R.id.tv_shownum, item.showNum);
    }
}
