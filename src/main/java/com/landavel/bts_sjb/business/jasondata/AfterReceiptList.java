/*
 * Holds one page of Payment rows plus two totals kept as BigDecimal. Each row's money is a boxed
 * Float that may be absent, while its status is a plain int.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Answer of /repairpayment/getlist.
 */
public class AfterReceiptList extends BaseGet {
    public ArrayList<Payment> payments = new ArrayList<>();
    public BigDecimal totalMoney;
    public BigDecimal payMoney;

    public static class Payment {
        public String code;
        public Float money;
        public long payTime;
        public String addUser;
        public PayType payType;
        public long id;
        public String repairers;
        public String linkman;
        public String addr;
        public int status;

        /**
         * Only the pay type's display name is mapped from the nested object.
         */
        public static class PayType {
            public String name;
        }
    }
}
