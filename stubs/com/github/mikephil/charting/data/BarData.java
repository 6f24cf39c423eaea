// Stand-in for MPAndroidChart's BarData (v2 API): x labels and bar series of a bar chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    public BarData(List<String> xVals, List<IBarDataSet> sets) {
        super(xVals);
        dataSets.addAll(sets);
    }
}
