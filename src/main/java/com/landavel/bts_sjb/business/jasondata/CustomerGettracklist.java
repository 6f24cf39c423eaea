/*
 * Project-communication list answer. Each Customer entry is one track, keyed by trackId and
 * custId, with its type, author, time, content, isRead flag and address.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 项目沟通列表（/customer/gettracklist 的回复）
 */
public class CustomerGettracklist extends BaseGet {
    public ArrayList<Customer> customers = new ArrayList<>();

    public static class Customer {
        public boolean isRead;
        public String trackType;
        public String userName;
        public long addTime;
        public String content;
        public String custName;
        public String addr;
        public long trackId;
        public long custId;
    }
}
