/*
 * Identifies the reminder to mark done by its id, together with the user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：提醒事项完成（/reminder/finish）
 */
public class ReminderFinishSend extends JsondataSend {
    public String userId;
    public long id;
}
