/*
 * Shows a single detail fragment chosen by the "FROM_DETAIL" code in the intent: payment details
 * or installation-fee details. The fragment gets the record's "ID" and a "FROM" marker through its
 * arguments bundle, which setFragment fills before initView attaches it.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.fragment.DDZFragment;
import com.landavel.bts_sjb.ui.fragment.InstallFeeDetailFragment;
import com.landavel.bts_sjb.ui.fragment.PaymentFromDetailFragment;
import com.landavel.bts_sjb.business.util.DDZConsts;

public class DetailFragmentActivity extends DDZTitleActivity {
    private DDZFragment fragment;
    Bundle bundle = new Bundle();
    private long id;

    private int fromDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lette_detail);
        initIntent();
        initView();
    }

    private void initIntent() {
        fromDetail = getIntent().getIntExtra("FROM_DETAIL",0);
        // Defaults to -1 when the caller passes no ID.
        id = getIntent().getLongExtra("ID", -1);
    }

    private void initView() {
        setTitleBarText("发货详情");
        setFragment();
        FragmentManager fm = getSupportFragmentManager();
        // If the container already holds a fragment, for example one the FragmentManager restored
        // after recreation, nothing is added, so two copies are never stacked.
        if (fm.findFragmentById(R.id.fl_content) != null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (!fragment.isAdded()) {
            fragment.setArguments(bundle);
            transaction.add(R.id.fl_content, fragment);
        }
        transaction.show(fragment);
        transaction.commit();
    }

    private void setFragment() {
        // Both arguments are set for every fragment type before the fragment is chosen.
        bundle.putLong("ID", id);
        bundle.putString("FROM", "FROM_DETAIL");

        switch (fromDetail) {
            case DDZConsts.REMINDER_FUNCTIONID_PAYMENTFROM_LOOK://付款
                fragment = new PaymentFromDetailFragment();
                break;
            case DDZConsts.REMINDER_FUNCTIONID_INSTALLFEE_LOOK:
                fragment = new InstallFeeDetailFragment();
                break;

            default:
                break;
        }
    }
}
