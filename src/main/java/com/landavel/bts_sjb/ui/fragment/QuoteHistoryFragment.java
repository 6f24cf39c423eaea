/*
 * Lists earlier quotes in pages of 10 for the quote types passed in the fragment arguments.
 * onCreateView injects the layout once and builds the adapter over the shared list, then attaches
 * listeners on each call. onActivityCreated reads the selected types and loads the first page.
 * getData builds the request from those types and an offset. Its callback either replaces the list
 * (refresh) or appends to it (load more), then tells the AutoListView how many rows came back.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.QuoteGetList;
import com.landavel.bts_sjb.business.jasondata.QuoteGetListSend;
import com.landavel.bts_sjb.business.jasondata.QuoteGetTypeList;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.form.QuoteGenerateEditActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_quote_history)
public class QuoteHistoryFragment extends DDZFragment {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * list is shared by the adapter and getData, and its size is the offset for the next page.
     */
    CommonATAAdapter<QuoteGetList.Quote> adapter;
    ArrayList<QuoteGetList.Quote> list;
    private View mView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Listeners are set again on every onCreateView; setting them replaces the earlier ones.
        loadEvent();
        return mView;
    }

    private void loadEvent(){
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more passes mode 1, which appends a page; pull-to-refresh passes mode 0,
                // which replaces the list from offset 0.
                getData(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as a non-data row, so position n maps to list index n - 1.
                if(position!=0) {
                    Intent it = new Intent(getActivity(), QuoteGenerateEditActivity.class);
                    // The selected types are passed on together with the tapped quote's id under
                    // "DEPART_ID".
                    it.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", selectList);
                    it.putExtra("DEPART_ID", list.get(position - 1).id);
                    startActivity(it);
                }
            }
        });
    }
    private void loadView() {
        list = new ArrayList<>();
        adapter = new CommonATAAdapter<QuoteGetList.Quote>(getActivity(),list,R.layout.item_quote_history) {
            @Override
            public void convert(ViewATAHolder vah, QuoteGetList.Quote item, int position) {
                vah.setText(R.id.tv_name,"客户名称："+item.custName);
                vah.setText(R.id.tv_addr,item.custAddr);
                vah.setText(R.id.tv_date,"报价日期："+ATADateUtils.getStrTime(new Date(item.addTime),"yyyy-MM-dd"));
            }
        };
        alv_data.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the adapter and list already exist when loadIntent
        // triggers the first getData.
        loadIntent();
    }

    /**
     * Quote types chosen before this screen opened; getData joins their ids into the request
     * filter.
     */
    private ArrayList<QuoteGetTypeList.Type> selectList;

    private void loadIntent() {
        final Bundle bundle = getArguments();
        selectList = bundle.getParcelableArrayList("PARCELABLE_ARRAYLIST");
        loadInfo();
    }

    private void loadInfo(){
        getData(0);
    }

    private void getData(final int what) {
        // Example: with 20 quotes loaded, a load-more request asks for start 20 and count 10; a
        // refresh always asks for start 0.
        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        QuoteGetListSend send = new QuoteGetListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.count = 10;
        send.start = start;
        StringBuilder sb = new StringBuilder();
        // For types with ids 3 and 7 this builds ",3,7", and dropping the first character below
        // leaves "3,7".
        for (QuoteGetTypeList.Type t : selectList){
            sb.append(","+t.id);
        }
        // drop the leading comma
        sb.deleteCharAt(0);
        send.type = sb.toString();
        String json = send.getJsonString();
        String url = "/quote/getlistnew";

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), url, json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                QuoteGetList bean = new Gson().fromJson(result, QuoteGetList.class);
                if (bean.rc == 0) {
                    // Each mode ends the matching AutoListView indicator before changing the list.
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(bean.quotes);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(bean.quotes);
                            break;
                    }
                    // Reports how many rows this page returned.
                    alv_data.setResultSize(bean.quotes.size());
                    adapter.notifyDataSetChanged();
                }else{
                    // On a server error the spinner for the current mode is still stopped, so the
                    // list does not stay in a loading state.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(bean),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
