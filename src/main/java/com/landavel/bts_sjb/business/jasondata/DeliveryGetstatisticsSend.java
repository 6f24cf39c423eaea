/*
 * Paged statistics query over a start-to-end time range, filtered by storageId, key and type.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /delivery/getstatistics.
 */
public class DeliveryGetstatisticsSend extends JsondataSend {
    public String userId;
    public long storageId;
    public String key;
    public int start;
    public int count;
    public int type;
    public long startTime;
    public long endTime;
}
