/*
 * Filters dispatched orders by key, status, type, finishStatus and two start-end windows, on
 * request time and on dispatch time; start and count are sent as given.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/getdispatchlist.
 */
public class RepairGetDispatchListSend extends JsondataSend {
    public String userId;
    public String key;
    public int start;
    public int count;
    public int status;
    public long reqStartTime;
    public long reqEndTime;
    public long dispatchStartTime;
    public long dispatchEndTime;
    public int type;
    public int finishStatus;
}
