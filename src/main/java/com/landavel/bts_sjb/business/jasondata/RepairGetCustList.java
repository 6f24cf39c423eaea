/*
 * Returns one batch of customers, each with id, type, name, phone, address, salesman and add time.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /repair/getcustlistnew.
 */
public class RepairGetCustList extends BaseGet {
    public ArrayList<Customer> customers = new ArrayList<>();

    public static class Customer {
        public int custType;
        public long custId;
        public String custName;
        public String phoneNo;
        public String addr;
        public String salesman;
        /**
         * A long, so it holds counts past the int range; the time unit is not fixed here.
         */
        public long addTime;
    }
}
