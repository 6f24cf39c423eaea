/*
 * Paging request over order demands, filtered by queyKey and a startTime to endTime range. start
 * is the offset and count is the page size.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /orderdemand/getorderdemandlist.
 */
public class GetOrderDemandListSend extends JsondataSend {
    public String userId;
    public int count;
    public int start;
    public String queyKey;
    public long startTime;
    public long endTime;
}
