/*
 * Only the caller's userId is sent; HomeFunctionType holds the answer.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：首页样式（/app/gettype）
 */
public class GetHomeFunctionTypesend extends JsondataSend {
    public String userId;
}
