/*
 * Asks for products matching key for one repair, with start and count sent as given.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repairparts/sellist.
 */
public class RepairPartsSellistSend extends JsondataSend {
    public String userId;
    public String key;
    public int start;
    public int count;
    public long repairId;
}
