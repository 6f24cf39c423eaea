/*
 * Demanded quantity per product, with each product's name, brand and model.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /product/demandstatistics.
 */
public class ProductDemandStatistics extends BaseGet {
    public ArrayList<Product> products = new ArrayList<>();

    public static class Product {
        public String name;
        public Bland bland;
        public String model;
        public float num;

        /**
         * The brand arrives as an object holding only a name.
         */
        public static class Bland {
            public String name;
        }
    }
}
