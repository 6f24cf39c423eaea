/*
 * Shows a paged, searchable list of the user's delivery addresses, where each row can be opened,
 * edited, deleted or marked as default. Every load goes through getAddrList, which sends queryKey,
 * a start offset and a page size of 10 to the getlist endpoint. The reply either replaces the
 * shared list (what 0) or is appended to it (what 1), and then the adapter is notified. onResume,
 * pull-to-refresh, search submit, search close and a successful delete all reload from offset 0,
 * while reaching the end of the list loads the next page. initView must run before any load,
 * because it creates the list and adapter that the callbacks write to.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.WholeSalerAddressDelAddrSend;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.WholeSalerAddressGetList;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.WholeSalerAddressGetListSend;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.WholeSalerAddressSetDefaultAddrSend;
import com.landavel.bts_sjb.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderDemandAddrListActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_customers)
    AutoListView alv_customers;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    /**
     * Adapter bound to the same ArrayList instance as list, so list is always changed in place and
     * then followed by notifyDataSetChanged, never replaced.
     */
    private CommonATAAdapter<WholeSalerAddressGetList.Record> adapter;
    private ArrayList<WholeSalerAddressGetList.Record> list;

    /**
     * Search text sent as the key of every list request, and empty means no filter. It is kept
     * between pages, so load-more continues the same search.
     */
    private String queryKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdemand_addrlist);
        x.view().inject(this);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page each time this screen comes back to the front, so additions and
        // edits made in the screens started from here appear without a manual refresh.
        getAddrList(0);

    }

    private void initEvent() {
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The key is stored before reloading so that getAddrList sends it, and returning
                // true marks the submit as handled.
                queryKey = query;
                getAddrList(0);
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
                // Closing the search only reloads when a key was active. With an empty key the
                // list is already unfiltered, so nothing is requested and false is returned.
                if (!ATAStringUtils.isNullOrEmpty(queryKey)) {
                    queryKey = "";
                    getAddrList(0);
                    return true;
                } else {
                    return false;
                }
            }
        });

        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more passes 1, which makes getAddrList use the current list size as the
                // offset.
                getAddrList(1);
            }
        });

        alv_customers.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAddrList(0);
            }
        });

        alv_customers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isClicked) {
                    // Position 0 is skipped and the record is read at position - 1, so the list
                    // view counts one row ahead of the data and a tap on that first row does
                    // nothing. isClicked is cleared after launching, so further taps are ignored
                    // while it stays false.
                    if (position != 0) {
                        Intent intent = new Intent(OrderDemandAddrListActivity.this, OrderDemandAddrDetailActivity.class);
                        intent.putExtra("DEPART_ID", list.get(position - 1).id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });
    }

    /**
     * 地址设置
     *
     * @param addrId
     */
    private void setDefaultAddr(long addrId) {
        // Only sends the request, and its callback just shows a toast. The row icons are already
        // switched locally by the caller, so a nonzero rc leaves those local flags as the caller
        // set them.
        WholeSalerAddressSetDefaultAddrSend data = new WholeSalerAddressSetDefaultAddrSend();
        data.userId = ddzCache.getAccountEncryId();
        data.addrId = addrId;
        String strJsonRequest = data.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/wholesaleraddress/setDefaultAddr", strJsonRequest, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        OnlyRc rc = gson.fromJson(result, OnlyRc.class);
                        if (rc.rc == 0) {
                            Toast.makeText(OrderDemandAddrListActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OrderDemandAddrListActivity.this, DDZResponseUtils.GetReCode(rc), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getAddrList(final int what) {
        // Passing 1 appends the next page starting at the current size, and 0 restarts from offset
        // 0. For example, with 23 records loaded, load-more asks for start 23 and count 10, while
        // a refresh asks for start 0 and count 10.
        int start = what == 1 ? list.size() : 0;
        WholeSalerAddressGetListSend data = new WholeSalerAddressGetListSend();
        data.userId = ddzCache.getAccountEncryId();
        data.start = start;
        data.count = 10;
        data.key = queryKey;
        String strJsonRequest = data.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/wholesaleraddress/getlist", strJsonRequest, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();

                        WholeSalerAddressGetList listRC = gson.fromJson(result, WholeSalerAddressGetList.class);

                        if (listRC.rc == 0) {
                            ArrayList<WholeSalerAddressGetList.Record> tmpList = listRC.records;
                            // A refresh replaces the whole list with the first page, and load-more
                            // appends to it. Each branch first finishes its own indicator on the
                            // list view.
                            if (what == 0) {
                                alv_customers.onRefreshComplete();
                                list.clear();
                                list.addAll(tmpList);
                            } else if (what == 1) {
                                alv_customers.onLoadComplete();
                                list.addAll(tmpList);
                            }

                            // Reports the number of records just received to the list view, in
                            // either mode.
                            alv_customers.setResultSize(tmpList.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a nonzero rc the list is kept unchanged and the refresh or
                            // load-more indicator is completed.
                            if (what == 0) {
                                alv_customers.onRefreshComplete();
                            } else if (what == 1) {
                                alv_customers.onLoadComplete();
                            }
                            Toast.makeText(OrderDemandAddrListActivity.this, DDZResponseUtils.GetReCode(listRC), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void initView() {
        // The right-side button opens the edit screen with no DEPART_ID extra, so addrId there
        // stays 0 and the form works as a new address.
        setTitleBarText("收货地址");
        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(OrderDemandAddrListActivity.this, OrderDemandAddrOpeActivity.class);
                startActivity(intent);
            }
        });
        list = new ArrayList<>();
        adapter = new CommonATAAdapter<WholeSalerAddressGetList.Record>(this, list, R.layout.item_orderdemand_addr) {
            @Override
            public void convert(final ViewATAHolder holder, final WholeSalerAddressGetList.Record item, final int position) {
                // The label is HTML so that the type tag can be colored. Type 1 is labelled as a
                // dealer address, and any other type as a reported customer.
                holder.setText(R.id.tv_linkman, Html.fromHtml("联系人：" + item.linkName + "<font color=\"#ff6900\">(" + (item.type == 1 ? "经销商" : "报备客户") + ")</font>"));
                holder.setText(R.id.tv_phone, item.tellNo);
                holder.setText(R.id.tv_addr, item.address);

                // Only type 1 rows get the delete, modify and default controls. Rows are recycled
                // views, so the else branch has to hide the operate area again on a reused row.
                if (item.type == 1) {
                    holder.setViewVisible(R.id.ll_operate, View.VISIBLE);
                    holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new DeleteLogUtil(OrderDemandAddrListActivity.this, new DeleteLogUtil.IButtonCallBack() {
                                @Override
                                public void confirmClick() {
                                    // The delete request is sent only after the confirmation
                                    // dialog is confirmed.
                                    deleteAddr(item.id);
                                }
                            }).showDialog("确认删除？");
                        }
                    });
                    holder.getView(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderDemandAddrListActivity.this, OrderDemandAddrOpeActivity.class);
                            // Passing the row id makes the edit screen fetch and resend this
                            // address instead of starting empty.
                            intent.putExtra("DEPART_ID", item.id);
                            startActivity(intent);
                        }
                    });
                    // Any nonzero isDefault counts as default.
                    if (item.isDefault != 0)
                        holder.setImageViewResource(R.id.iv_default, R.drawable.ic_common_selected);
                    else
                        holder.setImageViewResource(R.id.iv_default, R.drawable.ic_common_unselected);
                    holder.getView(R.id.rl_default).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the request and updates locally at once. Every record's flag
                            // is cleared, the tapped record is set to 1 and the adapter redraws,
                            // so exactly one loaded row shows as default without waiting for a
                            // reload.
                            setDefaultAddr(item.id);
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).isDefault = 0;
                            }
                            list.get(position).isDefault = 1;
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    holder.setViewVisible(R.id.ll_operate, View.GONE);
                }
            }
        };
        alv_customers.setAdapter(adapter);
    }

    /**
     * 删除地址
     *
     * @param itemid
     */
    private void deleteAddr(long itemid) {
        WholeSalerAddressDelAddrSend data = new WholeSalerAddressDelAddrSend();
        data.userId = ddzCache.getAccountEncryId();
        data.addrId = itemid;
        String strJsonRequest = data.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/wholesaleraddress/delAddr", strJsonRequest, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        OnlyRc rc = gson.fromJson(result, OnlyRc.class);
                        // On success the list is reloaded from offset 0 rather than the row being
                        // removed locally, so paging starts again from the first page.
                        if (rc.rc == 0) {
                            Toast.makeText(OrderDemandAddrListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            getAddrList(0);
                        } else {
                            Toast.makeText(OrderDemandAddrListActivity.this, DDZResponseUtils.GetReCode(rc), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


}
