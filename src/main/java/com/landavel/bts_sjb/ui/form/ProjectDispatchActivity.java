/*
 * Hosts two tab fragments in fl_content and switches between them when the tv_todispatch or
 * tv_dispatched label is tapped. onCreate injects the annotated views through xUtils. loadView
 * then resolves both fragments by tag, reusing any the fragment manager already holds, and
 * simulates a tap on the to-dispatch label so that tab appears first. The @Event handler updates
 * both labels' selected state and colour, then calls a show method. That method builds one
 * transaction that adds its fragment on first use and hides the other. The help frame fl_right is
 * visible only when the DDZHelpUrlRight check for "P1" passes.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.ui.fragment.ProjectDispatchedFragment;
import com.landavel.bts_sjb.ui.fragment.ProjectToDispatchFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProjectDispatchActivity extends DDZBaseActivity {
    DDZApplication ddzApplication;
    /**
     * Helper taken from the application; it decides whether fl_right is visible and opens the help
     * for "P1" when fl_right is tapped.
     */
    DDZHelpUrlRight right;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.tv_todispatch)
    TextView tv_todispatch;
    @ViewInject(R.id.tv_dispatched)
    TextView tv_dispatched;
    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;

    @ViewInject(R.id.fl_right)
    FrameLayout fl_right;

    /**
     * Holds the latest transaction only; each show method starts a fresh one, since a committed
     * FragmentTransaction cannot be committed again.
     */
    FragmentTransaction ft;
    ProjectToDispatchFragment projectToDispatchFragment;
    ProjectDispatchedFragment projectDispatchedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_dispatch);
        // Must follow setContentView so the @ViewInject fields resolve and the @Event method is
        // bound; the callOnClick in loadView depends on that binding.
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        // Needed before loadView, which calls checkUrl on it.
        right = ddzApplication.getDdzHelpUrlRight();


        loadBack();
        loadView();
    }

    private void loadBack() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadView() {
        // Obtain both fragments (restored by the fragment manager, or new) before the first tab
        // click, because each show method hides the other fragment object.
        projectDispatchedFragment = (ProjectDispatchedFragment) getSupportFragmentManager().findFragmentByTag("dispatched");
        if (projectDispatchedFragment == null) {
            projectDispatchedFragment = new ProjectDispatchedFragment();
        }
        projectToDispatchFragment = (ProjectToDispatchFragment) getSupportFragmentManager().findFragmentByTag("todispatch");
        if (projectToDispatchFragment == null) {
            projectToDispatchFragment = new ProjectToDispatchFragment();
        }
        // Runs the bound @Event handler as if the user had tapped, so the to-dispatch fragment is
        // added and shown on first display.
        tv_todispatch.callOnClick();

        if (right.checkUrl("P1")){
            fl_right.setVisibility(View.VISIBLE);
        }else {
            fl_right.setVisibility(View.GONE);
        }
        fl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                right.judgeHelpInfo(ProjectDispatchActivity.this,"P1");
            }
        });

    }


    @Event(value = {R.id.tv_todispatch, R.id.tv_dispatched})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_todispatch:
                // Both labels are set on every tap, so exactly one is selected and white; tapping
                // the already selected tab just repeats the same hide and show.
                tv_dispatched.setSelected(false);
                tv_dispatched.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_todispatch.setSelected(true);
                tv_todispatch.setTextColor(getResources().getColor(R.color.base_white));
                showToDispatch();
                break;
            case R.id.tv_dispatched:
                tv_dispatched.setSelected(true);
                tv_dispatched.setTextColor(getResources().getColor(R.color.base_white));
                tv_todispatch.setSelected(false);
                tv_todispatch.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                showDispatched();
                break;

        }
    }

    private void showDispatched() {
        ft = getSupportFragmentManager().beginTransaction();
        // isAdded keeps the fragment from being added twice, which the fragment manager rejects;
        // the tag matches the one loadView looks up, so a recreated activity reuses the restored
        // fragment.
        if (!projectDispatchedFragment.isAdded()) {
            ft.add(R.id.fl_content, projectDispatchedFragment, "dispatched");
        }
        // Hiding instead of replacing keeps the other fragment and its views alive, so switching
        // back does not rebuild it.
        ft.hide(projectToDispatchFragment);
        ft.show(projectDispatchedFragment);
        ft.commit();
    }

    private void showToDispatch() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!projectToDispatchFragment.isAdded()) {
            ft.add(R.id.fl_content, projectToDispatchFragment, "todispatch");
        }
        // Mirror of showDispatched with the roles swapped; on the first call the dispatched
        // fragment has not been added yet.
        ft.hide(projectDispatchedFragment);
        ft.show(projectToDispatchFragment);
        ft.commit();
    }
}
