/*
 * Turns an acceptance item from the parsed detail data into ImageIcon entries held in one list,
 * which is handed to the adapter built in init. Each refresh clears and refills that list in place
 * and then calls notifyDataSetChanged. refreshShowDelete changes only the delete flag on the
 * entries already loaded.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.jasondata.AcceptanceDetail;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shows one acceptance item's title and a grid of its files. Both refreshDetail overloads replace
 * the files shown by an earlier call.
 */
public class LineAcceptanceProject extends FrameLayout {
    Context mContext;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;

    ArrayList<ImageIcon> lstImageIcon;
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;

    public LineAcceptanceProject(Context context) {
        super(context);
        init(context, null);
    }

    public LineAcceptanceProject(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineAcceptanceProject(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_acceptance_project, this, true);

        x.view().inject(view);

        lstImageIcon = new ArrayList<>();
        // Built after inject, because inject sets gv_photos, which this constructor receives.
        imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(mContext, lstImageIcon,
                R.layout.view_image_icon, gv_photos, false, 130);
    }


    /**
     * Entries from this form carry only id, url and the delete flag. ext, icRes and isImg stay at
     * their ImageIcon defaults.
     */
    public void refreshDetail(AcceptanceDetail.Item item, boolean allowedit){
        tv_title.setText(item.typeName);
        lstImageIcon.clear();

        // A null images list throws here. An empty one leaves the grid empty.
        for (AcceptanceDetail.Item.Image image : item.images){
            ImageIcon imageIcon = new ImageIcon();
            imageIcon.id = image.id;
            imageIcon.url = image.url;
            imageIcon.showDelete = allowedit;

            lstImageIcon.add(imageIcon);
        }

        imageIconGridViewDynAdapter.notifyDataSetChanged();
    }

    public void refreshDetail(AcceptanceDetail.Data item, boolean allowedit){
        tv_title.setText(item.typeName);
        lstImageIcon.clear();

        // As in the other overload, a null images list throws here.
        for (AcceptanceDetail.Data.Image image : item.images){
            ImageIcon imageIcon = new ImageIcon();
            imageIcon.id = image.id;
            imageIcon.url = image.url;
            imageIcon.ext = image.ext;
            //icon
            imageIcon.icRes = DDZTypes.getExtIc(imageIcon.ext);
            // A zero icon resource from getExtIc is read as "no file-type icon", so the entry is
            // marked as an image. Any other value marks it as a file shown by its icon.
            if(imageIcon.icRes == 0){
                imageIcon.isImg =true;
            }else{
                imageIcon.isImg=false;
            }

            imageIcon.showDelete = allowedit;
            imageIcon.icRes = DDZTypes.getExtIc(imageIcon.ext);//图标
            lstImageIcon.add(imageIcon);
        }

        imageIconGridViewDynAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the flag on each loaded entry without rebuilding the list, then redraws. With
     * nothing loaded it only triggers an empty refresh.
     */
    public void refreshShowDelete(boolean showDelete){
        Iterator<ImageIcon> iterator = lstImageIcon.iterator();
        while (iterator.hasNext()){
            iterator.next().showDelete = showDelete;
        }
        imageIconGridViewDynAdapter.notifyDataSetChanged();
    }

}
