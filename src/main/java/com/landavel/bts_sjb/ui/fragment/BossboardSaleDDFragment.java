/*
 * Requests lost-order statistics from /report/dropinfo for the chosen time range. It shows the
 * total, a pie chart of reasons and one legend line per reason. Time selection works by setting
 * timeType, beginTime and endTime and fetching again. The same fields go into the bundle sent when
 * a reason line is tapped. showDrops builds the legend lines and the chart values in one pass, so
 * both share the same color per index.
 */
package com.landavel.bts_sjb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.LineTimehorizonATAView;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.PieChartValue;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.ReportComplainSend;
import com.landavel.bts_sjb.business.jasondata.ReportDropinfo;
import com.landavel.bts_sjb.business.util.DDZColors;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DDZResponseUtils;
import com.landavel.bts_sjb.business.util.ToastUtils;
import com.landavel.bts_sjb.ui.adapter.PieChartAdapter;
import com.landavel.bts_sjb.ui.form.CustomerManagerSpecialActivity;
import com.landavel.bts_sjb.ui.widget.LineBossboardHistogramInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 销售看板 - 丢单情况：所选时间内的丢单数，按丢单原因画饼图；点原因看丢单客户
 */
@ContentView(R.layout.fragment_bossboard_sale_dd)
public class BossboardSaleDDFragment extends DDZFragment {

    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect;
    @ViewInject(R.id.tv_count)
    TextView tv_count;
    @ViewInject(R.id.pc_chart)
    PieChart pc_chart;
    @ViewInject(R.id.ll_lines)
    LinearLayout ll_lines;

    private View mView;
    /**
     * Wraps the pie chart; created once with the view and given a fresh value list on each
     * response.
     */
    PieChartAdapter pieChartAdapter;
    /**
     * Preset 1 with a zero range until the selector calls back.
     */
    int timeType = 1;
    long beginTime;
    long endTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            pieChartAdapter = new PieChartAdapter(pc_chart);
            // Registered inside the once-only block, so the listener is set a single time per
            // fragment instance.
            ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
                @Override
                public void onCustomClick(int timeT, long beginT, long endT) {
                    timeType = timeT;
                    beginTime = beginT;
                    endTime = endT;
                    getDropinfo();
                }

                @Override
                public void onTypeClick(int timeT) {
                    timeType = timeT;
                    // A preset range clears the custom bounds to 0.
                    beginTime = 0;
                    endTime = 0;
                    getDropinfo();
                }
            });
            ltav_timeselect.firstLoad();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void getDropinfo() {
        ReportComplainSend send = new ReportComplainSend();
        send.userId = ddzCache.getAccountEncryId();
        send.timeType = timeType;
        send.beginTime = beginTime;
        send.endTime = endTime;
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/dropinfo", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                ReportDropinfo report = new Gson().fromJson(json, ReportDropinfo.class);
                if (report.rc == 0) {
                    showDrops(report);
                } else {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(report));
                }
            }
        });
    }

    private void showDrops(ReportDropinfo report) {
        // The total is the server's count as given, not a sum over the drops.
        tv_count.setText("丢单 " + report.count + " 个");
        ArrayList<PieChartValue> values = new ArrayList<>();
        // Old lines are removed first so a new range replaces the legend instead of appending to
        // it.
        ll_lines.removeAllViews();
        for (int i = 0; i < report.drops.size(); i++) {
            // Declared final so the click listener below captures this drop.
            final ReportDropinfo.Drop drop = report.drops.get(i);
            // Color is chosen by index, so slice i and legend line i match; for example, the first
            // reason uses getPieChartColor(0) in both.
            int color = DDZColors.getPieChartColor(i);
            // Slice size comes from the server's percent; count appears only as text on the line.
            values.add(new PieChartValue(drop.name, drop.percent, color));
            LineBossboardHistogramInfo line = new LineBossboardHistogramInfo(getActivity());
            line.refreshInfo(drop.name, drop.count + "个", color);
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bundle is built at click time, so it uses the range selected when
                    // tapped, which may differ from the one that produced this line if a newer
                    // request is still pending.
                    Bundle bundle = new Bundle();
                    bundle.putInt("TIMETYPE", timeType);
                    bundle.putLong("BEGINTIME", beginTime);
                    bundle.putLong("ENDTIME", endTime);
                    bundle.putString("KEY", "");
                    // 丢单客户页按字符串读原因编码
                    bundle.putString("ITEM_CODE", drop.code);
                    bundle.putString("FRAGMENT_TITLE", drop.name);
                    bundle.putString("FRAGMENT_NAME", "customerManagerBossDDFragment");
                    Intent intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class);
                    intent.putExtra("ITEM_NAME", bundle);
                    startActivity(intent);
                }
            });
            ll_lines.addView(line);
        }
        // All values are applied after the loop; an empty drops list gives the chart an empty
        // list.
        pieChartAdapter.refreshChart(values);
    }
}
