/*
 * Shows three tabs for one customer (solution, quote, quick quote), each a fragment given
 * CUSTOM_ID and STATUS 2, with a title-bar action on the first two that picks images. The
 * tab-change listener keeps type in step with the visible tab, and startActivityForType turns type
 * into image-picker request code 514 or 516. onActivityResult then sends the picked paths, tagged
 * with that code, to ImageTagUpLoad2Activity.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.fragment.CustomerPriceFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerQuoteFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerSolutionFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerSolutionPriceAdd2Activity extends DDZTitleActivity {

    /**
     * Request code used when starting the upload screen from showImageTagUploadFragment.
     */
    public static final int REQUEST_CODE = 123;

    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;

    /**
     * Tab i gets the tag String.valueOf(i), which the tab listener compares with "0" and "1";
     * titles and fragment classes must stay in the same order.
     */
    String[] tabTitles = {"方案", "报价", "快速报价"};
    Class[] tabFragmentClass = {CustomerSolutionFragment.class,
            CustomerPriceFragment.class,
            CustomerQuoteFragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_solution_price_add2);
        x.view().inject(this);
        loadIntent();
        loadView();
    }

    Long customId;


    private void loadIntent() {
        Intent intent = getIntent();
        // Defaults to 0 when no CUSTOM_ID extra is given; it is passed on to every tab and to the
        // upload screen.
        customId = intent.getLongExtra("CUSTOM_ID", 0);
    }

    private void loadView() {
        setTitleBarText("上传方案报价");
        // Matches the first tab, which is shown when the host is set up.
        type = 1;
        setTitleBarRightText("添加方案", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                startActivityForType();
            }
        });

        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);
        // One bundle is shared by all three tabs, so each fragment gets the same customer id and
        // STATUS 2.
        Bundle bundle = new Bundle();//用于传值
        bundle.putLong("CUSTOM_ID", customId);
        bundle.putInt("STATUS", 2);
        for (int i = 0; i < tabFragmentClass.length; i++) {
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(
                    getView(i));//设置标签
            fragmentTabHost.addTab(tabSpec, tabFragmentClass[i], bundle);//添加页面
        }

        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals("0")) {//方案
                    type = 1;
                    setTitleBarRightText("添加方案", new BarTitleATAView.IATATitleBarRightClick() {
                        @Override
                        public void onRightClick() {
                            startActivityForType();
                        }
                    });
                } else if (tabId.equals("1")) {//报价
                    type = 2;
                    setTitleBarRightText("添加报价", new BarTitleATAView.IATATitleBarRightClick() {
                        @Override
                        public void onRightClick() {
                            startActivityForType();
                        }
                    });
                } else {//快速报价
                    // The quick-quote tab removes the title action and leaves type at its last
                    // value.
                    setTitleBarRightText("", null);
                }
            }
        });


    }

    /**
     * 1：方案
     * 2：报价
     */
    private int type = 1;

    private View getView(int i) {
        View view = View.inflate(CustomerSolutionPriceAdd2Activity.this, R.layout.view_clientmanager_tabbutton_only_text, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(tabTitles[i]);
        return view;
    }

    private void startActivityForType() {
        // Opens the picker only while isClicked is true and then clears it, so further taps are
        // ignored until isClicked is set back.
        if (isClicked) {//避免重复点击
            if (type == 1) {
                // 514 tags solution images and 516 quote images; the code comes back in
                // onActivityResult.
                pickImage(514);
            } else {
                pickImage(516);
            }
            isClicked = false;
        }
    }

    private void pickImage(int requestCode) {
        MultiImageSelector s = MultiImageSelector.create();
        s.showCamera(true);
        s.multi();
        s.start(this, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results are handled, and only when an Intent came back, since a cancelled
        // pick may return none.
        if (data != null && (requestCode == 514
                || requestCode == 516)) {//上传图片选中
            // The request code is stored in the result so it can reach the upload screen as
            // BASEDATA_CODE.
            data.putExtra("BASEDATA_CODE", requestCode);
            showImageTagUploadFragment(data);
        }
    }

    public void showImageTagUploadFragment(Intent data) {
        Intent intent = new Intent(this, ImageTagUpLoad2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("CUSTOM_ID", customId);
        // select_result is the picker's list of chosen image paths.
        bundle.putStringArrayList("IMAGE_PATHS", data.getStringArrayListExtra("select_result"));
        bundle.putInt("BASEDATA_CODE", data.getIntExtra("BASEDATA_CODE", 0));
        // EXTRA_DATA is sent explicitly as null for this screen.
        bundle.putParcelable("EXTRA_DATA", null);
        intent.putExtra("BUNDLE", bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }


}
