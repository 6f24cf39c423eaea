/*
 * Shows one customer's details as two tabs in a FragmentTabHost. onCreate injects the views and
 * then calls initIntent, which reads the customer id, the source (FROM) and the status
 * (CUSTOM_TYPE) from the launching intent. When FROM is missing (-1), the customer is first
 * fetched through CustomerSimpleDetailView and its custType becomes the source; only then are the
 * tabs built. Otherwise the tabs are built at once. loadViewByTypes must run before initView,
 * because initView and getView read the three arrays it fills, and every tab fragment receives the
 * same bundle of DEPART_ID and FROM.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.CustomerSimpledetail;
import com.landavel.bts_sjb.ui.fragment.DecodeCustomerContractFragment;
import com.landavel.bts_sjb.ui.fragment.DecodeCustomerDetailFragment;
import com.landavel.bts_sjb.ui.fragment.DecodeCustomerLossFragment;
import com.landavel.bts_sjb.ui.fragment.DecodeHomeCustomerDetailFragment;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 展示客户详细界面
 */
public class DecodeCustomerDetailActivity extends DDZTitleActivity {


    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;
    /**
     * Customer id taken from DEPART_ID, -1 when the extra is absent; it is handed unchanged to
     * every tab fragment.
     */
    private long id;

    /**
     * 是从那里来的。 0家装  1工程  2集团
     */
    private int from;
    /**
     * 状态判断
     */
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //进入界面时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_decode_customerdetail);
        x.view().inject(this);
        initIntent();

    }

    /**
     * Needs tabImageSrc, tabTitles and tabFragmentClass already filled by loadViewByTypes. Each
     * tab's tag is its index as a string, and all tabs are given the same Bundle instance.
     */
    private void initView() {
        setTitleBarText("客户查看");
        //设置fragment布局位置
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);
        //给每一个选项卡添加
        Bundle bundle = new Bundle();
        bundle.putLong("DEPART_ID", id);
        // This is the resolved source: when it had to be fetched, it is the customer's custType
        // rather than the -1 from the intent.
        bundle.putInt("FROM", from);
        for (int i = 0; i < tabFragmentClass.length; i++) {
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
            fragmentTabHost.addTab(tabSpec, tabFragmentClass[i], bundle);
        }
    }

    int clientShowType;
    int[] tabImageSrc;

    Class[] tabFragmentClass;
    String[] tabTitles;

    /**
     * Builds the tab indicator for index i from the parallel arrays, so tabImageSrc and tabTitles
     * must be at least as long as tabFragmentClass.
     */
    private View getView(int i) {
        View inflate = View.inflate(this, R.layout.view_clientmanager_tabbutton, null);
        ImageView iv_icon = (ImageView) inflate.findViewById(R.id.iv_icon);
        TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);

        iv_icon.setImageDrawable(getResources().getDrawable(tabImageSrc[i]));
        tv_title.setText(tabTitles[i]);
        return inflate;
    }

    private void initIntent() {
        Intent intent = getIntent();
        id = intent.getLongExtra("DEPART_ID", -1);
        from = intent.getIntExtra("FROM", -1);
        // The default -8 matches neither -2 branch in loadViewByTypes, so a missing status gets
        // the contract tab.
        status = intent.getIntExtra("CUSTOM_TYPE", -8);

        // With no source in the intent, tab building is deferred to the fetch callback, which sets
        // from before the layout is chosen; until it runs the tab host is left unset.
        if (from == -1) {
            CustomerSimpleDetailView.getCustomerDetail(this, ddzCache, id, 1, new CustomerSimpleDetailView.GetCustomerSuccess() {
                @Override
                public void operate(CustomerSimpledetail.Customer data) {
                    from = data.custType;
                    loadViewByTypes();
                    initView();
                }
            });
        } else {
            loadViewByTypes();
            initView();
        }

    }

    private void loadViewByTypes() {


        // from picks the first tab (0 gives the home-customer fragment, anything else the general
        // one), and status -2 picks the loss tab over the contract tab. Example: from=1, status=-2
        // gives DecodeCustomerDetailFragment then DecodeCustomerLossFragment.
        if (from == 0) {
            if (status == -2) {
                tabImageSrc = new int[]{R.drawable.selector_clientd_baseimage, R.drawable.selector_clientd_contact};

                tabTitles = new String[]{"客户信息", "丢单"};
                tabFragmentClass = new Class[]{DecodeHomeCustomerDetailFragment.class, DecodeCustomerLossFragment.class};
            } else {
                tabImageSrc = new int[]{R.drawable.selector_clientd_baseimage, R.drawable.selector_clientd_contractimage};
                tabTitles = new String[]{"客户信息", "合同信息"};
                tabFragmentClass = new Class[]{DecodeHomeCustomerDetailFragment.class, DecodeCustomerContractFragment.class};
            }
        } else {
            if (status == -2) {
                tabImageSrc = new int[]{R.drawable.selector_clientd_baseimage, R.drawable.selector_clientd_contact};

                tabTitles = new String[]{"客户信息", "丢单"};
                tabFragmentClass = new Class[]{DecodeCustomerDetailFragment.class, DecodeCustomerLossFragment.class};
            } else {
                tabImageSrc = new int[]{R.drawable.selector_clientd_baseimage, R.drawable.selector_clientd_contractimage};

                tabTitles = new String[]{"客户信息", "合同信息"};
                tabFragmentClass = new Class[]{DecodeCustomerDetailFragment.class, DecodeCustomerContractFragment.class};
            }

        }
    }


}
