/*
 * Links a bottom row of tab buttons to fragments hosted in one container of a FragmentActivity,
 * where button i and fragment i share index i. The constructor sizes and attaches the buttons,
 * wires each click to the optional OnFragmentTabChange callback and then to showTab, and adds the
 * starting fragment. showTab moves the selected state, pauses the old fragment, adds or resumes
 * the new one and hides all others through changeTab. currentTab is the shared state read by
 * getCurrentFragment, so it is reassigned only after the transactions are built.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.business.util.DDZHardwareInfo;
import com.landavel.bts_sjb.ui.widget.ButtonCustomDetailView;

import java.util.List;

/**
 * FragmentTab适配器(主界面底部有个NavigationButton形式的tab出现的场景)
 */
public class FragmentTabAdapter {

    private List<Fragment> fragments; // 一个tab页面对应一个Fragment
    private List<ButtonCustomDetailView> buttonCustomDetailViews; // 用于定义底部标签
    private FragmentActivity fragmentActivity; // Fragment所属Activity
    private int fragmentContentId; // Activity中所要被替换的区域的id

    /**
     * Index into both fragments and buttonCustomDetailViews; it must be valid for both lists,
     * because the constructor and showTab index them without checks.
     */
    private int currentTab = 0; // 当前Tab页面索引
    
    DDZApplication ddzApplication;
    DDZHardwareInfo ddzHardwareInfo;
    /**
     * Width given to each tab button; it stays 200 when the device reports no screen size.
     */
    int widthPixel = 200;
    /**
     * 用于让调用者在切换tab时候添加一些类型转换的动作.
     */
    public interface OnFragmentTabChange {
    	/**
    	 * 切换事件变更目标tab。
    	 * @param index 变更目标tab索引。
    	 * */
        void changeTab(int index);
    }

    private OnFragmentTabChange onFragmentTabChange;

    /**
     * 设置回调函数.
     * @param onFragmentTabChange 回调函数显现。
     */
    public void setOnFragmentTabChange(OnFragmentTabChange onFragmentTabChange) {
        this.onFragmentTabChange = onFragmentTabChange;
    }
    
    /**
     * 构造函数 
     * @param fragmentActivity 视图所属Activity.
     * @param fragments 可供切换的一组Fragment.
     * @param buttonCustomDetailViews 底部标签。
     * @param fragmentContentId 任一Fragment挂载VidId.
     * @param llayoutBottom 底部标签所在的布局。
     * @param currentTab 指定默认第几个标签是当前tab。
     */
    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
                              List<ButtonCustomDetailView> buttonCustomDetailViews,
                              int fragmentContentId, LinearLayout llayoutBottom, int currentTab) {
        this.fragments = fragments;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        this.buttonCustomDetailViews = buttonCustomDetailViews;
        this.currentTab = currentTab;
        ddzApplication= ((DDZApplication) fragmentActivity.getApplicationContext());
        ddzHardwareInfo= ddzApplication.getDdzHardwareInfo();

        //动态计算当前设备的宽度，分成多少份
        if(ddzApplication.getDdzHardwareInfo().isHasScreenSize()){
            // Up to five buttons share the screen width equally, e.g. 1080 px and 4 buttons gives
            // 270 each; with more than five, each gets width/5 - 3, e.g. 213, so only about five
            // fit across.
            if(buttonCustomDetailViews.size()>5){
                widthPixel = ddzHardwareInfo.getScreenWidth()/5 - 3;
            }else if(buttonCustomDetailViews.size()!=0){
                widthPixel = ddzHardwareInfo.getScreenWidth()/buttonCustomDetailViews.size();
            }
        }
        
        for(int i= 0; i< buttonCustomDetailViews.size(); i++ ){
            // Copied into a final local so each anonymous listener captures its own index.
            final int index=i;
            ButtonCustomDetailView btv=  buttonCustomDetailViews.get(index);
            btv.changeWidth(widthPixel);
            llayoutBottom.addView(btv);
            btv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before showTab, so at that moment currentTab and
                    // getCurrentFragment still refer to the previous tab.
                    if(onFragmentTabChange!= null) {
                        onFragmentTabChange.changeTab(index);
                    }
                    showTab(index); // 显示目标tab
                }
            });
        }

       // 如果Fragment个数大于0，则默认显示第currentTab个。
        if(fragments.size()> 0) {
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.add(fragmentContentId, fragments.get(currentTab));
            ft.commit();
        }
        if(buttonCustomDetailViews.size()>0) {
            buttonCustomDetailViews.get(currentTab).setSelected(true);
        }
    }

    /**
     * 切换tab，思路:<br>
     * 1、去掉原来tab的选中状态；<br>
     * 2、置新的Tab选项为选中状态；<br>
     * 3、让旧的Fragment onPause；<br>
     * 4、判断fragment是否已经被添加过，已添加则onResume，否则添加；<br>
     * 5、切换显示的Fragment；<br>
     * @param index 切换目的tab position。
     */
    public void showTab(int index)
    {
        buttonCustomDetailViews.get(this.currentTab).setSelected(false);// 去掉原来tab的选中状态
        buttonCustomDetailViews.get(index).setSelected(true);// 设置当前的Tab为选中状态

        Fragment fragment = fragments.get(index); // 获得要切换目的Fragment
        FragmentTransaction ft = obtainFragmentTransaction(index);

        // currentTab still holds the old index here, so this pauses the outgoing fragment.
        getCurrentFragment().onPause(); // 暂停当前的Fragment

        if(fragment.isAdded()){
            fragment.onResume(); // 启动目标Fragment
        }else{
            ft.add(fragmentContentId, fragment); // 目标Fragment添加
        }
        changeTab(index); // 真正的切换Fragment过程
        ft.commit();

        this.currentTab= index;
    }

    /**
     * 真正切换fragments显隐过程.
     * @param index 从多个fragments选择显示第index个Fragment。    
     */
    private void changeTab(int index) {
        // Each fragment gets its own transaction, committed separately: the one at index is shown
        // and every other one is hidden.
        for (int i = 0; i < fragments.size(); i++){
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(index);

            if (index == i){
                ft.show(fragment);
            }else{
                ft.hide(fragment);
            }
            ft.commit();
        }
        this.currentTab= index;
    }

    /**
     * 获取一个FragmentTransaction实例,用于Fragment动作控制。
     */
    private FragmentTransaction obtainFragmentTransaction(int index)
    {
        return fragmentActivity.getSupportFragmentManager().beginTransaction();
    }

    /** 获得当前的Fragment */
    public Fragment getCurrentFragment()
    {
        return this.fragments.get(this.currentTab);
    }

    /** 获得fragment的个数 */
    public int getCount()
    {
        // Unlike the other methods, this accepts a null fragments list and reports 0.
        return (fragments== null)?0: fragments.size();
    }
}
