/*
 * Shows the audit records returned by "/audit/getlist" for type 5 and lets the user open one in a
 * detail screen. The view is built once and cached in mView. Resuming, pull-to-refresh and
 * load-more all send the same full request and rebuild lstRecord from the reply. The adapter and
 * the network callback share lstRecord, so it is only ever changed in place and then followed by
 * notifyDataSetChanged.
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
import com.landavel.bts_sjb.business.jasondata.AuditGetlist;
import com.landavel.bts_sjb.business.jasondata.AuditGetlistSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.form.AfterExamineDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_after_toexamin)
public class AfterRepairToExamineFragment extends DDZFragment {

    private View mView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable  Bundle savedInstanceState) {
        // The view is inflated, and its adapter and listeners wired, only on the first call; later
        // calls reuse the cached view and skip all setup.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A view can have only one parent, and a container throws if it is given a child that is
        // still attached, so the cached view is first detached from its old container.
        ViewGroup mViewParent = (ViewGroup) mView.getParent();
        if (mViewParent != null) {
            mViewParent.removeView(mView);
        }
        return mView;
    }

    /**
     * xUtils fills these annotated fields during the inject call in onCreateView, so loadView and
     * loadEvent must run after it or they would touch null views.
     */
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    ArrayList<AuditGetlist.Record> lstRecord;
    CommonATAAdapter<AuditGetlist.Record> recordCommonATAAdapter;

    private void loadEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Load-more sends no offset, so it refetches and rebuilds the whole list, just as
                // refresh does.
                getAuditGetlist();
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {


            @Override
            public void onRefresh() {
                getAuditGetlist();
            }
        });
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The code treats position 0 as a row before the data, so a tap at position 3
                // reads lstRecord index 2. The isClicked flag is cleared after one launch, so
                // later taps do nothing until it is true again.
                if(isClicked&&position!=0) {
                    Intent intent = new Intent(getActivity(), AfterExamineDetailActivity.class);
                    intent.putExtra("CUST_ID", lstRecord.get(position-1).code);
                    intent.putExtra("CUSTOM_NAME", lstRecord.get(position-1).createUser);
                    intent.putExtra("FRAGMENT_TITLE", "审批详情");
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
    }


    private void loadView() {
        lstRecord=new ArrayList<>();
        // The adapter is given this exact list, so the field must keep this same instance;
        // assigning a new list would leave the adapter showing the old one.
        recordCommonATAAdapter = new CommonATAAdapter<AuditGetlist.Record>(getActivity(), lstRecord, R.layout.item_after_toexamine) {
            @Override
            public void convert(ViewATAHolder holder, AuditGetlist.Record record,int position) {
                holder.setText(R.id.tv_name, record.createUser);
                // record.time is read as epoch milliseconds and printed as a date only, without
                // the time of day.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(record.time), "yyyy-MM-dd"));
                holder.setText(R.id.tv_code, record.code);
                holder.setText(R.id.tv_reason,"申请原因："+record.remark);
                // The sign area is hidden on every row of this list.
                holder.getView(R.id.rl_sign).setVisibility(View.GONE);

            }
        };
        alv_data.setAdapter(recordCommonATAAdapter);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume means the list is current again after returning from the detail
        // screen.
        getAuditGetlist();

    }
    private void getAuditGetlist() {
        AuditGetlistSend send = new AuditGetlistSend();
        send.userId=ddzCache.getAccountEncryId();
        send.type=5;
        String data=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),"/audit/getlist", data, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                AuditGetlist getlist = gson.fromJson(result, AuditGetlist.class);
                if(getlist.rc==0){
                    // The refresh indicator is stopped on rc 0 and on an error code, where a toast
                    // is shown as well.
                    alv_data.onRefreshComplete();
                    lstRecord.clear();
                    for(AuditGetlist.Record record:getlist.records){
                        // The reply is filtered again for type 5, so the list only ever holds
                        // records of that type. It was cleared just before, so it is rebuilt from
                        // scratch.
                        if(record.type==5){
                            lstRecord.add(record);
                        }
                    }
                    recordCommonATAAdapter.notifyDataSetChanged();
                }else{
                    alv_data.onRefreshComplete();
                    // The toast text comes from the reply's error code through DDZResponseUtils,
                    // and the shown list is left unchanged.
                    Toast.makeText(getActivity(),DDZResponseUtils.GetReCode(getlist),Toast.LENGTH_SHORT).show();
                }

            }

        });

    }
}
