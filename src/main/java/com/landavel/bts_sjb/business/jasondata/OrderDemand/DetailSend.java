/*
 * Names the demand by demandId or code. demandId is primitive, so it is sent as 0 when only code
 * is given.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /orderdemand/detail.
 */
public class DetailSend extends JsondataSend {
    public String userId;
    public long demandId;
    public String code;
}
