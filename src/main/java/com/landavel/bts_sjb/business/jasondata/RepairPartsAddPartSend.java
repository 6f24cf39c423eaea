/*
 * Sends one part to add: its names, model, quantity, prices and photo ids, and the repairId and
 * supplierId it belongs to.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request body for /repairparts/addpart.
 */
public class RepairPartsAddPartSend extends JsondataSend {
    public String userId;
    /**
     * Created up front, so its fields can be set at once without a null check.
     */
    public Product product = new Product();

    public static class Product {
        public String name;
        public String blandName;
        public String model;
        public float num;
        public float price;
        public float salePrice;
        public ArrayList<Long> photos = new ArrayList<>();
        public long repairId;
        public long supplierId;
    }
}
