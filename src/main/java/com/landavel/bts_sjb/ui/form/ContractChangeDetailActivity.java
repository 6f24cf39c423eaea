/*
 * Shows the details of one contract change record by hosting a ContractChangeDetailFragment in
 * fl_content. initIntent reads the record id from "CONTRACT_CHANGE_ID" into the argument bundle,
 * using 0 when the extra is absent. It then takes either the fragment the manager already holds in
 * fl_content or a new one. initView sets the title, then adds the fragment if needed and shows it.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.fragment.ContractChangeDetailFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContractChangeDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;

    ContractChangeDetailFragment contractChangeDetailFragment;

    FragmentTransaction ft;
    Bundle bundle=new Bundle();

    long chgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_change_detail);
        x.view().inject(this);

        initIntent();

        initView();
    }


    private void initIntent(){
        Intent intent=getIntent();
        chgId=intent.getLongExtra("CONTRACT_CHANGE_ID",0);
        bundle.putLong("CONTRACT_CHANGE_ID",chgId);
        // Reusing a fragment already in fl_content, such as one restored after a configuration
        // change, avoids stacking a second copy.
        if(getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof ContractChangeDetailFragment){
            contractChangeDetailFragment=(ContractChangeDetailFragment)getSupportFragmentManager().findFragmentById(R.id.fl_content);
        }else{
            contractChangeDetailFragment=new ContractChangeDetailFragment();
        }
    }

    private void initView(){
        setTitleBarText("增减单详情");
        showContractAddCutFragment();
    }

    /**
     * 显示合同增减单Fragment
     */
    private void showContractAddCutFragment(){
        ft=getSupportFragmentManager().beginTransaction();

        // Arguments are attached only before the first add; a fragment that is already added keeps
        // the arguments it has.
        if(!contractChangeDetailFragment.isAdded()){
            contractChangeDetailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, contractChangeDetailFragment);
        }
        // show is called in both cases, so a reused fragment that was hidden becomes visible
        // again.
        ft.show(contractChangeDetailFragment);
        ft.commit();
    }
}
