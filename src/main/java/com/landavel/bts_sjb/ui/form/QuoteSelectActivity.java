/*
 * Hosts two tabs, quote history and quote types, as fragments in R.id.container and switches
 * between them by hiding one and showing the other. Both fragments get the same arguments bundle,
 * which holds the selected types passed in by the intent. The history tab is shown first, and each
 * switch marks its own icon and label as selected and clears the other pair.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.QuoteGetTypeList;
import com.landavel.bts_sjb.ui.fragment.QuoteHistoryFragment;
import com.landavel.bts_sjb.ui.fragment.QuoteTypeFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QuoteSelectActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_history)
    TextView tv_history;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.iv_icon1)
    ImageView iv_icon1;
    @ViewInject(R.id.iv_icon2)
    ImageView iv_icon2;

    /**
     * Holds the latest transaction; every tab switch begins and commits a new one.
     */
    FragmentTransaction ft;

    QuoteHistoryFragment quoteHistoryFragment;
    QuoteTypeFragment quoteTypeFragment;

    private ArrayList<QuoteGetTypeList.Type> selectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_select);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        selectList = getIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
    }

    private void initView() {
        setTitleBarText("选择");
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("PARCELABLE_ARRAYLIST", selectList);

        // Lookup by tag comes first, so after the activity is recreated the instances the fragment
        // manager restored are reused; only a newly created fragment gets the bundle.
        quoteHistoryFragment = (QuoteHistoryFragment) getSupportFragmentManager().findFragmentByTag("history");
        if (quoteHistoryFragment == null) {
            quoteHistoryFragment = new QuoteHistoryFragment();
            quoteHistoryFragment.setArguments(bundle);
        }
        quoteTypeFragment = (QuoteTypeFragment) getSupportFragmentManager().findFragmentByTag("type");
        if (quoteTypeFragment == null) {
            quoteTypeFragment = new QuoteTypeFragment();
            quoteTypeFragment.setArguments(bundle);
        }
        showQuoteHistory();
    }

    @Event({R.id.rl_history, R.id.rl_type})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_history:
                showQuoteHistory();
                break;
            case R.id.rl_type:
                showQuoteType();
                break;
        }
    }


    private void showQuoteHistory() {
        iv_icon1.setSelected(true);
        iv_icon2.setSelected(false);
        tv_history.setSelected(true);
        tv_type.setSelected(false);

        ft = getSupportFragmentManager().beginTransaction();
        // Added with its tag only on the first show; later switches just hide and show it, so each
        // fragment keeps its view and state between switches.
        if (!quoteHistoryFragment.isAdded()) {
            ft.add(R.id.container, quoteHistoryFragment, "history");
        }
        ft.hide(quoteTypeFragment);
        ft.show(quoteHistoryFragment);
        ft.commit();
    }

    private void showQuoteType() {
        iv_icon1.setSelected(false);
        iv_icon2.setSelected(true);
        tv_history.setSelected(false);
        tv_type.setSelected(true);
        ft = getSupportFragmentManager().beginTransaction();
        // Uses the tag "type", which initView looks up on recreation to find this same fragment.
        if (!quoteTypeFragment.isAdded()) {
            ft.add(R.id.container, quoteTypeFragment, "type");
        }
        ft.hide(quoteHistoryFragment);
        ft.show(quoteTypeFragment);
        ft.commit();
    }
}
