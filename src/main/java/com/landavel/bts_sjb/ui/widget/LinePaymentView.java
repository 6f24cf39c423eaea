/*
 * Shows a read-only payment entry with bill number, amount, date, remark, an optional marker view
 * and a grid of photos. init inflates the layout and injects the fields, and setProceedsInfo then
 * fills them in one pass and attaches a new photo adapter.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.jasondata.PaymentGetlist;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LinePaymentView extends FrameLayout {

    @ViewInject(R.id.tv_now)
    TextView tv_now;
    @ViewInject(R.id.tudav_issue)
    TextUpDownATAView tudav_issue;
    @ViewInject(R.id.tudav_money)
    TextUpDownATAView tudav_money;
    @ViewInject(R.id.tudav_date)
    TextUpDownATAView tudav_date;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;
    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;
    /**
     * Backing list for the photo grid. It is never cleared, so each setProceedsInfo call adds its
     * images after those of earlier calls; two calls with 3 and then 2 images give 5.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();


    public LinePaymentView(Context context) {
        super(context);
        init(context,null);
    }

    public LinePaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,null);
    }

    public LinePaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,null);
    }

    private Context mContext;
    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        // The layout is attached to this view and must be inflated before injection so the ids
        // resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_payment, this,true);
        x.view().inject(view);
    }

    public void setProceedsInfo(String billNo, String money, String time, String remark, ArrayList<PaymentGetlist.Payment.Image> lstImg, boolean isShowNow) {
        //编号
        tudav_issue.setTv_content(billNo);
        tudav_money.setTv_content(money);
        //记录日期
        tudav_date.setTv_content(time);
        //备注信息
        tv_remark.setText(remark);
        // Only makes tv_now visible. Passing false leaves whatever visibility the layout or an
        // earlier call gave it.
        if(isShowNow){
            tv_now.setVisibility(View.VISIBLE);
        }
        if(lstImg!=null&&lstImg.size()>0){
            //有图片才创建
            for(PaymentGetlist.Payment.Image img:lstImg){
                ImageIcon item = new ImageIcon();
                item.id=img.id;
                item.url=img.url;
                // Photos here are view-only, so no delete mark is shown.
                item.showDelete=false;
                lstPhoto.add(item);
            }

        }
        // A new adapter is created on each call, over the same lstPhoto list.
        bitmapTagCommonATAAdapter=new ImageIconGridViewDynAdapter(mContext,lstPhoto,R.layout.view_image_icon,
                gv_photos,false, 130);
        gv_photos.setAdapter(bitmapTagCommonATAAdapter);

    }
}
