/*
 * Names the pre-payment to show by its id, for the given user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /prepayment/detail.
 */
public class PrePayDetailSend extends JsondataSend {
    public String userId;
    public long prePaymentId;
}
