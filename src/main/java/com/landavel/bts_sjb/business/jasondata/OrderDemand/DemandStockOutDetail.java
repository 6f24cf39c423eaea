/*
 * Answer with one stock-out of an order demand: order code, out time, store, delivery address and
 * contact, remark, product lines and history records.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /orderdemand/DemandStockOutDetail.
 */
public class DemandStockOutDetail extends BaseGet {
    public Detail detail;

    public static class Detail {
        public String orderCode;
        public long outTime;
        public String storeName;
        public String address;
        public String linkName;
        public String tellNo;
        public String remark;
        public List<Product> products = new ArrayList<>();
        /**
         * Both lists start empty rather than null, so callers can iterate them without a null
         * check.
         */
        public List<Record> records = new ArrayList<>();

        /**
         * Each product nests its type and brand as objects that hold only a name, matching the
         * shape of the answer.
         */
        public static class Product {
            public Type type;
            public String name;
            public Bland bland;
            public String model;
            public float num;
            /**
             * price is a BigDecimal so money stays exact, while num stays a float.
             */
            public BigDecimal price;
            public String remark;

            public static class Type {
                public String name;
            }

            public static class Bland {
                public String name;
            }
        }

        /**
         * One step in the stock-out's history: who did it, when and what.
         */
        public static class Record {
            public String userName;
            public long time;
            public String content;
        }
    }
}
