/*
 * Generic paging request, where start is the offset and count is the page size.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request for one page of a list filtered by a search key.
 */
public class OnlyUserIdKeyListSend extends JsondataSend {
    public String userId;
    public String key;
    public int start;
    public int count;
}
