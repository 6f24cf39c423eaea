/*
 * Asks for custom column info, selected by kind, for userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：客户资料的自定义列（/basedata/getcolinfo）
 */
public class CustomerGetColInfoSend extends JsondataSend {
    public String userId;
    public int kind;
}
