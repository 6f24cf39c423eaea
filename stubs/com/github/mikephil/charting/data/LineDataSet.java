// Stand-in for MPAndroidChart's LineDataSet (v2 API): a line through entries, with its circles.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    /**
     * MPAndroidChart's defaults differ: a line width of 2.5 and a circle radius of 8.
     */
    float lineWidth = 1f;
    int circleColor = Color.rgb(140, 234, 255);
    float circleRadius = 4f;
    int circleColorHole = Color.WHITE;
    boolean drawStepped;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setCircleColorHole(int color) {
        circleColorHole = color;
    }

    public void setDrawStepped(boolean stepped) {
        drawStepped = stepped;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public int getCircleColorHole() {
        return circleColorHole;
    }

    public boolean isDrawSteppedEnabled() {
        return drawStepped;
    }
}
