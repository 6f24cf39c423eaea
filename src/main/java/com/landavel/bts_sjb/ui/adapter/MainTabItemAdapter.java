/*
 * Connects MainTabView clicks to switching fragments inside one container. On a click, the current
 * fragment is paused and the chosen one is resumed or added. Then only the chosen fragment is
 * shown and every other one is hidden. The tab index is used directly as an index into the
 * fragment list.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.landavel.bts_sjb.ui.widget.MainTabView;

import java.util.List;

/**
 * 第一步:完成对MainTabView的绑定
 * 第二步:完成Fragment适配器的适配.
 */
public class MainTabItemAdapter implements MainTabView.IMainTabViewCallback {
    private FragmentActivity fragmentActivity;
    private List<Fragment> fragments;
    private int fragmentContentId;
    private MainTabView rgs;
    private int currentTab;

    public MainTabItemAdapter(FragmentActivity _activity, List<Fragment> _fragments,
                              int _fragmentContentId, MainTabView rgs) {
        this.fragments = _fragments;
        this.rgs = rgs;
        this.fragmentActivity = _activity;
        this.fragmentContentId = _fragmentContentId;
        // Registers this adapter so that tab clicks call onClickTabItem.
        rgs.SetOnClickCallBack(this);
    }

    /**
     * Commits one transaction per fragment, showing only the one at _idx and hiding the rest, then
     * records _idx as current.
     */
    private void showTab(int _idx) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(_idx);  //获取FragmentTransaction的实例
            if (_idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();                                                //提交一个事务
        }
        currentTab = _idx;
    }

    //对FragmentTransaction事务的管理
    private FragmentTransaction obtainFragmentTransaction(int index) {
        // index is not used. Each call simply begins a new transaction.
        return fragmentActivity.getSupportFragmentManager().beginTransaction();
    }

    /**
     * 获取当前的FragMent
     */
    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    @Override
    public void onClickTabItem(int oldId, int newId) {
        Fragment fragment = fragments.get(newId);//获取将要显示的fragment
        FragmentTransaction ft = obtainFragmentTransaction(newId);
        // Lifecycle methods are called by hand. currentTab starts at 0, so the first click pauses
        // fragment 0.
        getCurrentFragment().onPause();//onPause当前已经显示的Fragment
        if (fragment.isAdded()) {//已添加的Fragment直接触发onResume()
            fragment.onResume();
        } else {
            // An unadded fragment is added in ft, which is committed only after showTab's
            // transactions.
            ft.add(fragmentContentId, fragment);
        }
        showTab(newId);//显示新的Fragment,隐藏其他fragment
        ft.commit();
    }
}
