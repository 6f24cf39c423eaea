/*
 * Filters repair orders by key, time range, status, isGuarantee, brand and model; every primitive
 * left unset stays zero.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/getlist.
 */
public class RepairGetListSend extends JsondataSend {
    public String userId;
    public String key;
    public int start;
    public int count;
    public long beginTime;
    public long endTime;
    public int status;
    public int isGuarantee;
    public String brand;
    public String model;
}
