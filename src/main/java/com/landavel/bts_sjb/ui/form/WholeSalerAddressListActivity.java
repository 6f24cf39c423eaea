/*
 * Presents a searchable, paged list of addresses fetched from the enterprise server's
 * "/wholesaleraddress/getlist" endpoint and hands the tapped address back to the caller as an
 * activity result. Every fetch goes through getAddressList: state 0 replaces the shared list
 * field, state 1 appends the next page of up to ten rows, and then the adapter redraws. Resuming
 * the screen, pulling to refresh and each edit of the search box trigger a state 0 fetch, while
 * scrolling to the end triggers state 1. When a fetch with no search key comes back empty, the
 * user is offered an add-address screen, and a confirmed return from it refetches.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.WholeSalerAddressGetList;
import com.landavel.bts_sjb.business.jasondata.OrderDemand.WholeSalerAddressGetListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DeleteLogUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WholeSalerAddressListActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_add)
    LinearLayout ll_add;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;

    /**
     * Trimmed search text sent as the request key; it stays null until the search box is first
     * edited.
     */
    private String key;

    private View mView;

    /**
     * Rows backing the adapter; its size also serves as the start offset for the next load-more
     * request.
     */
    ArrayList<WholeSalerAddressGetList.Record> list = new ArrayList<WholeSalerAddressGetList.Record>();

    CommonATAAdapter<WholeSalerAddressGetList.Record> taskCommonATAAdapter;

    /**
     * Request code for the add-address screen opened from the empty-list prompt; onActivityResult
     * reloads only for a RESULT_OK reply to this code.
     */
    public static final int ADD_ADDRESS = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whole_saler_address_list);
        x.view().inject(this);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume also picks up addresses added through the ll_add button,
        // which opens the add screen without waiting for a result.
        getAddressList(0);
    }

    private void initView() {
        setTitleBarText("地址选择");
        taskCommonATAAdapter = new CommonATAAdapter<WholeSalerAddressGetList.Record>(this, list,
                R.layout.item_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder holder, final WholeSalerAddressGetList.Record item, int positon) {
                holder.setText(R.id.tv_task_content, "客户名称：" + item.linkName);
                holder.setText(R.id.tv_addr, item.address);
                TextView tv_type = (TextView) holder.getView(R.id.tv_type);
                // Only type values 1 and 2 set the label's text and visibility here.
                if (item.type == 1) {
                    tv_type.setVisibility(View.VISIBLE);
                    tv_type.setText("（经销商）");
                } else if (item.type == 2) {
                    tv_type.setVisibility(View.VISIBLE);
                    tv_type.setText("（报备客户）");
                }
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chosen record's id, address, contact name and phone, plus the spare
                        // contact name and phone, go back under fixed extra keys that the caller
                        // must read by these exact names.
                        Intent intent = new Intent();
                        intent.putExtra("ID", item.id);
                        intent.putExtra("ADDRESS", item.address);
                        intent.putExtra("NAME", item.linkName);
                        intent.putExtra("PHONE", item.tellNo);
                        intent.putExtra("CUST_NAME", item.spareLinkName);
                        intent.putExtra("AFTER_CUSTOMER_PHONE", item.spareTellNo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

        };
        alv_data.setAdapter(taskCommonATAAdapter);
    }

    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAddressList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAddressList(0);
            }
        });
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each completed edit stores the trimmed text and restarts from the first page, so
                // the rows shown follow the current key.
                key = s.toString().trim();
                getAddressList(0);
            }
        });
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WholeSalerAddressListActivity.this, OrderDemandAddrOpeActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getAddressList(final int state) {
        // A load-more starts after the rows already held, so with 25 rows loaded the request asks
        // for start 25, count 10; a refresh starts at 0.
        int startCont = 0;
        if (state == 1) {
            startCont = list.size();
        }
        WholeSalerAddressGetListSend wholeSalerAddressGetListSend = new WholeSalerAddressGetListSend();
        wholeSalerAddressGetListSend.userId = ddzCache.getAccountEncryId();
        wholeSalerAddressGetListSend.start = startCont;
        wholeSalerAddressGetListSend.count = 10;
        wholeSalerAddressGetListSend.key = key;
        String gsons = wholeSalerAddressGetListSend.getJsonString();
        // The response arrives in the IGetJason callback, where the captured state decides whether
        // rows replace or extend the list.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaleraddress/getlist", gsons, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                WholeSalerAddressGetList wholeSalerAddressGetList = new Gson().fromJson(result, WholeSalerAddressGetList.class);
                // rc 0 marks success; any other code is turned into a toast message through
                // DDZResponseUtils.
                if (wholeSalerAddressGetList.rc == 0) {
                    ArrayList<WholeSalerAddressGetList.Record> records = wholeSalerAddressGetList.records;
                    // On a refresh an empty page clears the old rows and completes the refresh
                    // indicator; on a load-more it completes the load indicator.
                    if (records.size() <= 0) {
                        if (state == 0) {
                            alv_data.onRefreshComplete();
                            list.clear();
                        } else {
                            alv_data.onLoadComplete();
                        }
                        // The add-address prompt appears only when no search key is set, so a
                        // search that matches nothing does not prompt.
                        if (ATAStringUtils.isNullOrEmpty(key)) {
                            new DeleteLogUtil(WholeSalerAddressListActivity.this, new DeleteLogUtil.IButtonCallBack() {
                                @Override
                                public void confirmClick() {
                                    // 增加地址
                                    Intent intent = new Intent(WholeSalerAddressListActivity.this, OrderDemandAddrOpeActivity.class);
                                    // The "FROM" extra is set only on this path; the ll_add button
                                    // starts the same screen without it.
                                    intent.putExtra("FROM", "from");
                                    startActivityForResult(intent, ADD_ADDRESS);
                                }
                            }).showDialog("地址选项为空！是否增加地址？");
                        }
                    } else {
                        switch (state) {
                            case 0:
                                alv_data.onRefreshComplete();
                                list.clear();
                                list.addAll(records);
                                break;
                            case 1:
                                alv_data.onLoadComplete();
                                list.addAll(records);
                                break;
                        }
                    }
                    // The list view is told how many rows this page returned, zero included,
                    // before the adapter redraws.
                    alv_data.setResultSize(records.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else {
                    // On a failed response the list keeps its rows and only the indicator matching
                    // the state is stopped.
                    if (state == 0) {
                        alv_data.onRefreshComplete();
                    } else if (state == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(WholeSalerAddressListActivity.this, DDZResponseUtils.GetReCode(wholeSalerAddressGetList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and replies other than RESULT_OK, are ignored here.
        if (requestCode == ADD_ADDRESS && resultCode == RESULT_OK) {
            getAddressList(0);
        }
    }
}
