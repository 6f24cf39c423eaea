/*
 * Lists customers near the device. A location client takes one GCJ-02 fix. That fix is sent to the
 * customer list endpoint with a 5 km radius and distance ordering, ten rows per page. The first
 * fix stops the client and starts the first load. Pull-to-refresh and load-more reuse that same
 * fix: getCustomerList(0) replaces the rows and getCustomerList(1) appends to them. Tapping a row
 * opens the customer detail screen, but only when the C4 right is held.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerGetlist;
import com.landavel.bts_sjb.business.jasondata.CustomerGetlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 附近客户：定位后按距离由近到远列出 NEARBY_KM 公里内的客户（/customer/getlist），点开客户详情
 */
public class NearbyCustomerActivity extends DDZTitleActivity {
    /**
     * Sent as the request's distance field, so the server only returns customers within this many
     * kilometres of the fix.
     */
    private static final int NEARBY_KM = 5;
    private static final int ORDER_DISTANCE = 2;   //按距离排序，同客户管理的排序选项

    @ViewInject(R.id.alv_customer)
    AutoListView alv_customer;

    /**
     * Backing list shared by the adapter and the paging logic. Its size is the start offset of the
     * next page, so it is only changed inside the response handler.
     */
    ArrayList<CustomerGetlist.Customer> lstCustomer = new ArrayList<>();
    CommonATAAdapter<CustomerGetlist.Customer> customerAdapter;
    LocationClient mLocClient;
    private BDLocation location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_customer);
        x.view().inject(this);
        setTitleBarText("附近客户");
        customerAdapter = new CommonATAAdapter<CustomerGetlist.Customer>(this, lstCustomer, R.layout.view_listline_ghcustomer) {
            @Override
            public void convert(ViewATAHolder helper, CustomerGetlist.Customer item, int position) {
                helper.setText(R.id.tv_content1, item.custName);
                helper.setText(R.id.tv_content2, item.addr);
                helper.setText(R.id.tv_content3, item.phoneNo);
                // A null distance shows an empty cell instead of the text "nullkm".
                helper.setText(R.id.tv_content4, item.distance == null ? "" : item.distance + "km");
            }
        };
        alv_customer.setAdapter(customerAdapter);
        alv_customer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a customer row, and rows map to lstCustomer at position - 1
                // (position 3 reads index 2). isClicked is cleared after a launch, so later taps
                // are ignored until something else sets it again.
                if (position == 0 || !isClicked) {
                    return;
                }
                if (!ddzApplication.getDdzRight().checkRight("C4")) {
                    Toast.makeText(NearbyCustomerActivity.this, "您不具备当前项目操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                CustomerGetlist.Customer customer = lstCustomer.get(position - 1);
                Intent intent = new Intent(NearbyCustomerActivity.this, CustomerDetailSlideActivity.class);
                // Chooses the detail display type: custType 0 gives DD, 1 gives ZYK, and any other
                // value gives BASE.
                intent.putExtra("CLIENTSHOWTYPE", customer.custType == 0 ? DDZTypes.CLIENTSHOWTYPE_DD : customer.custType == 1 ? DDZTypes.CLIENTSHOWTYPE_ZYK : DDZTypes.CLIENTSHOWTYPE_BASE);
                intent.putExtra("CUSTOM_ID", customer.custId);
                startActivity(intent);
                isClicked = false;
            }
        });
        alv_customer.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomerList(0);
            }
        });
        alv_customer.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getCustomerList(1);
            }
        });
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // 只取第一次定位
                if (location == null && bdLocation != null) {
                    // The null check on location means only the first fix is kept. Any later
                    // callback that arrives before stop() takes effect cannot trigger a second
                    // load.
                    location = bdLocation;
                    // The client is stopped after one fix, so the list never follows the user's
                    // movement. A refresh queries again with the same position.
                    mLocClient.stop();
                    getCustomerList(0);
                }
            }
        });
        // GPS is enabled and the coordinate type is gcj02, so the latitude and longitude sent to
        // the server are in that system.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("gcj02");
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void getCustomerList(final int what) {
        // Before the first fix arrives, refresh and load calls return here without sending any
        // request.
        if (location == null) {
            return;
        }
        CustomerGetlistSend send = new CustomerGetlistSend();
        send.userId = ddzCache.getAccountEncryId();
        send.latitude = location.getLatitude();
        send.longitude = location.getLongitude();
        send.distance = NEARBY_KM;
        send.newOrder = ORDER_DISTANCE;
        // Loading more (what == 1) starts after the rows already shown: with 20 rows, start is 20.
        // A refresh always starts at 0.
        send.start = what == 1 ? lstCustomer.size() : 0;
        send.count = 10;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/getlist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CustomerGetlist get = new Gson().fromJson(result, CustomerGetlist.class);
                if (get.rc == 0) {
                    // The list is cleared only on a successful refresh, so a failed refresh keeps
                    // the old rows on screen.
                    if (what == 0) {
                        alv_customer.onRefreshComplete();
                        lstCustomer.clear();
                    } else {
                        alv_customer.onLoadComplete();
                    }
                    lstCustomer.addAll(get.customers);
                    // Tells the list view how many rows this page returned, for example 10 for a
                    // full page.
                    alv_customer.setResultSize(get.customers.size());
                    customerAdapter.notifyDataSetChanged();
                } else {
                    // The refresh or load indicator is also completed on failure, so it does not
                    // keep spinning.
                    if (what == 0) {
                        alv_customer.onRefreshComplete();
                    } else {
                        alv_customer.onLoadComplete();
                    }
                    Toast.makeText(NearbyCustomerActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the client here as well, for the case where no fix ever arrived and
        // onReceiveLocation never stopped it.
        mLocClient.stop();
        super.onDestroy();
    }
}
