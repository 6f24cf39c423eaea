/*
 * Hosts one report fragment, chosen by the launching intent. The intent's "ITEM_NAME" bundle
 * supplies the title ("FRAGMENT_TITLE") and the key of the fragment to show ("FRAGMENT_NAME"). The
 * same bundle is then handed to that fragment as its arguments. loadView creates one instance of
 * each of eight fragment classes and stores them in a map keyed by string, then showFragment adds
 * the matching one into fl_content. loadIntent must fill bundle before loadView reads it.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.fragment.CustomerManagerBossAllComplainFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerManagerBossComplainFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerManagerBossDDFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerManagerBossDeptCustomerFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerManagerBossDeptMoneyFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerManagerReportMyProjectFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerManagerReportMySaleFragment;
import com.landavel.bts_sjb.ui.fragment.CustomerManagerReportProjectCaseFragment;

import java.util.HashMap;

import org.xutils.x;

public class CustomerManagerSpecialActivity extends DDZTitleActivity {

    String searchContent = "";
    FragmentTransaction ft;
    CustomerManagerReportMySaleFragment customerManagerReportMySaleFragment;
    CustomerManagerReportMyProjectFragment customerManagerReportMyProjectFragment;
    CustomerManagerBossDDFragment customerManagerBossDDFragment;
    CustomerManagerBossDeptCustomerFragment customerManagerBossDeptCustomerFragment;
    CustomerManagerBossDeptMoneyFragment customerManagerBossDeptMoneyFragment;
    CustomerManagerBossComplainFragment customerManagerBossComplainFragment;
    CustomerManagerBossAllComplainFragment customerManagerBossAllComplainFragment;
    CustomerManagerReportProjectCaseFragment customerManagerReportProjectCaseFragment;
    /**
     * Keys are matched against the "FRAGMENT_NAME" value; each key is the field name with a
     * lower-case first letter.
     */
    HashMap<String, Fragment> fragments = new HashMap<>();
    Bundle bundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_manager_special);
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }


    private void loadIntent() {
        // Replaces the empty default Bundle; the title, the fragment key and the fragment
        // arguments all come from this one.
        bundle = getIntent().getBundleExtra("ITEM_NAME");
    }

    private void loadView() {
        setTitleBarText(bundle.getString("FRAGMENT_TITLE"));
        customerManagerReportMySaleFragment = new CustomerManagerReportMySaleFragment();
        fragments.put("customerManagerReportMySaleFragment", customerManagerReportMySaleFragment);
        customerManagerReportMyProjectFragment = new CustomerManagerReportMyProjectFragment();
        fragments.put("customerManagerReportMyProjectFragment", customerManagerReportMyProjectFragment);
        customerManagerBossDDFragment = new CustomerManagerBossDDFragment();
        fragments.put("customerManagerBossDDFragment", customerManagerBossDDFragment);
        customerManagerBossDeptCustomerFragment = new CustomerManagerBossDeptCustomerFragment();
        fragments.put("customerManagerBossDeptCustomerFragment", customerManagerBossDeptCustomerFragment);
        customerManagerBossDeptMoneyFragment = new CustomerManagerBossDeptMoneyFragment();
        fragments.put("customerManagerBossDeptMoneyFragment", customerManagerBossDeptMoneyFragment);
        customerManagerBossComplainFragment = new CustomerManagerBossComplainFragment();
        fragments.put("customerManagerBossComplainFragment", customerManagerBossComplainFragment);
        customerManagerBossAllComplainFragment = new CustomerManagerBossAllComplainFragment();
        fragments.put("customerManagerBossAllComplainFragment", customerManagerBossAllComplainFragment);
        customerManagerReportProjectCaseFragment = new CustomerManagerReportProjectCaseFragment();
        fragments.put("customerManagerReportProjectCaseFragment", customerManagerReportProjectCaseFragment);
        //打开对应的fragment
        showFragment();
    }

    private void showFragment() {
        // A name that is absent or matches no key yields null, which leaves fl_content empty.
        Fragment fragment = fragments.get(bundle.getString("FRAGMENT_NAME"));
        // Skips adding when fl_content already holds a fragment, for example one the fragment
        // manager restored after the activity was recreated. This avoids stacking a second copy.
        if (fragment != null && getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            ft = getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                // Arguments are set before the add, while the fragment is still detached from the
                // manager.
                fragment.setArguments(bundle);
                ft.add(R.id.fl_content, fragment);
            }
            ft.show(fragment);
            ft.commit();
        }
    }

    private void loadEvent() {
    }

}
