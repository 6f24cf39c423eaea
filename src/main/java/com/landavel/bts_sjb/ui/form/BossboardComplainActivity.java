/*
 * Shows a complaint dashboard. An overall pie of complaining versus non-complaining customers
 * comes from "/report/allcomplain", and a per-type pie with a row list for a chosen time range
 * comes from "/report/complain". onCreate injects the views and takes DDZHelpUrlRight from the
 * application. loadView then wires the time selector, creates both PieChartAdapters, requests the
 * overall report and calls ltav_timeselect.firstLoad(). Preset time types call getReportComplain
 * with begin and end as 0, and custom ranges pass their bounds. The two summary rows and each type
 * row open CustomerManagerSpecialActivity with a Bundle under "ITEM_NAME" that names a fragment, a
 * title and an item code.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.LineTimehorizonATAView;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.PieChartValue;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReportAllcomplain;
import com.landavel.bts_sjb.business.jasondata.ReportAllcomplainSend;
import com.landavel.bts_sjb.business.jasondata.ReportComplain;
import com.landavel.bts_sjb.business.jasondata.ReportComplainSend;
import com.landavel.bts_sjb.business.util.DDZColors;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.PieChartAdapter;
import com.landavel.bts_sjb.ui.widget.ListLineBossboardInfoView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 投诉看板
 *
 */
public class BossboardComplainActivity extends DDZTitleActivity {

    @ViewInject(R.id.llbiv_nocomplain)
    ListLineBossboardInfoView llbiv_nocomplain;
    @ViewInject(R.id.llbiv_complain)
    ListLineBossboardInfoView llbiv_complain;

    @ViewInject(R.id.fl_graph)
    FrameLayout fl_graph;
    @ViewInject(R.id.pc_chart)
    PieChart pc_chart;

    @ViewInject(R.id.ll_allcomplain)
    LinearLayout ll_allcomplain;
    @ViewInject(R.id.tv_customnum)
    TextView tv_customnum;
    @ViewInject(R.id.tv_distribute)
    TextView tv_distribute;

    @ViewInject(R.id.fl_graphtype)
    FrameLayout fl_graphtype;
    @ViewInject(R.id.iv_image)
    ImageView iv_image;

