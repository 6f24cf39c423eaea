/*
 * Holds a list of payments, each with a method name, BigDecimal money, pay time, remark, integer
 * status and id; payments starts as an empty list.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /wholesaler/paylist.
 */
public class PayList extends BaseGet {
    public List<Payment> payments = new ArrayList<>();

    public static class Payment {
        public PaymentMethod paymentMethod;
        public BigDecimal money;
        public long payTime;
        public String remark;
        public int status;
        public long id;

        public static class PaymentMethod {
            public String name;
        }
    }
}
