/*
 * The customer is chosen by a long custId, and start and count are ints set by the caller for each
 * page.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /expenditure/getlist: one customer's project expenses, a page at a time.
 */
public class ExpenditureGetListSend extends JsondataSend {
    public String userId;
    public long custId;
    public int start;
    public int count;
}
