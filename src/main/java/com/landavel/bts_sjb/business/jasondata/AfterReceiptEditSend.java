/*
 * Carries the user id, an optional flowId and one nested Payment. Payment is created up front so
 * callers fill its fields in place.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request body for /repairpayment/edit: a new or changed after-sales receipt.
 */
public class AfterReceiptEditSend extends JsondataSend {
    public String userId;
    /**
     * Boxed Long, so flowId can be left null.
     */
    public Long flowId;
    public Payment payment = new Payment();

    public static class Payment {
        public long id;
        public long repairId;
        public float money;
        public long payTime;
        public String payType;
        /**
         * Boxed, so accountId can be left null, unlike the primitive ids above.
         */
        public Integer accountId;
        public String remark;
        public ArrayList<Integer> photoIds = new ArrayList<>();
    }
}
