/*
 * Shows a paged, searchable list of customers from the "/report/mysaledetail" enterprise request,
 * filtered by the time range, type and sub-inclusion flag given in the fragment arguments.
 * onCreate reads the starting search key, then the first onCreateView builds the list and adapter,
 * fetches the first page and wires the listeners. Every fetch goes through getReportMysaledetail:
 * mode 0 replaces the rows (first load, pull to refresh, search, clearing search) and mode 1
 * appends the next page. lstClient is shared by the adapter and the fetch callback, so it is
 * changed in place and the adapter is then notified.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.landavel.bts_sjb.business.jasondata.ReportMysaledetail;
import com.landavel.bts_sjb.business.jasondata.ReportMysaledetailSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZImageResourceIndexer;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.DDZTypes;
import com.landavel.bts_sjb.ui.form.CustomerDetailSlideActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 展示我的销售详情
 */
@ContentView(R.layout.fragment_customlist)
public class CustomerManagerReportMySaleFragment extends DDZFragment {
    /**
     * Root view kept across onCreateView calls, so the inflate, adapter setup, first fetch and
     * listener wiring run once per fragment instance.
     */
    private View mView;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    /**
     * Looked up by id in loadView rather than injected, so it is null until loadView has run.
     */
    AutoListView alv_custom;
    CommonATAAdapter<ReportMysaledetail.Customer> customerListAdapter;
    /**
     * Backing list of the adapter: mode-0 fetches clear and refill it, mode-1 fetches append to
     * it, and its size is the start offset of the next page.
     */
    List<ReportMysaledetail.Customer> lstClient = new ArrayList<ReportMysaledetail.Customer>();
    /**
     * Sent as the request key; starts from the "KEY" argument, is replaced on search submit and
     * becomes an empty string when the search view closes.
     */
    String searchContent;

