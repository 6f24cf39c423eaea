/*
 * Lets the user pick, add or remove saved login accounts. Every resume rebuilds the rows from
 * DDZAccount's stored accounts plus one blank trailing entry, which the adapter draws as an add
 * row that opens the login screen. While binding, the row whose enterprise code and account name
 * match the cached session is marked in use, has its delete hidden, and is remembered in the
 * account field. Choosing another row asks for confirmation, writes its credentials into the
 * shared cache, saves it and restarts the app at the start screen in a new task.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.util.DDZAccount;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts_sjb.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SwitchAccountActivity extends DDZTitleActivity {
    CommonSwipeRecycleViewAdapter<DDZAccount.Account> adapter;
    private DDZAccount ddzAccount;
    @ViewInject(R.id.alv_data)
    RecycleSwipeView alv_data;
    ArrayList<DDZAccount.Account> lstData;
    /**
     * Current account, set while binding rows or on a confirmed switch; it is null until a row
     * matching the cache has been bound.
     */
    private DDZAccount.Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_account);
        x.view().inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up an account added through the login screen opened from
        // the add row.
        loadData();
    }

    private void initView() {
        setTitleBarText("切换账号");
        ddzAccount=new DDZAccount(this);
        lstData = new ArrayList<>();
        adapter = new CommonSwipeRecycleViewAdapter<DDZAccount.Account>(this, lstData, R.layout.item_switch_account) {
            @Override
            public void convert(final CommonSwipeRecycleViewAdapter.ViewHolder holder, final DDZAccount.Account item, int position) {
                final View ll_content = holder.getView(R.id.sll_content);//划动的view
                View ll_add = holder.getView(R.id.ll_add);
                // The last row is always the blank entry appended by loadData; it returns early so
                // its blank fields never reach the getters and comparisons below.
                if(position==lstData.size()-1){
                    ll_content.setVisibility(View.GONE);
                    ll_add.setVisibility(View.VISIBLE);
                    ll_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SwitchAccountActivity.this, LoginActivity.class);
                            SwitchAccountActivity.this.startActivity(intent);
                        }
                    });
                    return;
                }
                ll_content.setVisibility(View.VISIBLE);
                ll_add.setVisibility(View.GONE);
                holder.setText(R.id.tv_enterprise_code,item.getEnterpriseCode());
                holder.setText(R.id.tv_account,item.getAccountName());
                ImageView iv_in_use = (ImageView) holder.getView(R.id.iv_in_use);
                View tv_delete = holder.getView(R.id.tv_delete);
                // An account counts as in use only when both its enterprise code and its account
                // name equal the cached ones; that row gets no delete button.
                if(item.getEnterpriseCode().equals(ddzCache.getEnterpriseNo()) && item.getAccountName().equals(ddzCache.getAccount())){
                    account=item;
                    iv_in_use.setVisibility(View.VISIBLE);
                    tv_delete.setVisibility(View.GONE);
                }else{
                    iv_in_use.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.VISIBLE);
                }
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the in-use account does nothing; the check goes through
                        // Account.equals, so it depends on how that class defines equality.
                        if(account==null || !account.equals(item)){
                            switchAccount(item);
                        }
                    }
                });
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doDelete(item);
                    }
                });
            }
        };
        alv_data.setAdapter(adapter);
        alv_data.setRefreshLoadStatus(false, false);
        // 1 = vertical orientation
        alv_data.setItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 0, 0));
    }

    private void loadData() {
        lstData.clear();
        lstData.addAll(ddzAccount.getAccountList());
        // This sentinel entry is drawn as the add-account row, and it must stay last because
        // convert finds it by position.
        lstData.add(new DDZAccount.Account());
        adapter.notifyDataSetChanged();
    }

    private void switchAccount(final DDZAccount.Account data) {
        new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                // The cache is filled and saved before the restart so the chosen enterprise code,
                // account and password are persisted before this task is torn down.
                account=data;
                ddzCache.setLogined(true);
                ddzCache.setEnterpriseNo(account.getEnterpriseCode());
                ddzCache.setAccount(account.getAccountName());
                ddzCache.setDdzpassword(account.getPassword());
                ddzApplication.saveDDZCache();

                // The JPush alias and tags for this device are set to an empty alias before the
                // session changes.
                JPushInterface.setAliasAndTags(getApplicationContext(), "", null, null);
                logout();
            }
        }).showDialog("您确定要登录\n企业代码："+data.getEnterpriseCode()+"\n账号："+data.getAccountName());
    }

    public void logout() {
        Intent intent = new Intent(this, StartActivity.class);
        // NEW_TASK combined with CLEAR_TASK discards the whole back stack, so no screen of the
        // previous session survives.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    private void doDelete(DDZAccount.Account account) {
        // The rows are rebuilt right after deletion so the sentinel entry is appended again at the
        // end.
        ddzAccount.deleteAccount(account);
        loadData();
    }
}
