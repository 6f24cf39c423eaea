/*
 * Selects one page for the user: count rows beginning at start.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /wholesaler/paylist, and of /message/getlist: one page of the list.
 */
public class PaylistSend extends JsondataSend {
    public String userId;
    public int count;
    public int start;
}
