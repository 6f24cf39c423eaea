// Stand-in for the DateScroller library's OnDateSetListener: gets the chosen date range.
package org.wangchenlong.datescroller.widget.listener;

import org.wangchenlong.datescroller.widget.DateScrollerDialog;

public interface OnDateSetListener {
    void onDateSet(DateScrollerDialog dialog, long startTime, long endTime);
}
