/*
 * Shows one customer's prepayment records in a paged pull-to-refresh list, with approved and
 * unapproved totals above it. onCreate reads the customer id, builds the row adapter and wires the
 * list events. onResume then loads the customer details and the first page, so both the first
 * display and a return from the add/edit screen fetch fresh data. Each page request sends an
 * offset taken from the shared list, and the response either replaces or extends that list before
 * the adapter is notified. A delete posts the record id and, on success, reruns the same reload
 * that onResume uses.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.PrePaymentDelete;
import com.landavel.bts_sjb.business.jasondata.PrePaymentDeleteSend;
import com.landavel.bts_sjb.business.jasondata.PrePaymentList;
import com.landavel.bts_sjb.business.jasondata.PrePaymentListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts_sjb.ui.widget.CustomerSimpleDetailView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerPrePaymentActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_unauditmoney)
    TextView tv_unauditmoney;
    @ViewInject(R.id.tv_auditmoney)
    TextView tv_auditmoney;
    @ViewInject(R.id.alv_payments)
    AutoListView alv_payments;
    @ViewInject(R.id.csdv_customer)
    CustomerSimpleDetailView csdv_customer;

    /**
     * Holds the shared rows, read by both the adapter and paging; its size is the offset for
     * load-more requests, so it must hold exactly what the server has returned so far.
     */
    ArrayList<PrePaymentList.PrePayment> list = new ArrayList<>();
    CommonATAAdapter<PrePaymentList.PrePayment> adapter;

    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;
    /**
     * Reassigned on every row bind in convert, so it only ever refers to the photos of the row
     * bound most recently.
     */
    ArrayList<ImageIcon> lstPhoto;

    /**
     * Is 0 when the intent carries no CUSTOM_ID extra, and initInfo then makes no request.
     */
    Long customId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_prepayment);
        // Injection must run before initView and initEvent, because the annotated view fields stay
        // null until this call fills them.
        x.view().inject(this);

        loadIntent();
        initView();
        initEvent();
    }

    private void initEvent() {
        alv_payments.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getPaymentGetlist(1);
            }
        });

        alv_payments.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPaymentGetlist(0);
            }
        });

        alv_payments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and the rest are shifted by one, so row positions are
                // taken to be one ahead of list indexes; tapping position 3 opens list.get(2) as a
                // detail with the record attached.
                if (position != 0) {
                    Intent intent = new Intent(CustomerPrePaymentActivity.this, CustomerPrePaymentAddActivity.class);
                    intent.putExtra("CUSTOM_ID", customId);
                    intent.putExtra("PAYMENT", list.get(position - 1));
                    intent.putExtra("FRAGMENT_TITLE", "预收款明细");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate means that edits or additions made on the add
        // screen show up as soon as this screen is visible again.
        initInfo();
    }

    private void initInfo() {
        // Guards against the 0 default from loadIntent, so a missing extra leaves the screen empty
        // instead of querying with id 0.
        if (customId != null && !customId.equals(0L)) {
            csdv_customer.loadInfo(this, ddzCache, customId);
            getPaymentGetlist(0);
        }
    }

    private void loadIntent() {
        customId = getIntent().getLongExtra("CUSTOM_ID", 0);
    }

    private void initView() {
        setTitleBarText("预收款");
        setTitleBarRightText("新增",new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(CustomerPrePaymentActivity.this, CustomerPrePaymentAddActivity.class);
                intent.putExtra("CUSTOM_ID", customId);
                intent.putExtra("FRAGMENT_TITLE", "新增预收款");
                startActivity(intent);
            }
        });

        // convert runs for each row the list binds, including recycled views, so every visibility
        // and listener below is reset each time rather than left from a previous row.
        adapter = new CommonATAAdapter<PrePaymentList.PrePayment>(this, list, R.layout.view_item_prepayment) {
            @Override
            public void convert(ViewATAHolder holder, final PrePaymentList.PrePayment item, int position) {
                holder.setText(R.id.tv_remark, item.remark);
                TextUpDownATAView tudav_issue = (TextUpDownATAView) holder.getView(R.id.tudav_issue);
                tudav_issue.setTv_content(item.payType.name);
                TextUpDownATAView tudav_money = (TextUpDownATAView) holder.getView(R.id.tudav_money);
                tudav_money.setTv_content(item.money + "");
                TextUpDownATAView tudav_date = (TextUpDownATAView) holder.getView(R.id.tudav_date);
                tudav_date.setTv_content(ATADateUtils.getStrTime(new Date(item.payTime), "yyyy-MM-dd"));

                LinearLayout ll_paymentdelete = (LinearLayout) holder.getView(R.id.ll_paymentdelete);
                LinearLayout ll_paymentedit = (LinearLayout) holder.getView(R.id.ll_paymentedit);

                // Delete and edit are offered only for status -1, 0 or 20; any other status hides
                // both buttons, but the click listeners are still attached.
                if (item.status == -1 || item.status == 0 || item.status == 20) {
                    ll_paymentdelete.setVisibility(View.VISIBLE);
                    ll_paymentedit.setVisibility(View.VISIBLE);
                } else {
                    ll_paymentdelete.setVisibility(View.GONE);
                    ll_paymentedit.setVisibility(View.GONE);
                }

                // The listener captures the final item, so the confirm dialog deletes the record
                // of the row that was tapped even if the view is later recycled.
                ll_paymentdelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DeleteLogUtil(CustomerPrePaymentActivity.this, new DeleteLogUtil.IButtonCallBack() {
                            @Override
                            public void confirmClick() {
                                deletePrePayment(item.id);
                            }
                        }).showDialog("确认删除？");
                    }
                });

                ll_paymentedit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CustomerPrePaymentActivity.this, CustomerPrePaymentAddActivity.class);
                        intent.putExtra("CUSTOM_ID", customId);
                        intent.putExtra("PAYMENT", item);
                        intent.putExtra("FRAGMENT_TITLE", "编辑预收款");
                        startActivity(intent);
                    }
                });

                // A fresh list is built per row, so an item with null or empty images gets an
                // empty grid rather than the photos of the previous row.
                lstPhoto = new ArrayList<ImageIcon>();
                if (item.images != null && item.images.size() > 0) {
                    for (PrePaymentList.PrePayment.Image img : item.images) {
                        ImageIcon icon1 = new ImageIcon();
                        icon1.id = img.id;
                        icon1.url = img.url;
                        icon1.showDelete = false;
                        lstPhoto.add(icon1);
                    }
                }
                GridViewNoScroll gv_photos = (GridViewNoScroll) holder.getView(R.id.gv_photos);
                // Each bind creates a new grid adapter over this row's photos; the false
                // showDelete on each icon makes them view-only here.
                bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(mContext, lstPhoto, R.layout.view_image_icon, gv_photos, false, 130);
                gv_photos.setAdapter(bitmapTagCommonATAAdapter);


                // Joins the status label and the opinion with a space; the opinion is concatenated
                // as is, so a null opinion prints as the text null.
                holder.setText(R.id.tv_paymentstatus, DDZTypes.getAcceptanceStatus(item.status) + " " + item.opinion);

            }
        };


        alv_payments.setAdapter(adapter);
    }

    /**
     * what 0 refreshes from offset 0, and what 1 loads more from the current list size; with 20
     * rows loaded, a load-more asks for start 20 and count 10.
     */
    private void getPaymentGetlist(final int what) {
        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        PrePaymentListSend btsJson = new PrePaymentListSend();
        btsJson.userId = ddzCache.getAccountEncryId();
        btsJson.custId = customId;
        // custType is fixed at 0 for every request from this screen.
        btsJson.custType = 0;
        btsJson.count = 10;
        btsJson.start = start;
        String json  =  btsJson.getJsonString();
        // Only onSuccess is handled in this callback; the list's refreshing or loading state is
        // finished inside it on both rc branches.
        DDZGetJason.getEnterpriseJasonData(CustomerPrePaymentActivity.this, ddzCache.getEnterpriseUrl(), "/prepayment/getlist", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                PrePaymentList prePaymentList = new Gson().fromJson(json, PrePaymentList.class);
                // The totals are refreshed from every successful page, so they always match the
                // latest response. A nonzero rc leaves the list unchanged and finishes pending
                // refresh or load states.
                if (prePaymentList.rc == 0) {
                    tv_auditmoney.setText(prePaymentList.approvedMoney + "" + "元");
                    tv_unauditmoney.setText(prePaymentList.unApprovedMoney + "" + "元");

                    // tempList is added straight into the list, so a successful response is
                    // expected to include a non-null prePayments array.
                    ArrayList<PrePaymentList.PrePayment> tempList = prePaymentList.prePayments;
                    // A refresh clears before adding, so the new first page replaces everything,
                    // while a load-more appends after the rows already shown.
                    if (what == 0) {
                        alv_payments.onRefreshComplete();
                        list.clear();
                        list.addAll(tempList);
                    } else if (what == 1) {
                        alv_payments.onLoadComplete();
                        list.addAll(tempList);
                    }
                    // The result size is this page's count, not the full accumulated count.
                    alv_payments.setResultSize(tempList.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_payments.onRefreshComplete();
                    } else if (what == 1) {
                        alv_payments.onLoadComplete();
                    }
                    // The toast text comes from DDZResponseUtils for the returned rc, and the rows
                    // already displayed are kept.
                    Toast.makeText(CustomerPrePaymentActivity.this, DDZResponseUtils.GetReCode(prePaymentList), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Sends the current account id and the record id to the delete endpoint; the list is not
     * edited locally.
     */
    private void deletePrePayment(long prePaymentId) {
        PrePaymentDeleteSend btsJson = new PrePaymentDeleteSend();
        btsJson.userId = ddzCache.getAccountEncryId();
        btsJson.prePaymentId = prePaymentId;
        String json  =  btsJson.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerPrePaymentActivity.this, ddzCache.getEnterpriseUrl(), "/prepayment/delete", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                PrePaymentDelete prePaymentDelete = new Gson().fromJson(json, PrePaymentDelete.class);
                if (prePaymentDelete.rc == 0) {
                    // Reuses initInfo, so a successful delete reloads the customer details and
                    // page one from offset 0, which refreshes the totals and drops the deleted row
                    // together.
                    initInfo();
                } else {
                    Toast.makeText(CustomerPrePaymentActivity.this, DDZResponseUtils.GetReCode(prePaymentDelete), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
