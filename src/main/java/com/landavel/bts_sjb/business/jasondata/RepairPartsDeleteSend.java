/*
 * One shape serves both delete calls: the user and the long id of the record.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repairparts/delete, /repairparts/getbackinstockdelete.
 */
public class RepairPartsDeleteSend extends JsondataSend {
    public String userId;
    public long id;
}
