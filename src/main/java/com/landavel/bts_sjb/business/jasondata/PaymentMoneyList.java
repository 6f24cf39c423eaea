/*
 * Holds the rows of customer payments in retList. Each row has the customer name, saleMan,
 * address, a BigDecimal amount, pay time, customer id and custType.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /payment/money.
 */
public class PaymentMoneyList extends BaseGet {
    public ArrayList<RetList> retList = new ArrayList<>();

    public static class RetList {
        public String custName;
        public String saleMan;
        public String custAddr;
        public BigDecimal payMoney;
        public long payTime;
        public long custId;
        public int custType;
    }
}
