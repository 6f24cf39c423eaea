/*
 * Carries paging by start and count, a time range, sortField and sortOrder, quryKey, containSub
 * and an int deptId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/salesreport.
 */
public class ReportSalesReportSend extends JsondataSend {
    public String userId;
    public int count;
    public int start;
    public int timeType;
    public String sortField;
    public String quryKey;
    public long beginTime;
    public long endTime;
    public String sortOrder;
    public boolean containSub;
    public int deptId;
}
