/*
 * Shows a deposit board as two tabs, one per fragment class, holding the unrecovered and the
 * recovered deposit lists. onCreate sets the layout, lets xUtils fill the tab host field, fetches
 * the help-URL rights object from the application and then builds the tabs. The three arrays are
 * read by one shared index, so a tab's icon, title and fragment class must sit at the same
 * position.
 */
package com.landavel.bts_sjb.ui.form;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BossboardDepositActivity extends DDZTitleActivity {
    int[] tabImageSrc = {R.drawable.selector_bossboard_deposit_no_recovery, R.drawable.selector_bossboard_deposit_has_recycled};
    String[] tabTitles = {"未回收", "已回收"};
    Class[] tabFragmentClass = {BossboardDepositNoRecoveryFragment.class, BossboardDepositHasRecycledFragment.class};
    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;
    DDZApplication ddzApplication;
    DDZHelpUrlRight right;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_deposit);
        x.view().inject(this);
        ddzApplication = (DDZApplication)getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        loadView();
        loadEvent();
    }

    private void loadEvent() {

    }

    private void loadView() {
        setTitleBarText("保证金看板");
        // The tab host must be set up with this fragment manager and the fl_tabcontent container
        // before any addTab call.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);
        Bundle data = new Bundle();
        for (int i = 0; i < tabFragmentClass.length; i++) {
            // Each tab is tagged with its index as text, so the tags are "0" and "1".
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
            // Every fragment receives the same empty Bundle as its arguments.
            fragmentTabHost.addTab(tabSpec, tabFragmentClass[i],data);
        }
    }

    /**
     * Inflates a fresh indicator view for tab i, with the icon selector and title taken from
     * position i.
     */
    private View getView(int i) {
        View view = View.inflate(this, R.layout.view_clientmanager_tabbutton, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Drawable drawable = getResources().getDrawable(tabImageSrc[i]);
        iv_icon.setImageDrawable(drawable);
        tv_title.setText(tabTitles[i]);
        return view;
    }

}
