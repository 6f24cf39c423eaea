/*
 * Draws a hollow circle in a settable color, centered and fitted to the smaller side of the view;
 * setmRingColor repaints it with the new color.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.landavel.bts_sjb.R;

/**
 * 圆环：施工阶段时间轴上的节点，颜色表示阶段状态
 */
public class RoundView extends View {

    private int mRingColor;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundView(Context context) {
        this(context, null);
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingColor = getResources().getColor(R.color.black4_all);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setmRingColor(int color) {
        mRingColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is an eighth of the size but never less than 2 px: a 40 px view gets 5 px and
        // a radius of 17.5, and an 8 px view still gets 2 px.
        float stroke = Math.max(2f, size / 8f);
        paint.setStrokeWidth(stroke);
        paint.setColor(mRingColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (size - stroke) / 2f, paint);
    }
}
