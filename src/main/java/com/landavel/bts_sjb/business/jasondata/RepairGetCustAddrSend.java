package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/getcustaddr.
 */
public class RepairGetCustAddrSend extends JsondataSend {
    public String userId;
    public long custId;
}
