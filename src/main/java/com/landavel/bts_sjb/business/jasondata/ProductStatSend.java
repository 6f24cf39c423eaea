/*
 * Pages product totals by start and count, filtered by keyword, timeType, isDeliver and a begin
 * and end time.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /product/stat.
 */
public class ProductStatSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public String key;
    public int timeType;
    public int isDeliver;
    public long beginTime;
    public long endTime;
}
