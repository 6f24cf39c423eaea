// Stand-in for MPAndroidChart's AxisBase: the axis line, grid and label settings shared by both axes.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {
    boolean drawAxisLine = true;
    float axisLineWidth = 1f;
    /**
     * MPAndroidChart's default grid colour is Color.GRAY, not this lighter grey.
     */
    int gridColor = Color.rgb(0xDD, 0xDD, 0xDD);

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }
}
