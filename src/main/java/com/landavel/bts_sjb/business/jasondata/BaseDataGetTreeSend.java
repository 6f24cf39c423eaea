/*
 * Carries the user id and the int type of the tree to fetch.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：树形基础数据（/basedata/get）
 */
public class BaseDataGetTreeSend extends JsondataSend {
    public String userId;
    public int type;
}
