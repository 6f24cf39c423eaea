/*
 * Resource-customer list answer. Each Customer gives a name, address, add time, salesman,
 * contactInfo and custId. The list starts empty when constructed.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 资源客户列表（/customer/getreslist 的回复）
 */
public class CustomerGetreslist extends BaseGet {
    public ArrayList<Customer> customers = new ArrayList<>();

    public static class Customer {
        public String custName;
        public String addr;
        public long addTime;
        public String salesman;
        public String contactInfo;
        public long custId;
    }
}
