/*
 * Carries both a string code and a long id for the lookup.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /repayment/detail.
 */
public class RepaymentDetailSend extends JsondataSend {
    public String userId;
    public String code;
    public long id;
}
