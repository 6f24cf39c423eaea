/*
 * Answer with one order demand: code, address, need time, contacts, status, total money, stock-out
 * count, opinion, remark, products and files.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /orderdemand/detail.
 */
public class Detail extends BaseGet {
    public OrderDemand orderDemand;

    public static class OrderDemand {
        public String code;
        /**
         * addressId uses the same field name that EditSend sends back when the demand is changed.
         */
        public long addressId;
        public long needTime;
        public String linkName;
        public String tellNo;
        public String address;
        public int status;
        /**
         * totalMoney and each product price are BigDecimal for exact money, while quantities are
         * floats.
         */
        public BigDecimal totalMoney;
        public int outOrderNum;
        public String opinion;
        public String remark;
        public List<Product> products = new ArrayList<>();
        /**
         * A spare contact name and phone number sit beside the main linkName and tellNo.
         */
        public String spareLinkName;
        public String spareTellNo;
        public ArrayList<ImageIcon> files = new ArrayList<>();

        public static class Product {
            public String code;
            public Type type;
            public String name;
            public Bland bland;
            public String model;
            public float num;
            public BigDecimal price;
            /**
             * Each line carries outNum as a separate float next to its ordered num.
             */
            public float outNum;
            public String remark;

            public static class Type {
                public String name;
            }

            public static class Bland {
                public String name;
            }
        }
    }
}
