/*
 * Asks for count details of rule ruleId, starting at offset start and filtered by key.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：积分规则的细则（/score/getruledetaillist）
 */
public class IntegralRuleDetailSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public String key;
    public long ruleId;
}
