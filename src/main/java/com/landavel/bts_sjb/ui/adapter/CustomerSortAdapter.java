/*
 * Lists people sorted by initial, with a letter header on the first row of each group. returnData
 * is the caller's list of chosen people, shared by reference, and both the checkbox and the item's
 * checked flag are synced to it on bind and on click.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.DeptPersonnelTree;

import java.util.ArrayList;

/**
 * 按首字母排好的人员列表：每组第一行显示字母；点一行选中或取消，选中的人放在returnData中
 */
public class CustomerSortAdapter extends CommonATAAdapter<DeptPersonnelTree.Children> {

    private ArrayList<DeptPersonnelTree.Children> returnData;

    public CustomerSortAdapter(Context context, ArrayList<DeptPersonnelTree.Children> persons,
                               ArrayList<DeptPersonnelTree.Children> returnData) {
        super(context, persons, R.layout.item_customer_sort);
        this.returnData = returnData;
    }

    @Override
    public void convert(ViewATAHolder holder, final DeptPersonnelTree.Children item, int position) {
        // This relies on the list already being grouped by initial: rows with initials A, A, B
        // show the letter on rows 0 and 2 only.
        boolean firstOfLetter = position == 0 || !item.initial.equals(getItem(position - 1).initial);
        holder.setText(R.id.tv_letter, item.initial);
        holder.setViewVisible(R.id.tv_letter, firstOfLetter ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_name, item.name);
        final CheckBox cb_select = holder.getView(R.id.cb_select);
        // Set on every bind, so the box always reflects returnData for this item.
        cb_select.setChecked(returnData.contains(item));
        holder.getView(R.id.ll_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Membership uses equals, and each click adds or removes one entry.
                if (returnData.contains(item)) {
                    returnData.remove(item);
                } else {
                    returnData.add(item);
                }
                item.setChecked(returnData.contains(item));
                cb_select.setChecked(item.ischeck);
            }
        });
    }
}
