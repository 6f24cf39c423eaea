// Stand-in for the DateScroller library's Type: which date parts the dialog asks for.
package org.wangchenlong.datescroller.widget.data;

public enum Type {
    YEAR_MONTH_DAY
}
