/*
 * Holds a delivery apply's ids, remark and demand time, plus notice ids and products, both lists
 * starting empty.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

public class ContractDeliveryApplySend extends JsondataSend {
    public String userId;
    public long contractId;
    public long applyId;
    public long custId;
    public long storeId;
    /**
     * Boxed Long, so it stays null when unset, unlike the primitive ids, which default to 0.
     */
    public Long flowId;
    public String remark;
    public long demandTime;
    public ArrayList<Long> noticeIds = new ArrayList<>();
    /**
     * Entries use ContractPurchaseApplySend.Product, each carrying a code, price and num.
     */
    public ArrayList<ContractPurchaseApplySend.Product> products = new ArrayList<>();

    public static class Product {
        public String code;
        public float price;
        public float num;
    }
}
