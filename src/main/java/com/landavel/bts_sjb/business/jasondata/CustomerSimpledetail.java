/*
 * Wraps one Customer with type, name, address, phone and dispatchRemark; customer stays null until
 * set.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 客户简要信息（/customer/simpledetail 的回复）
 */
public class CustomerSimpledetail extends BaseGet {
    public Customer customer;

    public static class Customer {
        public int custType;
        public String custName;
        public String addr;
        public String phoneNo;
        public String dispatchRemark;
    }
}
