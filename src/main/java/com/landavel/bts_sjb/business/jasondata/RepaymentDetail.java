/*
 * Returns one Repayment with type, reason, user, money, account, time, remark, images, code,
 * status and opinion. User and Account are nested inside Repayment, so outside code names them
 * RepaymentDetail.Repayment.User and RepaymentDetail.Repayment.Account.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * Answer of /repayment/detail.
 */
public class RepaymentDetail extends BaseGet {
    /**
     * Stays null unless filled.
     */
    public Repayment repayment;

    public static class Repayment {
        public int type;
        public String loanReason;
        public User user;
        /**
         * Boxed Float; null when no amount is set.
         */
        public Float money;
        public Account account;
        public long loanTime;
        public String remark;
        public ArrayList<ImageIcon> images = new ArrayList<>();
        public String code;
        public int status;
        public String opinion;

        public static class User {
            public String name;
            public Long id;
        }

        public static class Account {
            public String name;
            public Integer id;
        }
    }
}
