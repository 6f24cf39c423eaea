/*
 * Carries the user id, the year as a string, an int id, and brand, type and wholesaler code
 * filters.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/wholesale.
 */
public class BossboardWholesaleSend extends JsondataSend {
    public String userId;
    public String year;
    public int id;
    public String brandCode;
    public String typeCode;
    public String wholesalerCode;
}
