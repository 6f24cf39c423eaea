/*
 * Works out the direction of each touch gesture before the list handles it. Once a gesture counts
 * as horizontal, the list stops intercepting it, so child views keep getting the sideways swipe.
 * The base dispatchTouchEvent is what calls onInterceptTouchEvent, and moveStatus is updated
 * before that call, so it already reflects the current event.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.elberio.platform.ui.widget.AutoListView;

public class SwipeListView extends AutoListView {
    private final static int NON_MOVE_STATUS = 0;
    private final static int HORIZENTAL_MOVE_STATUS = 1;
    private final static int VERTICAL_MOVE_STATUS = 2;

    /**
     * Holds one of the three status constants. It is reset to undecided on down and up, and set at
     * most once per gesture.
     */
    private int moveStatus;

    private float startX;
    private float startY;

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
          switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveStatus = NON_MOVE_STATUS;
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if(moveStatus==NON_MOVE_STATUS) {
                    // The direction is fixed on the first move that passes 30 pixels along the
                    // larger axis. For example, dx 40 and dy 10 gives horizontal, while dx 20 and
                    // dy 5 stays undecided until a later move. Equal deltas decide nothing.
                    if ((Math.abs(ev.getX() - startX) > Math.abs(ev.getY() - startY))&&(Math.abs(ev.getX() - startX)>30)) {
                        moveStatus = HORIZENTAL_MOVE_STATUS;
                        Log.i("Wren","左右滑动");
                    }
                    if((Math.abs(ev.getX() - startX) < Math.abs(ev.getY() - startY))&&(Math.abs(ev.getY() - startY)>30)) {
                        moveStatus = VERTICAL_MOVE_STATUS;
                        Log.i("Wren","上下滑动");
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                moveStatus = NON_MOVE_STATUS;
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
          // Returning false lets the touched child keep the rest of a horizontal swipe. Other
          // gestures fall back to the list's normal interception.
          if (moveStatus == HORIZENTAL_MOVE_STATUS) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
