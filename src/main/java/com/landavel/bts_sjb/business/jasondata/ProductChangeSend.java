/*
 * Sends a change for saving: time, total money, photo ids, remark, and the products with price,
 * quantity, warranty and remark.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of /productchange/edit.
 */
public class ProductChangeSend extends JsondataSend {
    public String userId;
    /**
     * flowId and custId are boxed and may be null; chgId is a primitive long and defaults to 0.
     */
    public Long flowId;
    public Long custId;
    public long chgId;
    public long chgTime;
    public float money;
    public ArrayList<Long> photoIds = new ArrayList<>();
    public String remark;
    public List<Product> products = new ArrayList<>();

    public static class Product {
        public String code;
        public float price;
        public float num;
        public int warranty;
        public String remark;
    }
}
