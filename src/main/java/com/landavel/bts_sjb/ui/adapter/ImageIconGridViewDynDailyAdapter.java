/*
 * Binds ImageIcon items into a GridView whose column count and square-ish cell height can be
 * derived from the screen width at construction. The constructor attaches the adapter to the grid
 * and sets heighPixel, which convert then applies as every item's height. Each item is drawn as an
 * add button, an image loaded from its url, or a file-type icon chosen from its extension. Tapping
 * an image opens a detail screen with the whole list, while tapping an icon opens the attachment.
 * Items flagged for deletion drop from the shared list on their delete tap.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.bumptech.glide.Glide;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.util.DDZHardwareInfo;
import com.landavel.bts_sjb.business.util.DDZReadFiles;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.form.ImageIconDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageIconGridViewDynDailyAdapter extends CommonATAAdapter<ImageIcon> {


    /**
     * When true the grid keeps its own column setting and only the item height is applied.
     */
    boolean fixColumn =false;
    /**
     * heighPixel is both the item height and the cell width used to count columns.
     */
    int heighPixel=200, deductWidthPixel=10;
    DDZApplication ddzApplication ;
    DDZHardwareInfo ddzHardwareInfo;
    GridView gridView;

    /**
     * @param fixColum when false, the column count is derived from the screen width
     * @param aheighPixel item height in pixels, 0 keeps the default
     * @param adeductWidthPixel width to deduct from the screen width, 0 keeps the default
     */
    public ImageIconGridViewDynDailyAdapter(Context context,
                           List<ImageIcon> datas,
                           int layoutId, GridView gridView,
                           boolean fixColum,
                            int aheighPixel,
                                   int adeductWidthPixel) {
        super(context, datas, layoutId);

        if (adeductWidthPixel!=0){
            deductWidthPixel=adeductWidthPixel;
        }

        this.gridView = gridView;
        // The adapter attaches itself, so callers must not expect to bind it to the grid later;
        // this runs before the null check below, so gridView must be non-null.
        gridView.setAdapter(this);

        this.fixColumn = fixColum;
        if (aheighPixel!=0) heighPixel = aheighPixel;

        // The cast requires the application object to be a DDZApplication.
        ddzApplication = (DDZApplication)mContext.getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
        if(!fixColumn &&  ddzApplication.getDdzHardwareInfo().isHasScreenSize() ){ //derive the column count from the screen width
            // Example with the default 200: a 1080-pixel screen gives 5 columns and keeps 200; a
            // 1440-pixel screen gives 7, which is capped below.
            int col = ddzHardwareInfo.getScreenWidth()/heighPixel;
            if (col>5) {  //at most 5 columns
               // Capping at 5 widens each cell: with no deduction and an unmeasured grid, 1440 / 5
               // = 288 pixels becomes the new item height.
               if(adeductWidthPixel==0 && gridView!=null && gridView.getWidth()>0) //no deduction given: use the grid's measured width
                   heighPixel = gridView.getWidth()/5;
               else
                   heighPixel = (ddzHardwareInfo.getScreenWidth()-adeductWidthPixel)/5;
                col = 5;
            }
            // Only reached on the derived path, so a fixed layout or unknown screen size leaves
            // the grid's columns untouched.
            gridView.setNumColumns(col);
        }
    }

    @Override
    public void convert(ViewATAHolder viewATAHolder, final ImageIcon imageIcon, int position) {
        FrameLayout imageIconLayout = viewATAHolder.getView(R.id.fl_imageicon);
        FrameLayout frameLayout = viewATAHolder.getView(R.id.fl_griditem);
        ImageView imageView = viewATAHolder.getView(R.id.iv_image);
        TextView tv_tag = viewATAHolder.getView(R.id.tv_tag);
        LinearLayout llbtn = viewATAHolder.getView(R.id.ll_stork);
        TextView tv_title = viewATAHolder.getView(R.id.tv_title);
        FrameLayout fl_delete = viewATAHolder.getView(R.id.fl_delete);

        final com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynDailyAdapter adapter =this;
        // Every bound item gets the height worked out in the constructor.
        ViewGroup.LayoutParams pp = imageIconLayout.getLayoutParams();
        pp.height = heighPixel;
        imageIconLayout.setLayoutParams(pp);

        // The add-button item shows only its title block and never a delete control.
        if(imageIcon.isAddBtn) {
            frameLayout.setVisibility(View.GONE);
            llbtn.setVisibility(View.VISIBLE);
            fl_delete.setVisibility(View.GONE);
            tv_title.setText(imageIcon.addTitle);

        }else {
            frameLayout.setVisibility(View.VISIBLE);
            llbtn.setVisibility(View.GONE);

            // The icon is looked up on every bind and written back into the item; 0 means no icon
            // exists for the extension.
            imageIcon.icRes = DDZTypes.getExtIc(imageIcon.ext);
            if(imageIcon.icRes==0) {
                imageIcon.isImg =true;
            }else{
                imageIcon.isImg =false;
            }
            // An image item with an empty or null url gets no image load, its image is hidden and
            // its click listener is cleared.
            frameLayout.setOnClickListener(null);
            if(imageIcon.isImg) { //no icon for the extension: show the image itself
                if (imageIcon.url!=null && imageIcon.url.length()>0) {
                    Glide.with(mContext).load(imageIcon.url).into(imageView);
                    viewATAHolder.setViewVisible(R.id.iv_image, View.VISIBLE);

                    frameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The cast requires the adapter's list to be an ArrayList.
                            ArrayList<ImageIcon> imageIcons = (ArrayList<ImageIcon>) mDatas;
                            Intent intent = new Intent(mContext, ImageIconDetailActivity.class);
                            // The whole list and the tapped item are both passed, so the detail
                            // screen receives the tapped item alongside the full set.
                            intent.putExtra("PARCELABLE_ARRAYLIST", imageIcons);
                            intent.putExtra("PARCELABLE", imageIcon);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    viewATAHolder.setViewVisible(R.id.iv_image, View.GONE);
                }
            }else{
                if(imageIcon.icRes!=0) {
                    imageView.setImageDrawable(mContext.getResources().getDrawable(imageIcon.icRes));
                    viewATAHolder.setViewVisible(R.id.iv_image, View.VISIBLE);
                    // An icon without an extension keeps the cleared listener, so tapping it does
                    // nothing.
                    if (imageIcon.ext!=null && imageIcon.ext.length()>0) {
                        frameLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DDZReadFiles ddzReadFiles = new DDZReadFiles();
                                ddzReadFiles.showAttachment(mContext, imageIcon.ext, imageIcon.url, imageIcon.name);
                            }
                        });
                    }
                }else {
                    viewATAHolder.setViewVisible(R.id.iv_image, View.GONE);
                }
            }
            // The tag is hidden when null or empty so recycled views do not show a previous item's
            // tag.
            if (imageIcon.tag!=null&&imageIcon.tag.length()>0) {
                tv_tag.setVisibility(View.VISIBLE);
                tv_tag.setText(imageIcon.tag);
            } else {
                tv_tag.setVisibility(View.GONE);
            }

            // Setting the no-op listener replaces any open action chosen above.
            if (imageIcon.showDelete) {
                fl_delete.setVisibility(View.VISIBLE);
                // clicks on the item do nothing while it can be deleted
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                fl_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // List.remove(Object) drops the first element equal to this item, then the
                        // refresh rebinds the grid from the shortened list.
                        mDatas.remove(imageIcon);
                        adapter.notifyDataSetChanged();
                    }
                });
            }else
                fl_delete.setVisibility(View.GONE);

        }

    }

}
