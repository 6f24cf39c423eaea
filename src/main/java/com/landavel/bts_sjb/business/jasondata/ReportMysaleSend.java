/*
 * Carries user, time range and the containSub flag; ReportMysaledetailSend repeats these fields
 * and adds key, type and paging.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/mysale.
 */
public class ReportMysaleSend extends JsondataSend {
    public String userId;
    public int timeType;
    public long beginTime;
    public long endTime;
    public boolean containSub;
}
