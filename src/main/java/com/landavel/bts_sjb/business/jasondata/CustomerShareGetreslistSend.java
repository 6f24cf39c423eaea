/*
 * Paged shared-pool query: start and count page it, and key filters it.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：公海客户列表（/customer/getsharelist）
 */
public class CustomerShareGetreslistSend extends JsondataSend {
    public String userId;
    public String key;
    public int start;
    public int count;
}
