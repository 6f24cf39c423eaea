/*
 * Lets the user pick a supplier from a searchable, paged list and returns the choice to the
 * calling screen. Pages of suppliers are fetched from the enterprise server's "/supplier/getlist"
 * endpoint. A refresh or a search edit replaces the list, and scrolling to the end appends the
 * next page. All three paths meet in getAfterServiceList, which fills the shared list behind the
 * adapter. Tapping a row puts the supplier's name and id into a RESULT_OK intent and finishes the
 * activity.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.RepairGetSupplierListSend;
import com.landavel.bts_sjb.business.jasondata.RepairGetSuppliersList;
import com.landavel.bts_sjb.business.util.DDZGetJason;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterSupplierListActivity extends DDZTitleActivity {

    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Backs the adapter directly, so changes show only after notifyDataSetChanged. Its size is
     * also the offset for the next page request.
     */
    ArrayList<RepairGetSuppliersList.Supplier> list;
    CommonATAAdapter<RepairGetSuppliersList.Supplier> taskCommonATAAdapter;

    /**
     * Stays null until the search box is first edited, and is sent to the server as it is.
     */
    private String key;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_supplier_list);
        x.view().inject(this);

        initView();
        initEvent();
    }

    private void initView() {
        setTitleBarText("供应商列表");
        list = new ArrayList<>();
        // Each row shows the supplier name. Its click handler captures that row's item, so the
        // result carries the tapped supplier.
        taskCommonATAAdapter = new CommonATAAdapter<RepairGetSuppliersList.Supplier>(this, list, R.layout.item_repair_supplier) {

            @Override
            public void convert(ViewATAHolder holder, final RepairGetSuppliersList.Supplier item, int position) {

                holder.setText(R.id.tv_supplier,item.name);

                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller reads these two extras in its onActivityResult once this
                        // activity finishes.
                        Intent intent = new Intent();
                        intent.putExtra("AFTER_SUPPLIER_NAME", item.name);
                        intent.putExtra("AFTER_SUPPLIER_ID", item.id);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
        };

        alv_data.setAdapter(taskCommonATAAdapter);

        // Runs after setAdapter, so the first page fills a list view that is already bound.
        getAfterServiceList(0);
    }

    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAfterServiceList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAfterServiceList(0);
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
                // Every edit, including one that clears the box, starts a fresh query from offset
                // 0 with the trimmed text.
                key = s.toString().trim();
                getAfterServiceList(0);
            }
        });
    }



    /**
     * The what argument picks the mode: 0 refreshes from the start and 1 loads more. For example,
     * with 20 suppliers loaded, what 1 sends start 20 and count 10 to ask for the next 10.
     */
    private void getAfterServiceList(int what) {
        int start = 0;
        if (what == 1) {
            start = list.size();
        }

        RepairGetSupplierListSend send = new RepairGetSupplierListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = key;
        send.start = start;
        // The page size is fixed at 10. The size of each returned page is passed to AutoListView
        // through setResultSize.
        send.count = 10;

        String jason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/supplier/getlist", jason, new IGetJason() {
            @Override
            public void onSuccess(String message) {
                Gson gson = new Gson();
                RepairGetSuppliersList getAllList = gson.fromJson(message, RepairGetSuppliersList.class);
                // On a nonzero rc the list is left as it was and only the refresh or load is
                // completed.
                if (getAllList.rc == 0) {
                    ArrayList<RepairGetSuppliersList.Supplier> itemlist = getAllList.suppliers;
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            // Clearing before adding makes a refresh or a new search replace the
                            // rows rather than append to them.
                            list.clear();
                            list.addAll(itemlist);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(itemlist);
                            break;
                    }
                    alv_data.setResultSize(itemlist.size());
                    // Only this branch redraws the rows. The else branches just end the pull or
                    // load indicator.
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else if (what == 0) {
                    alv_data.onRefreshComplete();
                } else if (what == 1) {
                    alv_data.onLoadComplete();
                }
            }
        });
    }
}
