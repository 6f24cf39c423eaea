/*
 * Sends a reminder for the order with this id, with reminderRemark as text.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/reminder.
 */
public class RepairReminderSend extends JsondataSend {
    public String userId;
    public long id;
    public String reminderRemark;
}
