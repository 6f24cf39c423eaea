/*
 * Holds one Result per group with its money and remaining money, plus an overall total, all kept
 * as BigDecimal.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /report/getreceivables.
 */
public class BossboardAccountReceivable extends BaseGet {
    public ArrayList<Result> results = new ArrayList<>();
    public BigDecimal totalMoney;

    public static class Result {
        public String name;
        public BigDecimal money;
        public BigDecimal restMoney;
        public int id;
    }
}
