/*
 * Drop-down list of daily types that shows only each CustType's name. Like the customer-type
 * pop-up, it stays empty until refreshCustTypes supplies a list, which rebuilds the adapter and
 * listener. The picked item goes to ICustTypeClickCallback.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PopDailyTypeView extends FrameLayout {

    Context mContext;

    @ViewInject(R.id.lv_drop)
    ListView lv_drop;
    @ViewInject(R.id.fl_dailytypes)
    FrameLayout fl_dailytypes;//弹出view

    CommonATAAdapter<CustType> custTypeCommonATAAdapter;

    private ICustTypeClickCallback iCallback;

    public PopDailyTypeView(Context context) {
        super(context);
        init(context, null);
    }

    public PopDailyTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PopDailyTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        this.mContext = context;
        View v = LayoutInflater.from(context).inflate(R.layout.view_drop_dailytype, this, true);
        x.view().inject(v);

    }

    /**
     * Rows use a text-only layout. The list is final so the click handler indexes the same items
     * the adapter shows.
     */
    public void refreshCustTypes(final ArrayList<CustType> lstCustType) {
        custTypeCommonATAAdapter = new CommonATAAdapter<CustType>(mContext, lstCustType, R.layout.view_popline_dailytype) {

            @Override
            public void convert(ViewATAHolder holder, CustType type, int position) {

                holder.setText(R.id.tv_title, type.name);
            }
        };
        lv_drop.setAdapter(custTypeCommonATAAdapter);
        lv_drop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustType type = lstCustType.get(position);
                // With no callback set, the tap is dropped.
                if (iCallback != null) {
                    iCallback.onCustTypeSelect(type);
                }
            }
        });
        custTypeCommonATAAdapter.notifyDataSetChanged();
    }


    public void setICustTypeClickCallback(ICustTypeClickCallback iCallback) {
        this.iCallback = iCallback;
    }

    public interface ICustTypeClickCallback {
        void onCustTypeSelect(CustType type);
    }
}
