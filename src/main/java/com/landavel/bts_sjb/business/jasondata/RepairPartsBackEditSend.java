/*
 * Sends an edited record: ids, store, time, remark, photo ids, product lines and pickingOutId.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request body for /repairparts/getbackinstockedit.
 */
public class RepairPartsBackEditSend extends JsondataSend {
    public String userId;
    public RepairPart repairpart = new RepairPart();

    public static class RepairPart {
        public long id;
        public long storeId;
        public long backInTime;
        public String remark;
        /**
         * Integer ids here top out at 2147483647, while other bodies carry Long image ids.
         */
        public ArrayList<Integer> photos = new ArrayList<>();
        public ArrayList<Product> products = new ArrayList<>();
        public int pickingOutId;

        public static class Product {
            public String code;
            public float num;
            public float price;
            /**
             * Nothing here derives totalmoney from num and price; it holds whatever the caller
             * sets.
             */
            public float totalmoney;
        }
    }
}
