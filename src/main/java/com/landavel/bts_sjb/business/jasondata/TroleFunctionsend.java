/*
 * Sends the user id and the module id as a long.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：角色可用的功能（/app/getrolefunction）
 */
public class TroleFunctionsend extends JsondataSend {
    public String userId;
    public long moduleId;
}
