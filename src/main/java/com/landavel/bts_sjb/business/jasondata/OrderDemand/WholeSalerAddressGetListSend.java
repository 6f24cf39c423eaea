/*
 * Asks for one page of a user's addresses: count rows beginning at start, filtered by key.
 */
package com.landavel.bts_sjb.business.jasondata.OrderDemand;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /wholesaleraddress/getlist.
 */
public class WholeSalerAddressGetListSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public String key;
}
