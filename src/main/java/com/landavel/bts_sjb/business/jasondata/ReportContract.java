/*
 * Returns contracts, each with salesman, code, total and owed amounts and a nested customer, plus
 * owedTotalMoney.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /report/contract.
 */
public class ReportContract extends BaseGet {
    public ArrayList<Contract> contracts = new ArrayList<>();
    /**
     * BigDecimal keeps decimal amounts exact, so 0.1 plus 0.2 gives exactly 0.3 where float would
     * round; it stays null unless filled.
     */
    public BigDecimal owedTotalMoney;

    public static class Contract {
        public String salesman;
        public String code;
        public BigDecimal totalMoney;
        public BigDecimal owedMoney;
        public Customer customer;

        public static class Customer {
            public String custName;
            public String addr;
        }
    }
}
