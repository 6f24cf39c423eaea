/*
 * Asks for customers matching key; start and count are plain ints, sent as given with no bounds
 * checked.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/getcustlistnew.
 */
public class RepairGetCustListSend extends JsondataSend {
    public String userId;
    public int start;
    public String key;
    public int count;
}
