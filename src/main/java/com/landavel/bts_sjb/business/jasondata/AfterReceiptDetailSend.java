/*
 * Carries the user id, a receipt code and the numeric paymentId that select one receipt.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repairpayment/detail.
 */
public class AfterReceiptDetailSend extends JsondataSend {
    public String userId;
    public String code;
    public long paymentId;
}
