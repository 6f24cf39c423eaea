/*
 * Pages with start and count and narrows by key, a startTime to endTime window, status and
 * functionId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：提醒事项列表（/reminder/get）
 */
public class ReminderGetSend extends JsondataSend {
    public String userId;
    public String key;
    public int start;
    public int count;
    public long startTime;
    public long endTime;
    public int status;
    public int functionId;
}
