package com.landavel.bts_sjb.business.jasondata;

/**
 * Asks for one customer's detail.
 */
public class CustomerDetailSend extends JsondataSend {
    public String userId;
    public long custId;
}
