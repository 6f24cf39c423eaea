/*
 * Holds paging fields plus an optional repairId, boxed so it can stay null, and a search key.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repairpayment/getlist.
 */
public class AfterReceiptGetListSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public Long repairId;
    public String key;
}
