/*
 * Pop-up list of customer types, with an icon and a title per row. The list arrives later through
 * refreshCustTypes, which needs init to have stored the context first. Each call replaces both the
 * adapter and the click listener. A tapped row's CustType goes to ICustTypeClickCallback.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PopCustTypeView extends FrameLayout {

    Context mContext;

    @ViewInject(R.id.lv_custtypes)
    ListView lv_custtypes;
    @ViewInject(R.id.fl_custtypes)
    LinearLayout fl_custtypes;//弹出view

    CommonATAAdapter<CustType> custTypeCommonATAAdapter;

    private ICustTypeClickCallback iCallback;

    public PopCustTypeView(Context context) {
        super(context);
        init(context, null);
    }

    public PopCustTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PopCustTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        this.mContext = context;
        View v = LayoutInflater.from(context).inflate(R.layout.view_pop_custtype, this, true);
        x.view().inject(v);

    }

    /**
     * The list is final so the click listener can read it; tapping position n returns element n of
     * this same list.
     */
    public void refreshCustTypes(final ArrayList<CustType> lstCustType) {
        custTypeCommonATAAdapter = new CommonATAAdapter<CustType>(mContext, lstCustType, R.layout.view_popline_custtype) {

            @Override
            public void convert(ViewATAHolder holder, CustType type, int position) {
                // Rows without iconSrc keep whatever image the row view already holds.
                if (type.iconSrc!=null){
                    holder.setImageViewResource(R.id.iv_icon, type.iconSrc);
                }

                holder.setText(R.id.tv_title, type.name);
            }
        };
        lv_custtypes.setAdapter(custTypeCommonATAAdapter);
        lv_custtypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustType type = lstCustType.get(position);
                // Taps are ignored until a callback is set.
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
