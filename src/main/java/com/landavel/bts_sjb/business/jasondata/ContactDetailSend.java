/*
 * Asks for one contact record by its id, on behalf of userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：一条跟进记录的详情（/contact/getdetail）
 */
public class ContactDetailSend extends JsondataSend {
    public String userId;
    public long id;
}
