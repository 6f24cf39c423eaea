/*
 * Names the record to delete by its long id and the asking user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /repayment/delete.
 */
public class RepaymentDeleteSend extends JsondataSend {
    public String userId;
    public long id;
}
