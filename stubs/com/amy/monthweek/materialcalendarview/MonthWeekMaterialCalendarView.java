// Stand-in for MonthWeekMaterialCalendarView: a month calendar and a week calendar (material-calendarview) of which one shows, kept on the same day, with the list below them.
package com.amy.monthweek.materialcalendarview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

/**
 * Its layout children are, in order, the month calendar, the week calendar and a RecyclerView
 * (calendars missing from the layout are made here). Tapping a calendar's title switches between
 * month and week mode; the list scrolls only in week mode.
 */
public class MonthWeekMaterialCalendarView extends LinearLayout {

    public enum Mode {
        MONTH, WEEK
    }

    public interface SlideDateSelectedlistener {
        void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
    }

    public interface SlideOnMonthChangedListener {
        void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private SlideDateSelectedlistener dateSelected = dateSelectedListener;
        private SlideOnMonthChangedListener monthChanged = monthChangedListener;

        public StateBuilder setSlideDateSelectedlistener(SlideDateSelectedlistener listener) {
            dateSelected = listener;
            return this;
        }

        public StateBuilder setSlideOnMonthChangedListener(SlideOnMonthChangedListener listener) {
            monthChanged = listener;
            return this;
        }

        public void commit() {
            dateSelectedListener = dateSelected;
            monthChangedListener = monthChanged;
        }
    }

    private MaterialCalendarView monthView;
    private MaterialCalendarView weekView;
    private Mode mode = Mode.MONTH;
    private SlideDateSelectedlistener dateSelectedListener;
    private SlideOnMonthChangedListener monthChangedListener;

    public MonthWeekMaterialCalendarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MonthWeekMaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        calendars();
    }

    /** Finds (or makes) the two calendars and ties them together, once. */
    private void calendars() {
        if (monthView != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MaterialCalendarView) {
                if (monthView == null) {
                    monthView = (MaterialCalendarView) child;
                } else if (weekView == null) {
                    weekView = (MaterialCalendarView) child;
                }
            }
        }
        if (monthView == null) {
            monthView = new MaterialCalendarView(getContext());
            addView(monthView, 0);
        }
        if (weekView == null) {
            weekView = new MaterialCalendarView(getContext());
            addView(weekView, 1);
        }
        weekView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
        for (final MaterialCalendarView view : new MaterialCalendarView[]{monthView, weekView}) {
            view.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                    MaterialCalendarView other = widget == monthView ? weekView : monthView;
                    other.setSelectedDate(date);
                    other.setCurrentDate(date);
                    if (dateSelectedListener != null) {
                        dateSelectedListener.onDateSelected(widget, date, selected);
                    }
                }
            });
            view.setOnMonthChangedListener(new OnMonthChangedListener() {
                @Override
                public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                    // 只转发正在显示的那个日历的翻页
                    if (widget == shown() && monthChangedListener != null) {
                        monthChangedListener.onMonthChanged(widget, date);
                    }
                }
            });
            view.setOnTitleClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMode(mode == Mode.MONTH ? Mode.WEEK : Mode.MONTH);
                }
            });
        }
        setMode(mode);
    }

    private MaterialCalendarView shown() {
        return mode == Mode.MONTH ? monthView : weekView;
    }

    public void setCurrentDate(CalendarDay day) {
        calendars();
        monthView.setCurrentDate(day);
        weekView.setCurrentDate(day);
    }

    public void setSelectedDate(CalendarDay day) {
        calendars();
        monthView.setSelectedDate(day);
        weekView.setSelectedDate(day);
    }

    public void addDecorators(DayViewDecorator... decorators) {
        calendars();
        monthView.addDecorators(decorators);
        weekView.addDecorators(decorators);
    }

    public void setMode(Mode mode) {
        calendars();
        this.mode = mode;
        monthView.setVisibility(mode == Mode.MONTH ? VISIBLE : GONE);
        weekView.setVisibility(mode == Mode.WEEK ? VISIBLE : GONE);
        CalendarDay selected = (mode == Mode.MONTH ? weekView : monthView).getSelectedDate();
        if (selected != null) {
            shown().setCurrentDate(selected);
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                RecyclerView.LayoutManager manager = ((RecyclerView) getChildAt(i)).getLayoutManager();
                if (manager instanceof ILayoutManager) {
                    ((ILayoutManager) manager).setScrollEnabled(mode == Mode.WEEK);
                }
            }
        }
    }

    public State state() {
        return new State();
    }
}
