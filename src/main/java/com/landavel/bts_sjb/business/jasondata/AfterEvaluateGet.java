/*
 * appraise is not initialised, so it stays null unless set. All its fields, evaluateFraction and
 * custFraction included, are strings.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /repair/evaluate.
 */
public class AfterEvaluateGet extends BaseGet {
    public Appraise appraise;

    public static class Appraise {
        public String evaluateFraction;
        public String custFraction;
        public String custRemark;
    }
}
