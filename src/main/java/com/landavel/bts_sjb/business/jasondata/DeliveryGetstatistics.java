/*
 * Delivery statistics answer listing Products, each with a name, model and float num. Its Bland
 * and Type are separate from those in DeliVeryDetail and carry only a name.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /delivery/getstatistics.
 */
public class DeliveryGetstatistics extends BaseGet {
    public ArrayList<Product> products = new ArrayList<>();

    public static class Product {
        public String name;
        public Bland bland;
        public Type type;
        public String model;
        public float num;

        public static class Bland {
            public String name;
        }

        public static class Type {
            public String name;
        }
    }
}
