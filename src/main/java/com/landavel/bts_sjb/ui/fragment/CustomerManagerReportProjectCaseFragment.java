/*
 * Shows a paged, searchable list of project-case customers from the "/report/projectdetail"
 * enterprise request, filtered only by the user, the search key and the TYPE_SELECT argument.
 * onCreate reads the starting key, then the first onCreateView builds the list and adapter,
 * requests the first page and wires the listeners. getReportMyprojectdetail handles every fetch:
 * mode 0 replaces the rows (first load, refresh, search, clearing search) and mode 1 appends the
 * next page of 10. The adapter and the fetch callback share lstClient, which is changed in place
 * before the adapter is notified. Every tapped row opens the customer detail screen with the same
 * display type.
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
import com.landavel.bts_sjb.business.jasondata.ReportMyprojectdetail;
import com.landavel.bts_sjb.business.jasondata.ReportMyprojectdetailSend;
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
 * 展示我的项目案例详情
 */
@ContentView(R.layout.fragment_customlist)
public class CustomerManagerReportProjectCaseFragment extends DDZFragment {
    /**
     * Root view cached so the setup in onCreateView runs once per fragment instance.
     */
    private View mView;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    /**
     * Assigned in loadView by findViewById, so it is null before loadView runs.
     */
    AutoListView alv_custom;
    CommonATAAdapter<ReportMyprojectdetail.Customer> customerListAdapter;
    /**
     * Rows shown by the adapter; its size is also the start offset of the next load-more request.
     */
    List<ReportMyprojectdetail.Customer> lstClient = new ArrayList<ReportMyprojectdetail.Customer>();
    /**
     * Request key; starts from the "KEY" argument, replaced on search submit and emptied when the
     * search view closes.
     */
    String searchContent;

    //region 框架函数
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadInfo();
            loadEvent();
        }
        // A view can belong to only one parent, so the cached view is removed from any previous
        // container before it is handed back.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reading the arguments before super.onCreate sets searchContent before the first fetch in
        // onCreateView.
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

        customerListAdapter = new CommonATAAdapter<ReportMyprojectdetail.Customer>(getActivity(), lstClient, R.layout.view_listline_customer) {
            @Override
            public void convert(ViewATAHolder holder, ReportMyprojectdetail.Customer customer, int position) {
                //字段内容
                holder.setImageViewResource(R.id.iv_icon, DDZImageResourceIndexer.getCustTypeImgResource(customer.custType));
                holder.setText(R.id.tv_content1, customer.custName);
                holder.setText(R.id.tv_content2, customer.addr);
                // Recycled rows have the salesman text cleared when this one has none.
                if (customer.salesman != null && customer.salesman.length() > 0) {
                    holder.setText(R.id.tv_saleman, "业务员:" + customer.salesman);
                } else {
                    holder.setText(R.id.tv_saleman, "");
                }
                // Times are built with Date(long), i.e. milliseconds since the epoch; a finishTime
                // above 0 adds " 至 " and the finish date, otherwise only the add date shows, both
                // in yyyy-MM-dd.
                String addTime = ATADateUtils.getStrTime(new Date(customer.addTime), "yyyy-MM-dd");
                if (customer.finishTime > 0) {
                    String finishTime = ATADateUtils.getStrTime(new Date(customer.finishTime), "yyyy-MM-dd");
                    holder.setText(R.id.tv_content3, addTime + " 至 " + finishTime);
                } else {
                    holder.setText(R.id.tv_content3, addTime);
                }

                // The arrow is sized to 16 by 30 pixels and set again on every bind.
                ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
                iv_select.setLayoutParams(new LinearLayout.LayoutParams(16, 30));
                iv_select.setImageDrawable(CustomerManagerReportProjectCaseFragment.this.getResources().getDrawable(R.drawable.ic_common_arrow));
            }
        };
        alv_custom.setAdapter(customerListAdapter);
    }

    //加载信息
    private void loadInfo() {
        // First page: mode 0, start 0, count 10.
        getReportMyprojectdetail(0);
    }

    //加载事件
    private void loadEvent() {
        // Load-more fetches in mode 1 from the current row count; refresh fetches in mode 0 from
        // row 0.
        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                Log.i("DDZTAG", "alv_custom.setOnLoadListener");
                getReportMyprojectdetail(1);
            }
        });
        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {


            @Override
            public void onRefresh() {
                Log.i("DDZTAG", "alv_custom.setOnRefreshListener");
                getReportMyprojectdetail(0);
            }
        });

        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before indexing lstClient, so list position
                // 1 maps to the first customer; every customer opens with CLIENTSHOWTYPE_AL
                // regardless of custType.
                ReportMyprojectdetail.Customer customer = lstClient.get(position - 1);
                Intent it = new Intent(getActivity(), CustomerDetailSlideActivity.class);
                it.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_AL);
                it.putExtra("CUSTOM_ID", customer.custId);

                startActivity(it);

            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search view text, not the query argument, becomes the key, and a mode-0
                // fetch restarts paging.
                searchContent = sav_search.getSearchviewText();
                getReportMyprojectdetail(0);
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
                // Closing with an empty key does nothing; otherwise the key is cleared and the
                // list reloads from row 0. Both paths return false.
                if (ATAStringUtils.isNullOrEmpty(searchContent)) {
                    return false;
                }
                searchContent = "";
                getReportMyprojectdetail(0);
                return false;
            }
        });
    }


    //获取列表数据
    private void getReportMyprojectdetail(final int what) {
        // Offset for the request: in mode 1 it equals the rows already held, so after 30 rows the
        // request asks for start 30, count 10; otherwise 0.
        int start = 0;
        if (what == 1) {
            start = lstClient.size();
        }
        Bundle bundle = getArguments();
        final ReportMyprojectdetailSend sd = new ReportMyprojectdetailSend();
        sd.userId = ddzCache.getAccountEncryId();
        sd.key = searchContent;
        // No time range or containSub is sent here; TYPE_SELECT reads as 0 when absent.
        sd.type = bundle.getInt("TYPE_SELECT");
        sd.start = start;
        sd.count = 10;
        String data = sd.getJsonString();
        // onSuccess parses the response text with Gson into ReportMyprojectdetail.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/projectdetail", data, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReportMyprojectdetail reportMyprojectdetail = gson.fromJson(result, ReportMyprojectdetail.class);
                if (reportMyprojectdetail.rc == 0) {
                    ArrayList<ReportMyprojectdetail.Customer> customers = reportMyprojectdetail.customers;
                    // Each mode ends its own loading state on the list: refresh for mode 0, load
                    // for mode 1.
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
                    // Only the size of this batch is passed to the list view, then the adapter
                    // redraws from lstClient.
                    alv_custom.setResultSize(customers.size());
                    customerListAdapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_custom.onRefreshComplete();
                    } else if (what == 1) {
                        alv_custom.onLoadComplete();
                    }
                    // When rc is not 0 the rows stay unchanged, the loading state is ended, and
                    // the text from DDZResponseUtils.GetReCode is shown as a short toast.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(reportMyprojectdetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //endregion
}
