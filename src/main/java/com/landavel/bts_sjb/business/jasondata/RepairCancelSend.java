/*
 * Identifies the repair to cancel by repairId, together with the requesting user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/cancel.
 */
public class RepairCancelSend extends JsondataSend {
    public String userId;
    public long repairId;
}
