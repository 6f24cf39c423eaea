/*
 * Shows a paged, searchable list of after-sale receipt payments fetched from the enterprise
 * server. Tapping a row opens its detail screen, and rows with editable statuses get their own
 * edit and delete actions. Every fetch goes through getReceiptList, whose what flag either
 * replaces the list from offset 0 or appends the next page at the current list size. Replacing
 * happens on resume, pull-to-refresh, search submit or close, and after a delete. The adapter is
 * bound to the same list field, so each successful fetch changes that list in place and then calls
 * notifyDataSetChanged.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.interfaces.IAlertCallBack;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AfterReceiptDeleteSend;
import com.landavel.bts_sjb.business.jasondata.AfterReceiptGetListSend;
import com.landavel.bts_sjb.business.jasondata.AfterReceiptList;
import com.landavel.bts_sjb.business.util.AlertOpeUtil;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterReceiptActivity extends DDZTitleActivity {

    /**
     * Backing data shared by the adapter and getReceiptList; the adapter holds this same instance,
     * so it is cleared and refilled in place rather than replaced.
     */
    ArrayList<AfterReceiptList.Payment> list = new ArrayList<>();

    @ViewInject(R.id.atlv_data)
    AutoListView atlv_data;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    CommonATAAdapter<AfterReceiptList.Payment> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_receipt);
        x.view().inject(this);
        initView();
        loadEvent();
    }

    /**
     * Reloading from offset 0 here, rather than in onCreate, also fills the list on first show and
     * refreshes it whenever the user returns from the detail, add or edit screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadInfo() {
        getReceiptList(0);
    }

    private void loadEvent() {
        atlv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is never opened and each later position maps to list index position -
                // 1. isClicked is cleared after starting the detail screen, so further taps are
                // ignored until it is set true again.
                if (position != 0 && isClicked) {
                    Intent intent = new Intent(AfterReceiptActivity.this, AfterReceiptDetailActivity.class);
                    intent.putExtra("ID", list.get(position - 1).id);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        atlv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Flag 1 appends the next page, starting at the current list size.
                getReceiptList(1);
            }
        });

        atlv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReceiptList(0);
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting reloads from the first page; getReceiptList reads the query text from
                // the search view itself, so it need not be passed here.
                getReceiptList(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search also reloads from the start, using whatever text the search
                // view then returns as the key.
                getReceiptList(0);
                return false;
            }
        });
    }

    private void initView() {
        setTitleBarText("售后收款");
        // Adding a receipt starts by choosing a customer; the new record shows up through the
        // onResume reload.
        setTitleBarRightText("添加收款", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(AfterReceiptActivity.this, SelectAfterReceiptCustomerActivity.class);
                startActivity(intent);
            }
        });

        adapter = new CommonATAAdapter<AfterReceiptList.Payment>(AfterReceiptActivity.this
                , list, R.layout.item_after_receipt) {
            @Override
            public void convert(ViewATAHolder holder, final AfterReceiptList.Payment item, int position) {
                holder.setText(R.id.tv_code, item.code);
                holder.setText(R.id.tv_repairers, item.repairers);
                holder.setText(R.id.tv_customer_name, item.linkman);
                holder.setText(R.id.tv_address, item.addr);
                // A payTime of 0 or less is shown as an empty date rather than formatted.
                holder.setText(R.id.tv_pay_time, item.payTime > 0 ? ATADateUtils.getStrTime(new Date(item.payTime), "yyyy-MM-dd") : "");
                holder.setText(R.id.tv_money, item.money.toString());
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                tv_status.setTextColor(getResources().getColor(R.color.base_red));
                tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));
                // Edit and delete are only offered for these statuses
                if (item.status == -1 || item.status == 0 || item.status == 20) {
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion waits for confirmation: only the OK callback calls
                            // doDelete, and cancel leaves the row untouched.
                            new AlertOpeUtil(AfterReceiptActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            }).showDialog("提示", "确认删除？");
                        }
                    });
                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Edit opens the add screen, passing the payment id and TYPE 2; the
                            // same isClicked gate as row taps stops repeated launches.
                            if (isClicked) {
                                Intent intent = new Intent(AfterReceiptActivity.this, AddAfterReceiptActivity.class);
                                intent.putExtra("ID", item.id);
                                intent.putExtra("TYPE", 2);
                                startActivity(intent);
                                isClicked = false;
                            }
                        }
                    });
                } else {
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                }
            }
        };

        atlv_data.setAdapter(adapter);
    }

    /**
     * what is 0 to replace the list from the first record and 1 to append, so the offset sent is 0
     * or the current list size. For example, with 20 rows loaded a load-more asks for start 20,
     * count 10. The search view's current text always goes along as key, so paging stays within
     * the active search.
     */
    private void getReceiptList(final int what) {
        int start = what == 1 ? list.size() : 0;
        final AfterReceiptGetListSend send = new AfterReceiptGetListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = sav_search.getSearchviewText();
        send.start = start;
        send.count = 10;
        final String sendJason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AfterReceiptActivity.this, ddzCache.getEnterpriseUrl()
                , "/repairpayment/getlist", sendJason, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        final AfterReceiptList afterReceiptList = new Gson().fromJson(result, AfterReceiptList.class);
                        // rc 0 means success; any other code shows the server's message and still
                        // closes the refresh or load that what started.
                        if (afterReceiptList.rc == 0) {
                            final ArrayList<AfterReceiptList.Payment> list1 = afterReceiptList.payments;
                            switch (what) {
                                case 0:
                                    atlv_data.onRefreshComplete();
                                    // Refresh clears before adding so the first page replaces
                                    // earlier rows instead of duplicating them.
                                    list.clear();
                                    list.addAll(list1);
                                    break;
                                case 1:
                                    atlv_data.onLoadComplete();
                                    list.addAll(list1);
                                    break;
                            }
                            // The size passed is that of this page alone, not the whole list, e.g.
                            // 10 for a full page or 4 for a short last one.
                            atlv_data.setResultSize(list1.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(AfterReceiptActivity.this, DDZResponseUtils.GetReCode(afterReceiptList), Toast.LENGTH_SHORT).show();
                            if (what == 0) {
                                atlv_data.onRefreshComplete();
                            } else {
                                atlv_data.onLoadComplete();
                            }
                        }
                    }
                });
    }

    /**
     * Deletes one payment by id. On rc 0 it confirms with a toast and reloads from the first page;
     * on any other code it only shows the server's message.
     */
    private void doDelete(final long id) {
        final AfterReceiptDeleteSend send = new AfterReceiptDeleteSend();
        send.userId = ddzCache.getAccountEncryId();
        send.paymentId = id;
        final String sendJason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AfterReceiptActivity.this, ddzCache.getEnterpriseUrl()
                , "/repairpayment/delete", sendJason, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        final BaseGet baseGet = new Gson().fromJson(result, BaseGet.class);
                        if (baseGet.rc == 0) {
                            Toast.makeText(AfterReceiptActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            getReceiptList(0);
                        } else {
                            Toast.makeText(AfterReceiptActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
