/*
 * Paged query for exchange records with a time type, begin and end times as longs, and an
 * orderType value.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerquery;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /wholesalerquery/amountexchange.
 */
public class AmountExchangeSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public int timeType;
    public long beginTime;
    public long endTime;
    public int orderType;
}
