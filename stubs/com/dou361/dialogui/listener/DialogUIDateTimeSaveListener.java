// Stand-in for the DialogUI library's date-picker listener: gets the picked date as text, or the cancel.
package com.dou361.dialogui.listener;

public abstract class DialogUIDateTimeSaveListener {

    /** selectedDate is formatted by the picker's dateType (see DialogUIUtils.showDatePick). */
    public abstract void onSaveSelectedDate(int tag, String selectedDate);

    public abstract void onCancelSelectedDate();
}
