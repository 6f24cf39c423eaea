/*
 * Shows one reply in a customer-track thread: author, text, timestamp and a grid of photos,
 * inflated from view_listline_track_reply. init injects the child views outside the layout editor.
 * refreshReplys fills the text and turns each reply image into an ImageIcon in lstPhoto. When
 * there are images it builds and sets a fresh grid adapter; otherwise it notifies any earlier
 * adapter so the grid empties.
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
import com.landavel.bts_sjb.business.jasondata.CustomertrackDetail;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ListLineCustomerTrackReply extends FrameLayout {
    Context mContext;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_reply)
    TextView tv_reply;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    /**
     * Cleared on each refreshReplys, so it holds only the current reply's photos.
     */
    ArrayList<ImageIcon> lstPhoto=new ArrayList<>();
    /**
     * This is null until the first reply that has images, and each later reply with images
     * replaces it.
     */
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    public ListLineCustomerTrackReply(Context context) {
        super(context);
        init(context,null);
    }

    public ListLineCustomerTrackReply(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,null);
    }

    public ListLineCustomerTrackReply(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,null);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_listline_track_reply,this,true);
        // In edit mode the method returns before injection, so refreshReplys cannot run there.
        if(isInEditMode())return;
        x.view().inject(view);
    }

    public void refreshReplys(CustomertrackDetail.Track.Reply reply){
        // addTime is read as epoch milliseconds and shown to the minute.
        tv_time.setText(ATADateUtils.getStrTime(new Date(reply.addTime),"yyyy-MM-dd HH:mm"));
        tv_name.setText(reply.userName);
        tv_reply.setText(reply.content);
        // images must be non-null; an empty list empties the grid.
        lstPhoto.clear();
        if(reply.images.size()>0){
            for(int i=0;i<reply.images.size();i++){
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = reply.images.get(i).url;
                imageIcon.id = reply.images.get(i).id;
                // Every photo is built with showDelete off and an empty tag.
                imageIcon.showDelete=false;
                imageIcon.tag="";
                lstPhoto.add(imageIcon);
            }
            // A new adapter is built on each call over lstPhoto.
            photoCommonATAAdapter=new ImageIconGridViewDynAdapter(mContext, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
            gv_pic.setAdapter(photoCommonATAAdapter);
        }else if(photoCommonATAAdapter!=null){
            photoCommonATAAdapter.notifyDataSetChanged();
        }
    }
}
