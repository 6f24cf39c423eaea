/*
 * Carries the same two fields as RepairDetailNewSend: the user id and repairId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/detail, /repair/detailnew, /repair/receive.
 */
public class RepairDetailSend extends JsondataSend {
    public String userId;
    public long repairId;
}
