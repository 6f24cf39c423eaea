/*
 * Deletes one log entry by dailyId, for userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /daily/delete.
 */
public class DailyDeleteSend extends JsondataSend {
    public String userId;
    public long dailyId;
}
