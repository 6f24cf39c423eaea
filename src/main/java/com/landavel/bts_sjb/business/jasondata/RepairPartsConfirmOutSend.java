/*
 * Names the record to confirm by its string code, not a numeric id.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repairparts/confirmout.
 */
public class RepairPartsConfirmOutSend extends JsondataSend {
    public String userId;
    public String code;
}
