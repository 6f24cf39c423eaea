/*
 * Shows one customer's contract details by hosting a CustomerDetailContractFragment in
 * fl_container. initIntent reads the customer id first, using -1 when the extra is missing or the
 * intent is null. initView then passes that id to the fragment as an argument.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.fragment.CustomerDetailContractFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContractDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.fl_container)
    FrameLayout fl_container;

    /**
     * Stays 0 only if getIntent returned null; otherwise it is the extra or -1.
     */
    private long custId;
    private CustomerDetailContractFragment customerDetailContractFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_detail);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initView(){
        setTitleBarText("合同详情");
        // A new fragment is added only on first creation; after a configuration change the
        // restored one is reused.
        customerDetailContractFragment=(CustomerDetailContractFragment)getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if(customerDetailContractFragment!=null){
            return;
        }
        customerDetailContractFragment=new CustomerDetailContractFragment();
        Bundle bundle=new Bundle();
        // The id arrives as "CUST_ID" in the intent but is handed to the fragment under
        // "CUSTOM_ID".
        bundle.putLong("CUSTOM_ID",custId);
        customerDetailContractFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container,customerDetailContractFragment).commit();
    }

    private void initIntent(){
        Intent intent=getIntent();
        if(intent!=null){
            custId=intent.getLongExtra("CUST_ID",-1);
        }
    }
}
