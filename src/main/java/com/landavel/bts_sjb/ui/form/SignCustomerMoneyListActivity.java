/*
 * Shows a paged, searchable list of customers for either signed contracts or received payments,
 * chosen by the TYPE value in the ITEM_NAME bundle. onCreate runs loadIntent, loadView, loadEvent
 * and loadInfo in that order. loadIntent must come first because every later step reads bundle and
 * type. Only the adapter and list that match type are built and filled. getCustomerList posts to
 * /contract/get or /payment/money with the bundle's time filter and searchContent. Tapping a row
 * opens the customer detail screen for that row's custId and custType.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ContractGet;
import com.landavel.bts_sjb.business.jasondata.ContractGetSend;
import com.landavel.bts_sjb.business.jasondata.PaymentMoneyList;
import com.landavel.bts_sjb.business.jasondata.PaymentMoneyListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Every branch tests type.equals, so type must be non-null once loadIntent has run.
 */
public class SignCustomerMoneyListActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_custom)
    AutoListView alv_custom;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    /**
     * Values of the bundle's TYPE key. Any value other than CONTRACT, including PAYMENT, takes the
     * payment branch wherever type is tested.
     */
    public static final String INTENT_EXTRA_TYPE_CONTRACT = "CONTRACT";
    public static final String INTENT_EXTRA_TYPE_PAYMENT = "PAYMENT";
    /**
     * Replaced in loadIntent by the ITEM_NAME bundle. That bundle also supplies FRAGMENT_TITLE,
     * TIMETYPE, BEGINTIME, ENDTIME and CONTAINSUB for the title and every later request.
     */
    Bundle bundle = new Bundle();
    private String type;
    List<ContractGet.Contract> contractLst = new ArrayList<>();
    List<PaymentMoneyList.RetList> paymentLst = new ArrayList<>();
    CommonATAAdapter<ContractGet.Contract> contractListAdapter;
    CommonATAAdapter<PaymentMoneyList.RetList> paymentListAdapter;
    /**
     * Search key sent with every request. It starts as the bundle's KEY value, is replaced on
     * submit and is emptied on close.
     */
    String searchContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_customer_money_list);
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
        loadInfo();
    }

    private void loadIntent() {
        bundle = getIntent().getBundleExtra("ITEM_NAME");
        searchContent = bundle.getString("KEY");
        type = bundle.getString("TYPE");
    }

    private void loadView() {
        setTitleBarText(bundle.getString("FRAGMENT_TITLE"));
        // Contract and payment rows share one item layout and differ only in their labels, amount
        // field and date field.
        if (type.equals(INTENT_EXTRA_TYPE_CONTRACT)) {
            contractListAdapter = new CommonATAAdapter<ContractGet.Contract>(this
                    , contractLst, R.layout.item_sign_customer_money) {
                @Override
                public void convert(ViewATAHolder helper, ContractGet.Contract item, int position) {
                    helper.setText(R.id.tv_customer_name, "客户名称：" + item.custName);
                    helper.setText(R.id.tv_salesman, "业务员：" + item.saleMan);
                    helper.setText(R.id.tv_addr, item.custAddr);
                    // The amount is cut to its long value, so fractional yuan are dropped, e.g.
                    // 1234.56 shows as 1234. An inline font tag colors the amount.
                    helper.setText(R.id.tv_money, Html.fromHtml("合同金额：<font color=\"#ff6900\">"
                            + item.totalMoney.longValue() + "元</font>"));
                    // addTime is read as epoch milliseconds and printed as a date only.
                    helper.setText(R.id.tv_time, "签约日期：" + ATADateUtils
                            .getStrTime(new Date(item.addTime), "yyyy-MM-dd"));
                }
            };
            alv_custom.setAdapter(contractListAdapter);
        } else {
            paymentListAdapter = new CommonATAAdapter<PaymentMoneyList.RetList>(this
                    , paymentLst, R.layout.item_sign_customer_money) {
                @Override
                public void convert(ViewATAHolder helper, PaymentMoneyList.RetList item, int position) {
                    helper.setText(R.id.tv_customer_name, "客户名称：" + item.custName);
                    helper.setText(R.id.tv_salesman, "业务员：" + item.saleMan);
                    helper.setText(R.id.tv_addr, item.custAddr);
                    helper.setText(R.id.tv_money, Html.fromHtml("回款金额：<font color=\"#ff6900\">"
                            + item.payMoney.longValue() + "元</font>"));
                    helper.setText(R.id.tv_time, "回款日期：" + ATADateUtils
                            .getStrTime(new Date(item.payTime), "yyyy-MM-dd"));
                }
            };
            alv_custom.setAdapter(paymentListAdapter);
        }
    }

    private void loadEvent() {
        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page (what 1); pull-to-refresh restarts from the top
                // (what 0).
                getCustomerList(1);
            }
        });
        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomerList(0);
            }
        });
        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long custId = 0;
                int custType = 0;
                if (type.equals(INTENT_EXTRA_TYPE_CONTRACT)) {
                    // The clicked position is reduced by one before indexing the data list, so
                    // position 1 maps to element 0.
                    ContractGet.Contract contract = contractLst.get(position - 1);
                    custId = contract.custId;
                    custType = contract.custType;
                } else {
                    PaymentMoneyList.RetList retList = paymentLst.get(position - 1);
                    custId = retList.custId;
                    custType = retList.custType;
                }
                Intent intent = new Intent(SignCustomerMoneyListActivity.this, CustomerDetailSlideActivity.class);
                // custType 0 and 1 each pick their own display type; any other value falls back to
                // CLIENTSHOWTYPE_BASE.
                if (custType == 0) {
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_DD);
                } else if (custType == 1) {
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_ZYK);
                } else {
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                }
                intent.putExtra("CUSTOM_ID", custId);
                startActivity(intent);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit reads the text from the view rather than from the query argument. It
                // stores that text as the new key and reloads from offset 0, and returning true
                // reports the event as handled.
                searchContent = sav_search.getSearchviewText();
                getCustomerList(0);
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
                // Closing reloads only when a key was active, clearing it first so the full list
                // returns. Both branches return false.
                if (ATAStringUtils.isNullOrEmpty(searchContent)) {
                    return false;
                } else {
                    searchContent = "";
                    getCustomerList(0);
                    return false;
                }
            }
        });
    }

    /**
     * The first load replaces the list from offset 0.
     */
    private void loadInfo() {
        getCustomerList(0);
    }

    /**
     * what 0 starts at offset 0 and replaces the list; what 1 appends from the current list size.
     * Both branches ask for 10 rows per page, so with 30 contracts held a load-more sends start
     * 30.
     */
    private void getCustomerList(final int what) {
        if (type.equals(INTENT_EXTRA_TYPE_CONTRACT)) {
            int start = 0;
            if (what == 1) {
                start = contractLst.size();
            }
            ContractGetSend contractGetSend = new ContractGetSend();
            contractGetSend.userId = ddzCache.getAccountEncryId();
            contractGetSend.start = start;
            contractGetSend.count = 10;
            // Missing bundle values default to 0. isMy is the inverse of CONTAINSUB, so a bundle
            // without CONTAINSUB sends isMy true.
            contractGetSend.timeType = bundle.getInt("TIMETYPE", 0);
            contractGetSend.beginTime = bundle.getLong("BEGINTIME", 0L);
            contractGetSend.endTime = bundle.getLong("ENDTIME", 0L);
            contractGetSend.key = searchContent;
            contractGetSend.isMy = !bundle.getBoolean("CONTAINSUB");
            String jsonStr = contractGetSend.getJsonString();
            DDZGetJason.getEnterpriseJasonData(SignCustomerMoneyListActivity.this, ddzCache
                    .getEnterpriseUrl(), "/contract/get", jsonStr, new IGetJason() {
                @Override
                public void onSuccess(String jasonMsgJ) {
                    ContractGet contractGet = new Gson().fromJson(jasonMsgJ, ContractGet.class);
                    if (contractGet.rc == 0) {
                        ArrayList<ContractGet.Contract> contracts = contractGet.contracts;
                        // Only 0 and 1 are passed by this class's callers. The result size and
                        // redraw below run after either case.
                        switch (what) {
                            case 0:
                                // The refresh and load-more indicators are completed for any
                                // rc.
                                alv_custom.onRefreshComplete();
                                contractLst.clear();
                                contractLst.addAll(contracts);
                                break;
                            case 1:
                                alv_custom.onLoadComplete();
                                contractLst.addAll(contracts);
                                break;
                        }
                        // The size of this page, not of the whole list, goes to setResultSize.
                        alv_custom.setResultSize(contracts.size());
                        contractListAdapter.notifyDataSetChanged();
                    } else {
                        // On a nonzero rc the list keeps its rows, and the server's code is shown
                        // through GetReCode as a short toast.
                        if (what == 0) {
                            alv_custom.onRefreshComplete();
                        } else {
                            alv_custom.onLoadComplete();
                        }
                        Toast.makeText(SignCustomerMoneyListActivity.this,
                                DDZResponseUtils.GetReCode(contractGet), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // The payment branch mirrors the contract one field for field. It differs only in
            // endpoint, reply class and target list.
            int start = 0;
            if (what == 1) {
                start = paymentLst.size();
            }
            PaymentMoneyListSend paymentMoneyListSend = new PaymentMoneyListSend();
            paymentMoneyListSend.userId = ddzCache.getAccountEncryId();
            paymentMoneyListSend.start = start;
            paymentMoneyListSend.count = 10;
            paymentMoneyListSend.timeType = bundle.getInt("TIMETYPE", 0);
            paymentMoneyListSend.beginTime = bundle.getLong("BEGINTIME", 0L);
            paymentMoneyListSend.endTime = bundle.getLong("ENDTIME", 0L);
            paymentMoneyListSend.key = searchContent;
            paymentMoneyListSend.isMy = !bundle.getBoolean("CONTAINSUB");
            String jsonStr = paymentMoneyListSend.getJsonString();
            DDZGetJason.getEnterpriseJasonData(SignCustomerMoneyListActivity.this, ddzCache
                    .getEnterpriseUrl(), "/payment/money", jsonStr, new IGetJason() {
                @Override
                public void onSuccess(String jasonMsgJ) {
                    PaymentMoneyList paymentMoneyList = new Gson().fromJson(jasonMsgJ, PaymentMoneyList.class);
                    if (paymentMoneyList.rc == 0) {
                        ArrayList<PaymentMoneyList.RetList> retLists = paymentMoneyList.retList;
                        switch (what) {
                            case 0:
                                // The refresh and load-more indicators are completed for any
                                // rc.
                                alv_custom.onRefreshComplete();
                                paymentLst.clear();
                                paymentLst.addAll(retLists);
                                break;
                            case 1:
                                alv_custom.onLoadComplete();
                                paymentLst.addAll(retLists);
                                break;
                        }
                        // As with contracts, only this page's row count is reported.
                        alv_custom.setResultSize(retLists.size());
                        paymentListAdapter.notifyDataSetChanged();
                    } else {
                        if (what == 0) {
                            alv_custom.onRefreshComplete();
                        } else {
                            alv_custom.onLoadComplete();
                        }
                        Toast.makeText(SignCustomerMoneyListActivity.this,
                                DDZResponseUtils.GetReCode(paymentMoneyList), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
