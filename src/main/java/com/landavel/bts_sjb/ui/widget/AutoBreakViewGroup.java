/*
 * Places children in rows that wrap. onMeasure sizes each visible child and sums row heights, and
 * onLayout repeats the same wrapping walk to position them. Both passes must break rows at the
 * same children. With weightCount above 0 every child gets the same exact width; otherwise
 * children keep their own width, capped at the inner width.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的容器：子项从左到右排，一行放不下就换行；设了weightCount时每行正好放weightCount个等宽子项
 */
public class AutoBreakViewGroup extends ViewGroup {

    /**
     * 0 or less means each child keeps its own width.
     */
    private int weightCount;

    public AutoBreakViewGroup(Context context) {
        super(context);
    }

    public AutoBreakViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoBreakViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 每行子项数，0表示按子项自身宽度换行
     */
    public void setWeightCount(int weightCount) {
        this.weightCount = weightCount;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        // Integer division: 1000 px of inner width with weightCount 3 gives 333 px children,
        // leaving 1 px at each row end.
        int childWidthSpec = weightCount > 0
                ? MeasureSpec.makeMeasureSpec(Math.max(0, inner / weightCount), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(Math.max(0, inner), MeasureSpec.AT_MOST);
        int x = 0, rowHeight = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Height is unspecified, so each child takes its natural height.
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // x > 0 keeps a child wider than the row on a row of its own instead of leaving an
            // empty row before it.
            if (x > 0 && x + child.getMeasuredWidth() > inner) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row is added after the loop; with no visible children the height is only the
        // padding.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // Always takes the full given width.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Matches the measured inner width when the final bounds equal the measured width, so rows
        // break as measured.
        int inner = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > inner) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            // Rows are top-aligned; a shorter child in a taller row keeps its own height.
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
