/*
 * Names the user and the address id whose detail is requested, on top of the fields inherited from
 * JsondataSend.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /wholesaleraddress/detail.
 */
public class WholeSalerAddressDetailSend extends JsondataSend {
    public String userId;
    public long addrId;
}
