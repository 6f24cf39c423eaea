/*
 * Holds per-customer rows with the salesperson, a BigDecimal amount, the date, overDate, the
 * customer name and the address, plus a BigDecimal total.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /report/earnestmoney.
 */
public class BossboardDeposit extends BaseGet {
    public ArrayList<Result> customers = new ArrayList<>();
    public BigDecimal totalMoney;

    public static class Result {
        public String userName;
        public String overDate;
        public BigDecimal money;
        public long date;
        public String custName;
        public String addr;
    }
}
