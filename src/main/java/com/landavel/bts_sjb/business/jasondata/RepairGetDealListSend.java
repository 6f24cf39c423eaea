/*
 * Filters the deal list by key, status, barcode and repairerId; start and count are sent as given.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/getdeallist.
 */
public class RepairGetDealListSend extends JsondataSend {
    public String userId;
    public String key;
    public int start;
    public int count;
    public int status;
    public String barcode;
    public int repairerId;
}
