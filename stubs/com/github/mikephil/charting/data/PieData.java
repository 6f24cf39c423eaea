// Stand-in for MPAndroidChart's PieData (v2 API): slice labels and the slices of a pie chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<PieDataSet> {
    public PieData(List<String> xVals, PieDataSet set) {
        super(xVals);
        dataSets.add(set);
    }
}
