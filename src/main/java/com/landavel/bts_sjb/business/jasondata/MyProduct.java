/*
 * Answer that lists products in the user's store, each with name, model, brand name and quantity.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /repair/mystoreproduct.
 */
public class MyProduct extends BaseGet {
    /**
     * Declared as a List but starts as an empty ArrayList, not null.
     */
    public List<Product> products = new ArrayList<>();

    public static class Product {
        public String name;
        public String model;
        public String blandName;
        public float num;
    }
}
