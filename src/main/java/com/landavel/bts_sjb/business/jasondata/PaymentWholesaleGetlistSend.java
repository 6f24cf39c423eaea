/*
 * Looks up a payment for the user by code and by the integer paymentType.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /payment/detail.
 */
public class PaymentWholesaleGetlistSend extends JsondataSend {
    public String userId;
    public String code;
    public int paymentType;
}
