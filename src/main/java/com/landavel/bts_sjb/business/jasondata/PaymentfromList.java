/*
 * Holds a list of payment-from rows in which orgCode and payMentMethod arrive as plain strings,
 * unlike the nested objects of PaymentFromDetail. money is a BigDecimal and pdate is a long.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /paymentfrom/list.
 */
public class PaymentfromList extends BaseGet {
    public List<Introducer> introducers = new ArrayList<>();

    public static class Introducer {
        public String code;
        public String reimbursementCode;
        public String orgCode;
        public String payMentMethod;
        public String payeeName;
        public String remark;
        public BigDecimal money;
        public long pdate;
        public int status;
        public long id;
    }
}
