/*
 * Holds a purchase apply's ids, remark and demand time, plus notice ids and products, both lists
 * starting empty.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

public class ContractPurchaseApplySend extends JsondataSend {
    public String userId;
    public long contractId;
    public long applyId;
    public long custId;
    public String remark;
    public long demandTime;
    public ArrayList<Long> noticeIds = new ArrayList<>();
    public ArrayList<Product> products = new ArrayList<>();

    /**
     * Also used as the product entry type by ContractDeliveryApplySend.
     */
    public static class Product {
        public String code;
        public float price;
        public float num;
    }
}
