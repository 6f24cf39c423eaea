/*
 * Paging request for store products, where start is the offset, count is the page size and key is
 * the filter.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /repair/mystoreproduct.
 */
public class MyProductGetSend extends JsondataSend {
    public String userId;
    public int count;
    public int start;
    public String key;
}
