// Stand-in for MPAndroidChart's LineData (v2 API): x labels and lines of a line chart.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class LineData extends ChartData<LineDataSet> {
    public LineData(String[] xVals) {
        super(Arrays.asList(xVals));
    }

    public void addDataSet(LineDataSet set) {
        dataSets.add(set);
    }
}
