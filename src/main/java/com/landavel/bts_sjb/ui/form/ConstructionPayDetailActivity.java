/*
 * Builds the expenditure detail screen by copying the ID and CUSTOM_ID extras into an argument
 * bundle and swapping a new ConstructionPayDetailFragment into fl_content.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.fragment.ConstructionPayDetailFragment;

/**
 * 项目支出详情：ID 的支出单（变更单打开的是它的原单），在 fl_content 中显示 ConstructionPayDetailFragment
 */
public class ConstructionPayDetailActivity extends DDZTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setTitleBarText("支出详情");
        Bundle bundle = new Bundle();
        // A missing extra falls back to 0, so the fragment always receives both keys, possibly
        // with 0.
        bundle.putLong("ID", getIntent().getLongExtra("ID", 0));
        bundle.putLong("CUSTOM_ID", getIntent().getLongExtra("CUSTOM_ID", 0));
        ConstructionPayDetailFragment fragment = new ConstructionPayDetailFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }
}
