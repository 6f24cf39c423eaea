/*
 * Sends review text for a record, picked by recordId and reviewId, for customer custId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：点评跟进记录（/contact/remarkedit）
 */
public class ContactRemarkeditSend extends JsondataSend {
    public String content;
    public long custId;
    public String userId;
    public long recordId;
    public long reviewId;
}
