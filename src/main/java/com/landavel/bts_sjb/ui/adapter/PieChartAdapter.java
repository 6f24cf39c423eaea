/*
 * Sets a pie chart up for display only (no touch, no center hole, no description, no legend) in
 * the constructor. refreshChart then rebuilds the chart's whole data set from a list of
 * PieChartValue each time it is called.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.landavel.bts_sjb.business.bean.PieChartValue;
import com.landavel.bts_sjb.business.util.DDZColors;

import java.util.ArrayList;

public class PieChartAdapter  {

	PieChart chart;
	@SuppressWarnings("deprecation")
	public PieChartAdapter(PieChart chart) {
		this.chart =chart;
		this.chart.setTouchEnabled(false);
		this.chart.setDrawHoleEnabled(false);
		this.chart.setDescription("");
		this.chart.getLegend().setEnabled(false);

	}

	/**
	 * 刷新饼状图
	 */
	public void refreshChart(ArrayList<PieChartValue> lstValue) {

		ArrayList<Entry> entries = new ArrayList<>();
		ArrayList<String> xVals = new ArrayList<>();
		ArrayList<Integer> colors = new ArrayList<>();
		// Index i is both the entry's x-index and its label position, so each title lines up with
		// its slice; a colorRGB of 0 falls back to a palette color chosen by the same index.
		for (int i = 0; i < lstValue.size(); i++) {
			PieChartValue pcv = lstValue.get(i);
			entries.add(new Entry(pcv.percent, i));
			xVals.add(pcv.title);
			if (pcv.colorRGB != 0) {
				colors.add(pcv.colorRGB);
			} else {
				colors.add(DDZColors.getPieChartColor(i));
			}
		}
		PieDataSet dataSet = new PieDataSet(entries, "");
		 dataSet.setColors(colors);

		PieData data = new PieData(xVals, dataSet);
		// Slice values are drawn through PercentFormatter, in 11-point white text.
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.WHITE);

		chart.setData(data);

		// Redraws the chart so the new data shows at once.
		chart.invalidate();
	}

}
