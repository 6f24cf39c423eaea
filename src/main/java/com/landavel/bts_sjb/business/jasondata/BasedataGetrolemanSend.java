/*
 * Carries the role type, the user id and a search key.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：按角色取人员（/basedata/getroleman）
 */
public class BasedataGetrolemanSend extends JsondataSend {
    public int type;
    public String userId;
    public String key;
}
