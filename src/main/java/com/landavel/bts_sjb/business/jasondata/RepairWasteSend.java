/*
 * Names the repair order and the user, with a free-text remark.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/waste.
 */
public class RepairWasteSend extends JsondataSend {
    public String userId;
    public long repairId;
    public String remark;
}
