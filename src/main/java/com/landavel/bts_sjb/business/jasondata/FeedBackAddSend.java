/*
 * A free-text opinion string is sent with the caller's userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：意见反馈（/feedback/add）
 */
public class FeedBackAddSend extends JsondataSend {
    public String userId;
    public String opinion;
}
