/*
 * Hosts a two-tab borrowing and repayment screen. A FragmentTabHost builds the tabs from three
 * parallel arrays of icons, titles and fragment classes, indexed by tab position. Switching tabs
 * updates type and the title bar's right text. The right button starts
 * AddBorrowingOrRepaymentActivity with the current type.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.ui.fragment.BorrowingFragment;
import com.landavel.bts_sjb.ui.fragment.RepaymentFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RepaymentActivity extends DDZTitleActivity {

    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;

    /**
     * All three arrays are read by the same index, so they must keep the same length and order:
     * index 0 is the borrowing tab and 1 the repayment tab.
     */
    int[] tabImageSrc = new int[]{R.drawable.selector_borrowing, R.drawable.selector_repayment};
    String[] tabTitles = new String[]{"借款", "还款"};
    Class[] tabFragmentClass = new Class[]{BorrowingFragment.class, RepaymentFragment.class};
    DDZApplication ddzApplication;
    DDZHelpUrlRight right;
    /**
     * Starts at 1 to match the first tab added, which the tab host shows first.
     */
    private int type = 1;//1:借款 2:还款

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment);
        x.view().inject(this);

        loadView();
    }

    private void loadView() {
        setTitleBarText("借还款");
        type = 1;
        setTitleBarRightText("借款申请", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                startActivityForType();
            }
        });
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);//初始化tabHost
        Bundle bundle = new Bundle();
        for (int i = 0; i < tabFragmentClass.length; i++) {
            // Each tab's tag is its index as a string, which the change listener compares with
            // "0".
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i))
                    .setIndicator(getView(i));
            // Every tab receives the same empty Bundle as its arguments.
            fragmentTabHost.addTab(tabSpec, tabFragmentClass[i], bundle);
        }
        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // Any tag other than "0" maps to repayment, type 2.
                if (s.equals("0")) {
                    type = 1;
                    barTitleATAView.setRight("借款申请");
                } else {
                    type = 2;
                    barTitleATAView.setRight("还款申请");
                }
            }
        });
    }

    /**
     * 填充标签
     */
    private View getView(int index) {
        View view = View.inflate(this, R.layout.view_clientmanager_tabbutton, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        imageView.setImageDrawable(getResources().getDrawable(tabImageSrc[index]));
        textView.setText(tabTitles[index]);
        return view;
    }

    /**
     * 根据类型申请
     */
    private void startActivityForType(){
        // The request screen starts only while isClicked is true, and the flag is then cleared, so
        // further clicks do nothing until isClicked is true again.
        if (isClicked){
            Intent addIntent = new Intent(this, AddBorrowingOrRepaymentActivity.class);
            // TYPE carries 1 for borrowing or 2 for repayment, following the selected tab.
            addIntent.putExtra("TYPE", type);
            startActivity(addIntent);
            isClicked = false;
        }
    }
}
