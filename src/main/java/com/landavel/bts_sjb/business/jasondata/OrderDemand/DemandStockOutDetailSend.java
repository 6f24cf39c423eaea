/*
 * Names the stock-out by both demandId and stockOutId. Both are primitives, so both are always
 * sent.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /orderdemand/DemandStockOutDetail.
 */
public class DemandStockOutDetailSend extends JsondataSend {
    public String userId;
    public long demandId;
    public long stockOutId;
}
