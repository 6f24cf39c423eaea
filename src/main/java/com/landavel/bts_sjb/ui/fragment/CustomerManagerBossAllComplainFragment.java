/*
 * Shows a paged, searchable customer list from /report/allcomplaindetail, filtered by the
 * ITEM_CODE type and a search key. The view is built once, and on that first creation the first
 * page is loaded and the list and search listeners are wired. getReportComplaindetail(0) refreshes
 * from offset 0 and replaces lstClient; getReportComplaindetail(1) requests from the current size
 * and appends. Every list change goes through the shared lstClient followed by
 * notifyDataSetChanged. Tapping a row opens the customer detail activity with a show type chosen
 * from custType.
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
import com.landavel.bts_sjb.business.jasondata.ReportAllComplaindetail;
import com.landavel.bts_sjb.business.jasondata.ReportAllComplaindetailSend;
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

@ContentView(R.layout.fragment_customlist)
public class CustomerManagerBossAllComplainFragment extends DDZFragment {
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    // 全局变量
    private View mView;
    /**
     * Looked up by findViewById in loadView instead of being injected.
     */
    AutoListView alv_custom;
    CommonATAAdapter<ReportAllComplaindetail.Customer> customerListAdapter;// 集合的客户信息
    String searchContent;
    /**
     * Backing list for the adapter; it is changed in place, never reassigned, so the adapter
     * always sees it.
     */
    List<ReportAllComplaindetail.Customer> lstClient = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Load and listener setup run only when the view is first built; later calls reuse the
        // existing rows.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadInfo();
            loadEvent();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        // KEY gives the initial search text, which the search view can later replace or clear.
        searchContent = getArguments().getString("KEY");
    }

    private void loadView() {
        alv_custom = (AutoListView) mView.findViewById(R.id.alv_custom);
        customerListAdapter = new CommonATAAdapter<ReportAllComplaindetail.Customer>(getActivity(), lstClient, R.layout.view_listline_customer) {
            @Override
            public void convert(ViewATAHolder holder, ReportAllComplaindetail.Customer client, int position) {
                holder.setImageViewResource(R.id.iv_icon, DDZImageResourceIndexer.getCustTypeImgResource(client.custType));
                holder.setText(R.id.tv_content1, client.custName);
                holder.setText(R.id.tv_content2, client.addr);
                // The salesman line is set when the value is non-empty and cleared otherwise, as
                // rows are recycled.
                if(client.salesman!=null&&client.salesman.length()>0) {
                    holder.setText(R.id.tv_saleman, "业务员:" + client.salesman);
                } else {
                    holder.setText(R.id.tv_saleman, "");
                }
                // addTime and finishTime are epoch milliseconds; a finishTime above 0 shows a date
                // range, e.g. "2020-01-01 至 2020-02-01", and otherwise only the add date.
                String strAddTime = ATADateUtils.getStrTime(new Date(client.addTime), "yyyy-MM-dd");
                if (client.finishTime > 0) {
                    String strFinishTime = ATADateUtils.getStrTime(new Date(client.finishTime), "yyyy-MM-dd");
                    holder.setText(R.id.tv_content3, strAddTime + " 至 " + strFinishTime);
                } else {
                    holder.setText(R.id.tv_content3, strAddTime);
                }
                ImageView iv_select=(ImageView)holder.getView(R.id.iv_select);
                // Arrow size is 16×30 in raw pixels, because LayoutParams takes pixel values.
                LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(16,30);
                iv_select.setLayoutParams(layoutParams);
                iv_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_arrow));
            }
        };
        alv_custom.setAdapter(customerListAdapter);
    }

    private void loadInfo() {
        getReportComplaindetail(0);
    }

    private void loadEvent() {
        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                Log.i("DDZTAG", "alv_custom.setOnLoadListener");
                // Load-more appends the next page, starting at the current number of rows.
                getReportComplaindetail(1);
            }
        });
        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("DDZTAG", "alv_custom.setOnRefreshListener");

                getReportComplaindetail(0);
            }
        });
        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are one ahead of lstClient indexes, so position 1 maps to the
                // first customer.
                ReportAllComplaindetail.Customer item = lstClient.get(position - 1);
                Intent intent = new Intent(getActivity(), CustomerDetailSlideActivity.class);
                // custType 0 maps to CLIENTSHOWTYPE_DD, 1 to CLIENTSHOWTYPE_ZYK, and any other
                // value to CLIENTSHOWTYPE_BASE.
                if (item.custType == 0) {
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_DD);
                } else if (item.custType == 1) {
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_ZYK);
                } else {
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                }
                intent.putExtra("CUSTOM_ID", item.custId);
                startActivity(intent);
            }
        });

          /*--------Search相关-------*/
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query text is taken from the search view and reloaded from offset 0,
                // replacing the current rows.
                searchContent = sav_search.getSearchviewText();
                getReportComplaindetail(0);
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
                // Closing with no active search does nothing; otherwise the key is cleared and the
                // unfiltered list reloads from 0.
                if (ATAStringUtils.isNullOrEmpty(searchContent)) {
                    return false;
                }
                searchContent = "";
                getReportComplaindetail(0);
                return false;
            }
        });
    }

    /**
     * what 0 刷新，1 加载更多
     */
    private void getReportComplaindetail(final int what) {
        // Pagination offset: after 20 rows, a load-more sends start 20 and count 10.
        int start = 0;
        if (what == 1) {
            start = lstClient.size();
        }
        Bundle bundle = getArguments();
        ReportAllComplaindetailSend input = new ReportAllComplaindetailSend();
        input.userId = ddzCache.getAccountEncryId();
        // ITEM_CODE defaults to 0 when it is missing.
        input.type = bundle.getInt("ITEM_CODE",0);
        input.key = searchContent;
        input.start = start;
        // Page size is fixed at 10 for both refresh and load-more.
        input.count = 10;
        String jsonString = input.getJsonString();

        // 网络请求数据
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/allcomplaindetail", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                ReportAllComplaindetail customerList = new Gson().fromJson(data, ReportAllComplaindetail.class);
                if (customerList.rc == 0) {
                    ArrayList<ReportAllComplaindetail.Customer> customers = customerList.customers;
                    // Refresh must end the pull spinner and clear old rows before adding the new
                    // page; load-more only appends.
                    switch (what) {
                        case 0:
                            alv_custom.onRefreshComplete(); // 隐藏带个菊花
                            lstClient.clear(); // 集合清空 可以用于更换界面
                            lstClient.addAll(customers);
                            break;
                        case 1:
                            alv_custom.onLoadComplete();
                            lstClient.addAll(customers);
                            break;
                    }
                    // Reports how many rows this page returned to the list view.
                    alv_custom.setResultSize(customers.size());
                    customerListAdapter.notifyDataSetChanged();
                } else {
                    // On an error code the pending refresh or load state is still ended, so the
                    // list is not left showing its progress indicator.
                    if (what == 0) {
                        alv_custom.onRefreshComplete();
                    } else if (what == 1) {
                        alv_custom.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(customerList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
