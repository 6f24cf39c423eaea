/*
 * Names the user and the payment id that the request acts on.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /payment/detail, /wholesaler/paydelete and /wholesaler/paydetail.
 */
public class PayDetailSend extends JsondataSend {
    public String userId;
    public long paymentId;
}
