/*
 * Identifies the order by id and code, for the given user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /purchaseorder/detail.
 */
public class PurchaseOrderDetailSend extends JsondataSend {
    public String userId;
    public long id;
    public String code;
}
