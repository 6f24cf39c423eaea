/*
 * Shows a non-scrolling list of CustType rows, each with an icon and a title, and reports a tapped
 * row through a callback. refreshCustTypes builds a new adapter on each call and records how many
 * types it was given. The click listener reads iCallback only when a tap happens, so the callback
 * can be set before or after the list is filled.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterDealView extends FrameLayout {
    @ViewInject(R.id.lv_custtypes)
    ListViewNoScroll lv_custtypes;
    Context mContext;
    CommonATAAdapter<CustType> custTypeCommonATAAdapter;
    private PopCustTypeView.ICustTypeClickCallback iCallback;
    /**
     * Size of the list from the most recent refreshCustTypes call. It stays 0 until that method is
     * first called.
     */
    private int custTypeNum = 0;

    public AfterDealView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public AfterDealView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AfterDealView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_after_deal, this, true);
        x.view().inject(view);
    }

    public void refreshCustTypes(final ArrayList<CustType> lstCustType) {
        // lstCustType must not be null. An empty list gives a count of 0 and an empty list view.
        custTypeNum = lstCustType.size();
        custTypeCommonATAAdapter = new CommonATAAdapter<CustType>(mContext, lstCustType, R.layout.view_popline_after) {
            @Override
            public void convert(ViewATAHolder holder, CustType custType, int position) {
                // Each row's icon is a drawable resource id taken from the CustType, and its title
                // is the type's name.
                holder.setImageViewResource(R.id.iv_icon, custType.iconSrc);
                holder.setText(R.id.tv_title, custType.name);
            }
        };
        lv_custtypes.setAdapter(custTypeCommonATAAdapter);
        lv_custtypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list passed to this call, which the anonymous listener
                // captures. A later refresh replaces both the listener and the list it reads.
                CustType custType = lstCustType.get(position);
                // Without a registered callback, taps are silently ignored.
                if (iCallback != null) {
                    iCallback.onCustTypeSelect(custType);
                }
            }
        });
        custTypeCommonATAAdapter.notifyDataSetChanged();
    }

    public int getCustTypeNum() {
        return custTypeNum;
    }

    /**
     * Takes the interface declared in PopCustTypeView, not the nested ICustTypeClickCallback
     * below.
     */
    public void setICustTypeClickCallback(PopCustTypeView.ICustTypeClickCallback iCallback) {
        this.iCallback = iCallback;
    }

    /**
     * 接口
     */
    public interface ICustTypeClickCallback {
        /**
         * Receives the CustType of the tapped row.
         */
        void onCustTypeSelect(CustType custType);
    }
}
