/*
 * Repeats the summary's filter fields and adds a search key, a type selector, and start and count
 * for paging.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/mysaledetail.
 */
public class ReportMysaledetailSend extends JsondataSend {
    public String userId;
    public int timeType;
    public long beginTime;
    public long endTime;
    public boolean containSub;
    public String key;
    public int type;
    public int start;
    public int count;
}
