package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /wholesaler/paylist.
 */
public class PaylistSend extends JsondataSend {
    public String userId;
    public int count;
    public int start;
}
