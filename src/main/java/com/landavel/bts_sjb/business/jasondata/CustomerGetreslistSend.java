/*
 * Paged resource-customer query: start and count page it, key filters it, and onlyMySelf is an int
 * flag.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：资源客户列表（/customer/getreslist）
 */
public class CustomerGetreslistSend extends JsondataSend {
    public String userId;
    public String key;
    public int start;
    public int count;
    public int onlyMySelf;
}
