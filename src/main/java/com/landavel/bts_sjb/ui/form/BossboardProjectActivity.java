/*
 * Shows a project board as two tabs, one per fragment class, plus a help icon. onCreate sets the
 * layout, injects the tab host and icon through xUtils and fetches the help-URL rights object
 * before loadView and loadEvent run, since both rely on it. The three arrays are read by one
 * index, so each tab's icon, title and fragment class must share a position.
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
import com.landavel.bts_sjb.ui.fragment.BossboardProjectInspectionFragment;
import com.landavel.bts_sjb.ui.fragment.BossboardProjectStateFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BossboardProjectActivity extends DDZTitleActivity {
    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;
    @ViewInject(R.id.iv_image)
    ImageView iv_image;

    int[] tabImageSrc = {R.drawable.selector_bossboard_project_stat, R.drawable.selector_bossboard_project_inspection};
    String[] tabTitles = {"工程概况", "巡检"};
    Class[] tabFragmentClass = {BossboardProjectStateFragment.class, BossboardProjectInspectionFragment.class};
    DDZApplication ddzApplication;
    DDZHelpUrlRight right;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_project);
        x.view().inject(this);
        ddzApplication = (DDZApplication)getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        loadView();
        loadEvent();
    }

    private void loadEvent() {
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap hands this activity and the help key W22 to the rights object.
                right.judgeHelpInfo(BossboardProjectActivity.this,"W22");
            }
        });
    }

    private void loadView() {
        setTitleBarText("工程看板");
        // The help icon is visible only when checkUrl accepts key W22; otherwise it is gone and
        // takes no space.
        if(right.checkUrl("W22")){
            iv_image.setVisibility(View.VISIBLE);
        }else{
            iv_image.setVisibility(View.GONE);
        }
        // Setup with this fragment manager and the fl_tabcontent container must come before any
        // addTab call.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);
        Bundle data = new Bundle();
        for (int i = 0; i < tabFragmentClass.length; i++) {
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
            // Each fragment gets the same empty Bundle as its arguments.
            fragmentTabHost.addTab(tabSpec, tabFragmentClass[i],data);
        }
    }

    /**
     * Inflates a new indicator for tab i from the icon selector and title at position i.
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
