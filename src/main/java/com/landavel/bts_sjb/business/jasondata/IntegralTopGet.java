/*
 * Score ranking answer with one entry per ranked user, giving the user's photo url, name and
 * department together with the score.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 积分排行（/score/toplist 的回复）
 */
public class IntegralTopGet extends BaseGet {
    public ArrayList<ScoreTop> scoreTops = new ArrayList<>();

    public static class ScoreTop {
        public User user;
        /**
         * This is a primitive float, so it stays 0 unless the answer sets it.
         */
        public float score;

        public static class User {
            public String photoUrl;
            public String name;
            public String deptName;
        }
    }
}
