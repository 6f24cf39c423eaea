/*
 * Paged track-list query for userId; start is an int and count is a long.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：项目沟通列表（/customer/gettracklist）
 */
public class CustomerGettracklistSend extends JsondataSend {
    public String userId;
    public int start;
    public long count;
}
