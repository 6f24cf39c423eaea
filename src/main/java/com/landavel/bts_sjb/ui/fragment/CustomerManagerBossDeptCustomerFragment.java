/*
 * Shows a department's customer report as a paged, searchable list and opens a customer's detail
 * screen on tap. onCreate reads the starting search key from the fragment arguments. onCreateView
 * then builds the view once, setting up the adapter, the first request and the listeners in that
 * order. Every load goes through getReportDeptcustomer, which sends a JSON request built from the
 * arguments and the current key. Its callback either replaces lstClient (refresh) or appends to it
 * (load more) and then notifies the adapter.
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
import com.landavel.bts_sjb.business.jasondata.ReportDeptcustomer;
import com.landavel.bts_sjb.business.jasondata.ReportDeptcustomerSend;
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
public class CustomerManagerBossDeptCustomerFragment extends DDZFragment {

    /**
     * Cached root view, so the list, its rows and its listeners survive when the fragment's view
     * is created again.
     */
    private View mView;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    /**
     * Not injected: loadView looks it up, so it stays null until the first onCreateView.
     */
    AutoListView alv_custom;
    /**
     * Backing list shared by the adapter and the request callback; row taps index into it
     * directly.
     */
    List<ReportDeptcustomer.Customer> lstClient = new ArrayList<>();

    /**
     * Search key sent with each request; it starts from the "KEY" argument, is replaced on submit
     * and is emptied on close.
     */
    String searchContent ;
    CommonATAAdapter<ReportDeptcustomer.Customer> customerListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the view; later calls reuse it.
        if(mView == null){
            mView = x.view().inject(this,inflater,container);

            loadView();
            loadInfo();
            loadEvent();
        }


        // A reused view may still sit in its previous container, and a view that has a parent
        // cannot be added to another, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the arguments before the base onCreate; searchContent must be set before
        // onCreateView sends the first request.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    //初始化子方法
    private void loadIntent(){
        Bundle bundle = getArguments();
        searchContent = bundle.getString("KEY");

    }
    private void loadView(){
        alv_custom =  (AutoListView)mView.findViewById(R.id.alv_custom);

        customerListAdapter = new CommonATAAdapter<ReportDeptcustomer.Customer>(getActivity(), lstClient, R.layout.view_listline_customer) {
            @Override
            public void convert(ViewATAHolder holder, ReportDeptcustomer.Customer item, int position) {
                // Fills one row: type icon, name, address, a salesman label (empty when there is
                // no salesman) and a date line.
                holder.setImageViewResource(R.id.iv_icon, DDZImageResourceIndexer.getCustTypeImgResource(item.custType));
                holder.setText(R.id.tv_content1,item.custName);

                holder.setText(R.id.tv_content2,item.addr);

                if(item.salesman!=null&&item.salesman.length()>0)
                    holder.setText(R.id.tv_saleman,"业务员:"+item.salesman);
                else
                    holder.setText(R.id.tv_saleman,"");

                // addTime and finishTime are millisecond timestamps; a finishTime above zero makes
                // the line "start 至 end", otherwise only the start date shows.
                String strTime=ATADateUtils.getStrTime(new Date(item.addTime),"yyyy-MM-dd");
                holder.setText(R.id.tv_content3,item.finishTime>0 ? strTime+" 至 "+ATADateUtils.getStrTime(new Date(item.finishTime),"yyyy-MM-dd"):strTime);

                ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
                // Forces the arrow icon into a fixed 16 by 30 pixel box on every bind.
                iv_select.setLayoutParams(new LinearLayout.LayoutParams(16, 30));
                iv_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_arrow));
            }
        };

        alv_custom.setAdapter(customerListAdapter);
    }
    private void loadInfo(){
        getReportDeptcustomer(0);
    }
    private void loadEvent(){
        // Load-more appends the next page; pull-to-refresh reloads from the first row.
        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                Log.i("DDZTAG","alv_custom.setOnLoadListener");
                getReportDeptcustomer(1);
            }
        });
        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("DDZTAG","alv_custom.setOnRefreshListener");
                getReportDeptcustomer(0);
            }
        });
        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List position 1 maps to lstClient index 0, so tap positions are shifted by one
                // against the backing list.
                ReportDeptcustomer.Customer customer=lstClient.get(position-1);

                Intent intent=new Intent(getActivity(),CustomerDetailSlideActivity.class);
                // custType 0 opens the detail screen in DD mode, 1 opens it in ZYK mode, and any
                // other value opens it in BASE mode.
                if(customer.custType==0){
                    intent.putExtra("CLIENTSHOWTYPE",DDZTypes.CLIENTSHOWTYPE_DD);
                }else if(customer.custType==1){
                    intent.putExtra("CLIENTSHOWTYPE",DDZTypes.CLIENTSHOWTYPE_ZYK);
                }else{
                    intent.putExtra("CLIENTSHOWTYPE",DDZTypes.CLIENTSHOWTYPE_BASE);
                }
                intent.putExtra("CUSTOM_ID",customer.custId);
                startActivity(intent);
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Takes the widget's current text rather than the query argument, then reloads
                // from the first row.
                searchContent = sav_search.getSearchviewText();
                getReportDeptcustomer(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener(){
            @Override
            public boolean onClose() {
                // Closing with no active key does nothing; otherwise the key is cleared and the
                // unfiltered list is reloaded.
                if(ATAStringUtils.isNullOrEmpty(searchContent))
                    return false;
                searchContent = "";
                getReportDeptcustomer(0);
                return false;
            }
        });
    }

    /**
     * what is 0 for a load that replaces the rows and 1 for a load that appends; any other value
     * sends start 0 and changes no rows on success.
     */
    private void getReportDeptcustomer(final int what){

        int start=0;
        // Paging is by offset: with 20 rows shown, a load-more asks for ten rows starting at 20.
        if(what==1){
            start=lstClient.size();
        }

        Bundle bundle = getArguments();

        ReportDeptcustomerSend send =new ReportDeptcustomerSend();
        send.userId=ddzCache.getAccountEncryId();

        // Any argument that is missing falls back to 0.
        send.timeType=bundle.getInt("TIMETYPE", 0);
        send.beginTime=bundle.getLong("BEGINTIME", 0);
        send.endTime=bundle.getLong("ENDTIME", 0);
        send.key=searchContent;
        send.deptId=bundle.getLong("DEPART_ID", 0);
        send.custType=bundle.getInt("CUSTOM_TYPE", 0);
        send.start=start;
        send.count=10;

        String strSend=send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/report/deptcustomer", strSend, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReportDeptcustomer reportDeptcustomer = gson.fromJson(result, ReportDeptcustomer.class);
                // rc 0 marks success; in both outcomes the list's refresh or load state is
                // completed to match the kind of request.
                if(reportDeptcustomer.rc==0) {
                    ArrayList<ReportDeptcustomer.Customer> lst =reportDeptcustomer.customers;

                    if(what==0){
                        alv_custom.onRefreshComplete();
                        lstClient.clear();
                        lstClient.addAll(lst);
                    }else if(what==1){
                        alv_custom.onLoadComplete();
                        lstClient.addAll(lst);
                    }
                    // Passes this page's row count to the list, not the running total.
                    alv_custom.setResultSize(lst.size());
                    customerListAdapter.notifyDataSetChanged();
                }else{
                    if (what == 0) {
                        alv_custom.onRefreshComplete();
                    } else if (what == 1) {
                        alv_custom.onLoadComplete();
                    }
                    // Shows the message DDZResponseUtils derives from the failed response; the
                    // existing rows stay.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(reportDeptcustomer),Toast.LENGTH_SHORT).show();
                }
            }


        });
    }

}
