/*
 * Carries user, time range, typeCode, search key, and start and count for paging.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/dropinfodetail.
 */
public class ReportDropinfodetailSend extends JsondataSend {
    public String userId;
    public int timeType;
    public long beginTime;
    public long endTime;
    public String typeCode;
    public String key;
    public int start;
    public int count;
}
