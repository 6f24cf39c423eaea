/*
 * Gives the user, a timeType and a beginTime to endTime range as longs, whose unit is not fixed
 * here.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/complain, and for /report/customer and /report/dropinfo: the time range
 * a boss board shows.
 */
public class ReportComplainSend extends JsondataSend {
    public String userId;
    public int timeType;
    public long beginTime;
    public long endTime;
}
