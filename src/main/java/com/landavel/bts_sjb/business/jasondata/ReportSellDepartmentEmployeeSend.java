/*
 * Carries user, an int id, time range, and start and count for paging.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/saledetail.
 */
public class ReportSellDepartmentEmployeeSend extends JsondataSend {
    public String userId;
    public int id;
    public int timeType;
    public long beginTime;
    public long endTime;
    public int start;
    public int count;
}
