/*
 * Shows a list of Depart entries in a non-scrolling list inflated from view_list_departbook and
 * passes taps to a callback. Each constructor runs init, which inflates the layout, injects
 * lv_departs through xUtils and binds a DepartBookAdapter to lstDepart. refreshDepart later swaps
 * the list contents in place, and a tap looks the item up in lstDepart by position and hands it to
 * the registered IItemClickCallback, if there is one.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.adapter.Depart;
import com.landavel.bts_sjb.ui.adapter.DepartBookAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ListDepartBookView extends FrameLayout {
    @ViewInject(R.id.lv_departs)
    ListViewNoScroll lv_departs;
    DepartBookAdapter departBookAdapter;
    /**
     * This list goes to the adapter at construction and is never reassigned here, only cleared and
     * refilled; the click handler also indexes into it.
     */
    ArrayList<Depart> lstDepart = new ArrayList<>();
    Context mContext;
    public ListDepartBookView(Context context) {
        super(context);
        init(context, null);
    }

    public ListDepartBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public ListDepartBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_list_departbook, this, true);
        // Injection must follow inflation so that lv_departs exists before it is used just below.
        x.view().inject(view);
        mContext=context;
        departBookAdapter = new DepartBookAdapter(mContext,lstDepart);
        lv_departs.setAdapter(departBookAdapter);
        departBookAdapter.notifyDataSetChanged();
        loadView();
    }
    public void refreshDepart(ArrayList<Depart> lst){
        // The list is cleared and then refilled so the adapter keeps the same list object; a null
        // lst makes addAll throw after the list has already been emptied.
        this.lstDepart.clear();
        this.lstDepart.addAll(lst);
        departBookAdapter.notifyDataSetChanged();
    }
    private void loadView(){
        lv_departs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position indexes lstDepart directly; with no callback set, the tap is
                // ignored.
                if (icallBack!=null)icallBack.onItemClick(lstDepart.get(i));
            }
        });
    }

    /**
     * This is null until setOnItemClickCallBack runs; it is read when a tap happens, so it can be
     * set before or after items load.
     */
    IItemClickCallback icallBack=null;

    public void setOnItemClickCallBack(IItemClickCallback icallBack) {
        this.icallBack = icallBack;
    }

    public interface IItemClickCallback{
        public void onItemClick(Depart depart);
    }

}
