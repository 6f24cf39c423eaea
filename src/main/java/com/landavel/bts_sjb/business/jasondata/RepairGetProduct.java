/*
 * Returns a single Product made of four string fields.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /repair/getproduct.
 */
public class RepairGetProduct extends BaseGet {
    /**
     * Not created in advance, so it stays null unless filled; check it before use.
     */
    public Product product;

    public static class Product {
        public String name;
        public String blandName;
        public String model;
        public String barCode;
    }
}
