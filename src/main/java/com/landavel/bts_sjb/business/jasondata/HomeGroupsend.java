/*
 * Only the caller's userId is sent for this group list.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：首页分组（/app/getgroup）
 */
public class HomeGroupsend extends JsondataSend {
    public String userId;
}
