/*
 * Holds the product found for the barCode that was sent, with its brand, model, remark and install
 * time; product stays null if the answer has none.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /repair/getproduct.
 */
public class ProductByBarcodeGet extends BaseGet {
    public Product product;

    public static class Product {
        public String barCode;
        public String code;
        public String name;
        public String blandCode;
        public String blandName;
        public String model;
        public String remark;
        public long installTime;
    }
}
