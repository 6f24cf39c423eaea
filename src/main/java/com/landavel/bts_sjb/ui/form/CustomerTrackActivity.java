/*
 * Lists track entries for the signed-in account with pull to refresh and paging, and links to each
 * entry's detail and to customer selection for a new entry. onCreate takes the help rights object
 * from the application; it decides whether the help icon shows and answers its click under key C5.
 * Each resume and refresh loads the first page, and load more fetches ten more rows starting at
 * the current list size. Tapping an item opens the detail screen only while the inherited
 * isClicked flag is true.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.CustomerGettracklist;
import com.landavel.bts_sjb.business.jasondata.CustomerGettracklistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerTrackActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_tracks)
    AutoListView alv_tracks;
    @ViewInject(R.id.iv_help)
    ImageView iv_help;

    /**
     * Created in loadView and changed only in place, so the adapter and the paging start index
     * always read the same list.
     */
    ArrayList<CustomerGettracklist.Customer> lstCustomer;
    CommonATAAdapter<CustomerGettracklist.Customer> customerCommonATAAdapter;

    DDZApplication ddzApplication;
    DDZHelpUrlRight right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_track);
        x.view().inject(this);

        // right must be assigned here, before loadView, which reads it to decide whether the help
        // icon is visible.
        ddzApplication = (DDZApplication)getApplication();
        right = ddzApplication.getDdzHelpUrlRight();

        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadView() {
        setTitleBarText("项目沟通");

        // The help icon is shown only when the rights object accepts key C5; otherwise it takes no
        // layout space.
        if(right.checkUrl("C5")){
            iv_help.setVisibility(View.VISIBLE);
        }else {
            iv_help.setVisibility(View.GONE);
        }

        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                //新增
                Intent intent = new Intent(CustomerTrackActivity.this, CustomerSelectActivity.class);
                // The fixed program id and the customer type codes are passed as extras to the
                // customer selection screen.
                final int programId = 4;
                intent.putExtra("PROGRAM_ID",programId);
                intent.putExtra("CUSTTYPES",new int[]{2,3,4,5,6});
                startActivity(intent);

            }
        });

        lstCustomer = new ArrayList<CustomerGettracklist.Customer>();
        customerCommonATAAdapter = new CommonATAAdapter<CustomerGettracklist.Customer>(this,lstCustomer,R.layout.view_listline_customer_track_summary) {
            @Override
            public void convert(ViewATAHolder viewHolder, CustomerGettracklist.Customer item,int position) {
                // Read entries get a gray dot and unread entries a red one.
                if(item.isRead){
                    viewHolder.setImageViewResource(R.id.iv_point,R.drawable.ic_common_graycircle);
                }else{
                    viewHolder.setImageViewResource(R.id.iv_point,R.drawable.ic_common_redcircle);
                }
                viewHolder.setText(R.id.tv_type,item.trackType);
                // The user name and the formatted add time are joined with no separator.
                viewHolder.setText(R.id.tv_time,item.userName + ATADateUtils.getStrTime(new Date(item.addTime),"yyyy-MM-dd HH:mm"));
                viewHolder.setText(R.id.tv_content,item.content);
                viewHolder.setText(R.id.tv_customer,"客户名称:"+item.custName);
                viewHolder.setText(R.id.tv_addr,item.addr);
            }
        };
        alv_tracks.setAdapter(customerCommonATAAdapter);
    }

    private void loadInfo() {
        getCustomerGettracklist(0);
    }

    private void loadEvent(){
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(CustomerTrackActivity.this,"C5");
            }
        });

        alv_tracks.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomerGettracklist(0);
            }
        });

        alv_tracks.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getCustomerGettracklist(1);
            }
        });

        alv_tracks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped, and each other position maps to list index position minus
                // one. For example, tapping position 3 opens lstCustomer.get(2).
                if(isClicked && position != 0) {
                    CustomerGettracklist.Customer customer = lstCustomer.get(position-1);
                    Intent intent = new Intent(CustomerTrackActivity.this,CustomerTrackDetailActivity.class);
                    intent.putExtra("ITEM_NAME",customer.trackId);
                    intent.putExtra("CUSTOM_ID",customer.custId);
                    startActivity(intent);

                    // Clearing the inherited flag blocks further item opens from this list until
                    // it is set true again.
                    isClicked = false;
                }
            }
        });
    }

    private void getCustomerGettracklist(final int what){
        Log.i("DDZTAG","getReportContract " + what);
        // Refresh starts at 0. With 30 entries loaded, load more sends start 30 and count 10.
        int start = what==1 ? lstCustomer.size() : 0;

        CustomerGettracklistSend customerGettracklistSend = new CustomerGettracklistSend();
        customerGettracklistSend.userId = ddzCache.getAccountEncryId();
        customerGettracklistSend.start =  start;
        // Unlike start, count is given as a long literal.
        customerGettracklistSend.count = 10L;

        String body = customerGettracklistSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/gettracklist", body, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                CustomerGettracklist customerGettracklist = gson.fromJson(json, CustomerGettracklist.class);
                // Only rc 0 updates the list; on any other code a toast shows the server code and
                // the pull indicators are completed.
                if(customerGettracklist.rc == 0){
                    // Refresh replaces the entries, and load more appends this page after the
                    // existing ones.
                    switch (what){
                        case 0:
                            alv_tracks.onRefreshComplete();
                            lstCustomer.clear();
                            lstCustomer.addAll(customerGettracklist.customers);
                            break;
                        case 1:
                            alv_tracks.onLoadComplete();
                            lstCustomer.addAll(customerGettracklist.customers);
                            break;
                    }
                    // Passes only this page's entry count to the list view.
                    alv_tracks.setResultSize(customerGettracklist.customers.size());
                    customerCommonATAAdapter.notifyDataSetChanged();
                }else {
                    // Only the indicator for the request's own mode is completed.
                    if (what == 0) {
                        alv_tracks.onRefreshComplete();
                    } else if (what == 1) {
                        alv_tracks.onLoadComplete();
                    }
                    Toast.makeText(CustomerTrackActivity.this, DDZResponseUtils.GetReCode(customerGettracklist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
