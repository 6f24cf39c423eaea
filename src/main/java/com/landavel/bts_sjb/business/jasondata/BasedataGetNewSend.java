/*
 * Paged keyword search whose type is a String, unlike the int type of the other base data request.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：基础数据选项（分页、按关键字）（/basedata/getnew）
 */
public class BasedataGetNewSend extends JsondataSend {
    public String type;
    public int count;
    public int start;
    public String key;
}
