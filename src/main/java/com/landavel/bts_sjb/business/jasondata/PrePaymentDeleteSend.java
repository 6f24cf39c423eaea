/*
 * Names the pre-payment to delete by its id, for the given user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /prepayment/delete.
 */
public class PrePaymentDeleteSend extends JsondataSend {
    public String userId;
    public long prePaymentId;
}
