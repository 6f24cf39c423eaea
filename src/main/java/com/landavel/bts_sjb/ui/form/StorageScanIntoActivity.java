/*
 * Lists documents waiting to enter storage, ten at a time, and opens the confirm screen for the
 * one tapped. onCreate sets up the list, its listeners and a filter popup, then loads the first
 * page. All reloads go through getList, which posts the search text plus the voucherType and
 * storeId chosen in the popup to /storage/getwaitinlist, then replaces or extends lstData. The
 * popup starts with a fixed voucher-type filter, and a store filter is added when /storage/getlist
 * answers. The confirm screen returning RESULT_OK reloads the list from its first row.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.StorageGetList;
import com.landavel.bts_sjb.business.jasondata.StorageGetListSend;
import com.landavel.bts_sjb.business.jasondata.StorageIntoOrExitList;
import com.landavel.bts_sjb.business.jasondata.StorageIntoOrExitListSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.widget.Filter.FilterData;
import com.landavel.bts_sjb.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 库存-扫码入库
 */
public class StorageScanIntoActivity extends DDZTitleActivity {

    /**
     * Set by x.view().inject(this) in onCreate; this and the two views below are null before that
     * call.
     */
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    /**
     * Request code for the confirm screen; a result under this code with RESULT_OK triggers a
     * reload.
     */
    private final int REFRESH = 123;
    CommonATAAdapter<StorageIntoOrExitList.Data> adapter;
    /**
     * The adapter shares this instance, so getList edits it in place and follows with
     * notifyDataSetChanged.
     */
    ArrayList<StorageIntoOrExitList.Data> lstData = new ArrayList<>();

    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    /**
     * Filters shown in the popup; the voucher-type filter is added first, and the store filter is
     * later inserted before it.
     */
    private FilterData filterData = new FilterData();
    /**
     * Voucher code sent with each request; 0 matches the preselected "所有类型" entry until the user
     * picks another.
     */
    private int voucherType = 0;
    /**
     * Store id sent with each request; it starts at 0, the code of the preselected "全部" entry.
     */
    private int storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_scan_into);
        // Has to come after setContentView, which supplies the views being injected, and before
        // loadView, which uses them.
        x.view().inject(this);

        loadView();
        loadEvent();
        // 0 reloads from row 0.
        getList(0);
    }

    private void loadView() {
        setTitleBarText("入库");
        adapter = new CommonATAAdapter<StorageIntoOrExitList.Data>(this, lstData, R.layout.item_storage_into_list) {
            @Override
            public void convert(ViewATAHolder holder, StorageIntoOrExitList.Data item, int position) {
                holder.setText(R.id.tv_code, item.code);
                holder.setText(R.id.tv_storeName, item.storeName);
                holder.setText(R.id.tv_agentName, item.agentName);
                holder.setText(R.id.tv_contactsName, item.contactsName);
                // opertionTime is treated by Date as milliseconds since the epoch and shown as a
                // date only.
                holder.setText(R.id.tv_opertionTime, ATADateUtils.getStrTime(new Date(item.opertionTime), "yyyy-MM-dd"));
                TextView tv_voucher = (TextView) holder.getView(R.id.tv_voucher);
                // Maps the voucher code to a label and colour; codes 1, 2, 3 and 10 match the
                // entries of the voucher-type filter in initFilter.
                switch (item.voucher) {
                    case 1:
                        tv_voucher.setText("采购入库单");
                        tv_voucher.setTextColor(getResources().getColor(R.color.assist_green3));
                        break;
                    case 2:
                        tv_voucher.setText("销售退货单");
                        tv_voucher.setTextColor(getResources().getColor(R.color.text_red));
                        break;
                    case 3:
                        tv_voucher.setText("退料入库单");
                        tv_voucher.setTextColor(getResources().getColor(R.color.type_dd));
                        break;
                    case 10:
                        tv_voucher.setText("调拨单");
                        tv_voucher.setTextColor(getResources().getColor(R.color.assist_blue));
                        break;
                }

            }
        };
        alv_data.setAdapter(adapter);
        initFilter();
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //防止意外
                if (position == 0) return;
                // position is one ahead of lstData, so position 1 reads index 0; position 0 is
                // returned on above. isClicked is cleared right after the screen is started, so a
                // second quick tap cannot open it again.
                if (isClicked) {
                    Intent intent = new Intent(StorageScanIntoActivity.this, StorageScanConfirmActivity.class);
                    // This list passes StorageScanConfirmActivity.INTO_STORAGE as TYPE, where the
                    // exit list passes 222.
                    intent.putExtra("TYPE", StorageScanConfirmActivity.INTO_STORAGE);
                    intent.putExtra("ID", lstData.get(position - 1).id);
                    intent.putExtra("CODE", lstData.get(position - 1).code);
                    intent.putExtra("voucher", lstData.get(position - 1).voucher);
                    intent.putExtra("storeName", lstData.get(position - 1).storeName);
                    intent.putExtra("contactsName", lstData.get(position - 1).contactsName);
                    // Entry documents carry no salesman here, so an empty string is passed.
                    intent.putExtra("salesmanName", "");
                    intent.putExtra("agentName", lstData.get(position - 1).agentName);
                    intent.putExtra("opertionTime", lstData.get(position - 1).opertionTime);
                    // The tapped document's products go along as a parcelable array list under
                    // PRODUCTS.
                    intent.putParcelableArrayListExtra("PRODUCTS", lstData.get(position - 1).products);
                    startActivityForResult(intent, REFRESH);
                    isClicked = false;
                }
            }
        });

        // Load more appends the next page, starting at the current row count.
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getList(1);
            }
        });

        // Pull to refresh drops the loaded rows and fetches from row 0.
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }
        });

        // Submitting a search reloads from row 0; the text is read from sav_search in getList, not
        // from the query argument.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to default handling; nothing reloads until submit.
                return false;
            }
        });
    }

    /**
     * 初始化筛选视图
     */
    private void initFilter() {
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //以下拉式 弹出
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // Set again on every open; the callback reloads with the voucherType and storeId
                // just stored by the filter callbacks, then closes the popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getList(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });

        ArrayList<FilterData.Filter.ListData> lstData1 = new ArrayList<>();
        // The picked entry's code becomes voucherType; code 0, preselected, puts no limit on
        // voucher type.
        lstData1.add(new FilterData.Filter.ListData("所有类型", 0, true));
        lstData1.add(new FilterData.Filter.ListData("采购入库单", 1));
        lstData1.add(new FilterData.Filter.ListData("销售退货单", 2));
        lstData1.add(new FilterData.Filter.ListData("退料入库单", 3));
        lstData1.add(new FilterData.Filter.ListData("调拨单", 10));

        // The callback only records the choice; the request waits for the popup's submit.
        FilterData.Filter filter = new FilterData.Filter("单据类型",
                1, lstData1, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData) {
                voucherType = listData.code;
            }
        });
        filterData.lstFilter.add(filter);
        // The store callback dereferences popFilterView, which is assigned two lines below, so it
        // must run after that assignment.
        initHouses();

        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * 获取仓库
     */
    private void initHouses() {
        StorageGetListSend sendInfo = new StorageGetListSend();
        // The store request sends only the account id.
        sendInfo.userId = ddzCache.getAccountEncryId();
        String json = sendInfo.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/storage/getlist", json, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        StorageGetList recInfo = new Gson().fromJson(result, StorageGetList.class);
                        // On a non-zero rc the popup keeps only the voucher-type filter.
                        if (recInfo.rc == 0) {
                            ArrayList<FilterData.Filter.ListData> lstData1 = new ArrayList<>();
                            // "全部" with code 0 is preselected, matching storeId's starting value.
                            lstData1.add(new FilterData.Filter.ListData("全部", 0, true));
                            for (int i = 0; i < recInfo.storages.size(); i++) {
                                // Each store id is cast to int to fit ListData's code, which
                                // storeId later takes on.
                                lstData1.add(new FilterData.Filter.ListData(recInfo.storages.get(i).name,
                                        (int) recInfo.storages.get(i).id));
                            }
                            FilterData.Filter filter = new FilterData.Filter("仓库",
                                    1, lstData1, new FilterData.Filter.ListSingleSubmitCallback() {
                                @Override
                                public void onSubmit(FilterData.Filter.ListData listData) {
                                    storeId = listData.code;
                                }
                            });
                            // Index 0 places the store filter ahead of the voucher filter.
                            filterData.lstFilter.add(0, filter);
                            // The popup was built before this filter existed, so it is refreshed
                            // with the enlarged filter list.
                            popFilterView.refreshFilterData(filterData);
                        }
                    }
                });
    }

    /**
     * what is 0 to reload from the first row and 1 to append the next page.
     */
    private void getList(final int what) {
        Log.i("DDZTAG", "getCustomerGetlist " + what);
        int start = 0;
        if (what == 1) {
            // With 30 rows loaded, the next request asks for up to 10 rows starting at row 30.
            start = lstData.size();
        }

        StorageIntoOrExitListSend sendInfo = new StorageIntoOrExitListSend();
        sendInfo.userId = ddzCache.getAccountEncryId();
        sendInfo.start = start;
        sendInfo.count = 10;
        // The current search text and both filter values go with every request, so paging keeps
        // them.
        sendInfo.key = sav_search.getSearchviewText();
        sendInfo.voucherType = voucherType;
        sendInfo.storeId = storeId;
        String json = sendInfo.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/storage/getwaitinlist", json, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        StorageIntoOrExitList recInfo = new Gson().fromJson(result, StorageIntoOrExitList.class);
                        // On a non-zero rc the list is left as it was and a toast is shown; the
                        // refresh or load indicator is still completed.
                        if (recInfo.rc == 0) {
                            // Case 0 clears lstData first, so the page replaces the rows; case 1
                            // appends.
                            switch (what) {
                                case 0:
                                    alv_data.onRefreshComplete();
                                    lstData.clear();
                                    lstData.addAll(recInfo.list);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    lstData.addAll(recInfo.list);
                                    break;
                            }

                            // Passes this page's row count, for example 10 for a full page or
                            // fewer for the last one.
                            alv_data.setResultSize(recInfo.list.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            if (what == 0) {
                                alv_data.onRefreshComplete();
                            } else if (what == 1) {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(StorageScanIntoActivity.this,
                                    DDZResponseUtils.GetReCode(recInfo), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled confirm screen or another request code leaves the list untouched.
        if (resultCode == RESULT_OK && requestCode == REFRESH) {
            getList(0);
        }
    }
}
