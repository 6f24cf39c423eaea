/*
 * Confirms a voucher by id and vocherType, sending for each product its code, the barCodes string
 * and a float quantity.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of /storage/confirm.
 */
public class StorageScanConfirmSend extends JsondataSend {
    public String userId;
    public long id;
    public int vocherType;
    public List<Product> products = new ArrayList<>();

    public static class Product {
        public String productCode;
        public String barCodes;
        public float num;
    }
}
