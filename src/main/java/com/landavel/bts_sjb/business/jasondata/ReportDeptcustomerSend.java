/*
 * Carries user, time range, search key, department, customer type, and start and count for paging.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/deptcustomer.
 */
public class ReportDeptcustomerSend extends JsondataSend {
    public String userId;
    public int timeType;
    public long beginTime;
    public long endTime;
    public String key;
    public long deptId;
    public int custType;
    public int start;
    public int count;
}
