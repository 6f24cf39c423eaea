/*
 * Identifies the reminder to load by its id, together with the requesting user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：提醒事项详情（/reminder/detail）
 */
public class ReminderDetailSend extends JsondataSend {
    public String userId;
    public long id;
}
