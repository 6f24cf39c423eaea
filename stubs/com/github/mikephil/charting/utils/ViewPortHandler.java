// Stand-in for MPAndroidChart's ViewPortHandler: the chart's zoom and scroll, kept in a touch matrix.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

public class ViewPortHandler {
    private final Matrix matrixTouch = new Matrix();

    /** Scale x of this matrix widens the x axis (2 shows half of it), translate x scrolls it. */
    public Matrix getMatrixTouch() {
        return matrixTouch;
    }
}
