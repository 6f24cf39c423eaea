/*
 * Asks for the sign-in history of queryUserId for the period given in years.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /employee/mythefieldsignlist.
 */
public class MySignlistSend extends JsondataSend {
    public String userId;
    public long years;
    public long queryUserId;
}
