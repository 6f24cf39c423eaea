/*
 * Holds contract and customer ids, plus two lists that start empty: Common entries with a code and
 * startTime, and OtherProduct entries with per-bar-code start times.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

public class ContractSetProductExpiryTimeSend extends JsondataSend {

    public String userId;
    public long contractId;
    public long custId;
    public ArrayList<Common> common = new ArrayList<>();
    public ArrayList<OtherProduct> otherProduct = new ArrayList<>();

    public static class Common {
        public String code;
        public long startTime;
    }

    public static class OtherProduct {
        public String code;
        public ArrayList<ProductBarCode> productBarCode = new ArrayList<>();

        /**
         * Uses startTime, where the matching ContractGetProductExpiryTime bar code holds
         * expiryTime.
         */
        public static class ProductBarCode {
            public String barCode;
            public long startTime;
        }
    }
}
