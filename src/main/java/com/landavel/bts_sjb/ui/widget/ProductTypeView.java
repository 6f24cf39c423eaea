/*
 * Renders one row of a type tree: a title indented by its level, an optional select image and an
 * optional insert image, with the type id held as the title's tag.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductTypeView extends FrameLayout {

    @ViewInject(R.id.iv_insert)
    ImageView iv_insert;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.iv_select)
    ImageView iv_select;
    private Context mContext;

    public ProductTypeView(Context context) {
        super(context);
        init(context,null);
    }


    public ProductTypeView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context,attrs);
    }

    public ProductTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public void init(Context context,AttributeSet attrs){
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_product_type,this,true);
        x.view().inject(view);
    }

    /**
     * Left padding grows by 30 pixels per level, so level 2 indents the title by 60 pixels and
     * level 0 adds no indent.
     */
    public void refreshView(String title,int level){
        tv_title.setText(title);
        tv_title.setPadding(level*30,0,0,0);
    }

    public void showCheckBox(boolean isCheck){
        if (isCheck) iv_select.setVisibility(VISIBLE);
        else iv_select.setVisibility(GONE);
    }

    public void showInsert(boolean isInsert){
        if (isInsert) iv_insert.setVisibility(VISIBLE);
        else iv_insert.setVisibility(GONE);
    }


    /**
     * This overload and the getTag override keep the id on tv_title, not on this view. A call with
     * a non-String argument resolves to View.setTag(Object), which stores the value on the frame
     * itself, where getTag does not see it.
     */
    public void setTag(String typeId) {
        tv_title.setTag(typeId);
    }

    @Override
    public String getTag(){
        return (String)tv_title.getTag();
    }

    /**
     * Replaces the image of the select indicator that showCheckBox shows or hides.
     */
    public void setImage(Drawable background) {
        iv_select.setImageDrawable(background);
    }

}
