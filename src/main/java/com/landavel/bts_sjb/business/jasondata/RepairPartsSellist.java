/*
 * Returns product lines with codes, names, model, price, num and costPrice.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /repairparts/sellist.
 */
public class RepairPartsSellist extends BaseGet {
    public ArrayList<Product> products = new ArrayList<>();

    public static class Product {
        public String code;
        public String name;
        public String blandName;
        public String blandCode;
        public String model;
        public float price;
        public float num;
        public float costPrice;
        /**
         * A selection flag that defaults to false; any code can set it on each row because it is
         * public.
         */
        public boolean selected;
    }
}
