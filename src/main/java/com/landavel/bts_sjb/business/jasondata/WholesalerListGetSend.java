/*
 * Paged list request carrying the user, start and count for paging, and a key string.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /wholesaler/getlist.
 */
public class WholesalerListGetSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public String key;
}
