/*
 * Carries paging start and count, a search key and a type code filter.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /commflow/list.
 */
public class CommonAuditGetSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public String key;
    public String typeCode;
}
