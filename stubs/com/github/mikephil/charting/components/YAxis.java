// Stand-in for MPAndroidChart's YAxis: the value range and labels of one side of a chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        /**
         * The library also has INSIDE_CHART.
         */
        OUTSIDE_CHART
    }

    YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    /** Lowest value shown; NaN lets the data decide. */
    float axisMinValue = Float.NaN;
    float granularity;
    int labelCount = 6;
    boolean startAtZero = true;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /** force is kept for the call's form; the labels always split the range evenly. */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** The range shown for data from dataMin to dataMax: {bottom, top}. */
    public float[] range(float dataMin, float dataMax) {
        float bottom = !Float.isNaN(axisMinValue) ? axisMinValue : startAtZero ? Math.min(0, dataMin) : dataMin;
        float top = Math.max(dataMax, bottom);
        top += (top - bottom) * 0.1f;
        if (top <= bottom) {
            top = bottom + 1;
        }
        if (granularity > 0 && labelCount > 1) {
            // 刻度间隔至少为 granularity
            float step = Math.max(granularity, (top - bottom) / (labelCount - 1));
            step = (float) Math.ceil(step / granularity) * granularity;
            top = bottom + step * (labelCount - 1);
        }
        return new float[]{bottom, top};
    }
}
