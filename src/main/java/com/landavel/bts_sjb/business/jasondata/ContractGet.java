/*
 * Holds a list of contract rows with overall totalMoney and payMoney; each row keeps its own
 * customer fields and its own pair of money values.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ContractGet extends BaseGet {

    public ArrayList<Contract> contracts = new ArrayList<>();
    /**
     * BigDecimal totals are null until set, not zero.
     */
    public BigDecimal totalMoney;
    public BigDecimal payMoney;

    public static class Contract {
        public long addTime;
        public String custName;
        public String custAddr;
        public long custId;
        public String saleMan;
        public BigDecimal payMoney;
        public BigDecimal totalMoney;
        public int custType;
    }
}
