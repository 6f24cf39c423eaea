/*
 * Shows one complaint row: date, type, text and a grid of attached images, inflated from
 * view_listline_complain. init injects the child views (except in the layout editor) and builds
 * one ImageIconGridViewDynAdapter over lstImage and gv_complainimage. refreshItem rewrites the
 * text fields and refills lstImage with an ImageIcon for each attached image, then notifies the
 * adapter.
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
import com.landavel.bts_sjb.business.jasondata.ComplainGetlist;
import com.landavel.bts_sjb.business.util.DDZCache;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ListLineComplain extends FrameLayout {
    Context mContext;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_complaintype)
    TextView tv_complaintype;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    DDZCache ddzCache;
    @ViewInject(R.id.gv_complainimage)
    GridViewNoScroll gv_complainimage;
    ArrayList<ImageIcon> lstImage;
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;
    public ListLineComplain(Context context) {
        super(context);
        init(context,null);
    }

    public ListLineComplain(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ListLineComplain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_listline_complain,this,true);
        // In the layout editor injection is skipped, so gv_complainimage is still null when the
        // adapter below is built.
        if(!isInEditMode()) {
            x.view().inject(view);
        }
        // lstImage is created once and handed to the adapter; refreshItem refills this same list
        // instead of replacing it.
        lstImage = new ArrayList<>();
        imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(mContext, lstImage, R.layout.view_image_icon, gv_complainimage, false, 130);
    }

    public void refreshItem(ComplainGetlist.Complain complain){
        // addtime is taken as epoch milliseconds by new Date and shown as year-month-day only.
        tv_date.setText(ATADateUtils.getStrTime(new Date(complain.addtime),"yyyy-MM-dd"));
        tv_complaintype.setText(complain.typeName);
        tv_content.setText(complain.content);
        // Clearing first means a row reused for a complaint with no images shows none of the
        // previous complaint's images; a null or empty images list leaves it empty.
        lstImage.clear();
        if(complain.images!=null&&complain.images.size()>0){
            for(final ComplainGetlist.Complain.Image image:complain.images){
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = image.url;
                // Only url and id are copied; other ImageIcon fields keep their defaults.
                imageIcon.id = image.id;
                lstImage.add(imageIcon);
            }
        }
        imageIconGridViewDynAdapter.notifyDataSetChanged();
    }
}
