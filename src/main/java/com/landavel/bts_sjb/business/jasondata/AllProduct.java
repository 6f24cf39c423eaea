/*
 * Holds one page of catalog products. Each Product carries a base PriceInfo and a list of Special
 * entries, and each Special has its own start and end time and its own price, cost and original
 * price.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /product/getallproduct.
 */
public class AllProduct extends BaseGet {
    public ArrayList<Product> products = new ArrayList<>();

    public static class Product {
        public long id;
        public String typeName;
        public String code;
        public String name;
        public String blandCode;
        public String blandName;
        public String model;
        /**
         * Has no default, so priceInfo is null unless the answer sets it.
         */
        public PriceInfo priceInfo;
        public float coolKw;
        public int warranty;
        public boolean selected;
        /**
         * Kept as a float, so stock may hold a fractional quantity, as may the num fields below.
         */
        public float stock;
        public int recordNum;
        /**
         * Starts as an empty list rather than null.
         */
        public List<Special> specialList = new ArrayList<>();
        public String typeCode;

        public static class PriceInfo {
            public float costPrice;
            public float originalPrice;
            public float price;
            public float num;
        }

        public static class Special {
            public String name;
            public long startTime;
            public long endTime;
            public float num;
            public float price;
            public float costPrice;
            public float originalPrice;
        }
    }
}
