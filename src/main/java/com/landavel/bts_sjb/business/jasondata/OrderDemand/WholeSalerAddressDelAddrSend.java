/*
 * Names the address to delete by addrId. It is primitive, so it is always sent.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /wholesaleraddress/delAddr.
 */
public class WholeSalerAddressDelAddrSend extends JsondataSend {
    public String userId;
    public long addrId;
}
