/*
 * Hosts the customer's solution and quote screens as tabs, built once from the user's permissions.
 * Permission C43 adds one tab and C44 adds two, and every tab receives the same arguments bundle
 * with CUSTOM_ID and STATUS 4.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.DDZRight;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_solution_2)
public class CustomerDetailSolution2Fragment extends DDZFragment {

    /**
     * Tab host bound to the standard tabhost id; its content goes into fl_tabcontent.
     */
    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;
    // 选项卡标题
    String[] tabTitles;
    // 选项卡内容
    Class[] tabFragmentClass;

    // 全局变量
    private View mView;
    /**
     * Re-read on every onCreateView, but the tab bundles keep the value from the first view
     * creation.
     */
    Long customId;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is injected once and cached, and tabs are added only when it is first created.
        boolean firstCreate = mView == null;
        if (firstCreate) {
            mView = x.view().inject(this, inflater, container);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        loadIntent();
        if (firstCreate) {
            loadView();
        }
        return mView;
    }

    private void loadIntent() {
        customId=getArguments().getLong("CUSTOM_ID");
    }
    private void loadView() {
        // Tabs depend on permission codes: with both rights there are three tabs, with none the
        // host is set up without tabs.
        DDZRight ddzRight=ddzApplication.getDdzRight();
        List<String> lstTitle = new ArrayList<>();
        List<Class> lstFragmentClass = new ArrayList<>();

        if(ddzRight.checkRight("C43")){
            lstTitle.add("方案");
            lstFragmentClass.add(CustomerSolutionFragment.class);
        }
        if(ddzRight.checkRight("C44")){
            lstTitle.add("报价");
            lstFragmentClass.add(CustomerPriceFragment.class);
            lstTitle.add("快速报价");
            lstFragmentClass.add(CustomerQuoteFragment.class);
        }

        // Lists are copied into arrays, and getView(int) reads tabTitles by tab position.
        tabTitles=new String[lstTitle.size()];
        tabFragmentClass=new Class[lstFragmentClass.size()];
        for(int i=0;i<lstTitle.size();i++){
            tabTitles[i]=lstTitle.get(i);
            tabFragmentClass[i]=lstFragmentClass.get(i);
        }

        // setup must run before addTab so the host knows its fragment manager and content
        // container.
        fragmentTabHost.setup(getActivity(), getChildFragmentManager(), R.id.fl_tabcontent);
        Bundle bundle = new Bundle();
        // A single Bundle instance is passed to every tab.
        bundle.putLong("CUSTOM_ID",customId);
        bundle.putInt("STATUS",4);
        for (int i = 0; i < tabFragmentClass.length; i++) {
            // Tab tags are the index strings, e.g. with only C44 the tags are "0" for 报价 and "1"
            // for 快速报价.
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
            fragmentTabHost.addTab(tabSpec, tabFragmentClass[i], bundle);
        }
    }
    /**
     * Description:设置tab选项卡内容及背景资源
     */
    private View getView(int position) {
        // This overloads Fragment's no-argument getView; it inflates a text-only tab indicator for
        // the given position.
        View view = View.inflate(getActivity(), R.layout.view_clientmanager_tabbutton_only_text, null);
        // 标题
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(tabTitles[position]);
        return view;
    }
}
