/*
 * Names the order to delete by its long orderId and the asking user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repairparts/orderdelete.
 */
public class RepairPartsDeleteOrderSend extends JsondataSend {
    public String userId;
    public long orderId;
}
