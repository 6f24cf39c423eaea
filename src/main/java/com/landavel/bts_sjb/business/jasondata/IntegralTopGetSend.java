/*
 * Asks for the score ranking by time type or a beginTime to endTime range and by rule type,
 * optionally limited to one group.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：积分排行（/score/toplist）
 */
public class IntegralTopGetSend extends JsondataSend {
    public String userId;
    public int timeType;
    public int ruleType;
    public long beginTime;
    public long endTime;
    /**
     * This is boxed, so Gson leaves it out of the JSON while no group is chosen.
     */
    public Long groupId;
}
