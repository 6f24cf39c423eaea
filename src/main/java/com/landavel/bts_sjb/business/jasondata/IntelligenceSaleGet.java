/*
 * Sales report answer. Cust holds customer counts by stage and Money holds contract, payment and
 * back totals, and every figure carries this period's value beside the previous one.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 销售智能报表：本期与上期的客户数和金额
 */
public class IntelligenceSaleGet extends BaseGet {
    public Cust cust;
    public Money money;

    public static class Cust {
        public Count resource;
        public Count intent;
        public Count droped;
        public Count complain;
        public Count contract;
    }

    public static class Money {
        public Amount contract;
        public Amount pay;
        public Amount back;
    }

    /**
     * count is this period's number and upperCount is the previous period's number.
     */
    public static class Count {
        public int count;
        public int upperCount;
    }

    /**
     * nowMoney is this period's amount and upperMoney is the previous period's, both as floats.
     */
    public static class Amount {
        public float nowMoney;
        public float upperMoney;
    }
}
