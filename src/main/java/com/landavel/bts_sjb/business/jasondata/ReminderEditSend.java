/*
 * custId is boxed and may stay null; remindTime and content carry the reminder itself.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：新增（id 为0）或修改提醒事项（/reminder/edit）
 */
public class ReminderEditSend extends JsondataSend {
    public String userId;
    public long id;
    public Long custId;
    public long remindTime;
    public String content;
}
