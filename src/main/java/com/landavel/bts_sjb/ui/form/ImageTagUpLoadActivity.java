/*
 * Hosts ImageTagUploadFragment with the BUNDLE extra as its arguments and forwards the title-bar
 * confirm tap to it. onImageTagsUploaded is the way back out: it puts the images and the code into
 * the result intent and closes. Subclasses override it to do work before that.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.ui.fragment.ImageTagUploadFragment;

import java.util.ArrayList;

/**
 * 标签选择：承载 ImageTagUploadFragment（参数为 extra "BUNDLE"），上传后把图片（PARCELABLE_ARRAYLIST）和
 * BASEDATA_CODE 以 RESULT_OK 返回
 */
public class ImageTagUpLoadActivity extends DDZTitleActivity {
    /**
     * Kept so the title-bar tap reaches the same instance that was attached.
     */
    ImageTagUploadFragment imageTagUploadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_tag_upload);
        setTitleBarText("标签选择");
        imageTagUploadFragment = new ImageTagUploadFragment();
        imageTagUploadFragment.setArguments(getIntent().getBundleExtra("BUNDLE"));
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, imageTagUploadFragment).commit();
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                imageTagUploadFragment.onTitleRightClick();
            }
        });
    }

    /**
     * Always answers RESULT_OK with both extras set and then finishes the screen.
     */
    public void onImageTagsUploaded(ArrayList<ImageIcon> imageIcons, int basedataCode) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", imageIcons);
        data.putExtra("BASEDATA_CODE", basedataCode);
        setResult(RESULT_OK, data);
        finish();
    }
}
