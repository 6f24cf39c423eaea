/*
 * Returns orders, each with code, customer, content, time, status and id; the list starts empty,
 * not null.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /repairparts/orderlist.
 */
public class RepairPartsOrderGetList extends BaseGet {
    public ArrayList<Order> orders = new ArrayList<>();

    public static class Order {
        public String code;
        public String custName;
        public String content;
        public long time;
        public int status;
        public long id;
    }
}
