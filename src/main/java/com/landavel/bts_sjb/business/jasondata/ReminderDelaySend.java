/*
 * Carries the reminder id and its new remindTime as a long.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：提醒事项延期（/reminder/delay）
 */
public class ReminderDelaySend extends JsondataSend {
    public String userId;
    public long id;
    public long remindTime;
}
