/*
 * Asks for one page of score rules of one type, filtered by key.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：积分规则（/score/getrulelist）
 */
public class IntegralRuleSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public String key;
    public int type;
}
