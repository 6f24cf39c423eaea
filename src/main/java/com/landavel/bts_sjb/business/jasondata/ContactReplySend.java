/*
 * Sends reply text to a review, picked by recordId and reviewId, as userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：回复点评（/contact/reply）
 */
public class ContactReplySend extends JsondataSend {
    public String content;
    public String userId;
    public long recordId;
    public long reviewId;
}
