/*
 * Shows a customer's contact records in a list with pull to refresh and load more, and opens the
 * screen that adds a record. Each resume and each pull refresh asks the server for the first page
 * (what 0). Load more asks for the next page, starting at the current list size. Responses are
 * parsed with Gson into contactList, the list behind the adapter, and the adapter is notified
 * after each successful change.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ContactGetlist;
import com.landavel.bts_sjb.business.jasondata.ContactListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户联系记录列表页面
 */
public class CustomerTouchRecordActivity extends DDZTitleActivity
{
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    @ViewInject(R.id.tv_add_record)
    TextView tv_add_record;

    /**
     * Changed in place with clear and addAll, never replaced, because the adapter was built around
     * this same list object.
     */
    List<ContactGetlist.Contact> contactList = new ArrayList<>();
    CommonATAAdapter<ContactGetlist.Contact> adapter;

    /**
     * It is 0 when the launching intent has no CUSTOM_ID extra.
     */
    private long custId;//客户id

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_touch_record);
        x.view().inject(this);
        loadView();
        loadEvent();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs after onCreate, so it performs the first load. It also reloads on each return, so a
        // record added on the add screen shows up.
        getRecordList(0);
    }

    private void loadEvent()
    {
        // Read during onCreate, so custId is set before the first request in onResume.
        custId = getIntent().getLongExtra("CUSTOM_ID",0);
        alv_data.setOnRefreshListener(new  AutoListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getRecordList(0);
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                getRecordList(1);
            }
        });
    }

    private void loadView()
    {
        setTitleBarText("联系记录");

        adapter = new CommonATAAdapter<ContactGetlist.Contact>(this,contactList,R.layout.item_customer_touch_record)
        {
            @Override
            public void convert(ViewATAHolder holder, ContactGetlist.Contact contact,int position)
            {
                holder.setText(R.id.tv_people,"联系人: "+contact.user);
                // time is taken as milliseconds since the epoch by the Date(long) constructor.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(contact.time),"yyyy-MM-dd HH:mm"));

                TextView tvContent = (TextView) holder.getView(R.id.tv_content);
                tvContent.setText("联系内容: "+contact.content);

                // A planned dispatch time of zero or less shows a fixed placeholder instead of a
                // formatted date.
                holder.setText(R.id.tv_planned_time,"计划派工时间:" + (contact.planDispatchTime>0
                        ?ATADateUtils.getStrTime(new Date(contact.planDispatchTime),"yyyy-MM-dd HH:mm"):"无"));
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void getRecordList(final int what)
    {
        // Refresh always starts at 0. With 20 rows loaded, load more sends start 20 and count 10,
        // asking for rows 20 to 29.
        int start = what == 1 ? contactList.size() : 0;

        // The request type is fixed at 1 for this list.
        final int type = 1;

        ContactListSend contactListSend = new ContactListSend();

        // The request identifies the user by the encrypted account id from the cache, and the
        // customer by custId.
        contactListSend.userId = ddzCache.getAccountEncryId();
        contactListSend.custId = custId;
        contactListSend.start = start;
        contactListSend.count = 10;
        contactListSend.type = type;
        String body = contactListSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contact/getlist",body, new IGetJason()
        {
            @Override
            public void onSuccess(String json)
            {
                Gson gson = new Gson();
                ContactGetlist contactGetlist = gson.fromJson(json, ContactGetlist.class);
                // Only rc 0 counts as success; any other code shows a toast and leaves the list as
                // it was, while the refresh or load indicator is still reset.
                if (contactGetlist.rc == 0)
                {
                    ArrayList<ContactGetlist.Contact> cls = contactGetlist.contacts;
                    switch (what)
                    {
                        // Refresh replaces the whole list, while load more appends the page to
                        // what is already shown.
                        case 0:
                            alv_data.onRefreshComplete();
                            contactList.clear();
                            contactList.addAll(cls);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            contactList.addAll(cls);
                            break;
                    }
                    // The list view gets the row count of this page only, not the total.
                    alv_data.setResultSize(cls.size());
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    if (what == 0)
                    {
                        alv_data.onRefreshComplete();
                    }
                    else if (what == 1)
                    {
                        alv_data.onLoadComplete();
                    }
                    // The toast text comes from GetReCode for the failed response.
                    Toast.makeText(CustomerTouchRecordActivity.this,DDZResponseUtils.GetReCode(contactGetlist),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Bound by xUtils event injection. It opens the add screen and passes the same customer id.
     */
    @Event(R.id.tv_add_record)
    private void onClick(View v)
    {
        if(v.getId() == R.id.tv_add_record)
        {
            Intent intent = new Intent(CustomerTouchRecordActivity.this,CustomerAddTouchRecordActivity.class);
            intent.putExtra("CUSTOM_ID",custId);
            startActivity(intent);
        }
    }
}
