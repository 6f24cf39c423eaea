/*
 * Names the user and, by its long id, the repair order whose url is asked for.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/getappraiseurl.
 */
public class RepairGetAppRaiseUrlSend extends JsondataSend {
    public String userId;
    public long repairId;
}
