/*
 * Repair-record answer for one customer. Each Record has an id, guarantee and newStatus codes,
 * times for adding and checking, and the userNames string.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 客户的售后记录（/customer/getcustrepairlist 的回复）
 */
public class CustomerGetCustRepairList extends BaseGet {
    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public long id;
        public int guarantee;
        public long addTime;
        public int newStatus;
        public String userNames;
        public long checkTime;
    }
}
