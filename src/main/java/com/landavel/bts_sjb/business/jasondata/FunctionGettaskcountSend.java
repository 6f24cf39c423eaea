/*
 * The request carries nothing but the caller's userId string.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：各功能的待办数（/function/gettaskcount）
 */
public class FunctionGettaskcountSend extends JsondataSend {
    public String userId;
}
