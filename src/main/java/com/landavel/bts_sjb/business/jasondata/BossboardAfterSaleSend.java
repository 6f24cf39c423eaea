/*
 * Carries the user id, the year as a string and an int id.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/aftersale.
 */
public class BossboardAfterSaleSend extends JsondataSend {
    public String userId;
    public String year;
    public int id;
}
