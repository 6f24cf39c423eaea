// Stand-in for MPAndroidChart's BarLineChartBase: a chart with x and y axes, x labels in slots, dragged sideways when zoomed.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected boolean dragEnabled = true;
    protected boolean scaleEnabled = true;
    protected boolean pinchZoom;
    private float lastTouchX;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Kept for the call's form: the stand-in zooms only through the touch matrix. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        // pinchZoom is stored but never read in this stub; MPAndroidChart's charts zoom on a
        // two-finger pinch when it is on.
        pinchZoom = enabled;
    }

    /** {smallest, largest} value of all series. */
    protected abstract float[] valueRange();

    /** Draws the series in the content area; x of slot i is slotX(i), y of value v is valueY(v). */
    protected abstract void drawSeries(Canvas canvas);

    private float left, top, right, bottom, slotWidth, transX, yBottom, yTop;

    protected float slotX(int index) {
        return left + transX + (index + 0.5f) * slotWidth;
    }

    protected float slotWidth() {
        return slotWidth;
    }

    /** The value at the foot of the content area. */
    protected float axisBottom() {
        return yBottom;
    }

    protected float valueY(float value) {
        return bottom - (value - yBottom) / (yTop - yBottom) * (bottom - top);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        YAxis yAxis = axisLeft.isEnabled() ? axisLeft : axisRight;
        left = axisLeft.isEnabled() ? dp(40) : dp(8);
        right = getWidth() - (axisRight.isEnabled() ? dp(40) : dp(8));
        boolean labelsAtBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        top = labelsAtBottom ? dp(12) : dp(24);
        bottom = getHeight() - (labelsAtBottom ? dp(24) : dp(12));
        float[] values = valueRange();
        float[] range = yAxis.range(values[0], values[1]);
        yBottom = range[0];
        yTop = range[1];
        float[] m = new float[9];
        viewPortHandler.getMatrixTouch().getValues(m);
        float scaleX = Math.max(1f, m[Matrix.MSCALE_X]);
        transX = Math.max(Math.min(m[Matrix.MTRANS_X], 0), (right - left) * (1 - scaleX));
        List<String> xVals = data.getXVals();
        slotWidth = (right - left) * scaleX / Math.max(1, xVals.size());

        // 横向网格和 y 轴标签
        textPaint.setTextSize(dp(yAxis.getTextSize()));
        textPaint.setColor(yAxis.getTextColor());
        int count = Math.max(2, yAxis.getLabelCount());
        for (int i = 0; i < count; i++) {
            float v = yBottom + (yTop - yBottom) * i / (count - 1);
            paint.setColor(yAxis.getGridColor());
            paint.setStrokeWidth(1);
            canvas.drawLine(left, valueY(v), right, valueY(v), paint);
            if (yAxis.isEnabled()) {
                textPaint.setTextAlign(yAxis == axisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = yAxis == axisLeft ? left - dp(4) : right + dp(4);
                canvas.drawText(defaultFormat.format(v), x, valueY(v) + dp(3), textPaint);
            }
        }
        if (yAxis.isEnabled() && yAxis.isDrawAxisLineEnabled()) {
            paint.setStrokeWidth(dp(yAxis.getAxisLineWidth()));
            float x = yAxis == axisLeft ? left : right;
            canvas.drawLine(x, top, x, bottom, paint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getGridColor());
            paint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
            float y = labelsAtBottom ? bottom : top;
            canvas.drawLine(left, y, right, y, paint);
        }

        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        if (xAxis.isEnabled()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setColor(xAxis.getTextColor());
            float y = labelsAtBottom ? bottom + dp(4) + textPaint.getTextSize() : top - dp(6);
            for (int i = 0; i < xVals.size(); i++) {
                canvas.save();
                canvas.rotate(-xAxis.getLabelRotationAngle(), slotX(i), y);
                canvas.drawText(xVals.get(i), slotX(i), y, textPaint);
                canvas.restore();
            }
        }
        canvas.clipRect(left, top, right, bottom);
        drawSeries(canvas);
        canvas.restore();
    }

    /** A finger moving sideways scrolls a zoomed chart. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !dragEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        // Only a sideways drag is handled here; MPAndroidChart's own touch handling also zooms on
        // a pinch or a double tap and highlights a tapped value.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            viewPortHandler.getMatrixTouch().postTranslate(event.getX() - lastTouchX, 0);
            float[] m = new float[9];
            viewPortHandler.getMatrixTouch().getValues(m);
            float clamped = Math.max(Math.min(m[Matrix.MTRANS_X], 0),
                    (right - left) * (1 - Math.max(1f, m[Matrix.MSCALE_X])));
            viewPortHandler.getMatrixTouch().postTranslate(clamped - m[Matrix.MTRANS_X], 0);
            invalidate();
        }
        lastTouchX = event.getX();
        return true;
    }
}
