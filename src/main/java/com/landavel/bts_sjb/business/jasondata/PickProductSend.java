/*
 * Names the picking list and the back-in-stock record whose products are requested.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /repairparts/getbackinstockselproducts.
 */
public class PickProductSend extends JsondataSend {
    public String userId;
    public int pickingOutId;
    public long backInStockId;
}
