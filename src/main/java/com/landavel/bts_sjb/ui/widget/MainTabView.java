/*
 * Tab bar whose tabs are the direct children of ll_main_tabs, each identified by its child index.
 * A tap moves currentTab, updates every child's selected state, then reports the old and new index
 * to the callback. Tab 0 is selected when the view is built.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.landavel.bts_sjb.R;

/**
 * 主界面底部的tab栏（首页、通讯录、我的）：点到另一个tab时把原tab和新tab的序号交给回调（MainTabItemAdapter）
 */
public class MainTabView extends FrameLayout {

    private LinearLayout ll_main_tabs;
    /**
     * Index into the children of ll_main_tabs. It starts at 0, which is the tab init marks as
     * selected.
     */
    private int currentTab = 0;
    private IMainTabViewCallback callBack;

    public MainTabView(Context context) {
        super(context);
        init(context);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_main_tab, this, true);
        ll_main_tabs = (LinearLayout) findViewById(R.id.ll_main_tabs);
        for (int i = 0; i < ll_main_tabs.getChildCount(); i++) {
            final int index = i;
            ll_main_tabs.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        refreshSelected();
    }

    public void SetOnClickCallBack(IMainTabViewCallback callBack) {
        this.callBack = callBack;
    }

    private void selectTab(int index) {
        // A repeat tap on the current tab is ignored, so the callback never gets equal old and new
        // ids.
        if (index == currentTab) {
            return;
        }
        int oldTab = currentTab;
        currentTab = index;
        refreshSelected();
        // State and selection change before the callback runs, so it already sees the new tab.
        // With no callback the tab still switches.
        if (callBack != null) {
            callBack.onClickTabItem(oldTab, index);
        }
    }

    private void refreshSelected() {
        for (int i = 0; i < ll_main_tabs.getChildCount(); i++) {
            ll_main_tabs.getChildAt(i).setSelected(i == currentTab);
        }
    }

    public interface IMainTabViewCallback {
        void onClickTabItem(int oldId, int newId);
    }
}
