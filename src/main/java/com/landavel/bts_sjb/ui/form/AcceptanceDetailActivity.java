/*
 * Shows an acceptance detail screen. onCreate copies six intent extras into a bundle, sets up the
 * title bar, and then places one AcceptanceAddDetailFragment in fl_content with that bundle as its
 * arguments. When the submit action is shown, tapping it calls the fragment's doSubmit, which
 * relies on loadView having already assigned the fragment.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.fragment.AcceptanceAddDetailFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AcceptanceDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;
    int acceptanceStatus;
    int planDetailId;
    int prjType;
    Bundle bundle = new Bundle();
    long customId;
    long formId;//单据编号
    String code;
    AcceptanceAddDetailFragment acceptanceAddDetailFragment;
    FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acceptance_detail);
        // Binds the @ViewInject fields to the layout, so it has to run after setContentView.
        x.view().inject(this);
        // loadIntent must run before loadView, because loadView reads acceptanceStatus and
        // addDetail hands over the filled bundle.
        loadIntent();
        loadView();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        // A missing extra falls back to 0. For ACCEPTANCE_STATUS, 0 means the submit action is
        // shown.
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        acceptanceStatus = intent.getIntExtra("ACCEPTANCE_STATUS", 0);
        planDetailId = intent.getIntExtra("INSPECTION_ID", 0);
        formId = intent.getLongExtra("ID", 0);
        code = intent.getStringExtra("BASEDATA_CODE");
        prjType = intent.getIntExtra("PRJTYPE", 0);
        // The values are stored under the same keys the caller sent, so the fragment reads the
        // same names. BASEDATA_CODE may be null.
        bundle.putLong("CUSTOM_ID", customId);
        bundle.putInt("ACCEPTANCE_STATUS", acceptanceStatus);
        bundle.putInt("INSPECTION_ID", planDetailId);
        bundle.putLong("ID", formId);
        bundle.putString("BASEDATA_CODE", code);
        bundle.putInt("PRJTYPE", prjType);
    }

    private void loadView() {
        setTitleBarText("工程验收");
        // Submitting is only offered for these acceptance statuses
        if (acceptanceStatus == -1 || acceptanceStatus == 0 || acceptanceStatus == 20) {
            setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    acceptanceAddDetailFragment.doSubmit();
                }
            });
        }
        // Reuses a fragment already in the container, for example after the activity is recreated,
        // instead of stacking a second copy.
        acceptanceAddDetailFragment = (AcceptanceAddDetailFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fl_content);
        if (acceptanceAddDetailFragment == null) {
            acceptanceAddDetailFragment = new AcceptanceAddDetailFragment();
        }
        addDetail();
    }

    private void addDetail() {
        ft = getSupportFragmentManager().beginTransaction();
        // Only a fragment that has not been added yet gets the bundle and is added; a reused one
        // keeps the arguments it was first given.
        if (!acceptanceAddDetailFragment.isAdded()) {
            acceptanceAddDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, acceptanceAddDetailFragment);
        }
        ft.show(acceptanceAddDetailFragment);
        ft.commit();
    }
}
