/*
 * Sends a repair order back to dispatch; reqTime is a boxed Long and may stay null.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/redodispatch.
 */
public class RepairRedoDispatchSend extends JsondataSend {
    public String remark;
    public Long reqTime;
    public long repairId;
    public String userId;
}
