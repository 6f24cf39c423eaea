/*
 * Answer that lists score rules, each a name and an id. A rule's id is the value that
 * IntegralRuleDetailSend sends as ruleId.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 积分规则（/score/getrulelist 的回复）
 */
public class IntegralRule extends BaseGet {
    public ArrayList<Rule> rules = new ArrayList<>();

    public static class Rule {
        public String name;
        public long id;
    }
}
