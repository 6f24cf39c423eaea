/*
 * Request body that carries only the user asking for the ranking groups.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：积分排行的人员分组（/score/usergroup）
 */
public class IntegralUserGroupSend extends JsondataSend {
    public String userId;
}
