/*
 * Asks for the contact records of one customer, given custId and userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：客户的跟进记录（/contact/getlist）
 */
public class ContactGetlistSend extends JsondataSend {
    public String userId;
    public long custId;
}
