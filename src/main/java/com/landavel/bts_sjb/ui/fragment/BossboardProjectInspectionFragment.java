/*
 * Shows project inspection statistics for a chosen time range: total, qualified and unqualified
 * counts and percentages, a two-slice pie chart and a list of the unqualified projects. The time
 * selector's callback is the only entry point for loading, and each load calls
 * getReportInspection. That method posts the range, and on success it rewrites every text view,
 * the chart and the project list from the response.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.LineTimehorizonATAView;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.PieChartValue;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReportInspection;
import com.landavel.bts_sjb.business.jasondata.ReportInspectionSend;
import com.landavel.bts_sjb.business.util.DDZColors;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.ui.adapter.PieChartAdapter;
import com.landavel.bts_sjb.ui.widget.ListLineBossboardProjectInspectionView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 领导面板
 * 工程管理--工程验收
 */

@ContentView(R.layout.fragment_bossboard_project_inspection)
public class BossboardProjectInspectionFragment extends DDZFragment {

    /**
     * Built once and reused when the fragment's view is created again, so the loaded figures stay
     * on screen.
     */
    private View mView;

    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect;

    @ViewInject(R.id.tv_inspectionnum)
    TextView tv_inspectionnum;
    @ViewInject(R.id.tv_qualiper)
    TextView tv_qualiper;
    @ViewInject(R.id.tv_disqualiper)
    TextView tv_disqualiper;
    @ViewInject(R.id.tv_qualinum)
    TextView tv_qualinum;
    @ViewInject(R.id.tv_disqualinum)
    TextView tv_disqualinum;
    @ViewInject(R.id.pc_chart)
    PieChart pc_chart;
    PieChartAdapter pieChartAdapter;
    @ViewInject(R.id.id_qualiicon)
    View id_qualiicon;
    @ViewInject(R.id.id_disqualiicon)
    View id_disqualiicon;
    @ViewInject(R.id.ll_disqualiarea)
    LinearLayout ll_disqualiarea;
    @ViewInject(R.id.fl_graph)
    FrameLayout fl_graph;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadInfo();
        }
        // A reused view may still hold its old parent and must be detached before it is returned
        // for a new container.
        ViewGroup group = (ViewGroup) mView.getParent();
        if (group != null) {
            group.removeView(mView);
        }
        return mView;
    }

    private void loadView() {
        // A custom range passes its begin and end times; a preset type passes 0 for both, leaving
        // the server to apply the range for that type.
        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onCustomClick(int timeType, long beginTime, long endTime) {
                getReportInspection(timeType, beginTime, endTime);
            }

            @Override
            public void onTypeClick(int timeType) {
                getReportInspection(timeType, 0, 0);
            }
        });

        pieChartAdapter = new PieChartAdapter(pc_chart);
        // The callback is registered before firstLoad, so any selection firstLoad reports already
        // reaches getReportInspection.
        ltav_timeselect.firstLoad();
    }

    private void loadInfo() {

    }

    // 获取工程验收数据
    private void getReportInspection(int timeType, long beginTime, long endTime) {
        ReportInspectionSend obj = new ReportInspectionSend();
        obj.userId = ddzCache.getAccountEncryId();
        obj.timeType = timeType;
        obj.beginTime = beginTime;
        obj.endTime = endTime;
        String jsondata = obj.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/inspection", jsondata, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ReportInspection rsp = new Gson().fromJson(result, ReportInspection.class);
                if (rsp.rc == 0) {
                    tv_inspectionnum.setText(rsp.totalNum + "个");
                    // String.valueOf of a NaN float is "NaN", so a NaN percentage is shown as 0%
                    // instead of "NaN%".
                    if (String.valueOf(rsp.qualifiedPercent).equals("NaN")) {
                        tv_qualiper.setText("合格工程: 0%");
                    } else {
                        tv_qualiper.setText("合格工程: " + rsp.qualifiedPercent + "%");
                    }
                    if (String.valueOf(rsp.unqualifiedPercent).equals("NaN")) {
                        tv_disqualiper.setText("不合格工程: 0%");
                    } else {
                        tv_disqualiper.setText("不合格工程: " + rsp.unqualifiedPercent + "%");
                    }
                    tv_qualinum.setText(rsp.qualifiedNum + "个");
                    tv_disqualinum.setText(rsp.unqualifiedNum + "个");

                    ArrayList<PieChartValue> arrayList = new ArrayList<>();
                    // A slice is added only for a nonzero count. With 3 unqualified and 0
                    // qualified there is one slice using unqualifiedPercent. When both counts are
                    // 0, a single 100 unqualified slice is added, so the chart is not empty.
                    if (rsp.unqualifiedNum != 0) {
                        arrayList.add(new PieChartValue("不合格", rsp.unqualifiedPercent, DDZColors.getPieChartColor(0)));
                    } else if (rsp.qualifiedNum == 0) {
                        arrayList.add(new PieChartValue("不合格", 100f, DDZColors.getPieChartColor(0)));
                    }
                    if (rsp.qualifiedNum != 0) {
                        arrayList.add(new PieChartValue("合格", rsp.qualifiedPercent, DDZColors.getPieChartColor(1)));
                    }
                    // The legend dots use the same color indexes as the slices, 1 for qualified
                    // and 0 for unqualified.
                    id_qualiicon.setBackgroundResource(R.drawable.shape_circle8_background);
                    // mutate gives this view its own drawable copy, so setColor does not change
                    // the shape shared by other views using the same resource.
                    GradientDrawable bgShape1 = (GradientDrawable) id_qualiicon.getBackground().mutate();
                    bgShape1.setColor(DDZColors.getPieChartColor(1));
                    id_disqualiicon.setBackgroundResource(R.drawable.shape_circle8_background);
                    GradientDrawable bgShape2 = (GradientDrawable) id_disqualiicon.getBackground().mutate();
                    bgShape2.setColor(DDZColors.getPieChartColor(0));
                    fl_graph.setVisibility(View.VISIBLE);
                    pieChartAdapter.refreshChart(arrayList);

                    // Cleared before each rebuild so repeated loads replace the rows instead of
                    // appending duplicates; unqualifiedProjects must be non-null.
                    ll_disqualiarea.removeAllViews();
                    if (rsp.unqualifiedProjects.size() > 0) {
                        for (int i = 0; i < rsp.unqualifiedProjects.size(); i++) {
                            ReportInspection.UnqualifiedProject unqualifiedProject = rsp.unqualifiedProjects.get(i);
                            ListLineBossboardProjectInspectionView listLineBossboardProjectInspectionView = new ListLineBossboardProjectInspectionView(getActivity());
                            listLineBossboardProjectInspectionView.refreshItem(unqualifiedProject);
                            ll_disqualiarea.addView(listLineBossboardProjectInspectionView);
                        }

                    }

                } else {
                    // On a nonzero rc only a message is shown, and the figures from the previous
                    // load stay visible.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(rsp), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
