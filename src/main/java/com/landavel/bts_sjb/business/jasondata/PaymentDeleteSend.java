/*
 * Names the user and the payment id to delete.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /payment/delete.
 */
public class PaymentDeleteSend extends JsondataSend {
    public String userId;
    public long paymentId;
}
