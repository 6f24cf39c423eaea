/*
 * Shows two fragments in one container and switches between them with two text-view tabs, starting
 * on the to-dispatch tab. A help button is shown or hidden based on the "S12" check. loadView
 * finds or creates both fragments before it simulates a tap on tv_todispatch, so both exist before
 * OnClick first runs. Each switch adds the chosen fragment under its tag if it is not yet added,
 * hides the other one and shows the chosen one, all in one transaction.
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
import com.landavel.bts_sjb.ui.fragment.AfterDispatchFragment;
import com.landavel.bts_sjb.ui.fragment.AfterToDispatchFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterDispatchActivity extends DDZTitleActivity{
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;

    @ViewInject(R.id.fl_right)
    FrameLayout fl_right;

    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;

    @ViewInject(R.id.tv_dispatched)
    TextView tv_dispatched;

    @ViewInject(R.id.tv_todispatch)
    TextView tv_todispatch;

    FragmentTransaction ft;

    AfterDispatchFragment afterDispatchFragment;

    AfterToDispatchFragment afterToDispatchFragment;

    DDZApplication ddzApplication;
    /**
     * Help-rights helper taken from the application; it decides whether the help button appears
     * and opens the help for "S12".
     */
    DDZHelpUrlRight right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_dispatch);
        // Injection must come before loadView, because it wires the @Event handler that
        // callOnClick later triggers.
        x.view().inject(this);
        ddzApplication = (DDZApplication)getApplication();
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
        // Looking up by tag reuses fragments the fragment manager restored after recreation,
        // instead of adding a second copy under the same tag.
        afterDispatchFragment = (AfterDispatchFragment) getSupportFragmentManager().findFragmentByTag("dispatched");
        if (afterDispatchFragment == null) {
            afterDispatchFragment = new AfterDispatchFragment();
        }

        afterToDispatchFragment = (AfterToDispatchFragment) getSupportFragmentManager().findFragmentByTag("todispatch");
        if (afterToDispatchFragment == null) {
            afterToDispatchFragment = new AfterToDispatchFragment();
        }

        // Simulated tap that routes through OnClick, so the screen opens on the to-dispatch
        // fragment with its tab selected.
        tv_todispatch.callOnClick();

        // The help button is visible only when the "S12" check passes.
        if(right.checkUrl("S12")){
            fl_right.setVisibility(View.VISIBLE);
        }else {
            fl_right.setVisibility(View.GONE);
        }

        fl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                right.judgeHelpInfo(AfterDispatchActivity.this,"S12");
            }
        });
    }

    @Event(value = {R.id.tv_dispatched, R.id.tv_todispatch})
    private void OnClick(View v) {
        // Each case selects one tab, turns its text white, resets the other tab's text color, and
        // then swaps the fragments.
        switch (v.getId()) {
            case R.id.tv_dispatched:
                tv_dispatched.setSelected(true);
                tv_dispatched.setTextColor(getResources().getColor(R.color.base_white));
                tv_todispatch.setSelected(false);
                tv_todispatch.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                showDispatched();
                break;
            case R.id.tv_todispatch:
                tv_dispatched.setSelected(false);
                tv_dispatched.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_todispatch.setSelected(true);
                tv_todispatch.setTextColor(getResources().getColor(R.color.base_white));
                showToDispatch();
                break;
        }
    }

    private void showDispatched(){
        ft = getSupportFragmentManager().beginTransaction();
        // Adding only once keeps a single instance per tag; later switches only hide and show.
        if (!afterDispatchFragment.isAdded()) {    // 先判断是否被add过
            ft.add(R.id.fl_content, afterDispatchFragment, "dispatched");
        }
        ft.hide(afterToDispatchFragment);
        ft.show(afterDispatchFragment);
        ft.commit();
    }

    private void showToDispatch(){
        ft = getSupportFragmentManager().beginTransaction();
        if (!afterToDispatchFragment.isAdded()) {    // 先判断是否被add过
            ft.add(R.id.fl_content, afterToDispatchFragment, "todispatch");
        }
        ft.hide(afterDispatchFragment);
        ft.show(afterToDispatchFragment);
        ft.commit();
    }
}
