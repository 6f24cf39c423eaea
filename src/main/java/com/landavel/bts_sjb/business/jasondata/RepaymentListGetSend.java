/*
 * Asks for rows matching key and type, with start and count sent as given.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /repayment/getlist.
 */
public class RepaymentListGetSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public String key;
    public int type;
}
