/*
 * Lists customers from the enterprise server's /customer/getsharelist endpoint in pages of 10,
 * with search, pull-to-refresh and load-more. onCreate injects the views. loadView then sets up
 * the title bar and the row adapter, loadEvent wires the list and search listeners, and loadInfo
 * fetches the first page. The search text is stored in searchContent only when a query is
 * submitted, or cleared on close, and each request sends that stored value rather than reading the
 * view. Tapping a row's select area opens CustomerGHOperateActivity, and tapping the item opens
 * CustomerDetailSlideActivity.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerShareGetreslist;
import com.landavel.bts_sjb.business.jasondata.CustomerShareGetreslist.Customer;
import com.landavel.bts_sjb.business.jasondata.CustomerShareGetreslistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerGHActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_custom)
    AutoListView alv_custom;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    /**
     * Holds the last submitted search text, sent as key on every request; an empty string means no
     * search is active.
     */
    String searchContent = "";
    /**
     * Backing list for the adapter; its size is the start offset for load-more.
     */
    List<Customer> lstClient = new ArrayList<>();
    CommonATAAdapter<Customer> customerListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_gh);
        x.view().inject(CustomerGHActivity.this);
        loadView();
        loadEvent();
        loadInfo();
    }

    private void loadView() {
        setTitleBarText("公海客户");
        setTitleBarRightText("录入客户", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Started without a result, so this list does not reload when the add screen
                // closes.
                Intent intent=new Intent(CustomerGHActivity.this,CustomerAddActivity.class);
                intent.putExtra("TYPE",-1);
                startActivity(intent);
            }
        });

        customerListAdapter = new CommonATAAdapter<Customer>(CustomerGHActivity.this, lstClient, R.layout.view_listline_ghcustomer) {
            @Override
            public void convert(ViewATAHolder helper, Customer item, int position) {
                helper.setText(R.id.tv_content1, item.custName);
                helper.setText(R.id.tv_content2, item.addr);
                // addTime is passed to Date as milliseconds since the epoch and shown as a date
                // only.
                helper.setText(R.id.tv_content3, ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd"));
                helper.setText(R.id.tv_content4, item.day);
                // When there is no entry user the text is cleared, so a recycled row does not
                // show the previous row's value.
                if (item.addUserName!=null&&item.addUserName.length()>0){
                    helper.setText(R.id.tv_add_user_name, "录入人:"+item.addUserName);
                } else {
                    helper.setText(R.id.tv_add_user_name, "");
                }

                LinearLayout ll_select = (LinearLayout) helper.getView(R.id.ll_select);
                // Rebound on every bind so the listener uses the customer now in this row; it is
                // separate from the list's item click listener.
                ll_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CustomerGHActivity.this, CustomerGHOperateActivity.class);
                        intent.putExtra("CUSTOM_ID", item.custId);
                        intent.putExtra("CUSTOM_NAME", item.custName);
                        startActivity(intent);
                    }
                });

            }
        };
        alv_custom.setAdapter(customerListAdapter);
    }

    private void loadEvent() {
        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more appends the page that starts at the current list size.
                getCustomerGetreslist(1);
            }
        });
        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh requests offset 0 and replaces the list on success.
                getCustomerGetreslist(0);
            }
        });
        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen only while isClicked is true and then clears it, so a
                // rapid second tap opens nothing until the flag is set true again.
                if (isClicked) {
                    // Positions are offset by one from lstClient, so position 1 selects
                    // lstClient.get(0).
                    Customer customer = lstClient.get(position - 1);
                    Intent intent = new Intent(CustomerGHActivity.this, CustomerDetailSlideActivity.class);
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_GHK);
                    intent.putExtra("CUSTOM_ID", customer.custId);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Stores the submitted text, so later load-more requests keep using the same key
                // even if the field is edited.
                searchContent = sav_search.getSearchviewText();
                getCustomerGetreslist(0);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Reloads only when a search was active, so closing an empty search sends no
                // request.
                if (!ATAStringUtils.isNullOrEmpty(searchContent)){
                    searchContent="";
                    getCustomerGetreslist(0);
                }
                return false;
            }
        });
    }

    private void loadInfo() {
        getCustomerGetreslist(0);
    }

    /**
     * A what of 0 replaces the list from offset 0, and a what of 1 appends. For example, with 30
     * customers loaded, what 1 sends start 30 and count 10.
     */
    private void getCustomerGetreslist(final int what) {
        int pos = 0;
        if (what == 1) {
            pos = lstClient.size();
        }
        CustomerShareGetreslistSend send = new CustomerShareGetreslistSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = searchContent;
        send.start = pos;
        send.count = 10;
        final String strJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/getsharelist",
                strJson, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        CustomerShareGetreslist csinfo = gson.fromJson(result, CustomerShareGetreslist.class);
                        // A non-zero rc ends the loading indicator and shows a message.
                        if (csinfo.rc == 0) {
                            List<Customer> lstSour = csinfo.customers;
                            // Each mode ends its own indicator before changing the list, so the
                            // refresh and load-more states are never left running after a
                            // successful response.
                            switch (what) {
                                case 0:
                                    alv_custom.onRefreshComplete();
                                    lstClient.clear();
                                    lstClient.addAll(lstSour);
                                    break;
                                case 1:
                                    alv_custom.onLoadComplete();
                                    lstClient.addAll(lstSour);
                                    break;
                            }
                            // Reports the size of this page only, after it has been merged into
                            // the list.
                            alv_custom.setResultSize(lstSour.size());
                            customerListAdapter.notifyDataSetChanged();
                        } else {
                            if (what == 1) {
                                alv_custom.onLoadComplete();
                            } else {
                                alv_custom.onRefreshComplete();
                            }
                            Toast.makeText(CustomerGHActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
