/*
 * Returns rows in a List of Repayments, each with id, code, user name, time, money, account name,
 * remark, status and reason.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /repayment/getlist.
 */
public class RepaymentListGet extends BaseGet {
    public List<Repayments> repayments = new ArrayList<>();

    public static class Repayments {
        public long id;
        public String code;
        public String userName;
        public long loanTime;
        /**
         * Boxed Float that may be null.
         */
        public Float money;
        public String accountName;
        public String remark;
        public int status;
        public String loanReason;
    }
}
