/*
 * Shows the delivery management menu: a two-column style grid with pending and completed delivery
 * entries. On every onResume it asks /function/gettaskcount for pending counts. It then rebuilds
 * the grid, showing the count for function id 10 as a badge on the first cell. Tapping a cell
 * opens the activity class stored in that ReportType.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ReportType;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.FunctionGettaskcount;
import com.landavel.bts_sjb.business.jasondata.FunctionGettaskcountSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SendManagerActivity extends DDZTitleActivity {

    @ViewInject(R.id.gv_bossboard)
    GridView gv_bossboard;

    /**
     * Keeps its last value between resumes when the response has no function with id 10 or rc is
     * not 0.
     */
    private int taskCount = 0;

    CommonATAAdapter<ReportType> reportTypeCommonATAAdapter;
    ArrayList<ReportType> lstReportType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_manager);
        x.view().inject(this);



        setTitleBarText("送货管理");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the badge count is refreshed after the user
        // comes back from a delivery list.
        getFunctionGettaskcount();
    }

    private void getFunctionGettaskcount(){
        FunctionGettaskcountSend sen=new FunctionGettaskcountSend();
        sen.userId=ddzCache.getAccountEncryId();
        String msg=sen.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/function/gettaskcount", msg, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                FunctionGettaskcount fun=new Gson().fromJson(result,FunctionGettaskcount.class);
                if(fun.rc==0&&fun.functions!=null){
                    for(FunctionGettaskcount.Function function:fun.functions){
                        if(function.functionId==10){
                            taskCount= function.taskCount;
                        }
                    }
                }
                // The grid is rebuilt whatever the response code was, so the menu shows even when
                // the count request fails.
                initView();
            }
        });
    }



    private void initView(){
        lstReportType = new ArrayList<>();
        lstReportType.add(new ReportType("待送货",1,R.drawable.ic_sending,R.drawable.ic_sending, DeliveryGetListActivity.class));
        lstReportType.add(new ReportType("已送货",1,R.drawable.ic_sended,R.drawable.ic_sended, DeliveriedGetListActivity.class));

        // Pads an odd count with a blank entry to make the grid even. For example, three entries
        // become four. With the two entries here no padding is added. A blank entry has a null
        // activityClass, so taps on it are ignored.
        if (lstReportType.size() % 2 == 1) {
            lstReportType.add(new ReportType("", 0, 0, 0, null));
        }

        reportTypeCommonATAAdapter = new CommonATAAdapter<ReportType>(this, lstReportType, R.layout.gridview_horizontal_image_text) {
            @Override
            public void convert(ViewATAHolder holder, ReportType reportType,int i) {
                holder.setText(R.id.tv_title,reportType.name);
                holder.setImageViewResource(R.id.iv_icon,reportType.icRes);

                // Only position 0, the pending-delivery cell, gets the badge, and it is hidden
                // when the count is 0.
                if(i==0){
                    if(taskCount!=0){
                        holder.getView(R.id.tv_messagesum).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_messagesum,taskCount+"");
                    }else{
                        holder.getView(R.id.tv_messagesum).setVisibility(View.GONE);
                    }
                }
            }
        };
        gv_bossboard.setAdapter(reportTypeCommonATAAdapter);
        reportTypeCommonATAAdapter.notifyDataSetChanged();
        gv_bossboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Launches only while isClicked is true, and clears it after starting an activity,
                // so repeated taps do not open more than one screen.
                if (isClicked) {
                    ReportType reportType = lstReportType.get(i);
                    if (reportType.activityClass != null) {
                        Intent in = new Intent(SendManagerActivity.this, reportType.activityClass);
                        startActivity(in);
                        isClicked = false;
                    }
                }
            }
        });
    }
}
