/*
 * Launch screen. On first login it shows the guide fragment and, if the user agreement has not
 * been accepted, opens UserAgreementActivity for a result; otherwise it shows the welcome
 * fragment. Accepting the agreement records it in the cache and saves it, and any other result
 * ends the process. An instance that is not the root of its task finishes itself.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.fragment.GuideFragment;
import com.landavel.bts_sjb.ui.fragment.WelcomeFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StartActivity extends DDZBaseActivity {
    @ViewInject(value = R.id.fl_content)
    FrameLayout fl_content;
    private final static int REQUEST_CODE_AGREEMENT = 1;


    FragmentTransaction ft;
    WelcomeFragment welcomeFragment;
    GuideFragment guideFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Hides the status bar for the launch screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        x.view().inject(this);
        if (ddzCache.isFirstLogin()) {
            showGuideFragment();
            if (!ddzCache.isAgreement()) {
                Intent intent = new Intent(StartActivity.this, UserAgreementActivity.class);
                startActivityForResult(intent, REQUEST_CODE_AGREEMENT);
            }
        } else {
            showWelcomeFragment();
        }
        // When another activity is already the root of this task, this copy closes instead of
        // restarting the flow.
        if (!isTaskRoot()) {
            Log.i("DDZTAG", "Do !isTaskRoot");
            finish();
            return;
        }
    }

    private void showWelcomeFragment() {
        welcomeFragment = new WelcomeFragment();
        ft = getSupportFragmentManager().beginTransaction();
        // The fragment was created just above, so it is always added here.
        if (!welcomeFragment.isAdded()) {
            ft.add(R.id.fl_content, welcomeFragment);
        }
        ft.show(welcomeFragment);
        ft.commit();
    }

    private void showGuideFragment() {
        guideFragment = new GuideFragment();
        ft = getSupportFragmentManager().beginTransaction();
        if (!guideFragment.isAdded()) {
            ft.add(R.id.fl_content, guideFragment);
        }
        ft.show(guideFragment);
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_AGREEMENT:
                // Only RESULT_OK persists the agreement. Anything else, including backing out with
                // RESULT_CANCELED, finishes the activity and stops the process with
                // System.exit(0).
                if (resultCode == RESULT_OK) {
                    ddzCache.setAgreement(true);
                    ddzApplication.saveDDZCache();
                } else {
                    finish();
                    System.exit(0);
                }
                break;
        }
    }
}
