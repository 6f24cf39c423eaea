/*
 * Holds one page of score applications, each listed by id, rule and detail names, score, date and
 * status.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /score/getlist: the user's score applications, a page at a time.
 */
public class IntegralGetList extends BaseGet {
    public ArrayList<Score> scores = new ArrayList<>();

    public static class Score {
        public long id;
        public String ruleName;
        public String ruleDetailName;
        /**
         * This is a boxed score, so it is null when the answer gives none.
         */
        public Float score;
        public long getDate;
        public int status;
    }
}
