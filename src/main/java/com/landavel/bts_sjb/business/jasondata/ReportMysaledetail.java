/*
 * Holds one page of customers, each with type, name, address, salesman, add and finish timestamps
 * and customer id, the same shape as the other detail lists.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /report/mysaledetail.
 */
public class ReportMysaledetail extends BaseGet {
    public ArrayList<Customer> customers = new ArrayList<>();

    public static class Customer {
        public int custType;
        public String custName;
        public String addr;
        public String salesman;
        public long addTime;
        public long finishTime;
        public long custId;
    }
}
