/*
 * Sends the edited product as four strings, together with a guarantee value and a products list of
 * RepairEditSend.Repair.Product. product starts as an empty object, ready to fill.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request body for /repair/editproduct.
 */
public class RepairEditProductSend extends JsondataSend {
    public int guarantee;
    public String userId;
    public long repairId;
    public Product product = new Product();
    public ArrayList<RepairEditSend.Repair.Product> products = new ArrayList<>();

    public static class Product {
        public String barCode;
        public String model;
        public String blandName;
        public String name;
    }
}
