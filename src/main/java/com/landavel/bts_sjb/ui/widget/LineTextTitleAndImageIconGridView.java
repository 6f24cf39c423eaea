/*
 * Titled grid of image icons that can end with an add button. lstImageIcon is the adapter's own
 * data list, so every method edits it in place and then notifies the adapter. addImages and
 * showDatums strip existing add entries before appending a new one, which keeps a single add entry
 * at the end. Taps on the add entry and long presses on other entries go to an optional ICallback.
 * allPic, set by setAllImages, is the url list the adapter receives unless addImages rebuilds that
 * list from the grid itself.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LineTextTitleAndImageIconGridView extends FrameLayout {
    @ViewInject(R.id.gv_photos)
    GridView gv_photos;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    /**
     * Returns the live list, including any add-button entry. getImageIconResult gives a filtered
     * copy instead.
     */
    public ArrayList<ImageIcon> getLstImageIcon() {
        return lstImageIcon;
    }

    ArrayList<ImageIcon> lstImageIcon ;
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;
    /**
     * Starts empty, and while it is empty addImages derives the adapter's url list from the grid
     * items.
     */
    ArrayList<String> allPic = new ArrayList<>();
    Context mContext;
    public LineTextTitleAndImageIconGridView(Context context) {
        super(context);
        init(context,null);
    }

    public LineTextTitleAndImageIconGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public LineTextTitleAndImageIconGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }
    private void init(Context context, AttributeSet attrs){
        this.mContext=context;
        View view =  LayoutInflater.from(context).inflate(R.layout.view_line_texttitle_imageicongridview, this,true);
        if(!isInEditMode()){
            x.view().inject(view);
        }
        // Created once and shared with the adapter. It must not be reassigned, or the adapter
        // would keep showing the old list.
        lstImageIcon  = new ArrayList<>();
        imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(mContext,lstImageIcon,
                R.layout.view_image_icon,gv_photos,false, 130);
        gv_photos.setAdapter(imageIconGridViewDynAdapter);
        loadEvent();
    }
    private void loadEvent(){
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Plain taps act only on the add entry; taps on photos do nothing here.
                ImageIcon item = lstImageIcon.get(position);
                if(item.isAddBtn){
                    if(icallBack!=null){
                        icallBack.onAddClick(item.id);
                    }
                }
            }
        });

        gv_photos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long l) {
                ImageIcon item = lstImageIcon.get(position);
                if(!item.isAddBtn){
                    if(icallBack!=null){
                        icallBack.onLongClick(item.id);
                    }
                }
                // Returning true consumes the long press, so no plain click follows, even on the
                // add entry.
                return true;
            }
        });
    }
    /**
     * Stores the given reference without copying it and passes it straight to the adapter.
     */
    public void setAllImages(ArrayList<String>allPic){
        this.allPic=allPic;
        imageIconGridViewDynAdapter.setAllPic(this.allPic);
    }
    /**
     * Example: with [a, b, +], calling addImages([c], true, true) removes + to get [a, b], appends
     * c, marks only c deletable and appends a new +, giving [a, b, c, +]. showDelete is written
     * onto the caller's own objects.
     */
    public void addImages(ArrayList<ImageIcon>lstImageIcon,boolean addAddBtn,boolean showDelete){
        //先删除添加按钮
        Iterator<ImageIcon> iterator = this.lstImageIcon.iterator();
        while(iterator.hasNext()){
            if(iterator.next().isAddBtn){
                iterator.remove();
            }
        }
        this.lstImageIcon.addAll(lstImageIcon);
        for(ImageIcon item:lstImageIcon){
            item.showDelete=showDelete;
        }
        if(addAddBtn==true){
            ImageIcon addbtn = new ImageIcon();
            addbtn.isAddBtn=true;
            this.lstImageIcon.add(addbtn);
        }
        //未设置allPic或图片可删除时，以当前列表的url作为全部图片
        if(this.allPic.size()==0){
            // With no allPic, the adapter's url list is rebuilt from every entry now in the grid,
            // but only when new items were passed.
            if(lstImageIcon.size()>0){
                ArrayList<String> allPics = new ArrayList<>();
                for(int i = 0; i< this.lstImageIcon.size(); i++){
                    allPics.add(this.lstImageIcon.get(i).url);
                }
                imageIconGridViewDynAdapter.setAllPic(allPics);
            }
        }else{
            if(lstImageIcon.size()>0){
                // The deletable flag of the passed items picks the source. Deletable items make
                // the adapter use the grid's own urls, and the others keep the stored allPic.
                if(lstImageIcon.get(0).showDelete==true){
                    ArrayList<String> allPics = new ArrayList<>();
                    for(int i = 0; i< this.lstImageIcon.size(); i++){
                        allPics.add(this.lstImageIcon.get(i).url);
                    }
                    imageIconGridViewDynAdapter.setAllPic(allPics);
                }else{
                    imageIconGridViewDynAdapter.setAllPic(this.allPic);
                }
            }else{
                imageIconGridViewDynAdapter.setAllPic(this.allPic);
            }



        }
        imageIconGridViewDynAdapter.notifyDataSetChanged();
    }

    public void addImages(ImageIcon item, boolean addAddBtn,boolean showDelete){
        ArrayList<ImageIcon> lstItem = new ArrayList<>();
        lstItem.add(item);
        addImages(lstItem,addAddBtn,showDelete);
    }


    /**
     * Works like addImages but for attachments. Each item's icRes comes from its extension via
     * DDZTypes.getExtIc, and 0 marks the item as an image. It leaves the adapter's url list
     * unchanged and gives the add entry a caption.
     */
    public void showDatums(ArrayList<ImageIcon>lstImageIcon,boolean addAddBtn,boolean showDelete){
        //先删除
        Iterator<ImageIcon> iterator = this.lstImageIcon.iterator();
        while(iterator.hasNext()){
            if(iterator.next().isAddBtn){
                iterator.remove();
            }
        }
        for(ImageIcon item:lstImageIcon){
            item.icRes=DDZTypes.getExtIc(item.ext);
            if(item.icRes==0){
                item.isImg=true;
            }else {
                item.isImg=false;
            }
        }
        this.lstImageIcon.addAll(lstImageIcon);
        for(ImageIcon item:lstImageIcon){
            item.showDelete=showDelete;
        }
        if(addAddBtn==true){
            ImageIcon addbtn = new ImageIcon();
            addbtn.isAddBtn=true;
            addbtn.addTitle="添加";
            this.lstImageIcon.add(addbtn);
        }
        imageIconGridViewDynAdapter.notifyDataSetChanged();
    }

    public void showTitle(boolean isShow){
        if(isShow){
            tv_title.setVisibility(VISIBLE);
        }else {
            tv_title.setVisibility(GONE);
        }
    }
    public void setTitle(String str){
        tv_title.setText(str);
    }
    /**
     * Applies to every entry, including the add button.
     */
    public void refreshShowDelete(boolean showDelete){
        for(ImageIcon item:lstImageIcon){
            item.showDelete=showDelete;
        }
        imageIconGridViewDynAdapter.notifyDataSetChanged();
    }
    public ArrayList<ImageIcon> getImageIconResult(){
        //获取去掉添加按钮的ImageIcon列表
        ArrayList<ImageIcon> lst = new ArrayList<>();
        for(ImageIcon item:lstImageIcon){
            if(!item.isAddBtn){
                lst.add(item);
            }
        }
        return lst;
    }
    /**
     * Empties the grid and redraws it at once.
     */
    public void refreshGridView(){
        //先删除
        lstImageIcon.clear();
        imageIconGridViewDynAdapter.notifyDataSetChanged();
    }
    /**
     * Empties the list without notifying the adapter, so the grid may show the old entries until
     * the next notify.
     */
    public void clearImages(){
        lstImageIcon.clear();

    }
    /**
     * onAddClick receives the add entry's id, and onLongClick receives the id of the pressed
     * photo.
     */
    public interface ICallback{
        void onAddClick(long id);
        void onLongClick(long id);
    }
    ICallback icallBack=null;
    public void setOnCallBack(ICallback icallBack){
        this.icallBack=icallBack;
    }


    public void setDeteleItemListener(ImageIconGridViewDynAdapter.OnDeteleItemListener dl){
        if(imageIconGridViewDynAdapter!=null){
            imageIconGridViewDynAdapter.setDeteleItemListener(dl);
        }
    }
}
