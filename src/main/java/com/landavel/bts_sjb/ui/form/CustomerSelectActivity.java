/*
 * Shows a searchable, paged list of customers fetched from the enterprise server and acts on the
 * one the user taps, according to the program id in the launching intent. onCreate reads the
 * intent extras, builds the views and the customer-type popup, and then registers listeners.
 * onResume reloads the first page every time the screen comes back. Every load goes through
 * getCustomerGetlist, which posts the search text, offset, page size and type filter to
 * /customer/getlist, then either replaces or extends lstCustomer, the list the adapter shares. A
 * tap returns the customer as a result, opens another form, or uploads a quote after confirmation.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerGetlist;
import com.landavel.bts_sjb.business.jasondata.CustomerGetlistSend;
import com.landavel.bts_sjb.business.jasondata.QuoteSave;
import com.landavel.bts_sjb.business.jasondata.QuoteSaveSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;
import com.landavel.bts_sjb.ui.adapter.Customer;
import com.landavel.bts_sjb.ui.adapter.CustomerSelectAdapter;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能描述：客户选择
 */
public class CustomerSelectActivity extends DDZTitleActivity {
    /**
     * These annotated views are filled by x.view().inject(this) in onCreate, which has to run
     * after setContentView so the ids resolve.
     */
    @ViewInject(R.id.iv_title)
    ImageView iv_title;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.fl_right)
    FrameLayout fl_right;
    /**
     * Not annotated, so it stays null until loadView looks it up with findViewById.
     */
    AutoListView alv_customers;
    CustomerSelectAdapter customerSelectAdapter;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    /**
     * Picks the tap action: 2 and 4 open other forms, 14 uploads a quote, any other value returns
     * the customer as a result; 7 and 8 also choose the help code for the right button.
     */
    int programId = 0;//加载的程序;0全部
    private long quoteId;//方案报价ID
    /**
     * Passed to the adapter, and when it equals 2 the list request asks for ordering by dispatch
     * time.
     */
    private int from;//从那里进入；1直接进入；2消息通知进入

    /**
     * The adapter holds this same list object, so it is only changed in place with clear and
     * addAll before notifyDataSetChanged.
     */
    ArrayList<Customer> lstCustomer = new ArrayList<>();//客户信息
    //客户类型选择弹窗
    PopupWindow popupWindow;
    PopCustTypeView popCustTypeView;
    DeleteLogUtil deleteLogUtil;


    DDZApplication ddzApplication;
    /**
     * Replaced in loadIntent; if the CUSTTYPES extra is missing, getIntArrayExtra gives null and
     * that null becomes the filter sent to the server.
     */
    int[] custTypes = {};//自定义客户类型
    /**
     * Stays null until a type is picked in the popup; getCustTypeSend reads it on every load.
     */
    CustType selectCustType;//客户类型选择
    DDZHelpUrlRight right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_select);
        // Injection needs the content view set first, so this order must hold.
        x.view().inject(this);
        deleteLogUtil = new DeleteLogUtil(this);
        ddzApplication = (DDZApplication) this.getApplication();
        // Must be set before loadView, which calls right.checkUrl.
        right = ddzApplication.getDdzHelpUrlRight();

        loadIntent();
        // loadEvent registers listeners on alv_customers, which loadView assigns, so loadView must
        // run first.
        loadView();
        loadEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Covers both the first load and a refresh after returning from a form opened from this
        // list.
        loadInfo();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        programId = intent.getIntExtra("PROGRAM_ID", 0);
        custTypes = intent.getIntArrayExtra("CUSTTYPES");
        // -1 when no quote id was passed; it is only used when submitQuote builds its request.
        quoteId = intent.getLongExtra("SEND_QUOTEID", -1);

    }

    private void loadView() {
        // The button shows when either help code passes, but its click handler only acts for
        // program 7 (P2) or 8 (P3).
        if (right.checkUrl("P2") || right.checkUrl("P3")) {
            fl_right.setVisibility(View.VISIBLE);
        } else {
            fl_right.setVisibility(View.INVISIBLE);
        }
        popCustTypeView = new PopCustTypeView(this);
        popupWindow = new PopupWindow(popCustTypeView);
        // A background drawable lets the popup's outside-touch setting dismiss it when the user
        // taps elsewhere.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        tv_title.setText("客户选择");
        iv_title.setVisibility(View.GONE);
        from =1;
        alv_customers = (AutoListView) findViewById(R.id.alv_customers);
        customerSelectAdapter = new CustomerSelectAdapter(this, lstCustomer,from);
        alv_customers.setAdapter(customerSelectAdapter);
    }

    private void loadEvent() {
        fl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (programId == 7) {
                    right.judgeHelpInfo(CustomerSelectActivity.this, "P2");
                } else if (programId == 8) {
                    right.judgeHelpInfo(CustomerSelectActivity.this, "P3");
                }
            }
        });

        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerSelectActivity.this.finish();
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted search restarts from offset 0 with the text currently in the search
                // view.
                getCustomerGetlist(0);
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
                // Closing the search reloads page one; the key sent is whatever getSearchviewText
                // returns after closing.
                getCustomerGetlist(0);
                return true;
            }
        });

        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Loading more passes 1, so the next request starts at the current list size.
                getCustomerGetlist(1);
            }
        });
        alv_customers.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomerGetlist(0);
            }
        });

        alv_customers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 of this list view is not a customer, so customer rows are offset by one
                // when indexing lstCustomer.
                if (position == 0) return;
                final Customer customer = lstCustomer.get(position - 1);
                Intent intent;
                switch (programId) {
                    case 2:
                        intent = new Intent(CustomerSelectActivity.this, MessageNotifyAddActivity.class);
                        intent.putExtra("CUSTOM_ID", customer.custId);
                        // Request code 2 is checked in onActivityResult so that a successful
                        // notice also closes this screen.
                        startActivityForResult(intent,2);
                        break;

                    case 4:
                        intent = new Intent(CustomerSelectActivity.this, CustomerTrackAddActivity.class);
                        intent.putExtra("CUSTOM_ID", customer.custId);
                        intent.putExtra("CUSTOM_NAME", customer.custName);
                        startActivity(intent);
                        break;
                    case 14:
                        // The upload runs only from the confirm callback; cancelling the dialog
                        // sends nothing.
                        deleteLogUtil.showDialog("确认上传方案报价？");
                        deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                            @Override
                            public void confirmClick() {
                                // customer is final so the callback can read the tapped row after
                                // onItemClick returns.
                                submitQuote(customer.custId);
                            }
                        });
                        break;
                    default:
                        // The caller receives name, id and address and this screen closes.
                        intent = new Intent();
                        intent.putExtra("CUSTOM_NAME", customer.custName);
                        intent.putExtra("CUSTOM_ID", customer.custId);
                        intent.putExtra("CUSTOM_ADDR", customer.addr);
                        CustomerSelectActivity.this.setResult(RESULT_OK, intent);
                        CustomerSelectActivity.this.finish();

                        break;
                }
            }
        });
    }

    /**
     * 提交方案报价
     *
     * @param custId 客户ID
     */
    private void submitQuote(long custId) {
        QuoteSaveSend send = new QuoteSaveSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        // Sends the quote id read from SEND_QUOTEID, which is -1 if the extra was absent.
        send.quoteId = quoteId;
        String sendStr = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl()
                , "/quote/savenew", sendStr, new IGetJason() {
                    @Override
                    public void onSuccess(String resultStr) {
                        Gson gson = new Gson();
                        QuoteSave quoteSave = gson.fromJson(resultStr, QuoteSave.class);
                        // rc 0 means the server accepted the quote; any other code is turned into
                        // a message by DDZResponseUtils and the screen stays open.
                        if (quoteSave.rc == 0) {
                            Toast.makeText(CustomerSelectActivity.this, "上传报价成功", Toast.LENGTH_SHORT).show();
                            CustomerSelectActivity.this.finish();
                        } else {
                            Toast.makeText(CustomerSelectActivity.this, DDZResponseUtils.GetReCode(quoteSave), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void loadPopEvent() {
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustTypePopupWindow();
            }
        });
        iv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustTypePopupWindow();
            }
        });
    }

    /**
     * 客户类型选择弹窗
     */
    private void showCustTypePopupWindow() {
        // The check keeps a second tap from re-showing an open popup; each showing installs a new
        // callback that replaces the previous one.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The -50 x offset shifts the dropdown left of the title's left edge.
            popupWindow.showAsDropDown(tv_title, -50, 0);
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    // Storing the choice makes later loads filter by it, and the title shows the
                    // chosen type's name.
                    selectCustType = custType;
                    popupWindow.dismiss();
                    tv_title.setText(selectCustType.name);
                    getCustomerGetlist(0);
                }
            });
        }
    }

    /**
     * 获取客户类型组
     */
    private int[] getCustTypeSend() {
        // No selection or a selection with code -1 sends the full custTypes array, for example {3,
        // 5}; a selection with code 4 sends {4}.
        if (selectCustType == null) {
            return custTypes;
        } else {
            if (selectCustType.code == -1) {
                return custTypes;
            } else {
                // This local array shadows the field, so the field keeps the intent's types for a
                // later -1 selection.
                int[] custTypes = {selectCustType.code};
                return custTypes;
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadInfo() {
        getCustomerGetlist(0);
    }

    /**
     * 获取客户
     */
    private void getCustomerGetlist(final int what) {
        Log.i("DDZTAG", "getCustomerGetlist " + String.valueOf(what));
        // Example: with 25 customers shown, what 1 gives start 25 and, with count 10, asks for the
        // next ten rows; what 0 always starts at 0.
        int start = 0;
        if (what == 1)
            start = lstCustomer.size();
        CustomerGetlistSend customerGetlistSend = new CustomerGetlistSend();
        customerGetlistSend.userId = ddzCache.getAccountEncryId();
        customerGetlistSend.key = sav_search.getSearchviewText();
        customerGetlistSend.start = start;
        customerGetlistSend.count = 10;
        customerGetlistSend.custType = getCustTypeSend();
        // Ordering is only requested for from 2; otherwise the server's default order applies.
        if(from==2)
            customerGetlistSend.order ="DispatchTime desc";

        String sendStr = customerGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl()
                , "/customer/getlist", sendStr, new IGetJason() {
                    @Override
                    public void onSuccess(String resultStr) {
                        Gson gson = new Gson();
                        CustomerGetlist customerGetlist = gson
                                .fromJson(resultStr, CustomerGetlist.class);
                        // rc 0 is success; any other code leaves the list untouched and shows the
                        // mapped error text.
                        if (customerGetlist.rc == 0) {
                            ArrayList<Customer> customersAdd = new ArrayList<>();
                            // Each server record is copied field by field into the adapter's
                            // Customer type.
                            for (CustomerGetlist.Customer tmp :
                                    customerGetlist.customers) {
                                Customer customer = new Customer();
                                customer.custId = tmp.custId;
                                customer.custName = tmp.custName;
                                customer.sex = tmp.sex;
                                customer.custType = tmp.custType;
                                customer.phoneNo = tmp.phoneNo;
                                customer.salesman = tmp.salesman;
                                customer.addr = tmp.addr;
                                customer.addTime = tmp.addTime;
                                customer.dispacthTime = tmp.dispacthTime;
                                customer.finishTime = tmp.finishTime;
                                customer.paymentInfo = tmp.paymentInfo;
                                customer.processInfo = tmp.processInfo;

                                customersAdd.add(customer);
                            }

                            // 0 (refresh, search, type change, resume) replaces the list; 1 (load
                            // more) appends to it; each ends the matching list-view indicator.
                            switch (what) {
                                case 0:
                                    alv_customers.onRefreshComplete();
                                    lstCustomer.clear();
                                    lstCustomer.addAll(customersAdd);
                                    break;
                                case 1:
                                    alv_customers.onLoadComplete();
                                    lstCustomer.addAll(customersAdd);
                                    break;
                            }
                            // The list view is told how many rows this single page returned, not
                            // the total held in lstCustomer.
                            alv_customers.setResultSize(customersAdd.size());
                            customerSelectAdapter.notifyDataSetChanged();
                        } else {
                            // The indicator that was started is ended even on failure, chosen by
                            // the same what value.
                            if (what == 0) alv_customers.onRefreshComplete();
                            else alv_customers.onLoadComplete();
                            Toast.makeText(CustomerSelectActivity.this,
                                    DDZResponseUtils.GetReCode(customerGetlist),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the notice form (request code 2) closes this screen; other
        // results are ignored.
        if(resultCode==RESULT_OK&&requestCode==2){
            this.finish();
        }
    }
}
