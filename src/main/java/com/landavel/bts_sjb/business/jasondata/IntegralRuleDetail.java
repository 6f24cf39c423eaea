/*
 * Answer that lists the details of one score rule. Each detail has a name, an id, and the lowest
 * and highest score it allows, as floats.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 积分规则的细则（/score/getruledetaillist 的回复）
 */
public class IntegralRuleDetail extends BaseGet {
    public ArrayList<RuleDetail> ruleDetails = new ArrayList<>();

    public static class RuleDetail {
        public float minScore;
        public float maxScore;
        public String name;
        public long id;
    }
}
