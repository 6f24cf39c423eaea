/*
 * Names the user and the customer whose payments are listed; custId is boxed.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /payment/getlist.
 */
public class PaymentGetlistSend extends JsondataSend {
    public String userId;
    public Long custId;
}
