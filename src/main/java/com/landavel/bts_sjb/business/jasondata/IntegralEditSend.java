/*
 * Request body that submits a score application: the user, the flow, and the application's rule,
 * rule detail, score, date, remark and attachment ids.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * 请求：提交积分申请（/score/edit）
 */
public class IntegralEditSend extends JsondataSend {
    public String userId;
    /**
     * Gson leaves boxed fields such as flowId, ruleId and getDate out of the JSON while they are
     * null.
     */
    public Long flowId;
    public Score score = new Score();

    public static class Score {
        public long id;
        public Long ruleId;
        public Long ruleDetailId;
        public float score;
        public Long getDate;
        public String remark;
        public ArrayList<Integer> attachFileIds = new ArrayList<>();
    }
}
