/*
 * Pages customers by start and count, with sort_type, a keyword, and begin and end bounds on the
 * contract, latest and planned dispatch times.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /prj/todispatchlist.
 */
public class ProjectTodispatchlistSend extends JsondataSend {
    public String userId;
    public String key;
    public int start;
    public int count;
    public int sort_type;
    public long beginContractTime;
    public long endContractTime;
    public long beginLatestTime;
    public long endLatestTime;
    public long beginPlanDispatchTime;
    public long endPlanDispatchTime;
}
