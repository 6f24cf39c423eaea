/*
 * Draws a circular progress indicator: a full grey ring, an orange arc running clockwise from the
 * top for the stored percentage, and the percentage text in the center. setProgress clamps the
 * value and requests a redraw; onDraw sizes everything from the smaller side of the view.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.landavel.bts_sjb.R;

/**
 * 圆形进度：灰色底环上画出完成的百分比弧，中间写百分数（施工进度）
 */
public class RoundProgress extends View {

    private int progress;
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public RoundProgress(Context context) {
        this(context, null);
    }

    public RoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.black2_all_fonttitle));
    }

    /**
     * 进度 0~100，超出的按边界算
     */
    public void setProgress(int progress) {
        // Example: 130 becomes 100 and -5 becomes 0, so the arc never sweeps more than one full
        // circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves half a stroke inside the bounds: a 200 px view gives a stroke of 20
        // and a radius of 90, so the ring touches the edge without being clipped.
        float r = (size - stroke) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(getResources().getColor(R.color.atap_line));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(getResources().getColor(R.color.assist_orange));
        // The arc starts at -90 degrees, which is the top; a progress of 25 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, ringPaint);
        textPaint.setTextSize(size / 4f);
        // Shifting the baseline by half of descent plus ascent centers the text vertically on cy.
        canvas.drawText(progress + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
