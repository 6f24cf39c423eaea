/*
 * Identifies the reminder to delete by its id, together with the requesting user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：删除提醒事项（/reminder/delete）
 */
public class ReminderDeleteSend extends JsondataSend {
    public String userId;
    public long id;
}
