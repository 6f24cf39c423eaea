/*
 * Asks for userId's records with count and start sent as given.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repairparts/getlist.
 */
public class RepairPartsGetListSend extends JsondataSend {
    public String userId;
    public int count;
    public int start;
}
