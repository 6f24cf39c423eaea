/*
 * Names the repair order and the user, and carries the remark as free text.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/reject, and for /repair/unfinish: the order cannot be finished, with the
 * reason.
 */
public class RepairRejectSend extends JsondataSend {
    public String userId;
    public long repairId;
    public String remark;
}
