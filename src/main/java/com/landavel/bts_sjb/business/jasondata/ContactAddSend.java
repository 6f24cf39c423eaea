/*
 * Adds a contact record for customer custId, with content, a type code and stageCode.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：新增跟进记录（也用于派工）（/contact/add）
 */
public class ContactAddSend extends JsondataSend {
    public String userId;
    public long custId;
    public String content;
    public int type;
    /**
     * Boxed Long, so it can stay null, unlike the primitive fields that default to 0.
     */
    public Long planDispatchTime;
    public String stageCode;
}
