/*
 * Shows per-salesman money totals for a department, plus an overall total, filtered by a search
 * key. onCreateView builds the view once, binds the adapter over lstEmp, sends the first request
 * and wires the search box. Each request is built from the fragment arguments and searchContent. A
 * successful reply replaces the whole list and the total text.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReportDeptmoney;
import com.landavel.bts_sjb.business.jasondata.ReportDeptmoneySend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customer_deptmoney)
public class CustomerManagerBossDeptMoneyFragment  extends DDZFragment {
    /**
     * Cached root view, reused when the fragment's view is created again.
     */
    private View mView;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.lv_emps)
    ListView lv_emps;
    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;
    /**
     * Starts empty because loadIntent reads no "KEY" argument here.
     */
    String searchContent ="";
    /**
     * Backing list of the adapter; only the request callback changes it.
     */
    List<ReportDeptmoney.Emp> lstEmp = new ArrayList<>();
    CommonATAAdapter<ReportDeptmoney.Emp> customerListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the view and sends the initial request.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);

            loadView();
            loadInfo();
            loadEvent();
        }

        // A reused view may still be attached to its old container, and a view with a parent
        // cannot be added again, so it is detached first.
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

    //初始化子方法
    private void loadIntent(){

    }
    private void loadView(){
        customerListAdapter = new CommonATAAdapter<ReportDeptmoney.Emp>(getActivity(), lstEmp, R.layout.view_listline_deptmoney) {
            @Override
            public void convert(ViewATAHolder holder, ReportDeptmoney.Emp item, int position) {
                holder.setText(R.id.tv_title, item.salesman);
                // longValue drops any fractional part, so an amount of 12.9 shows as "12元".
                holder.setText(R.id.tv_money, item.money.longValue()+"元");
            }
        };
        lv_emps.setAdapter(customerListAdapter);
    }
    private void loadInfo(){
        getReportDeptmoney(0);
    }
    private void loadEvent(){
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Takes the widget's current text, then reloads the report.
                searchContent = sav_search.getSearchviewText();
                getReportDeptmoney(0);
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
                // unfiltered report is reloaded.
                if(ATAStringUtils.isNullOrEmpty(searchContent))
                    return false;
                searchContent = "";
                getReportDeptmoney(0);
                return false;
            }
        });

    }

    /**
     * Both callers pass 0; a 1 would send the current row count as start, but the reply would
     * still replace the rows rather than add to them.
     */
    private void getReportDeptmoney(final int what){

        int start=0;
        if(what==1){
            start=lstEmp.size();
        }
        Bundle bundle = getArguments();

        ReportDeptmoneySend send=new ReportDeptmoneySend();

        send.userId=ddzCache.getAccountEncryId();
        send.timeType=bundle.getInt("TIMETYPE", 0);
        send.beginTime=bundle.getLong("BEGINTIME", 0);
        send.endTime=bundle.getLong("ENDTIME", 0);
        send.deptId=bundle.getLong("DEPART_ID", 0);
        // moneyType comes from the "ITEM_CODE" argument; any missing argument defaults to 0.
        send.moneyType=bundle.getInt("ITEM_CODE", 0);
        send.key=searchContent;
        send.start=start;
        send.count=10;
        String strSend=send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/report/deptmoney", strSend, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReportDeptmoney reportDeptmoney = gson.fromJson(result, ReportDeptmoney.class);

                // On success the rows and the total are replaced together; on failure both are
                // left as they were and a toast shows the response message.
                if(reportDeptmoney.rc==0){
                    lstEmp.clear();
                    lstEmp.addAll(reportDeptmoney.emps);
                    customerListAdapter.notifyDataSetChanged();
                    tv_totalmoney.setText(reportDeptmoney.totalMoney.longValue()+"元");
                }else{
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(reportDeptmoney),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
