/*
 * Shows four approval lists for one approval type inside a single container, switching between
 * them with four tabs. The type's name and code come from the launching intent and are handed to
 * every list as fragment arguments. onCreate injects the views, reads the intent, then builds the
 * fragments and selects the first tab. Each tab click restyles all four tabs and runs a show
 * method that adds its fragment once, hides the one recorded in nowShowFragment, shows its own and
 * records it. That recorded fragment is the only state the show methods share.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.fragment.AuditListFragment;
import com.landavel.bts_sjb.ui.fragment.CopyToMyAuditListFragment;
import com.landavel.bts_sjb.ui.fragment.MyCreatAuditListFragment;
import com.landavel.bts_sjb.ui.fragment.NotAuditListFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AuditListActivity extends DDZTitleActivity{
    /**
     * Set from the ITEM_NAME extra; it feeds the title text and is passed on to each fragment.
     */
    String auditTypeName;
    /**
     * Set from the ITEM_CODE extra, 0 when that extra is absent; it is passed on to each fragment.
     */
    int auditTypeId;
    @ViewInject(R.id.tv_dispatched)
    TextView tv_dispatched;
    @ViewInject(R.id.tv_todispatch)
    TextView tv_todispatch;
    @ViewInject(R.id.tv_my_creat)
    TextView tv_my_creat;
    @ViewInject(R.id.tv_copy_to_my)
    TextView tv_copy_to_my;
    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;
    /**
     * The four list fragments are created afresh in loadView on every onCreate. Each is added to
     * fl_content the first time its tab is picked.
     */
    AuditListFragment auditListFragment;
    NotAuditListFragment notAuditListFragment;
    MyCreatAuditListFragment myCreatAuditListFragment;
    CopyToMyAuditListFragment copyToMyAuditListFragment;
    /**
     * Reassigned by every show method; each transaction is begun and committed within that one
     * call.
     */
    FragmentTransaction ft;
    /**
     * The fragment hidden by the next show call. It must never be null, so loadView sets it before
     * the first tab click.
     */
    Fragment nowShowFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_list);
        x.view().inject(this);
        loadIntent();
        loadView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadInfo() {

    }

    /**
     * A missing ITEM_NAME leaves auditTypeName null, and the title then reads "null审批".
     */
    private void loadIntent() {
        Intent intent=getIntent();
        auditTypeName=intent.getStringExtra("ITEM_NAME");
        auditTypeId=intent.getIntExtra("ITEM_CODE",0);
    }

    /**
     * Must run after loadIntent, since the title and the fragment arguments use the values read
     * there.
     */
    private void loadView() {
        setTitleBarText(auditTypeName+"审批");
        // Fragments restored after recreation are dropped from the container before new ones are added.
        FragmentTransaction removeFt=getSupportFragmentManager().beginTransaction();
        // Only fragments whose container id is fl_content are removed. The null guard covers a
        // manager that reports no fragment list.
        if (getSupportFragmentManager().getFragments()!=null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment!=null && fragment.getId()==R.id.fl_content) {
                    removeFt.remove(fragment);
                }
            }
        }
        removeFt.commit();
        notAuditListFragment=new NotAuditListFragment();
        auditListFragment=new AuditListFragment();
        myCreatAuditListFragment=new MyCreatAuditListFragment();
        copyToMyAuditListFragment=new CopyToMyAuditListFragment();
        // One Bundle instance is given to all four fragments, so each sees the same ITEM_NAME and
        // ITEM_CODE.
        Bundle bundle=new Bundle();
        bundle.putString("ITEM_NAME",auditTypeName);
        bundle.putInt("ITEM_CODE",auditTypeId);
        notAuditListFragment.setArguments(bundle);
        auditListFragment.setArguments(bundle);
        myCreatAuditListFragment.setArguments(bundle);
        copyToMyAuditListFragment.setArguments(bundle);
        // Before the first click the hidden and shown fragment are the same. Example: the first
        // showToDispatch adds notAuditListFragment, hides it, then shows it. The ops apply in
        // order, so it ends visible.
        nowShowFragment=notAuditListFragment;
        // Runs the click listener that xUtils bound through @Event, so the first tab starts
        // selected with its list shown.
        tv_todispatch.callOnClick();
    }

    /**
     * Every case sets all four tabs: only the clicked tab becomes selected with white text, and
     * the other three go back to the title font colour. A new tab needs a case here and an extra
     * pair of lines in each existing case.
     */
    @Event({R.id.tv_todispatch,R.id.tv_dispatched,R.id.tv_my_creat,R.id.tv_copy_to_my})
    private void OnClick(View view) {
        switch (view.getId()) {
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
     * Same pattern as the other three show methods. The add is skipped once the fragment is
     * attached, so repeat clicks only hide and show. nowShowFragment is updated after the commit
     * call so the next switch hides this one.
     */
    private void showDispatched() {
        ft=getSupportFragmentManager().beginTransaction();
        if (!auditListFragment.isAdded()) {
            ft.add(R.id.fl_content, auditListFragment);
        }
        ft.hide(nowShowFragment);
        ft.show(auditListFragment);
        ft.commit();
        nowShowFragment=auditListFragment;
    }

    private void showToDispatch() {
        ft=getSupportFragmentManager().beginTransaction();
        if (!notAuditListFragment.isAdded()) {
            ft.add(R.id.fl_content, notAuditListFragment);
        }
        ft.hide(nowShowFragment);
        ft.show(notAuditListFragment);
        ft.commit();
        nowShowFragment=notAuditListFragment;
    }

    private void showMyCreat() {
        ft=getSupportFragmentManager().beginTransaction();
        if (!myCreatAuditListFragment.isAdded()) {
            ft.add(R.id.fl_content, myCreatAuditListFragment);
        }
        ft.hide(nowShowFragment);
        ft.show(myCreatAuditListFragment);
        ft.commit();
        nowShowFragment=myCreatAuditListFragment;
    }

    private void showCopyToMy() {
        ft=getSupportFragmentManager().beginTransaction();
        if (!copyToMyAuditListFragment.isAdded()) {
            ft.add(R.id.fl_content, copyToMyAuditListFragment);
        }
        ft.hide(nowShowFragment);
        ft.show(copyToMyAuditListFragment);
        ft.commit();
        nowShowFragment=copyToMyAuditListFragment;
    }
}
