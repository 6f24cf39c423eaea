/*
 * The scan reply is one Product description plus a list of BarcodeResult rows. Each row has an int
 * formType beside flat string fields for agent, stores, supplier, customer and referring user.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 扫码查到的产品和相关单据（/app/scan 的回复）
 */
public class HomeScanList extends BaseGet {
    public Product product;
    public ArrayList<BarcodeResult> barcodeResults = new ArrayList<>();

    public static class Product {
        public String name;
        public String brand;
        public String model;
        public String typeName;
    }

    public static class BarcodeResult {
        public int formType;
        public String formCode;
        public String agentUser;
        /**
         * formTime is a boxed Long, so it can be null, unlike the primitive long times elsewhere
         * in this package.
         */
        public Long formTime;
        public String storeName;
        public String supplier;
        public String custName;
        public String custAddr;
        public String refUser;
        public String outStoreName;
        public String inStoreName;
    }
}
