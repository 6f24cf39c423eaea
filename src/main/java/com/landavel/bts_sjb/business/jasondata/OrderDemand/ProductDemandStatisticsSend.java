/*
 * Request for one page of product demand statistics by time type or a beginTime to endTime range,
 * filtered by isDeliver and key.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /product/demandstatistics.
 */
public class ProductDemandStatisticsSend extends JsondataSend {
    public String userId;
    public int timeType;
    public long beginTime;
    public long endTime;
    public int isDeliver;
    public String key;
    public int start;
    public int count;
}
