/*
 * Paged by start and count, and filtered by key and a startTime and endTime pair of longs.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /picking/getcanbacklist.
 */
public class GetPickingListSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public String key;
    public long startTime;
    public long endTime;
}
