/*
 * Answer listing customers for inspection, with one Customer per row. Each row carries contact and
 * salesman data, the address, payment and process text, dispacthTime, failNum, rowNum and prjType.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 巡检客户列表（/customer/getinspectioncustomerlist 的回复）
 */
public class CustomerGetInspecList extends BaseGet {
    public ArrayList<Customer> customers = new ArrayList<>();

    public static class Customer {
        public long custId;
        public String custName;
        public int sex;
        public int custType;
        public String phoneNo;
        public String salesman;
        public String addr;
        public long dispacthTime;
        public String paymentInfo;
        public String processInfo;
        public int failNum;
        public int rowNum;
        public int prjType;
    }
}
