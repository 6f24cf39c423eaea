/*
 * Pages pre-payments by start and count for the customer given by custId and custType.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /prepayment/getlist.
 */
public class PrePaymentListSend extends JsondataSend {
    public String userId;
    public Long custId;
    public int custType;
    public int count;
    public int start;
}
