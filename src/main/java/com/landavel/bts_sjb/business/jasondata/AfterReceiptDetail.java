/*
 * Holds one repair payment with a nested pay type, account and server lines. payment itself starts
 * null, while photos and server start as empty lists inside a new Payment.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * Answer of /repairpayment/detail.
 */
public class AfterReceiptDetail extends BaseGet {
    public Payment payment;

    public static class Payment {
        public long repairId;
        /**
         * A boxed Float, as is materialFee, so a missing amount stays null. Unboxing it into a
         * float would then throw NullPointerException.
         */
        public Float money;
        public long payTime;
        public PayType payType;
        public Account account;
        public String remark;
        public ArrayList<ImageIcon> photos = new ArrayList<>();
        public int status;
        public String opinion;
        public String code;
        public String linkman;
        public String telno;
        public String addr;
        public String addUser;
        public Float materialFee;
        public ArrayList<Server> server = new ArrayList<>();

        public static class PayType {
            public String name;
            public String code;
        }

        public static class Account {
            public String name;
            public Integer id;
        }

        public static class Server {
            public String name;
            /**
             * num is a primitive float that defaults to 0, while money beside it is boxed and may
             * be null.
             */
            public float num;
            public Float money;
        }
    }
}
