/*
 * Builds a sales ranking screen with two tabs, department and employee, in a FragmentTabHost.
 * onCreate sets the layout, injects views through xUtils and takes the permission helper from the
 * application. loadView then adds one tab for each entry in the parallel icon, title and
 * fragment-class arrays.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.ui.fragment.BossboardSellDepartmentFragment;
import com.landavel.bts_sjb.ui.fragment.BossboardSellEmployeeFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 销售排行榜 */
public class BossboardSellActivity extends DDZTitleActivity {

    DDZApplication ddzApplication;

    /**
     * 权限控制接口
     */
    DDZHelpUrlRight right;
    //Fragment相关配置

    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;
    /**
     * Index i in tabImageSrc, tabTitles and tabFragmentClass describes one tab, so the three
     * arrays must keep the same length and order.
     */
    int[] tabImageSrc = {R.drawable.selector_bossboard_sell_department, R.drawable.selector_bossboard_sell_employee};
    String[] tabTitles = {"部门", "员工"};
    Class[] tabFragmentClass = {BossboardSellDepartmentFragment.class, BossboardSellEmployeeFragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_sell);
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        right=ddzApplication.getDdzHelpUrlRight();

        loadView();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("销售排行榜");
        // setup must run before addTab; tab fragments are shown inside fl_tabcontent.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);
        Bundle args = new Bundle();
        for (int i = 0; i < tabFragmentClass.length; i++) {
            // The tag is the tab index as text, "0" for departments and "1" for employees, and
            // every tab gets the same empty args Bundle.
            TabHost.TabSpec ts = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
            fragmentTabHost.addTab(ts, tabFragmentClass[i], args);
        }
    }

    /**
     * Inflates a new indicator view on each call, so every tab gets its own icon and title view.
     */
    private View getView(int i) {
        View view = View.inflate(BossboardSellActivity.this, R.layout.view_clientmanager_tabbutton, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_icon.setImageDrawable(getResources().getDrawable(tabImageSrc[i]));
        tv_title.setText(tabTitles[i]);
        return view;
    }

    private void loadEvent() {

    }
}
