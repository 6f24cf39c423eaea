/*
 * Holds the user id, an int type, paging start and count, and a type code filter.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/getserver.
 */
public class AfterServerListSend extends JsondataSend {
    public String userId;
    public int type;
    public int start;
    public int count;
    public String typeCode;
}
