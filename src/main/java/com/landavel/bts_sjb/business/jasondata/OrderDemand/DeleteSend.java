/*
 * Carries both id and demandId. Both are primitives, so both always go out, with 0 for whichever
 * one a call leaves unset.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /orderdemand/delete and /wholesalerprojectparation/decorationdel.
 */
public class DeleteSend extends JsondataSend {
    public String userId;
    public long id;
    public long demandId;
}