    //选择的时间
    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect;
    @ViewInject(R.id.pc_charttype)
    PieChart pc_charttype;
    @ViewInject(R.id.ll_types)
    LinearLayout ll_types;
    /**
     * pieChartAdapter draws the overall pie in pc_chart; pieChartTypeAdapter draws the per-type
     * pie in pc_charttype.
     */
    PieChartAdapter pieChartAdapter;
    PieChartAdapter pieChartTypeAdapter;
    DDZHelpUrlRight right;
    DDZApplication ddzApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_complain);

        x.view().inject(this);
        ddzApplication =(DDZApplication) getApplication();
        // right has to be set before loadView, which checks the "W23" key.
        right = ddzApplication.getDdzHelpUrlRight();
        loadView();
        loadEvent();
    }

    private void loadView(){
        setTitleBarText("投诉看板");

        // The help icon shows only when right.checkUrl("W23") is true; its click passes the same
        // key to judgeHelpInfo.
        if (right.checkUrl("W23")){
            iv_image.setVisibility(View.VISIBLE);
        }else {
            iv_image.setVisibility(View.GONE);
        }
        // A custom range forwards its begin and end; a preset type sends 0 for both and relies on
        // timeType alone.
        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onCustomClick(int timeType,long begin,long end) {
                getReportComplain(timeType, begin, end);
            }

            @Override
            public void onTypeClick(int timeType) {
                getReportComplain(timeType, 0, 0);
            }
        });

        // Both adapters are created before any request is issued, since the success handlers
        // refresh them.
        pieChartAdapter = new PieChartAdapter(pc_chart);
        pieChartTypeAdapter = new PieChartAdapter(pc_charttype);
        getReportAllcomplain();
        ltav_timeselect.firstLoad();
    }

    private void loadEvent(){
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(BossboardComplainActivity.this,"W23");
            }
        });
        // ITEM_CODE 2 opens the non-complaining list and ITEM_CODE 1 the complaining list; both
        // use the same fragment name.
        llbiv_nocomplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BossboardComplainActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ITEM_CODE", 2);
                bundle.putString("FRAGMENT_TITLE", "未投诉客户");
                bundle.putString("FRAGMENT_NAME", "customerManagerBossAllComplainFragment");
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        llbiv_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(BossboardComplainActivity.this, CustomerManagerSpecialActivity.class);
                bundle.putInt("ITEM_CODE", 1);
                bundle.putString("FRAGMENT_TITLE", "投诉客户");
                bundle.putString("FRAGMENT_NAME", "customerManagerBossAllComplainFragment");
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        ll_allcomplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /*所有投诉数据*/
    private void getReportAllcomplain(){
        // The overall report request carries only the encrypted account id.
        ReportAllcomplainSend send  = new ReportAllcomplainSend();
        send.userId = ddzCache.getAccountEncryId();
        String s = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(),"/report/allcomplain", s, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                ReportAllcomplain complain = new Gson().fromJson(jason,ReportAllcomplain.class);
                if (complain.rc == 0){
                    // custCount is the total shown next to the pie.
                    tv_customnum.setText(complain.custCount+"个");
                    ArrayList<PieChartValue> arrayList = new ArrayList<PieChartValue>();
                    // Zero counts get no slice. The non-complaining count is derived as custCount
                    // - complainCount; for example, 10 and 3 give 7, so that slice is added.
                    if (complain.complainCount != 0){
                        arrayList.add(new PieChartValue("投诉客户",complain.complainPercent, DDZColors.getPieChartColor(0)));
                    }
                    if (complain.custCount - complain.complainCount !=0){
                        arrayList.add(new PieChartValue("未投诉客户",complain.unComplainPercent, DDZColors.getPieChartColor(1)));
                    }
                    // Both rows are refreshed even when a slice was omitted. The rows use
                    // server-sent unComplainCount, with colour 1 for non-complaining and colour 0
                    // for complaining to match the pie.
                    llbiv_nocomplain.refreshItem(DDZColors.getPieChartColor(1) ,"未投诉客户",complain.unComplainPercent+"%", complain.unComplainCount+"个");
                    llbiv_complain.refreshItem(DDZColors.getPieChartColor(0), "投诉客户", complain.complainPercent+"%", complain.complainCount+"个");
                    pieChartAdapter.refreshChart(arrayList);
                }else {
                    Toast.makeText(BossboardComplainActivity.this, DDZResponseUtils.GetReCode(complain), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*按时间筛选记录*/
    private void getReportComplain(final int type, final long start, final long end){
        // timeType, beginTime and endTime come directly from the time selector callback.
        ReportComplainSend send = new ReportComplainSend();
        send.userId = ddzCache.getAccountEncryId();
        send.timeType = type;
        send.beginTime = start;
        send.endTime = end;
        String s = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(),"/report/complain", s, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                ReportComplain complain = new Gson().fromJson(jason,ReportComplain.class);
                if (complain.rc == 0){
                    tv_distribute.setText(complain.totalNum+"次");
                    // Old type rows are cleared first, so repeated time selections do not stack
                    // duplicate rows.
                    ll_types.removeAllViews();
                    ArrayList<PieChartValue> arrayList = new ArrayList<PieChartValue>();
                    // Colour index i follows list position for both the slice and the row, so they
                    // match even when a slice is skipped. For example, percents 0, 40 and 60 give
                    // slices in colours 1 and 2, and rows in colours 0, 1 and 2.
                    for (int i=0;i<complain.complains.size();i++){
                        // bean, type, start and end are final because the row click listener
                        // captures them.
                        final ReportComplain.Complain bean = complain.complains.get(i);
                        if (bean.percent>0){
                            arrayList.add(new PieChartValue(bean.typeName, bean.percent, DDZColors.getPieChartColor(i)));
                        }
                        ListLineBossboardInfoView listLineBossboardInfoView = new ListLineBossboardInfoView(BossboardComplainActivity.this);
                        listLineBossboardInfoView.refreshItem(DDZColors.getPieChartColor(i), bean.typeName, bean.percent+"%", bean.num+"次");
                        listLineBossboardInfoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                Intent intent = new Intent(BossboardComplainActivity.this, CustomerManagerSpecialActivity.class);
                                bundle.putInt("TIMETYPE", type);
                                bundle.putLong("BEGINTIME", start);
                                bundle.putLong("ENDTIME", end);
                                // typeCode is parsed to int only when the row is tapped; a
                                // non-numeric code throws NumberFormatException at that point.
                                bundle.putInt("ITEM_CODE", Integer.parseInt(bean.typeCode));
                                bundle.putString("FRAGMENT_TITLE",bean.typeName);
                                bundle.putString("FRAGMENT_NAME", "customerManagerBossComplainFragment");
                                intent.putExtra("ITEM_NAME", bundle);
                                startActivity(intent);
                            }
                        });
                        ll_types.addView(listLineBossboardInfoView);
                    }
                    // The type pie is hidden when the list is empty or no type has a percent above
                    // 0.
                    if (arrayList.size() == 0){
                        fl_graphtype.setVisibility(View.GONE);
                    }else {
                        pieChartTypeAdapter.refreshChart(arrayList);
                        fl_graphtype.setVisibility(View.VISIBLE);
                    }
                }else {
                    // A non-zero rc leaves the previous pie visible but the type rows already
                    // cleared, and shows the error text as a toast.
                    Toast.makeText(BossboardComplainActivity.this, DDZResponseUtils.GetReCode(complain), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
