/*
 * Holds one purchase order with its agent, supplier, store, times, total money, pay and type
 * names, linked customers, remark, images and product lines. Money values are BigDecimal, while
 * quantities are floats.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /purchaseorder/detail.
 */
public class PurchaseOrderDetail extends BaseGet {
    public Order order;

    public static class Order {
        public String agentUser;
        public String code;
        public String supplierName;
        public String storeName;
        public long orderTime;
        public long arrivedTime;
        public long payTime;
        public BigDecimal totalMoney;
        public String payName;
        public String typeName;
        public List<Customer> customers = new ArrayList<>();
        public String remark;
        /**
         * Uses the shared ImageIcon bean, unlike the local image classes in other answers.
         */
        public ArrayList<ImageIcon> images = new ArrayList<>();
        public List<Product> products = new ArrayList<>();

        public static class Customer {
            public String name;
            public int custType;
            public long id;
        }

        public static class Product {
            public String code;
            public String brandName;
            public String name;
            public String model;
            public float num;
            public String unitName;
            public BigDecimal price;
            /**
             * money is separate from price and num; nothing here computes it from them.
             */
            public BigDecimal money;
        }
    }
}
