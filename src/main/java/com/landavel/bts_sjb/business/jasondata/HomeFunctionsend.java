/*
 * The request consists of the caller's userId and nothing else.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：首页分组和功能（/app/getlist）
 */
public class HomeFunctionsend extends JsondataSend {
    public String userId;
}
