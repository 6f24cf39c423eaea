/*
 * Only the requesting user's id is sent for this lookup.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：提醒事项的功能分类（/reminder/getfunction）
 */
public class ReminderGetfunctionSend extends JsondataSend {
    public String userId;
}
