/*
 * Shows a swipeable, zoomable list of images given as strings in the intent. The static starter
 * puts the list and the start index into the extras this screen reads back. Each page is a new
 * PhotoView that Glide loads from imgUrls, and it is removed again when the pager drops it. Both
 * the page-change listener and the start position drive the "n/total" indicator.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landavel.bts_sjb.R;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

/**
 * 全屏左右滑动看图：图片为网络地址或本地路径（extra "imgurls"），从第 "position" 张开始，可缩放
 */
public class ImagePagerActivity extends DDZBaseActivity {
    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_POSITION = "position";

    @ViewInject(R.id.vp_image)
    ViewPager vp_image;
    @ViewInject(R.id.tv_indicator)
    TextView tv_indicator;

    /**
     * Stays empty when the extra is missing; the pager then has no pages and the indicator reads
     * 1/0.
     */
    private ArrayList<String> imgUrls = new ArrayList<>();

    public static void startImagePagerActivity(Context context, ArrayList<String> imgUrls, int position, Bundle options) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra(INTENT_IMGURLS, imgUrls);
        intent.putExtra(INTENT_POSITION, position);
        context.startActivity(intent, options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        x.view().inject(this);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        if (urls != null) {
            imgUrls = urls;
        }
        vp_image.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view it adds, so the page object and its view are
                // the same instance.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(ImagePagerActivity.this);
                Glide.with(ImagePagerActivity.this).load(imgUrls.get(position)).dontAnimate().into(photoView);
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_image.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // setCurrentItem does not report the page already shown, so the indicator for the first
        // page is set directly.
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        vp_image.setCurrentItem(position);
        showIndicator(position);
    }

    private void showIndicator(int position) {
        // One-based: position 0 of 5 images shows 1/5.
        tv_indicator.setText((position + 1) + "/" + imgUrls.size());
    }
}
