/*
 * Holds a page of catalogue products with price, warranty, unit, power, volume, install fee and
 * stock.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /product/get.
 */
public class ProductGet extends BaseGet {
    public ArrayList<Product> products = new ArrayList<>();

    public static class Product {
        public String typeName;
        public String code;
        public String name;
        public String blandCode;
        public String blandName;
        public String model;
        public float price;
        public int warranty;
        public long id;
        public String unitName;
        /**
         * coolKw, warmKw, windNum, volume and waterVolume are floats that default to 0 when unset.
         */
        public float coolKw;
        public float warmKw;
        public float windNum;
        public float volume;
        public float waterVolume;
        public float installFee;
        /**
         * selected defaults to false; nothing in this class sets it.
         */
        public boolean selected;
        /**
         * A float, so fractional quantities fit.
         */
        public float stock;
    }
}
