/*
 * Shows the details of one approval flow by hosting a CommonAuditDetailFragment in its content
 * frame and passing it the flow id from the launching intent.
 */
package com.landavel.bts_sjb.ui.form;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.fragment.CommonAuditDetailFragment;

import org.xutils.x;

public class CommonAuditDetailActivity extends DDZTitleActivity
{
    private long id;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_common_audit_detail);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent()
    {
        // Gives -1 when no "ID" extra was sent, and the fragment then receives that value
        // unchanged.
        id = getIntent().getLongExtra("ID",-1);
    }
    private void initView()
    {
        setTitleBarText("通用审批详情");
        // After a configuration change the restored fragment is kept instead of adding a second.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) != null)
        {
            return;
        }
        Bundle sendBd = new Bundle();
        sendBd.putLong("ID", id);
        // Tells the fragment that it was opened from this detail screen.
        sendBd.putString("FROM", "FROM_DETAIL");
        CommonAuditDetailFragment commonAuditDetailFragment = new CommonAuditDetailFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!commonAuditDetailFragment
                .isAdded())
        {
            // A fragment built just above is never added yet, so its arguments are set and it is
            // added before the commit.
            commonAuditDetailFragment.setArguments(sendBd);
            transaction.add(R.id.fl_content, commonAuditDetailFragment
            );
        }
        transaction.show(commonAuditDetailFragment
        );
        transaction.commit();
    }

}
