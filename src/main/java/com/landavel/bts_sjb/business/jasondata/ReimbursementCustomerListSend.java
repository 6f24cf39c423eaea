/*
 * Pages the results with start and count, searching by key, for the given user and int type.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /reimburse/getcustlist.
 */
public class ReimbursementCustomerListSend extends JsondataSend {
    public String userId;
    public String key;
    public int start;
    public int count;
    public int type;
}
