/*
 * Returns one Order with code, customer, time, preMoney, phone, content, status, images and linked
 * repairId.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * Answer of /repairparts/orderdetail.
 */
public class RepairPartsOrderDetail extends BaseGet {
    public Order order;

    public static class Order {
        public String code;
        public String custName;
        public long time;
        /**
         * Boxed Float, so it may be null; unboxing a null value throws NullPointerException.
         */
        public Float preMoney;
        public String phoneNo;
        public String content;
        public int status;
        public ArrayList<ImageIcon> images = new ArrayList<>();
        public long repairId;
    }
}
