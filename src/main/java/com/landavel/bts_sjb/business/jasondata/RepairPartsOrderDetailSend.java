/*
 * Names the order to show by orderId and the asking user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repairparts/orderdetail.
 */
public class RepairPartsOrderDetailSend extends JsondataSend {
    public String userId;
    public long orderId;
}
