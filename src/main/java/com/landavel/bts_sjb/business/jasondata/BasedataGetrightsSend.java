/*
 * Carries only the user id.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：当前用户的权限和各权限的帮助地址（/basedata/getrights）
 */
public class BasedataGetrightsSend extends JsondataSend {
    public String userId;
}
