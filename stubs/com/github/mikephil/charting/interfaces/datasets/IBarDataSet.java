// Stand-in for MPAndroidChart's IBarDataSet: what a bar chart reads from a bar series.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor(int index);

    float getValueTextSize();

    int getValueTextColor();
}
