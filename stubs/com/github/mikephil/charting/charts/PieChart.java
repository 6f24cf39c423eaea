// Stand-in for MPAndroidChart's PieChart: draws the slices of its pie data set with their labels and formatted values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        if (data.getDataSets().isEmpty()) {
            return;
        }
        PieDataSet set = data.getDataSets().get(0);
        List<String> xVals = data.getXVals();
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getVal());
        }
        if (total == 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - dp(8);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getVal()) / total * 360;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        // Only the white hole is drawn here; MPAndroidChart also draws, by default, a
        // half-transparent ring around the hole.
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius / 2, paint);
        }
        // 每块中间写名称和数值
        float labelRadius = drawHole ? radius * 0.75f : radius * 0.6f;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setColor(set.getValueTextColor());
        angle = 270;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getVal()) / total * 360;
            double mid = Math.toRadians(angle + sweep / 2);
            float x = cx + (float) Math.cos(mid) * labelRadius;
            float y = cy + (float) Math.sin(mid) * labelRadius;
            if (data.isDrawValues()) {
                canvas.drawText(format(e.getVal(), e, 0), x, y + textPaint.getTextSize(), textPaint);
            }
            if (e.getXIndex() >= 0 && e.getXIndex() < xVals.size()) {
                canvas.drawText(xVals.get(e.getXIndex()), x, y, textPaint);
            }
            angle += sweep;
        }
    }
}