    //region 框架函数
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When mView already exists the load steps are skipped and the built view is reused.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadInfo();
            loadEvent();
        }
        // A View can have only one parent, so a cached view still attached to an earlier container
        // is detached before being returned; adding it again while attached throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // loadIntent runs before super.onCreate, so searchContent is already set when onCreateView
        // issues the first fetch.
        loadIntent();
        super.onCreate(savedInstanceState);
    }
    //endregion

    //region 自定义函数
    //读取参数内容
    private void loadIntent() {
        searchContent = getArguments().getString("KEY");
    }

    //加载UI
    private void loadView() {

        alv_custom = (AutoListView) mView.findViewById(R.id.alv_custom);

        customerListAdapter = new CommonATAAdapter<ReportMysaledetail.Customer>(getActivity(), lstClient, R.layout.view_listline_customer) {
            @Override
            public void convert(ViewATAHolder holder, ReportMysaledetail.Customer customer, int position) {
                //字段内容
                holder.setImageViewResource(R.id.iv_icon, DDZImageResourceIndexer.getCustTypeImgResource(customer.custType));
                holder.setText(R.id.tv_content1, customer.custName);
                holder.setText(R.id.tv_content2, customer.addr);
                // Rows are recycled, so when salesman is empty tv_saleman is cleared.
                if (customer.salesman != null && customer.salesman.length() > 0) {
                    holder.setText(R.id.tv_saleman, "业务员:" + customer.salesman);
                } else {
                    holder.setText(R.id.tv_saleman, "");
                }
                // Both times go through Date(long), so they are read as milliseconds since the
                // epoch; a finishTime of 0 or less shows only the add date, otherwise the row
                // shows "add 至 finish", each as yyyy-MM-dd.
                String addTime = ATADateUtils.getStrTime(new Date(customer.addTime), "yyyy-MM-dd");
                if (customer.finishTime > 0) {
                    String finishTime = ATADateUtils.getStrTime(new Date(customer.finishTime), "yyyy-MM-dd");
                    holder.setText(R.id.tv_content3, addTime + " 至 " + finishTime);
                } else {
                    holder.setText(R.id.tv_content3, addTime);
                }

                // The arrow is set to 16 by 30 pixels, since LinearLayout.LayoutParams takes pixel
                // values, and is set again on every bind.
                ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
                iv_select.setLayoutParams(new LinearLayout.LayoutParams(16, 30));
                iv_select.setImageDrawable(CustomerManagerReportMySaleFragment.this.getResources().getDrawable(R.drawable.ic_common_arrow));
            }
        };
        alv_custom.setAdapter(customerListAdapter);
    }

    //加载信息
    private void loadInfo() {
        // Mode 0 with start 0 requests the first page of 10 rows when the view is first built.
        getReportMysaledetail(0);
    }

    //加载事件
    private void loadEvent() {
        // Load-more asks for the page after the rows already held, while refresh reloads from the
        // first row.
        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                Log.i("DDZTAG", "alv_custom.setOnLoadListener");
                getReportMysaledetail(1);
            }
        });
        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {


            @Override
            public void onRefresh() {
                Log.i("DDZTAG", "alv_custom.setOnRefreshListener");
                getReportMysaledetail(0);
            }
        });

        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position is shifted by one because the list shows a header row at position 0;
                // the header is added as not selectable, so it gives no click here.
                ReportMysaledetail.Customer customer = lstClient.get(position - 1);
                Intent it = new Intent(getActivity(), CustomerDetailSlideActivity.class);

                // custType 0 maps to CLIENTSHOWTYPE_DD, 1 to CLIENTSHOWTYPE_ZYK and any other
                // value to CLIENTSHOWTYPE_BASE; the detail activity receives this with the
                // customer id.
                if (customer.custType == 0) {
                    it.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_DD);
                } else if (customer.custType == 1) {
                    it.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_ZYK);
                } else {
                    it.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                }

                it.putExtra("CUSTOM_ID", customer.custId);

                startActivity(it);

            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The text is read from the search view, not from the query argument, and a mode-0
                // fetch restarts paging at row 0 with the new key.
                searchContent = sav_search.getSearchviewText();
                getReportMysaledetail(0);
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
                // Closing an already empty search does nothing; otherwise the key is cleared and
                // the unfiltered list reloads from the first row. Both paths return false.
                if (ATAStringUtils.isNullOrEmpty(searchContent)) {
                    return false;
                }
                searchContent = "";
                getReportMysaledetail(0);
                return false;
            }
        });
    }


    //获取列表数据
    private void getReportMysaledetail(final int what) {
        // Paging offset: in mode 1 it is the number of rows already held, so with 25 rows loaded
        // the request asks for start 25 and count 10; any other mode starts at 0.
        int start = 0;
        if (what == 1) {
            start = lstClient.size();
        }

        Bundle bundle = getArguments();
        ReportMysaledetailSend sd = new ReportMysaledetailSend();
        sd.userId = ddzCache.getAccountEncryId();
        // Time type, begin and end time fall back to 0 and containSub to false when the argument
        // is absent; TYPE_SELECT also reads as 0 when missing.
        sd.timeType = bundle.getInt("TIMETYPE", 0);
        sd.beginTime = bundle.getLong("BEGINTIME", 0);
        sd.endTime = bundle.getLong("ENDTIME", 0);
        sd.containSub = bundle.getBoolean("CONTAINSUB");

        sd.key = searchContent;
        sd.type = bundle.getInt("TYPE_SELECT");
        sd.start = start;
        sd.count = 10;
        String data = sd.getJsonString();
        // The response text is parsed with Gson into ReportMysaledetail inside onSuccess, which
        // runs once the enterprise request returns.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/mysaledetail", data, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReportMysaledetail reportMysaledetail = gson.fromJson(result, ReportMysaledetail.class);
                // rc 0 means success; any other code is shown as a short toast, the list is left
                // unchanged and its loading state is completed.
                if (reportMysaledetail.rc == 0) {
                    ArrayList<ReportMysaledetail.Customer> customers = reportMysaledetail.customers;
                    // Each mode ends its own loading state on the list, refresh for mode 0 and
                    // load for mode 1, before the rows change.
                    switch (what) {
                        case 0:
                            alv_custom.onRefreshComplete();
                            lstClient.clear();
                            lstClient.addAll(customers);
                            break;
                        case 1:
                            alv_custom.onLoadComplete();
                            lstClient.addAll(customers);
                            break;
                    }
                    // The size of this batch, not of the whole list, is passed to the list view,
                    // and the adapter then redraws from the updated lstClient.
                    alv_custom.setResultSize(customers.size());
                    customerListAdapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_custom.onRefreshComplete();
                    } else if (what == 1) {
                        alv_custom.onLoadComplete();
                    }
                    // The toast text comes from DDZResponseUtils.GetReCode applied to the parsed
                    // response.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(reportMysaledetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //endregion
}
