/*
 * Filters detail rows by time range, key and an int typeCode, with start and count sent as given.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/complaindetail.
 */
public class ReportComplaindetailSend extends JsondataSend {
    public String userId;
    public int timeType;
    public long beginTime;
    public long endTime;
    public String key;
    public int typeCode;
    public int start;
    public int count;
}
