/*
 * Holds per-customer rows with the salesperson, overDate as a string, date as a long, BigDecimal
 * amounts, the address and the customer id, plus a BigDecimal total.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /report/receivablesdetail.
 */
public class BossboardAccountReceivableDepartmenEmployee extends BaseGet {
    public ArrayList<Customer> customers = new ArrayList<>();
    public BigDecimal totalMoney;

    public static class Customer {
        public String userName;
        public String overDate;
        public BigDecimal money;
        public BigDecimal restMoney;
        public long date;
        public String custName;
        public String addr;
        public long custId;
    }
}
