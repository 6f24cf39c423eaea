/*
 * Hosts four list fragments in one content frame and switches between them with four tab labels,
 * plus a back control that closes the screen. onCreate inflates the layout and lets xUtils bind
 * the annotated views and the tab click handler. initView then builds the fragments and simulates
 * a tap on the to-dispatch tab, so AfterRepairToExamineFragment is shown first. Each tab tap
 * restyles all four labels and calls one show method. That method adds its fragment on first use,
 * hides the one recorded in nowShowFragment and shows the new one, so nowShowFragment is the state
 * that links successive switches.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.fragment.AfterRepairCopyToMyFragment;
import com.landavel.bts_sjb.ui.fragment.AfterRepairExamineFragment;
import com.landavel.bts_sjb.ui.fragment.AfterRepairMyCreatFragment;
import com.landavel.bts_sjb.ui.fragment.AfterRepairToExamineFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterRepairExamineActivity extends DDZTitleActivity {

    /**
     * These fields are filled by x.view().inject in onCreate and are null before that call.
     */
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
    @ViewInject(R.id.tv_my_creat)
    TextView tv_my_creat;
    @ViewInject(R.id.tv_copy_to_my)
    TextView tv_copy_to_my;

    /**
     * Created in initView on each onCreate and then reused; each is added to fl_content lazily by
     * its show method and afterwards only hidden or shown.
     */
    AfterRepairExamineFragment afterRepairExamineFragment;
    AfterRepairToExamineFragment afterRepairToExamineFragment;
    AfterRepairMyCreatFragment afterRepairMyCreatFragment;
    AfterRepairCopyToMyFragment afterRepairCopyToMyFragment;
    /**
     * Each show method overwrites this with a new transaction, so it only ever holds the most
     * recent one.
     */
    android.support.v4.app.FragmentTransaction ft;

    /**
     * The fragment currently visible in fl_content; the next show call hides it, and every show
     * method updates it after committing.
     */
    Fragment nowShowFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_repairexamine);
        // Must run after setContentView and before initView, which dereferences tv_todispatch and
        // the other injected views.
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initView() {
        // Fragments restored with the saved state are not the instances below, so they are
        // taken out of fl_content before the fresh ones are added.
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (restored != null && !restored.isEmpty()) {
            FragmentTransaction removeFt = getSupportFragmentManager().beginTransaction();
            for (Fragment f : restored) {
                if (f != null && f.getId() == R.id.fl_content) {
                    removeFt.remove(f);
                }
            }
            // This transaction is committed before those of the fresh fragments, and transactions
            // run in commit order, so the old copies are removed before any new one is added.
            removeFt.commit();
        }
        afterRepairExamineFragment =new AfterRepairExamineFragment();
        afterRepairToExamineFragment=new AfterRepairToExamineFragment();
        afterRepairMyCreatFragment=new AfterRepairMyCreatFragment();
        afterRepairCopyToMyFragment=new AfterRepairCopyToMyFragment();
        // Pointing nowShowFragment at the fragment about to be added makes the first
        // showToDispatch hide and then show that same instance in one transaction, so it ends up
        // visible and no other fragment is touched.
        nowShowFragment=afterRepairToExamineFragment;
        // callOnClick runs the listener that xUtils attached for the Event annotation, so the
        // first screen goes through the same styling and show path as a real tap.
        tv_todispatch.callOnClick();
    }


    /**
     * Bound by xUtils to all four tab labels; each branch marks exactly one label selected with
     * white text, resets the other three to the title colour and shows the matching fragment.
     * Tapping the tab that is already selected hides and shows the same fragment, which leaves it
     * visible.
     */
    @Event({R.id.tv_dispatched,R.id.tv_todispatch,R.id.tv_my_creat,R.id.tv_copy_to_my})
    private void OnClick(android.view.View ev)
    {
        switch (ev.getId())
        {
            // The to-dispatch tab maps to AfterRepairToExamineFragment.
            case R.id.tv_todispatch:
                tv_dispatched.setSelected(false);
                tv_dispatched.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_todispatch.setSelected(true);
                tv_todispatch.setTextColor(getResources().getColor(R.color.base_white));
                tv_my_creat.setSelected(false);
                tv_my_creat.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_copy_to_my.setSelected(false);
                tv_copy_to_my.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                showToDispatch();
                 break;
            // The dispatched tab maps to AfterRepairExamineFragment.
            case R.id.tv_dispatched:
                tv_dispatched.setSelected(true);
                tv_dispatched.setTextColor(getResources().getColor(R.color.base_white));
                tv_todispatch.setSelected(false);
                tv_todispatch.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_my_creat.setSelected(false);
                tv_my_creat.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_copy_to_my.setSelected(false);
                tv_copy_to_my.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                showDispatched();
                break;
            case R.id.tv_my_creat:
                tv_dispatched.setSelected(false);
                tv_dispatched.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_todispatch.setSelected(false);
                tv_todispatch.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_my_creat.setSelected(true);
                tv_my_creat.setTextColor(getResources().getColor(R.color.base_white));
                tv_copy_to_my.setSelected(false);
                tv_copy_to_my.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                showMyCreat();
                break;
            case R.id.tv_copy_to_my:
                tv_dispatched.setSelected(false);
                tv_dispatched.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_todispatch.setSelected(false);
                tv_todispatch.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_my_creat.setSelected(false);
                tv_my_creat.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_copy_to_my.setSelected(true);
                tv_copy_to_my.setTextColor(getResources().getColor(R.color.base_white));
                showCopyToMy();

                break;
        }
    }


    /**
     * Every show method follows the same order: begin a transaction, add the target to fl_content
     * only if it is not yet added (adding the same instance twice would throw), hide the previous
     * fragment, show the target, commit, and only then record the target as nowShowFragment.
     */
    private void showDispatched()
    {
        ft = this.getSupportFragmentManager().beginTransaction();
        if (!afterRepairExamineFragment.isAdded()) {
            ft.add(R.id.fl_content, afterRepairExamineFragment);
        }
        ft.hide(nowShowFragment);
        ft.show(afterRepairExamineFragment);
        ft.commit();
        nowShowFragment=afterRepairExamineFragment;
    }
    private void showToDispatch()
    {
        ft = this.getSupportFragmentManager().beginTransaction();
        if (!afterRepairToExamineFragment.isAdded()) {
            ft.add(R.id.fl_content, afterRepairToExamineFragment);
        }
        ft.hide(nowShowFragment);
        ft.show(afterRepairToExamineFragment);
        ft.commit();
        nowShowFragment=afterRepairToExamineFragment;
    }
    private void showMyCreat()
    {
        ft = this.getSupportFragmentManager().beginTransaction();
        if (!afterRepairMyCreatFragment.isAdded()) {
            ft.add(R.id.fl_content, afterRepairMyCreatFragment);
        }
        ft.hide(nowShowFragment);
        ft.show(afterRepairMyCreatFragment);
        ft.commit();
        nowShowFragment=afterRepairMyCreatFragment;
    }
    private void showCopyToMy()
    {
        ft = this.getSupportFragmentManager().beginTransaction();
        if (!afterRepairCopyToMyFragment.isAdded()) {
            ft.add(R.id.fl_content, afterRepairCopyToMyFragment);
        }
        ft.hide(nowShowFragment);
        ft.show(afterRepairCopyToMyFragment);
        ft.commit();
        nowShowFragment=afterRepairCopyToMyFragment;
    }


}
