/*
 * Carries the user id and the int type whose options are wanted.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：基础数据选项（按类别号）（/basedata/get）
 */
public class BasedataGetSend extends JsondataSend {
    public String userId;
    public int type;
}
