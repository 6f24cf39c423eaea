/*
 * queryUserId is a boxed Long, so it can be null; dateTime is a primitive long.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：人员某天的足迹（/employee/footprintcheck）
 */
public class FootprintSend extends JsondataSend {
    public String userId;
    public long dateTime;
    public Long queryUserId;
}
