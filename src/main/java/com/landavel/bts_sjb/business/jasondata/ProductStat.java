/*
 * Holds per-product totals, each with its brand, name, code and model, and num as a float, so
 * fractional quantities fit.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /product/stat.
 */
public class ProductStat extends BaseGet {
    public ArrayList<Product> products = new ArrayList<>();

    public static class Product {
        public String blandName;
        public String name;
        public String code;
        public String model;
        public float num;
    }
}
