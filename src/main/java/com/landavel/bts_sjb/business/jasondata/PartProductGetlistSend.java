/*
 * Asks for count part products beginning at start, filtered by key and by customer id, custType
 * and queryType.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/getpartproductlist.
 */
public class PartProductGetlistSend extends JsondataSend {
    public int count;
    public int start;
    public String key;
    public String userId;
    public int custId;
    public int custType;
    public int queryType;
}
