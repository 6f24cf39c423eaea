// Stand-in for MPAndroidChart's BarChart: draws each bar data set as bars side by side in the x slots, with value labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float[] valueRange() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getVal());
                max = Math.max(max, set.getEntryForIndex(i).getVal());
            }
        }
        return min > max ? new float[]{0, 0} : new float[]{min, max};
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        List<IBarDataSet> sets = data.getDataSets();
        float barWidth = slotWidth() * 0.8f / Math.max(1, sets.size());
        paint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            textPaint.setTextSize(dp(set.getValueTextSize()));
            textPaint.setColor(set.getValueTextColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = slotX(e.getXIndex()) - slotWidth() * 0.4f + s * barWidth;
                float base = valueY(Math.max(0, axisBottom())), y = valueY(e.getVal());
                paint.setColor(set.getColor(i));
                canvas.drawRect(x, Math.min(y, base), x + barWidth, Math.max(y, base), paint);
                if (data.isDrawValues()) {
                    canvas.drawText(format(e.getVal(), e, s), x + barWidth / 2, Math.min(y, base) - dp(3), textPaint);
                }
            }
        }
    }
}
