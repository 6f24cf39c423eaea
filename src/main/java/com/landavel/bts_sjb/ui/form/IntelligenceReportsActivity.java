/*
 * Shows a titled screen whose whole content is a single SalesReportFragment placed in
 * fl_tabcontent. The fragment is placed once, after view injection.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.fragment.SalesReportFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 智能报表Activity
 */

public class IntelligenceReportsActivity extends DDZTitleActivity {
    @ViewInject(R.id.fl_tabcontent)
    FrameLayout fl_tabcontent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligence_reports);
        x.view().inject(this);

        loadView();
    }

    private void loadView()
    {
        setTitleBarText("智能报表");

        FragmentManager fm = getSupportFragmentManager();
        // Reuse the fragment restored into the container, if any, so that it is added only once.
        SalesReportFragment fragment = (SalesReportFragment) fm.findFragmentById(R.id.fl_tabcontent);
        if (fragment == null)
            fragment = new SalesReportFragment();
        FragmentTransaction ft = fm.beginTransaction();
        if (!fragment.isAdded())
            ft.add(R.id.fl_tabcontent, fragment);
        // show() makes the fragment visible even if it was hidden in a restored state.
        ft.show(fragment);

        ft.commit();
    }
}
