/*
 * Page of wholesale products with code, id, name, brand name and code, type, model, price and
 * warranty.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /product/getwholesaleproduct.
 */
public class ProductGetWholeSaleProduct extends BaseGet {
    public ArrayList<Product> products = new ArrayList<>();

    public static class Product {
        public String blandName;
        public String name;
        public String code;
        public String model;
        public long id;
        public String typeName;
        public String blandCode;
        public float price;
        public int warranty;
        /**
         * selected starts false and is the only field that is not product data.
         */
        public boolean selected;
    }
}
