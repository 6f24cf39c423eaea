/*
 * Names the demand whose stock-outs are listed by demandId, which is always sent.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /orderdemand/StockOutOrderList.
 */
public class StockOutListSend extends JsondataSend {
    public String userId;
    public long demandId;
}
