package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/reject.
 */
public class RepairRejectSend extends JsondataSend {
    public String userId;
    public long repairId;
    public String remark;
}
