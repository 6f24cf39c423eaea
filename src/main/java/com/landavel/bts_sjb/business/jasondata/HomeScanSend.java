/*
 * The scanned key string is sent with the caller's userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：首页扫码查询（/app/scan）
 */
public class HomeScanSend extends JsondataSend {
    public String userId;
    public String key;
}
