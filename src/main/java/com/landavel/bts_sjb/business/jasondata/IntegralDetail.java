/*
 * Holds the answer for one score application: who applied, under which rule and rule detail, the
 * claimed score, date, remark and attachments, and the review code, status and opinion.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * 积分申请详情（/score/detail 的回复）
 */
public class IntegralDetail extends BaseGet {
    public Score score;

    public static class Score {
        public String userName;
        public Rule rule;
        public RuleDetail ruleDetail;
        public long getDate;
        /**
         * This is a boxed Float, so it can be null when the answer gives no score, and must be
         * checked before unboxing.
         */
        public Float score;
        public String remark;
        public ArrayList<ImageIcon> attachFiles = new ArrayList<>();
        public String code;
        public int status;
        public String opinion;

        public static class Rule {
            public String name;
            public Long id;
        }

        public static class RuleDetail {
            public String name;
            public float minScore;
            public float maxScore;
            public Long id;
        }
    }
}
