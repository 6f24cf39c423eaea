/*
 * Shows one customer track entry. refreshTracks fills the text fields, builds a photo grid from
 * the track's images and rebuilds one reply row per reply. refreshImages separately shows the
 * photos picked for a new reply. Views are bound by xUtils injection after the layout is inflated
 * into this FrameLayout. A tap on the reply text is only passed to the ICallback set through
 * setCallBack, so it has no effect until one is registered.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.jasondata.CustomertrackDetail;
import com.landavel.bts_sjb.business.util.DDZCache;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 一条项目沟通的详情：类型、发起人和时间、内容、地址、图片和各条回复；“回复”交给回调，选好的图片显示在下方
 */
public class ListLineCustomerTrackView extends FrameLayout {
    Context mContext;
    @ViewInject(R.id.tv_track_type)
    TextView tv_track_type;
    @ViewInject(R.id.tv_track_user)
    TextView tv_track_user;
    @ViewInject(R.id.tv_track_content)
    TextView tv_track_content;
    @ViewInject(R.id.tv_track_addr)
    TextView tv_track_addr;
    @ViewInject(R.id.gv_track_pic)
    GridViewNoScroll gv_track_pic;
    @ViewInject(R.id.ll_track_replys)
    LinearLayout ll_track_replys;
    @ViewInject(R.id.tv_track_reply)
    TextView tv_track_reply;
    @ViewInject(R.id.gv_reply_pic)
    GridViewNoScroll gv_reply_pic;

    private ICallback callBack;

    public ListLineCustomerTrackView(Context context) {
        super(context);
        init(context);
    }

    public ListLineCustomerTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_listline_customer_track, this, true);
        // In the layout editor init stops after inflating. Injection and the click listener are
        // skipped there, and the injected fields stay null.
        if (isInEditMode()) return;
        x.view().inject(view);
        tv_track_reply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onDoReplyClick();
                }
            }
        });
    }

    public void setCallBack(ICallback callBack) {
        this.callBack = callBack;
    }

    public void refreshTracks(CustomertrackDetail.Track track, DDZCache ddzCache) {
        tv_track_type.setText(track.trackType);
        // A null user name becomes an empty string so the line never shows "null". Two spaces then
        // separate it from addTime formatted as yyyy-MM-dd HH:mm.
        tv_track_user.setText((track.userName == null ? "" : track.userName) + "  "
                + ATADateUtils.getStrTime(new Date(track.addTime), "yyyy-MM-dd HH:mm"));
        tv_track_content.setText(track.content);
        tv_track_addr.setText(track.addr);
        // The address row is hidden for a null or empty address.
        tv_track_addr.setVisibility(track.addr == null || track.addr.length() == 0 ? GONE : VISIBLE);

        ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
        for (CustomertrackDetail.Track.Reply.Image image : track.images) {
            ImageIcon icon = new ImageIcon();
            icon.url = image.url;
            // A null image id is stored as 0, and the tag is left empty.
            icon.id = image.id == null ? 0 : image.id;
            icon.tag = "";
            lstPhoto.add(icon);
        }
        gv_track_pic.setVisibility(lstPhoto.isEmpty() ? GONE : VISIBLE);
        // The adapter is built only when there are photos. With none, the grid is just hidden and
        // keeps any earlier adapter.
        if (!lstPhoto.isEmpty()) {
            gv_track_pic.setAdapter(new ImageIconGridViewDynAdapter(mContext, lstPhoto, R.layout.view_image_icon, gv_track_pic, false, 130));
        }

        // Cleared first so that calling refreshTracks again replaces the reply rows instead of
        // appending duplicates.
        ll_track_replys.removeAllViews();
        for (CustomertrackDetail.Track.Reply reply : track.replys) {
            ListLineCustomerTrackReply replyView = new ListLineCustomerTrackReply(mContext);
            replyView.refreshReplys(reply);
            ll_track_replys.addView(replyView);
        }
    }

    /**
     * 显示回复时选好的图片
     */
    public void refreshImages(ArrayList<ImageIcon> lstPhoto) {
        gv_reply_pic.setVisibility(lstPhoto.isEmpty() ? GONE : VISIBLE);
        // The adapter is set even for an empty list, so photos shown before are replaced.
        gv_reply_pic.setAdapter(new ImageIconGridViewDynAdapter(mContext, lstPhoto, R.layout.view_image_icon, gv_reply_pic, false, 130));
    }

    public interface ICallback {
        void onDoReplyClick();
    }
}
