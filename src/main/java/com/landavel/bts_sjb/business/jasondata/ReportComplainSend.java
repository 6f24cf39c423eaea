package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/complain.
 */
public class ReportComplainSend extends JsondataSend {
    public String userId;
    public int timeType;
    public long beginTime;
    public long endTime;
}
