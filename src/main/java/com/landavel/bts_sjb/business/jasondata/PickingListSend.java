/*
 * Asks for one page of these picking rows: count rows beginning at start, matching key.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /repairparts/getbackinstocksellist.
 */
public class PickingListSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public String key;
}
