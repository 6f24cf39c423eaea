/*
 * Lets the user pick a customer for inspection from a paged, searchable list and returns the
 * choice to the caller. onCreate sets the default customer types, builds the views and the type
 * popup, then wires the listeners. Every resume reloads the first page. Pull-to-refresh, search
 * submit, search close and a type chosen in the title popup all fetch from offset 0 and replace
 * the list. Reaching the end of the list fetches the next ten rows and appends them. The chosen
 * type sets both the type filter and the sort order of the request. Tapping a row returns its
 * name, id and project type with RESULT_OK and finishes.
 */
package com.landavel.bts_sjb.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.CustType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerGetInspecList;
import com.landavel.bts_sjb.business.jasondata.CustomerGetInspecListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.Customer;
import com.landavel.bts_sjb.ui.adapter.CustomerSelectAdapter;
import com.landavel.bts_sjb.ui.widget.PopCustTypeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerInspectionListActivity extends DDZTitleActivity {

    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;
    @ViewInject(R.id.iv_help)
    ImageView im_type;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    //客户列表
    AutoListView alv_customers;
    //客户列表Adapter
    CustomerSelectAdapter customerSelectAdapter;
    /**
     * Backs customerSelectAdapter as the same list object, so it is changed in place. Its size is
     * the offset used for the next page.
     */
    ArrayList<Customer> lstCustomer = new ArrayList<Customer>();


    //客户类型popup
    PopupWindow popupWindow;
    PopCustTypeView popCustTypeView;

    /**
     * Default custType filter, set to {5, 6} in loadIntent. It is sent whenever no specific type
     * is selected.
     */
    int[] custTypes = new int[0];
    CustType selectCustType;

    /**
     * Stays -1 until a type is picked in the popup. It is sent as text in the request, and a value
     * of 0 or less selects sorting by dispatch time.
     */
    private int type = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_inspection_list);
        x.view().inject(this);
        loadIntent();
        loadView();
        // loadEvent must follow loadView, because alv_customers is only assigned in loadView and
        // its listeners would otherwise be set on null.
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first one after onCreate, reloads from offset 0, so
        // returning to the screen drops any appended pages.
        loadInfo();
    }

    private void loadInfo() {
        getCustomerGetlist(0);
    }

    private void loadEvent() {
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustTypePopupWindow();
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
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
                getCustomerGetlist(0);
                return true;
            }
        });
        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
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
                // Position 0 is skipped, and position n maps to lstCustomer index n-1. For
                // example, position 3 returns the third customer, at index 2.
                if (isClicked && position != 0) {
                    Customer customer = lstCustomer.get(position - 1);
                    Intent intent = new Intent();
                    intent.putExtra("CUSTOM_NAME", customer.custName);
                    intent.putExtra("CUSTOM_ID", customer.custId);
                    intent.putExtra("PRJTYPE", customer.prjType);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                    // Cleared after finish is requested, so a second tap before the activity
                    // closes does nothing.
                    isClicked = false;
                }
            }
        });
    }

    private void loadView() {
        setTitleBarText("客户选择");
        im_type.setVisibility(View.VISIBLE);
        im_type.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_common_ddown));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_type.getLayoutParams();
        // Shrinks the icon to 10 dp square, converted to pixels for this screen. At a density of
        // 3.0 that is 30 px.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());
        im_type.setLayoutParams(layoutParams);

        popCustTypeView = new PopCustTypeView(this);

        popupWindow = new PopupWindow(popCustTypeView);
        // With a background set, outside touches enabled and focus on, a tap outside the popup or
        // Back dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // The type list is loaded once here; later openings reuse it.
        popCustTypeView.refreshCustTypes(CustType.getLstCustTypeInsPecNew());

        alv_customers = (AutoListView) findViewById(R.id.alv_customers);
        customerSelectAdapter = new CustomerSelectAdapter(this, lstCustomer, 3);
        alv_customers.setAdapter(customerSelectAdapter);
    }

    private void showCustTypePopupWindow() {
        // Does nothing if the popup is already showing. Otherwise the popup drops 50 px left of
        // the title's start, and the selection callback is registered again on each opening.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(tv_title, -50, 0);
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    // A selection replaces the title text, stores its code in type and reloads
                    // from offset 0. Because the sort order depends on type, this can also change
                    // the sort.
                    popupWindow.dismiss();
                    tv_title.setText(custType.name);
                    type = custType.code;
                    getCustomerGetlist(0);
                }
            });
        }
    }

    private void loadIntent() {
        getIntent();
        custTypes = new int[]{5, 6};
    }
    private int[] getCustTypeSend() {
        // Returns the default custTypes when no type is selected or its code is -1. Otherwise it
        // returns a one-element array, so code 5 gives {5}.
        if (selectCustType == null) {
            return custTypes;
        } else {
            if (selectCustType.code == -1) {
                return custTypes;
            } else {
                return new int[]{selectCustType.code};
            }
        }
    }
    // tag: 0 = refresh, 1 = load more
    private void getCustomerGetlist(final int tag) {
        // tag 0 starts at 0. tag 1 starts after the rows already held, so 20 loaded rows request
        // rows 20 to 29 with count 10. Any other tag also starts at 0.
        int start = 0;
        switch (tag) {
            case 0:
                start = 0;
                break;
            case 1:
                start = lstCustomer.size();
                break;
        }
        CustomerGetInspecListSend customerGetlistSend = new CustomerGetInspecListSend();
        customerGetlistSend.userId = ddzCache.getAccountEncryId();
        customerGetlistSend.key = sav_search.getSearchviewText();
        customerGetlistSend.type = String.valueOf(this.type);
        customerGetlistSend.start = start;
        customerGetlistSend.count = 10;
        customerGetlistSend.custType = getCustTypeSend();
        // type -1 (nothing picked) or 0 sorts by dispatch time; any positive code sorts by
        // inspection add time.
        if (type <= 0) {
            customerGetlistSend.order = "DispatchTime desc";
        } else {
            customerGetlistSend.order = "InspectionAddTime desc";
        }
        String jsonString = customerGetlistSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/getinspectioncustomerlist", jsonString, new IGetJason() {

            @Override
            public void onSuccess(String resultString) {
                CustomerGetInspecList customerGetlist = new Gson().fromJson(resultString, CustomerGetInspecList.class);
                if (customerGetlist.rc == 0) {
                    ArrayList<Customer> lstCurrentCustomer = new ArrayList<Customer>();
                    // Each reply row is copied field by field into the adapter's Customer type,
                    // keeping the reply's order.
                    for (CustomerGetInspecList.Customer tempCustomer : customerGetlist.customers) {
                        Customer customer = new Customer();

                        customer.custId = tempCustomer.custId;
                        customer.custName = tempCustomer.custName;
                        customer.sex = tempCustomer.sex;
                        customer.custType = tempCustomer.custType;
                        customer.phoneNo = tempCustomer.phoneNo;
                        customer.salesman = tempCustomer.salesman;
                        customer.addr = tempCustomer.addr;
                        customer.dispacthTime = tempCustomer.dispacthTime;
                        customer.paymentInfo = tempCustomer.paymentInfo;
                        customer.processInfo = tempCustomer.processInfo;
                        customer.failNum = tempCustomer.failNum;
                        customer.rowNum = tempCustomer.rowNum;
                        customer.prjType = tempCustomer.prjType;

                        lstCurrentCustomer.add(customer);
                    }
                    // A refresh replaces the list and a load appends to it. Each first calls the
                    // list's matching completion method.
                    switch (tag) {
                        case 0:
                            alv_customers.onRefreshComplete();
                            lstCustomer.clear();
                            lstCustomer.addAll(lstCurrentCustomer);
                            break;
                        case 1:
                            alv_customers.onLoadComplete();
                            lstCustomer.addAll(lstCurrentCustomer);
                            break;
                    }
                    // The size passed is this page's row count, not the list total; a full page
                    // passes 10.
                    alv_customers.setResultSize(lstCurrentCustomer.size());
                    customerSelectAdapter.notifyDataSetChanged();
                } else {
                    // On a non-zero rc the list keeps its rows, but the refresh or load still gets
                    // its completion call before the error toast.
                    if (tag == 0) {
                        alv_customers.onRefreshComplete();
                    } else if (tag == 1) {
                        alv_customers.onLoadComplete();
                    }
                    Toast.makeText(CustomerInspectionListActivity.this, DDZResponseUtils.GetReCode(customerGetlist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
