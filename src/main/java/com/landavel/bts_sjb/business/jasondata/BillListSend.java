/*
 * Carries the user id and the paging start and count.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /wholesaler/billlist.
 */
public class BillListSend extends JsondataSend {
    public String userId;
    public int count;
    public int start;
}
