/*
 * Holds one row per salesperson: user and department names, the signNum and resourceTranCustNum
 * counts, and contract amount, payment and contract balance as exact BigDecimal values.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /report/salesreport.
 */
public class ReportSalesReport extends BaseGet {
    public ArrayList<Record> record = new ArrayList<>();

    public static class Record {
        public String userName;
        public String deptName;
        public int signNum;
        public int resourceTranCustNum;
        public BigDecimal contractAmount;
        public BigDecimal payment;
        public BigDecimal contractBalance;
    }
}
