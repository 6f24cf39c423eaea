/*
 * Shared-pool customer list answer. Each Customer gives a name, address, add time, the day string,
 * addUserName and custId. The list starts empty when constructed.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 公海客户列表（/customer/getsharelist 的回复）
 */
public class CustomerShareGetreslist extends BaseGet {
    public ArrayList<Customer> customers = new ArrayList<>();

    public static class Customer {
        public String custName;
        public String addr;
        public long addTime;
        public String day;
        public String addUserName;
        public long custId;
    }
}
