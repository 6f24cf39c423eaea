/*
 * Asks for suppliers matching key for userId, with start and count sent as given.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /supplier/getlist.
 */
public class RepairGetSupplierListSend extends JsondataSend {
    public String userId;
    public String key;
    public int start;
    public int count;
}
