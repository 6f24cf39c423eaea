/*
 * Carries user, a type selector, time range, and start and count for paging.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/saletop.
 */
public class ReportSaletopSend extends JsondataSend {
    public String userId;
    public int type;
    public int timeType;
    public long beginTime;
    public long endTime;
    public int start;
    public int count;
}
