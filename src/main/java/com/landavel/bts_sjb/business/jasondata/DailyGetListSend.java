/*
 * Paged log query: start and count page it, while type, the time range, key and isMy filter it.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /daily/getlist.
 */
public class DailyGetListSend extends JsondataSend {
    public int type;
    public long beginTime;
    public long endTime;
    public String key;
    public boolean isMy;
    public String userId;
    public int start;
    public int count;
}
