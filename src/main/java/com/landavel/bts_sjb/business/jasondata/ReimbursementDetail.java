/*
 * Holds one reimbursement with its submitting user, expense type, per-customer amounts and
 * attached files, plus a code, a status and an opinion string.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /reimburse/detail.
 */
public class ReimbursementDetail extends BaseGet {
    public Reimbursement reimbursement;

    public static class Reimbursement {
        public User user;
        /**
         * The total is a boxed Float, so it can be null, while each Customer.money is a primitive
         * float that defaults to 0.
         */
        public Float money;
        public Type type;
        public String remark;
        /**
         * Both the customer and attachFiles lists start empty; user and type have no initial value
         * and stay null until set.
         */
        public List<Customer> customer = new ArrayList<>();
        public ArrayList<ImageIcon> attachFiles = new ArrayList<>();
        public String code;
        public int status;
        public String opinion;

        public static class User {
            public String name;
            public String phoneNo;
        }

        public static class Type {
            public String name;
            public String code;
        }

        public static class Customer {
            public long id;
            public int custType;
            public String name;
            public String addr;
            public float money;
        }
    }
}
