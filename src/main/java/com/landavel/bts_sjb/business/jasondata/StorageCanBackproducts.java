/*
 * Holds a product list for the pick and back ids sent in the request; each product has code, name,
 * brand name, a float price and a float unNum.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /picking/getbackproducts.
 */
public class StorageCanBackproducts extends BaseGet {
    public List<Product> products = new ArrayList<>();

    public static class Product {
        public String code;
        public String name;
        public String blandName;
        public float price;
        public float unNum;
    }
}
