/*
 * Paged, filtered contact-record query. start and count select the page, while type, key, the time
 * range, stageCode and custType narrow the results.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：跟进记录列表（分页、筛选）（/contact/getlist）
 */
public class ContactListSend extends JsondataSend {
    public String userId;
    public long custId;
    public int start;
    public int count;
    public int type;
    public String key;
    public long beginTime;
    public long endTime;
    public int hasSub;
    public String stageCode;
    public int custType;
}
