/*
 * Pairs the user id with the authCode obtained by scanning.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：扫码授权登录（/employee/authorize）
 */
public class ScanLogin extends JsondataSend {
    public String userId;
    public String authCode;
}
