/*
 * Returns one RepairPart record with code, store, time, remark and product lines; each Product
 * line has price, num, unitName, names, codes and unnum.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /repairparts/getbackinstockdetail: a return of spare parts to stock.
 */
public class RepairPartsBackDetail extends BaseGet {
    /**
     * Stays null unless filled.
     */
    public RepairPart repairpart;

    public static class RepairPart {
        public String code;
        public String storeName;
        public long backInTime;
        public String remark;
        public ArrayList<Product> products = new ArrayList<>();
        public long storeId;

        /**
         * Nested inside RepairPart, so outside code names it
         * RepairPartsBackDetail.RepairPart.Product; it is distinct from the Product types of other
         * classes.
         */
        public static class Product {
            public float price;
            public float num;
            public String unitName;
            public String model;
            public String blandName;
            public String name;
            public String code;
            public float unnum;
        }
    }
}
