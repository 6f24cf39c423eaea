/*
 * Requests the house type choices; the user id is its only field of its own.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /wholesalerprojectparation/gethousetype.
 */
public class WholeSalerprojectparationGetHouseTypeSend extends JsondataSend {
    public String userId;
}
