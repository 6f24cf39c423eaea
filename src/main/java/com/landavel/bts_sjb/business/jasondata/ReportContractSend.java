/*
 * Filters contracts by key and time range; containSub is a boolean that defaults to false, and
 * start and count are sent as given.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/contract.
 */
public class ReportContractSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public boolean containSub;
    public String key;
    public long beginTime;
    public long endTime;
}
