/*
 * Two public fields; paymentId is a primitive long that defaults to 0.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repairpayment/delete.
 */
public class AfterReceiptDeleteSend extends JsondataSend {
    public String userId;
    public long paymentId;
}
