/*
 * Sends an edited record with store, request time, remark, photo ids, repair id and product lines
 * of code, num and price.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request body for /repairparts/edit.
 */
public class RepairPartsEditSend extends JsondataSend {
    public String userId;
    /**
     * Boxed Long, so it may be left null, unlike the long ids inside RepairPart.
     */
    public Long flowId;
    public RepairPart repairpart = new RepairPart();

    public static class RepairPart {
        public long id;
        public long storeId;
        public long reqTime;
        public String remark;
        public ArrayList<Integer> photos = new ArrayList<>();
        public long repairId;
        public ArrayList<Product> products = new ArrayList<>();

        public static class Product {
            public String code;
            public float num;
            public float price;
        }
    }
}
