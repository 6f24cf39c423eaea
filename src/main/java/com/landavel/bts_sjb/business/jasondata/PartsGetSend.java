/*
 * Asks for one page of part records: count rows beginning at start, matching key.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repairparts/getpartlist.
 */
public class PartsGetSend extends JsondataSend {
    public int count;
    public int start;
    public String userId;
    public String key;
}
