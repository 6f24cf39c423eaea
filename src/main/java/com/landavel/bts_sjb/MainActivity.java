/*
 * Sets up the main screen after xUtils injects mtv_tab. It builds the three tab fragments in the
 * order home, address book, mine, and adds the first to fl_content. It then hands the whole list,
 * the container id and the tab view to MainTabItemAdapter, so list position 0 is the fragment
 * shown on start.
 */
package com.landavel.bts_sjb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.landavel.bts_sjb.ui.adapter.MainTabItemAdapter;
import com.landavel.bts_sjb.ui.form.DDZBaseActivity;
import com.landavel.bts_sjb.ui.fragment.MainAddressBookFragment;
import com.landavel.bts_sjb.ui.fragment.MainHomePage2Fragment;
import com.landavel.bts_sjb.ui.fragment.MainMineFragment;
import com.landavel.bts_sjb.ui.widget.MainTabView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主界面：底部tab（首页、通讯录、我的），由 MainTabItemAdapter 切换 fl_content 中的 Fragment
 */
public class MainActivity extends DDZBaseActivity {
    @ViewInject(R.id.mtv_tab)
    MainTabView mtv_tab;

    MainTabItemAdapter mainTabItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        x.view().inject(this);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MainHomePage2Fragment());
        fragments.add(new MainAddressBookFragment());
        fragments.add(new MainMineFragment());
        // 首页先显示，其余在第一次点到时才加入
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After re-creation the fragment manager restores the old fragments into fl_content.
        // Removing them in the same transaction keeps the new home fragment from being stacked
        // over them. getFragments() is checked for null before looping.
        if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.getId() == R.id.fl_content) {
                    transaction.remove(fragment);
                }
            }
        }
        transaction.add(R.id.fl_content, fragments.get(0)).commit();
        mainTabItemAdapter = new MainTabItemAdapter(this, fragments, R.id.fl_content, mtv_tab);
    }

    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
