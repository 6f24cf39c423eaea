/*
 * Shows a grid of images passed in as JSON so the user can untick some, then returns the kept
 * ones. initIntent turns the IMAHES extra into ImageIcon rows, all ticked at the start. initView
 * binds them to a grid with a checkbox-style button per cell. The agree button rebuilds the images
 * list from the ticked rows and returns it under the same IMAHES key as a parcelable list.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.jasondata.audit.GetProgressImgList;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectShowImageActivity extends DDZTitleActivity {

    @ViewInject(R.id.gl_pic)
    GridView gl_pic;

    ArrayList<GetProgressImgList.Record.Image> images;
    ArrayList<ImageIcon> imageIcons = new ArrayList<>();
    CommonATAAdapter<ImageIcon> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_showimage);
        x.view().inject(this);

        initIntent();
        initView();

    }

    public void initIntent(){
        Intent i=this.getIntent();
        String img=i.getStringExtra("IMAHES");
        Gson g=new Gson();
        // The extra is a JSON array string, and a TypeToken is needed so Gson builds a typed
        // ArrayList.
        images=g.fromJson(img,new TypeToken<ArrayList<GetProgressImgList.Record.Image>>(){}.getType());
        // If the extra is absent or the array is empty, imageIcons stays empty and the grid shows
        // nothing.
        if(images!=null&&images.size()>0){
            if(imageIcons.size()>0){
                imageIcons.clear();
            }
            for(int i2=0;i2<images.size();i2++){
                ImageIcon imageIcon=new ImageIcon();
                imageIcon.id=images.get(i2).id;
                imageIcon.url=images.get(i2).url;
                imageIcon.smallUrl=images.get(i2).smallurl;
                imageIcon.isImg=true;
                // Every image starts ticked, so confirming without any taps returns all of them.
                imageIcon.isSelect=true;
                imageIcons.add(imageIcon);
            }
        }

    }

    public void initView(){
        setTitleBarText("图片选择");
        adapter=new CommonATAAdapter<ImageIcon>(this,imageIcons,R.layout.grid_item_imageselect) {

            @Override
            public void convert(ViewATAHolder holder, final ImageIcon image, int i) {
                ImageView iv_show=(ImageView)holder.getView(R.id.iv_show);
                Glide.with(SelectShowImageActivity.this).load(image.url).into(iv_show);
                final Button check = (Button)holder.getView(R.id.check);
                // Recycled rows take their checked state from isSelect.
                check.setSelected(image.isSelect);
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flip is written to both the button and image.isSelect. The model
                        // flag is what survives row recycling, and it is what the agree handler
                        // reads.
                        if(view.isSelected()){
                            check.setSelected(false);
                            image.isSelect=false;
                        }else{
                            check.setSelected(true);
                            image.isSelect=true;
                        }
                    }
                });
                // The label is 1-based: position 0 shows "(1)".
                holder.setText(R.id.tv_num,"("+(i+1)+")");
            }
        };
        gl_pic.setAdapter(adapter);
    }


    @Event(R.id.btn_agree)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                // The list received in the intent is reused as the result: it is emptied, then
                // refilled in grid order with only the ticked images.
                images.clear();
                for(int j=0;j<adapter.getCount();j++){
                    if(adapter.getItem(j).isSelect){
                        GetProgressImgList.Record.Image  image=new GetProgressImgList.Record.Image();
                        image.id=adapter.getItem(j).id;
                        image.url=adapter.getItem(j).url;
                        image.smallurl=adapter.getItem(j).smallUrl;
                        images.add(image);

                    }
                }

                Intent i=new Intent();
                i.putParcelableArrayListExtra("IMAHES",images);
                setResult(RESULT_OK,i);
                finish();
                break;


            default:
                break;
        }
    }


}
