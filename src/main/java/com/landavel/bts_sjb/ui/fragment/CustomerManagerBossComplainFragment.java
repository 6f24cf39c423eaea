/*
 * Shows a searchable customer list for a complaint report, loaded page by page from the enterprise
 * server's "/report/complaindetail" endpoint. onCreate reads the starting search key from the
 * arguments, and onCreateView builds the view once, then runs loadView, loadInfo and loadEvent in
 * that order. loadView binds the adapter, loadInfo fetches the first page, and loadEvent wires
 * refresh, load-more, row clicks and search. Every fetch goes through getReportComplaindetail,
 * which replaces or extends lstClient, the list that the adapter and the click handler also read.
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
import com.landavel.bts_sjb.business.jasondata.ReportComplaindetail;
import com.landavel.bts_sjb.business.jasondata.ReportComplaindetailSend;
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
public class CustomerManagerBossComplainFragment extends DDZFragment {
    /**
     * Looked up with findViewById in loadView, so it stays null until the first onCreateView.
     */
    AutoListView alv_custom;
    /**
     * Filled by xUtils when x.view().inject runs in onCreateView.
     */
    @ViewInject(R.id.sav_search)SearchATAView sav_search;
    CommonATAAdapter<ReportComplaindetail.Customer> customerListAdapter;
    /**
     * The adapter renders this same list object, so edits made in the fetch callback appear once
     * notifyDataSetChanged is called.
     */
    List<ReportComplaindetail.Customer> lstClient=new ArrayList<ReportComplaindetail.Customer>();
    /**
     * Cached root view, kept so the loaded rows and listeners survive when the fragment's view is
     * created again.
     */
    private View mView;
    /**
     * Sent as the request key; it starts from the "KEY" argument, is replaced on search submit and
     * is cleared on search close.
     */
    String searchContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and triggers the initial fetch; later calls return the
        // cached view without reloading.
        if(mView==null){
            mView=x.view().inject(this,inflater,container);
            loadView();
            loadInfo();
            loadEvent();
        }
        // A view that still has a parent cannot be added to a new container, so the cached view is
        // detached before it is returned.
        ViewGroup parent= (ViewGroup) mView.getParent();
        if(parent!=null){
            parent.removeView(mView);
        }
        return mView;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and needs an arguments bundle, because loadIntent
        // dereferences getArguments directly.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent(){
        Bundle bundle=this.getArguments();
        searchContent=bundle.getString("KEY");
    }


    private void loadView(){
        alv_custom= (AutoListView) mView.findViewById(R.id.alv_custom);
        customerListAdapter = new CommonATAAdapter<ReportComplaindetail.Customer>(getActivity(), lstClient, R.layout.view_listline_customer) {
            @Override
            public void convert(ViewATAHolder helper, ReportComplaindetail.Customer custom, int position) {
                // The icon follows custType, the same field that picks the detail show type on
                // click.
                helper.setImageViewResource(R.id.iv_icon,
                        DDZImageResourceIndexer.getCustTypeImgResource(custom.custType));
                helper.setText(R.id.tv_content1,custom.custName);
                helper.setText(R.id.tv_content2,custom.addr);
                // When there is no salesman the label is set to an empty string rather than left
                // alone, so every bind overwrites the field.
                if(custom.salesman!=null && custom.salesman.length()>0)
                    helper.setText(R.id.tv_saleman,"业务员:"+custom.salesman);
                else
                    helper.setText(R.id.tv_saleman,"");
                // addTime and finishTime are epoch milliseconds; a finishTime of 0 or less shows
                // only the start day, otherwise the text becomes "start 至 end".
                String strTime= ATADateUtils.getStrTime(new Date(custom.addTime),"yyyy-MM-dd");
                if(custom.finishTime>0)
                    strTime=strTime+" 至 "+ATADateUtils.getStrTime(new Date(custom.finishTime),"yyyy-MM-dd");
                helper.setText(R.id.tv_content3,strTime);
                ImageView iv=helper.getView(R.id.iv_select);
                // The arrow gets a fixed 16 by 30 pixel size on each bind.
                iv.setLayoutParams(new LinearLayout.LayoutParams(16,30));
                iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_arrow));
            }
        };
        alv_custom.setAdapter(customerListAdapter);
    }

    private void loadInfo(){
        getReportComplaindetail(0);
    }

    private void loadEvent(){
        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                Log.i("DDZTAG", "alv_custom.setOnLoadListener");
                // Mode 1 appends the next page after the rows already loaded.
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
                // Click positions run one ahead of lstClient, so position 1 maps to index 0.
                ReportComplaindetail.Customer custom = lstClient.get(position - 1);
                Intent intent = new Intent(getActivity(), CustomerDetailSlideActivity.class);
                // A custType of 0 maps to CLIENTSHOWTYPE_DD, 1 maps to CLIENTSHOWTYPE_ZYK, and any
                // other value maps to CLIENTSHOWTYPE_BASE.
                if (custom.custType == 0) {
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_DD);
                }else if(custom.custType==1){
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_ZYK);
                }else{
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                }
                intent.putExtra("CUSTOM_ID",custom.custId);
                startActivity(intent);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The key is read from the search view, not from the callback argument, and a
                // fresh first page is requested.
                searchContent=sav_search.getSearchviewText();
                getReportComplaindetail(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // If there is no active key, closing does nothing; otherwise it clears the key and
                // reloads the unfiltered first page.
                if(ATAStringUtils.isNullOrEmpty(searchContent))
                    return false;
                searchContent="";
                getReportComplaindetail(0);
                return false;
            }
        });
    }

    /**
     * Mode 0 fetches from offset 0 and replaces the list; mode 1 fetches from offset
     * lstClient.size() and appends. For example, with 20 rows loaded, mode 1 sends start 20 and
     * count 10.
     */
    private void getReportComplaindetail(final int what){
        int start=0;
        if(what==1)
            start=lstClient.size();
        // The filters are read again from the arguments on each call. TIMETYPE, BEGINTIME and
        // ENDTIME default to 0, and ITEM_CODE is read as an int for this endpoint.
        Bundle bundle=this.getArguments();
        ReportComplaindetailSend sendData=new ReportComplaindetailSend();
        sendData.userId=ddzCache.getAccountEncryId();
        sendData.timeType=bundle.getInt("TIMETYPE",0);
        sendData.beginTime=bundle.getLong("BEGINTIME",0);
        sendData.endTime=bundle.getLong("ENDTIME",0);
        sendData.key=searchContent;
        sendData.typeCode=bundle.getInt("ITEM_CODE");
        sendData.start=start;
        sendData.count=10;
        String sendString=sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/complaindetail",
                sendString, new IGetJason() {
                    @Override
                    public void onSuccess(String jasonData) {
                        ReportComplaindetail receiveData = new Gson().fromJson(jasonData, ReportComplaindetail.class);
                        // Only rc 0 updates the list; other codes show a toast and complete the
                        // pull or load indicator.
                        if(receiveData.rc==0){
                            // A response with rc 0 is expected to carry a customers array, because
                            // its size is used without a null check.
                            ArrayList<ReportComplaindetail.Customer> customs=receiveData.customers;
                            switch (what){
                                case 0:
                                    alv_custom.onRefreshComplete();
                                    lstClient.clear();
                                    lstClient.addAll(customs);
                                    break;
                                case 1:
                                    alv_custom.onLoadComplete();
                                    lstClient.addAll(customs);
                                    break;
                            }
                            // Tells the list how many rows this page returned, after the refresh
                            // or load indicator is finished.
                            alv_custom.setResultSize(customs.size());
                            customerListAdapter.notifyDataSetChanged();
                        }else{
                            if (what == 0) {
                                alv_custom.onRefreshComplete();
                            } else if (what == 1) {
                                alv_custom.onLoadComplete();
                            }
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(receiveData),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
