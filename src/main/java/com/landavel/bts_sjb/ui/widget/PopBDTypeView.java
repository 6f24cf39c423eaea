/*
 * Pop-up list of base-data options whose height is fitted to the number of items. The items come
 * only through the list constructor; the XML constructors keep the empty default list. Tapping a
 * row passes that item to IClickCallback.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.BasedataGet;
import com.landavel.bts_sjb.business.util.DensityUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述 对应于基础信息选择弹出view
 */
public class PopBDTypeView extends FrameLayout {

    @ViewInject(R.id.lv_basedata)
    ListView lv_basedata;

    @ViewInject(R.id.fl_basedata)
    FrameLayout fl_basedata;


    CommonATAAdapter<BasedataGet.Data> dataCommonATAAdapter;

    /**
     * Backing list shared by the adapter and the click handler.
     */
    ArrayList<BasedataGet.Data> lstData = new ArrayList<>();

    private IClickCallback iCallback;


    public PopBDTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PopBDTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public PopBDTypeView(Context context,ArrayList<BasedataGet.Data> lstData) {
        super(context);
        // Assigned before init, because init builds the adapter and sizes the frame from this
        // list.
        this.lstData=lstData;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_pop_basedata, this, true);
        x.view().inject(v);
        dataCommonATAAdapter=new CommonATAAdapter<BasedataGet.Data>(context,lstData,R.layout.view_popline_custtype) {
            @Override
            public void convert(ViewATAHolder holder, BasedataGet.Data data, int position) {
                // Every row gets the same icon; only the title varies.
                holder.setImageViewResource(R.id.iv_icon,R.drawable.ic_common_customtypeicon_all);
                holder.setText(R.id.tv_title, data.name);
            }
        };
        lv_basedata.setAdapter(dataCommonATAAdapter);
        lv_basedata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the item by position in the same list the adapter shows.
                BasedataGet.Data type= lstData.get(position);

                if (iCallback!=null){
                    iCallback.onDataSelect(type);
                }
            }
        });
        dataCommonATAAdapter.notifyDataSetChanged();
        // Three items give 3*64+20 = 212 dp; an empty list still reserves 20 dp.
        ViewGroup.LayoutParams params= fl_basedata.getLayoutParams();
        // Height is 64 dp per row plus 20 dp, converted to pixels for the screen density.
        params.height=DensityUtil.dip2px(context,lstData.size()*64+20);
        fl_basedata.setLayoutParams(params);
    }



    public void setIClickCallback(IClickCallback iCallBack) {
        this.iCallback = iCallBack;
    }

    public interface IClickCallback {
        void onDataSelect(BasedataGet.Data data);
    }


}
