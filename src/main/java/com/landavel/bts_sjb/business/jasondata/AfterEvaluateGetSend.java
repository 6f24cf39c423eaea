/*
 * repairId is a boxed Long, so unlike a primitive id it may be null.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/evaluate.
 */
public class AfterEvaluateGetSend extends JsondataSend {
    public String userId;
    public Long repairId;
}
