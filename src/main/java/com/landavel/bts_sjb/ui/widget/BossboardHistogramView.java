/*
 * Shows a summary card with a total, a bar chart and one clickable row per department, filled from
 * either a customer-count report or a money report. The constructors inflate the card, inject the
 * annotated views, read the optional icon and title attributes, and set the chart up as a fixed
 * display with no touch input. Each refresh method writes the total, rebuilds the rows and
 * collects department names and values into two parallel lists for refreshChart, which hides the
 * graph area when there are no departments. Taps on the title strip go to the callback set by
 * setOnTitleClickCallBack, and taps on a row open a detail screen for that department.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.ReportCustomer;
import com.landavel.bts_sjb.business.jasondata.ReportMoney;
import com.landavel.bts_sjb.ui.form.CustomerManagerSpecialActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BossboardHistogramView extends FrameLayout{
    private Context mContext;
    @ViewInject(R.id.iv_icon)
    ImageView iv_icon;
    @ViewInject(R.id.tv_up)
    TextView tv_up;
    @ViewInject(R.id.tv_down)
    TextView tv_down;
    /**
     * Not injected like its neighbours; init looks it up by id after the layout has been inflated.
     */
    BarChart bc_chart;
    @ViewInject(R.id.ll_title)
    LinearLayout ll_title;
    @ViewInject(R.id.ll_lines)
    LinearLayout ll_lines;
    @ViewInject(R.id.fl_graph)
    FrameLayout fl_graph;

    /**
     * Null until setOnTitleClickCallBack is called, and title taps do nothing while it is null.
     */
    ITitleCallback icallBack = null;

    public BossboardHistogramView(Context context) {
        super(context);
        init(context,null);
    }

    public BossboardHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public BossboardHistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext =context;
        // Attaching to this view means the inflated views become children of this frame. Injection
        // has to run after inflation, or the annotated fields stay null.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_bossboard_histogram_area,this,true);
        x.view().inject(view);
        // Attributes are read only when the view is built from XML. The one-argument constructor
        // passes null, so the icon and title keep whatever the layout sets.
        if(attrs!=null){
            TypedArray arr = context.obtainStyledAttributes(attrs,R.styleable.BossboardHistogramView);
            // If the icon attribute is missing, the resource id passed here is 0.
            iv_icon.setImageResource(arr.getResourceId(R.styleable.BossboardHistogramView_icon_src,0));
            tv_up.setText(arr.getText(R.styleable.BossboardHistogramView_title_text));
        }

        bc_chart =(BarChart) view.findViewById(R.id.bc_chart);
        // Touch, drag and scale are all turned off, so the chart only displays values and
        // navigation goes through the rows below it.
        bc_chart.setTouchEnabled(false);
        bc_chart.setDragEnabled(false);
        bc_chart.setScaleEnabled(false);
        Legend legend = bc_chart.getLegend();
        legend.setEnabled(false);
        // An empty description stops the chart from drawing its description text.
        bc_chart.setDescription("");

        XAxis xAxis = bc_chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        YAxis yAxis =bc_chart.getAxisLeft();
        YAxis Right =bc_chart.getAxisRight();
        // Only the left axis shows values. Starting it at zero scales bars from zero rather than
        // from the smallest value, so the bar heights can be compared.
        Right.setEnabled(false);
        yAxis.setStartAtZero(true);


        ll_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(icallBack!=null)icallBack.onClick();
            }
        });
    }


    /**
     * Shows the customer total and one row per department with its count. A tap on a row opens
     * CustomerManagerSpecialActivity for that department, carrying the given Bundle as the
     * ITEM_NAME extra.
     */
    public void refreshReportCustomer(ReportCustomer.Customer report,  final Bundle bundle) {
        tv_down.setText(report.count + "个");
        // Rows from the previous refresh are removed first, so calling this again does not stack
        // duplicate rows.
        ll_lines.removeAllViews();

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Float> yVals = new ArrayList<Float>();
        // Each department adds its name and count at the same index. For example, depts A with 3
        // and B with 5 give xVals [A, B] and yVals [3.0, 5.0].
        for(int i=0;i<report.depts.size();i++) {
            final ReportCustomer.Customer.Dept dept = report.depts.get(i);
            xVals.add(dept.name);
            yVals.add((float) dept.count);
            LineBossboardHistogramInfo lines_info = new LineBossboardHistogramInfo(mContext);
            lines_info.refreshInfo(dept.name, dept.count+"个");
            lines_info.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CustomerManagerSpecialActivity.class);
                    // These puts go into the caller's own Bundle, so after a tap its DEPART_ID and
                    // FRAGMENT_TITLE hold the department that was tapped last.
                    bundle.putLong("DEPART_ID", dept.id);
                    bundle.putString("FRAGMENT_TITLE", dept.name);
                    intent.putExtra("ITEM_NAME", bundle);
                    mContext.startActivity(intent);
                }
            });
            ll_lines.addView(lines_info);
        }
        refreshChart(xVals, yVals);
    }

    public void refreshReportMoney(ReportMoney.Money report, final Bundle bundle) {

        // longValue drops the fraction, so a total of 1234.9 is shown as 1234元. The rows use the
        // same rule for department amounts.
        tv_down.setText(report.money.longValue() + "元");
        ll_lines.removeAllViews();

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Float> yVals = new ArrayList<Float>();
        for(int i=0;i<report.depts.size();i++) {
            final ReportMoney.Money.Dept dept = report.depts.get(i);
            xVals.add(dept.name);
            yVals.add(dept.money);
            LineBossboardHistogramInfo lines_info = new LineBossboardHistogramInfo(mContext);
            lines_info.refreshInfo(dept.name, dept.money.longValue() + "元");
            lines_info.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CustomerManagerSpecialActivity.class);
                    // Unlike the customer report, this one also sets FRAGMENT_NAME, which tells
                    // the target screen which fragment to show.
                    bundle.putString("FRAGMENT_NAME", "customerManagerBossDeptMoneyFragment");
                    bundle.putLong("DEPART_ID", dept.id);
                    bundle.putString("FRAGMENT_TITLE", dept.name);
                    intent.putExtra("ITEM_NAME", bundle);
                    mContext.startActivity(intent);
                }
            });
            ll_lines.addView(lines_info);
        }
        refreshChart(xVals, yVals);
    }

    private void refreshChart(ArrayList<String> xVals, ArrayList<Float> y) {
        // With no departments the graph area is hidden and the method returns before setData, so
        // the chart keeps its earlier data out of sight.
        if(xVals.size() ==0){
            fl_graph.setVisibility(GONE);
            return;
        }else{
            fl_graph.setVisibility(VISIBLE);
        }
        ArrayList<BarEntry> yVals = new ArrayList<>();

        // The list index is used as the x index of each bar, so value i lines up with label i. For
        // example, [3.0, 5.0] become bars at x 0 and 1.
        for(int i=0;i<y.size();i++){
            yVals.add(new BarEntry(y.get(i),i));
        }

        BarDataSet set = new BarDataSet(yVals,"DataSet");
        // Every bar uses this single colour.
        set.setColor(Color.rgb(0xFF,0x9E,0x19));

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        BarData data = new BarData(xVals,dataSets);

        bc_chart.setData(data);
        // Forces a redraw so the new data appears straight away.
        bc_chart.invalidate();
    }

    public void setOnTitleClickCallBack(ITitleCallback icallBack){
        this.icallBack = icallBack;
    }
    public interface ITitleCallback{
        void onClick();
    }
}
