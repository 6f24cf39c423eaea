/*
 * Asks for one log's detail by dailyId, for userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /daily/detail.
 */
public class DailyDetailSend extends JsondataSend {
    public long dailyId;
    public String userId;
}
