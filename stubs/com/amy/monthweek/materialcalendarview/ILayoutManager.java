// Stand-in for MonthWeekMaterialCalendarView's ILayoutManager: a list's layout manager that the calendar lets scroll only in week mode.
package com.amy.monthweek.materialcalendarview;

public interface ILayoutManager {
    void setScrollEnabled(boolean flag);
}
