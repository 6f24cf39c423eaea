/*
 * Asks for the orders of one repair, by repairId, with count and start sent as given.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repairparts/orderlist.
 */
public class RepairPartsOrderGetListSend extends JsondataSend {
    public String userId;
    public int count;
    public int start;
    public long repairId;
}
