/*
 * Paged delivery query: start and count page it; storageId, startTime, time, endTime, key and type
 * filter it, and float coordinates come with it.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /delivery/getlist.
 */
public class DeliveryGetListSend extends JsondataSend {
    public String userId;
    public long storageId;
    public long startTime;
    public long time;
    public String key;
    public int start;
    public int count;
    public float latitude;
    public float longitude;
    public int type;
    public long endTime;
}
