/*
 * Returns one RepairPart record with code, request time, remark, store, status, opinion, linked
 * repair and customer, product lines and images. Store and Product are nested inside RepairPart
 * and are distinct from like-named classes elsewhere.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * Answer of /repairparts/detail.
 */
public class RepairPartsDetail extends BaseGet {
    public RepairPart repairpart;

    public static class RepairPart {
        public String code;
        public long reqTime;
        public String remark;
        /**
         * Stays null unless filled, unlike the products and images lists, which start empty.
         */
        public Store store;
        public ArrayList<Product> products = new ArrayList<>();
        public ArrayList<ImageIcon> images = new ArrayList<>();
        public int status;
        public String opinion;
        public long repairId;
        public String custName;

        public static class Store {
            public String name;
            public long id;
        }

        public static class Product {
            public float price;
            public float num;
            public String unitName;
            public String model;
            public String blandName;
            public String name;
            public String code;
            public String blandCode;
        }
    }
}
