/*
 * Shows a two-tab screen that switches between a department fragment and an employee fragment for
 * the receivables board. Three parallel arrays give, per index, the tab icon selector, the title
 * and the fragment class. loadView walks them and adds one tab for each to a FragmentTabHost whose
 * content goes into fl_tabcontent.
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
import com.landavel.bts_sjb.ui.fragment.BossboardAccountReceivableDepartmentFragment;
import com.landavel.bts_sjb.ui.fragment.BossboardAccountReceivableEmployeeFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BossboardAccountReceivableActivity extends DDZTitleActivity {

    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;

    /**
     * Indexed in step with tabFragmentClass, whose length sets the loop bound, so all three arrays
     * must be at least that long.
     */
    int[] tabImageSrc = new int[]{R.drawable.selector_bossboard_sell_department, R.drawable.selector_bossboard_sell_employee};
    String[] tabTitles = new String[]{"部门", "员工"};
    Class[] tabFragmentClass = new Class[]{BossboardAccountReceivableDepartmentFragment.class, BossboardAccountReceivableEmployeeFragment.class};
    DDZApplication ddzApplication;
    DDZHelpUrlRight right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_account_receivable);
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        loadView();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("余款看板");
        // setup must run before any addTab, since it binds the host to this activity's support
        // fragment manager and to the content container.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);
        Bundle bundle = new Bundle();
        for (int i = 0; i < tabFragmentClass.length; i++) {
            // Tab tags are the index as text, such as "0" for the department tab, and both tabs
            // get the same empty Bundle as arguments.
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
            fragmentTabHost.addTab(tabSpec, tabFragmentClass[i], bundle);
        }
    }

    private View getView(int i) {
        // Each indicator is a fresh inflation of the shared tab-button layout, filled with the
        // icon and title at index i.
        View view = View.inflate(this, R.layout.view_clientmanager_tabbutton, null);
        ImageView iv_icon = (ImageView) view
                .findViewById(R.id.iv_icon);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_icon.setImageDrawable(getResources().getDrawable(tabImageSrc[i]));
        tv_title.setText(tabTitles[i]);
        return view;

    }

    private void loadEvent() {
    }
}
