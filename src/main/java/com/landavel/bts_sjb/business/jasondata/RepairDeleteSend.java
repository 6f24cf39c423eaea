/*
 * Identifies the repair to delete by repairId, together with the requesting user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/delete.
 */
public class RepairDeleteSend extends JsondataSend {
    public String userId;
    public long repairId;
}
