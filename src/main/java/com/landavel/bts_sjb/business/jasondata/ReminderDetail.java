/*
 * Holds a single reminder with its function, an optional customer, remindTime, content and status.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 提醒事项详情（/reminder/detail 的回复）
 */
public class ReminderDetail extends BaseGet {
    public Reminder reminder;

    public static class Reminder {
        public long id;
        public long functionId;
        public String functionName;
        /**
         * custId is a boxed Long and may be null. Note that functionId is a long here but an int
         * in ReminderGet.Reminder.
         */
        public Long custId;
        public String custName;
        public String custAddr;
        public long remindTime;
        public String content;
        public int status;
    }
}
