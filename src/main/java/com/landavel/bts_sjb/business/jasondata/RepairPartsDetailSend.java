/*
 * Carries both a string code and a long id, so one shape serves either lookup.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repairparts/detail, /repairparts/getbackinstockdetail.
 */
public class RepairPartsDetailSend extends JsondataSend {
    public String userId;
    public String code;
    public long id;
}
