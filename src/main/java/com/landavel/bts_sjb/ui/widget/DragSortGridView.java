/*
 * Turns a long press on a grid item into a drag. dispatchTouchEvent schedules startDrag after the
 * long-press timeout and cancels it if the finger first moves beyond the touch slop. startDrag
 * snapshots the item, or the adapter's copy view, into a bitmap. While dragging, move events skip
 * normal handling, and reaching another item calls onDataModelMove and refreshes. dispatchDraw
 * paints the bitmap under the finger. dragPosition is the shared state, with INVALID_POSITION
 * meaning no drag.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 长按拖拽排序的GridView：长按一项后随手指移动，经过别的项时由DragAdapter.onDataModelMove移动数据
 */
public class DragSortGridView extends GridView {

    private static final int DRAG_MODEL_FREE = 0;        //上下左右都可拖
    private static final int DRAG_MODEL_VERTICAL = 1;    //只上下拖（单列）

    /**
     * Set only through setAdapter(DragAdapter), which the drag needs for its move and copy hooks.
     */
    private DragAdapter<?> dragAdapter;
    private int dragModel = DRAG_MODEL_FREE;

    /**
     * Adapter position of the dragged item; INVALID_POSITION when idle.
     */
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    /**
     * down* is where the press began, used to find the pressed item; touch* is the latest finger
     * position, used when drawing.
     */
    private float downX, downY, touchX, touchY;
    /**
     * The offset is the finger's distance from the item's top-left corner, so the bitmap does not
     * jump under the finger. dragLeft is the item's left edge, used in vertical mode.
     */
    private int offsetX, offsetY, dragLeft;
    private final int touchSlop;

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            startDrag((int) downX, (int) downY);
        }
    };

    public DragSortGridView(Context context) {
        this(context, null);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(DragAdapter<?> adapter) {
        dragAdapter = adapter;
        super.setAdapter(adapter);
    }

    public void setDragModel(int dragModel) {
        this.dragModel = dragModel;
    }

    /**
     * 在分发前处理，行里可点的控件上长按也能拖
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = touchX;
                downY = touchY;
                // Drops any start still pending from an earlier press.
                removeCallbacks(startDrag);
                postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // During a drag each move is consumed here and never reaches the grid, so the grid
                // does not scroll.
                if (dragPosition != INVALID_POSITION) {
                    moveTo((int) touchX, (int) touchY);
                    return true;
                }
                // Movement beyond the slop before the timeout counts as a scroll and cancels the
                // pending drag.
                if (Math.abs(touchX - downX) > touchSlop || Math.abs(touchY - downY) > touchSlop) {
                    removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                if (dragPosition != INVALID_POSITION) {
                    stopDrag();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        // A press on empty space, or a grid without a drag adapter, starts nothing.
        if (dragAdapter == null || position == INVALID_POSITION) {
            return;
        }
        // Child indices count from the first visible item: position 12 with first visible 9 is
        // child 3.
        View child = getChildAt(position - getFirstVisiblePosition());
        View shown = child;
        // The copy view is measured and laid out at the original's size so it fills a bitmap of
        // the same size.
        if (dragAdapter.isUseCopyView()) {
            shown = dragAdapter.copyView(position, child, this);
            shown.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
            shown.layout(0, 0, child.getWidth(), child.getHeight());
        }
        dragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(dragBitmap));
        offsetX = x - child.getLeft();
        offsetY = y - child.getTop();
        dragLeft = child.getLeft();
        dragPosition = position;
        // 行和列表自己的按下状态作废
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0);
        // Sent to the superclass handler so this override does not process the synthetic cancel
        // itself.
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            // Stops parents such as a scroll view from taking over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The layout pass runs layoutChildren, which hides the original item.
        requestLayout();
        invalidate();
    }

    private void moveTo(int x, int y) {
        int target = pointToPosition(x, y);
        // Only on reaching a different item: the adapter reorders its data and dragPosition
        // follows the item to its new slot.
        if (target != INVALID_POSITION && target != dragPosition) {
            dragAdapter.onDataModelMove(dragPosition, target);
            dragPosition = target;
            dragAdapter.notifyDataSetChanged();
        }
        invalidate();
    }

    private void stopDrag() {
        dragPosition = INVALID_POSITION;
        dragBitmap = null;
        // The refresh runs layoutChildren again, making every item visible.
        dragAdapter.notifyDataSetChanged();
        invalidate();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // 拖动中的那一项留出空位，由浮起的图代替
        for (int i = 0; i < getChildCount(); i++) {
            // Visibility is set for every row on each pass, so recycled views do not stay
            // invisible.
            getChildAt(i).setVisibility(getFirstVisiblePosition() + i == dragPosition ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Vertical mode pins the bitmap to the item's original left edge; free mode follows
            // the finger on both axes.
            float left = dragModel == DRAG_MODEL_VERTICAL ? dragLeft : touchX - offsetX;
            canvas.drawBitmap(dragBitmap, left, touchY - offsetY, null);
        }
    }
}
