/*
 * Image approval screen with two tabs over one container: tv_todispatch shows the schedule
 * fragment and tv_dispatched shows the inspection fragment. initView reuses fragments found by tag
 * in the fragment manager, creates any that are missing, then selects the first tab. Each show
 * method adds its fragment under the same tag it is looked up by, then hides the other fragment
 * and shows its own.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.fragment.InspectionFragment;
import com.landavel.bts_sjb.ui.fragment.ScheduleFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 图片审批
 */
public class AuditPicActivity extends DDZTitleActivity {
    /**
     * Replaced by each show method with a new transaction that is committed in the same call.
     */
    FragmentTransaction ft;
    @ViewInject(R.id.tv_dispatched)
    TextView tv_dispatched;
    @ViewInject(R.id.tv_todispatch)
    TextView tv_todispatch;
    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;
    InspectionFragment inspectionFragment;//巡检
    ScheduleFragment scheduleFragment;//排班
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_pic);
        x.view().inject(this);
        initIntent();
        initView();
    }
    private void initView() {
        setTitleBarText("图片审批");
        // Looking up by tag reuses a fragment the manager already holds, for example after the
        // activity is recreated, rather than stacking a second copy in fl_content. The tags must
        // match those passed to add below.
        inspectionFragment=(InspectionFragment) getSupportFragmentManager().findFragmentByTag("inspection");
        if (inspectionFragment==null) {
            inspectionFragment=new InspectionFragment();
        }
        scheduleFragment=(ScheduleFragment) getSupportFragmentManager().findFragmentByTag("schedule");
        if (scheduleFragment==null) {
            scheduleFragment=new ScheduleFragment();
        }
        // Triggers the @Event handler, so the screen opens on the schedule tab.
        tv_todispatch.callOnClick();
    }
    /**
     * Only two tabs exist, so each case flips both: selected with white text for the clicked one,
     * unselected with the title colour for the other.
     */
    @Event({R.id.tv_todispatch,R.id.tv_dispatched})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_todispatch:
                tv_dispatched.setSelected(false);
                tv_dispatched.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_todispatch.setSelected(true);
                tv_todispatch.setTextColor(getResources().getColor(R.color.base_white));
                showSchedule();
                break;
            case R.id.tv_dispatched:
                tv_dispatched.setSelected(true);
                tv_dispatched.setTextColor(getResources().getColor(R.color.base_white));
                tv_todispatch.setSelected(false);
                tv_todispatch.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                showInspection();
                break;
        }
    }
    private void showSchedule() {
        ft=getSupportFragmentManager().beginTransaction();
        if (!scheduleFragment.isAdded()) {
            // The add carries the "schedule" tag so initView can find this instance again.
            ft.add(R.id.fl_content, scheduleFragment, "schedule");
        }
        ft.hide(inspectionFragment);
        ft.show(scheduleFragment);
        ft.commit();
    }
    private void showInspection() {
        ft=getSupportFragmentManager().beginTransaction();
        if (!inspectionFragment.isAdded()) {
            ft.add(R.id.fl_content, inspectionFragment, "inspection");
        }
        // With only two fragments, showing one always means hiding the other, so no
        // current-fragment field is kept.
        ft.hide(scheduleFragment);
        ft.show(inspectionFragment);
        ft.commit();
    }
    private void initIntent() {

    }
}
