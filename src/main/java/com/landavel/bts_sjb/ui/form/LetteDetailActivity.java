/*
 * Shows one delivery note by hosting a LetteDetailFragment in fl_content, passing it the note id
 * taken from the launching intent and a fixed FROM tag.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.fragment.LetteDetailFragment;

/**
 * 发货单详情：提醒里的发货单消息、编辑、查看都打开这里，在 fl_content 中显示 LetteDetailFragment
 */
public class LetteDetailActivity extends DDZTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lette_detail);
        setTitleBarText("发货详情");
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            // A missing ID extra becomes -1, which is passed on to the fragment unchanged.
            bundle.putLong("ID", getIntent().getLongExtra("ID", -1));
            bundle.putString("FROM", "FROM_DETAIL");
            LetteDetailFragment fragment = new LetteDetailFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
        }
    }
}
