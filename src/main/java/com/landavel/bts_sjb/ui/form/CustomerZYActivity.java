/*
 * Shows the customer resource list. onCreate lets the parent load the cache, injects the views,
 * wires the listeners and requests the first page. The title-bar button, help icon and list
 * adapter are set up by haveRightOpe. That runs at once when the application already holds rights,
 * or after /basedata/getrights returns. Every list request goes through getCustomerGetreslist,
 * which sends the search text, the underling toggle and a paging start to /customer/getreslist. It
 * then replaces lstClient (refresh) or appends to it (load more) and notifies the adapter.
 * lstClient is the one list shared by the adapter, the paging offset and item clicks.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrights;
import com.landavel.bts_sjb.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts_sjb.business.jasondata.CustomerGetreslist;
import com.landavel.bts_sjb.business.jasondata.CustomerGetreslist.Customer;
import com.landavel.bts_sjb.business.jasondata.CustomerGetreslistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//选项页面-客户资源库
public class CustomerZYActivity extends DDZTitleActivity {
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.iv_help)
    ImageView iv_help;
    @ViewInject(R.id.iv_containunderling)
    ImageView iv_containunderling;
    @ViewInject(R.id.ll_containunderling)
    LinearLayout ll_containunderling;
    /**
     * Not injected; it is looked up in loadView before rights are checked, so loadEvent can
     * register listeners on it right after loadView even while rights are still being fetched.
     */
    AutoListView alv_custom;
    /**
     * Null until haveRightOpe runs; it wraps lstClient itself, so changes to that list show once
     * notifyDataSetChanged is called.
     */
    CommonATAAdapter<Customer> customerListAdapter;
    /**
     * Backing list for the adapter; its size is the start offset of the next page, e.g. after two
     * pages of 10 the next load asks from start 20.
     */
    List<Customer> lstClient = new ArrayList<Customer>();
    /**
     * Sent as key in every list request; set only when the search button is pressed and cleared on
     * close.
     */
    String searchContent = "";     //搜索内容
    //是否包含下属
    private int containunderling = 0;        //0：不包含  1：包含
    /**
     * Declared here as well as in DDZTitleActivity, so it hides the parent's field and is assigned
     * separately in loadView.
     */
    DDZApplication ddzApplication;          //全局变量
    /**
     * Taken from the application in loadView; it answers checkUrl for the help icon and opens help
     * through judgeHelpInfo.
     */
    DDZHelpUrlRight right;          //权限

    public static final int REFRESH = 888;
    public static final int NOTREFRESH = 666;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_customer_zy);
        // Fills the @ViewInject fields from the layout just set, which loadView and loadEvent then
        // use.
        x.view().inject(CustomerZYActivity.this);

        //1. 加载控件
        loadView();
        //2. 加载事件
        loadEvent();
        //3. 加载信息
        loadInfo();
    }

    private void loadView() {
        setTitleBarText("客户资源库");

        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        alv_custom = (AutoListView) findViewById(R.id.alv_custom);
        // When the application's rights list is empty, rights are requested from the server and
        // haveRightOpe runs in the callback; otherwise it runs at once.
        if (ddzApplication.getDdzRight().rights.size() <= 0) {
            getBasedataGetrights();
        } else {
            haveRightOpe();
        }
    }

    //基础数据-获得权限列表信息
    private void getBasedataGetrights() {
        BasedataGetrightsSend basedataGetrightsSend = new BasedataGetrightsSend();
        basedataGetrightsSend.userId = ddzCache.getAccountEncryId();
        String sendjson = basedataGetrightsSend.getJsonString();
        // Asynchronous: the adapter is only created in the callback, after loadView has returned.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getrights", sendjson, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGetrights dds = new Gson().fromJson(result, BasedataGetrights.class);
                // Only rc 0 stores the rights, merges them with the help URLs and runs
                // haveRightOpe; any other rc leaves the title-bar button and adapter unset.
                if (dds.rc == 0) {
                    ddzApplication.getDdzRight().rights = dds.rights;
                    //给帮助信息添加权限
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(dds.rights, dds.docUrls);
                    haveRightOpe();
                }
            }
        });
    }

    //有权限的操作
    private void haveRightOpe() {
        // The help icon shows only when the help-right table knows C6, the same code its click
        // passes to judgeHelpInfo.
        if (right.checkUrl("C6"))
            iv_help.setVisibility(View.VISIBLE);
        else
            iv_help.setVisibility(View.GONE);
        //C61 添加客户
        if (ddzApplication.getDdzRight().checkRight("C61")) {
            // The entry button is added only with right C61; it opens CustomerAddActivity with
            // TYPE 1.
            setTitleBarRightText("录入客户", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    Intent intent = new Intent(CustomerZYActivity.this, CustomerAddActivity.class);
                    intent.putExtra("TYPE", 1);
                    startActivity(intent);
                }
            });
        }

        //客户信息列表
        alv_custom = (AutoListView) findViewById(R.id.alv_custom);
        // Each row shows name, address, add date, salesman and contact info.
        customerListAdapter = new CommonATAAdapter<Customer>(CustomerZYActivity.this, lstClient, R.layout.view_listline_zycustomer) {
            @Override
            public void convert(ViewATAHolder holder, final Customer item, int position) {
                holder.setText(R.id.tv_content1, item.custName);
                holder.setText(R.id.tv_content2, item.addr);
                // addTime goes to Date(long), so it is read as epoch milliseconds and shown as
                // yyyy-MM-dd.
                holder.setText(R.id.tv_content3, ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd"));
                holder.setText(R.id.tv_saleman, "业务员:" + item.salesman);
                holder.setText(R.id.tv_contactInfo, item.contactInfo);

                // ll_select is shown only with right C62, checked on every row bind. Its click
                // opens DistribSalemanActivity with that row's custId and salesman.
                LinearLayout view = (LinearLayout) holder.getView(R.id.ll_select);
                //C62 指派业务员
                if (ddzApplication.getDdzRight().checkRight("C62")) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CustomerZYActivity.this, DistribSalemanActivity.class);
                        intent.putExtra("CUSTOM_ID", item.custId);
                        intent.putExtra("CUSTOM_SALESMAN", item.salesman);
                        startActivity(intent);
                    }
                });
            }
        };
        alv_custom.setAdapter(customerListAdapter);
    }

    private void loadInfo() {
        // Requests the first page as a refresh (what 0, start 0).
        getCustomerGetreslist(0);
    }

    private void loadEvent() {
        ll_containunderling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between 0 and 1 and swaps the checkbox icon. It reloads from the first
                // page because the filter changed.
                if (containunderling == 0) {
                    containunderling = 1;
                    iv_containunderling.setImageDrawable(getResources().getDrawable(R.drawable.ic_report_select_on));
                } else {
                    containunderling = 0;
                    iv_containunderling.setImageDrawable(getResources().getDrawable(R.drawable.ic_report_select_off));
                }
                getCustomerGetreslist(0);
            }
        });

        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                right.judgeHelpInfo(CustomerZYActivity.this, "C6");
            }
        });

        // Load-more asks for the next page (what 1); refresh starts again from 0.
        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getCustomerGetreslist(1);
            }
        });

        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomerGetreslist(0);
            }
        });

        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // isClicked blocks a second tap from opening another detail screen;
                // DDZTitleActivity.onPause sets it back to true.
                if (isClicked) {
                    // List positions are one ahead of lstClient indexes, so position 1 maps to
                    // lstClient index 0.
                    Customer customer = lstClient.get(position - 1);
                    Intent intent = new Intent(CustomerZYActivity.this, CustomerDetailSlideActivity.class);
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_ZYK);
                    intent.putExtra("CUSTOM_ID", customer.custId);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });

        //搜索
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String key) {
                // Reads the text from the view rather than the key argument, and restarts from the
                // first page.
                searchContent = sav_search.getSearchviewText();
                getCustomerGetreslist(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String key) {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Reloads only when a search term was in use, so closing an empty search sends no
                // request.
                if (!ATAStringUtils.isNullOrEmpty(searchContent)) {
                    searchContent = "";
                    getCustomerGetreslist(0);
                }
                return false;
            }
        });
    }

    //请求客户资源库列表
    private void getCustomerGetreslist(final int what) {
        // what 0 is a refresh from start 0; what 1 continues from the current list size, e.g. 30
        // loaded items give start 30 with count 10.
        int start = 0;
        if (what == 1)
            start = lstClient.size();
        CustomerGetreslistSend customerGetreslistSend = new CustomerGetreslistSend();
        customerGetreslistSend.userId = ddzCache.getAccountEncryId();
        customerGetreslistSend.key = searchContent;
        customerGetreslistSend.start = start;
        customerGetreslistSend.count = 10;
        customerGetreslistSend.onlyMySelf = containunderling;
        String sendjson = customerGetreslistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/getreslist", sendjson, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CustomerGetreslist dds = new Gson().fromJson(result, CustomerGetreslist.class);
                if (dds.rc == 0) {
                    ArrayList<Customer> lst = dds.customers;
                    // Values other than 0 and 1 change neither the list nor the indicators, but
                    // still set the result size and notify the adapter.
                    switch (what) {
                        case 0:     //刷新
                            alv_custom.onRefreshComplete();
                            lstClient.clear();
                            lstClient.addAll(lst);
                            break;
                        case 1:     //加载
                            alv_custom.onLoadComplete();
                            lstClient.addAll(lst);
                            break;
                    }
                    // Passes how many customers this page returned, e.g. 10 for a full page and
                    // fewer on a short one.
                    alv_custom.setResultSize(lst.size());
                    customerListAdapter.notifyDataSetChanged();
                } else {
                    // On a non-zero rc the list is left as it is; only the indicator matching the
                    // request kind is stopped before the toast.
                    if (what == 1)
                        alv_custom.onLoadComplete();
                    else
                        alv_custom.onRefreshComplete();
                    Toast.makeText(CustomerZYActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
