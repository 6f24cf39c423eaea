/*
 * Carries user, time range, department, moneyType and search key, with start and count selecting
 * one page of salesmen.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/deptmoney.
 */
public class ReportDeptmoneySend extends JsondataSend {
    public String userId;
    public int timeType;
    public long beginTime;
    public long endTime;
    public long deptId;
    public int moneyType;
    public String key;
    public int start;
    public int count;
}
